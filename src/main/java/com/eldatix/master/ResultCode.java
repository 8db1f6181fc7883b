package com.eldatix.master;

/**
 * Results shown to the player as a short message.
 */
public enum ResultCode {
    FreeDiceDayLimit("No more free dice today");

    public final String message;

    ResultCode(String message) {
        this.message = message;
    }
}
