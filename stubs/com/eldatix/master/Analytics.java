/*
 * Each call becomes one space-separated line in events, logged only while Gdx.app is set.
 */
package com.eldatix.master;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the analytics SDK: no events leave the machine. Each call is recorded and logged.
 */
public class Analytics {
    public final Array<String> events = new Array<>();

    public void logGridType(int type) {
        record("gridType " + type);
    }

    public void logMysteryReward(int kind) {
        record("mysteryReward " + kind);
    }

    public void logRoundComplete(int sceneId, int roundCount) {
        record("roundComplete " + sceneId + " " + roundCount);
    }

    public void logRoundDuration(int sceneId, int roundCount, int duration) {
        record("roundDuration " + sceneId + " " + roundCount + " " + duration);
    }

    private void record(String event) {
        events.add(event);
        if (Gdx.app != null) {
            Gdx.app.log("Analytics", event);
        }
    }
}
