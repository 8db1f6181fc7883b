package com.eldatix.master;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.jsonmeta.AdPointId;

/**
 * Stand-in for the ad SDK: there is no ad network here. It records and logs each request and
 * shows nothing. No ad is ever reported as watched to the end, so no reward is granted, unless a
 * test's own call to {@link #reportWatched} says otherwise.
 */
public class Ads {
    public final Array<String> requests = new Array<>();
    private boolean watched;

    public void loadAd(AdPointId id) {
        record("load " + id);
    }

    public void showAd(AdPointId id) {
        showAd(id, null);
    }

    /** Shows an ad; onWatched runs when it was watched to the end. */
    public void showAd(AdPointId id, Runnable onWatched) {
        record("show " + id);
        if (watched && onWatched != null) {
            onWatched.run();
        }
    }

    /** For tests only: whether the ads shown from now on report that they were watched. */
    public void reportWatched(boolean watched) {
        this.watched = watched;
    }

    private void record(String request) {
        requests.add(request);
        if (Gdx.app != null) {
            Gdx.app.log("Ads", request + (watched ? " (stand-in: nothing shown, reported watched)"
                    : " (stand-in: nothing shown, no reward)"));
        }
    }
}
