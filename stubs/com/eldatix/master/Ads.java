package com.eldatix.master;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.jsonmeta.AdPointId;

/**
 * Stand-in for the ad SDK: there is no ad network here. It records and logs each request, shows
 * nothing and never grants a reward.
 */
public class Ads {
    public final Array<String> requests = new Array<>();

    public void loadAd(AdPointId id) {
        record("load " + id);
    }

    public void showAd(AdPointId id) {
        record("show " + id);
    }

    private void record(String request) {
        requests.add(request);
        if (Gdx.app != null) {
            Gdx.app.log("Ads", request + " (stand-in: nothing shown, no reward)");
        }
    }
}
