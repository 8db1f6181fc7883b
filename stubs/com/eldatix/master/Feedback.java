package com.eldatix.master;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the device's haptics: a desktop has no vibration motor. Each request is recorded
 * and logged.
 */
public class Feedback {
    public final Array<String> requests = new Array<>();

    public void play(int id) {
        record("play " + id);
    }

    public void vibrate(Object type) {
        record("vibrate " + type);
    }

    private void record(String request) {
        requests.add(request);
        if (Gdx.app != null) {
            Gdx.app.log("Feedback", request);
        }
    }
}
