package com.eldatix.master;

/**
 * Results shown to the player as a short message.
 */
public enum ResultCode {
    FreeDiceDayLimit
}
