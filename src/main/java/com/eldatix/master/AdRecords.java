package com.eldatix.master;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;
import com.jsonmeta.AdPointId;

/**
 * Counts the ads watched today per ad point, in the prefs under "ad_" + id + "_" + day, where
 * day is the number of whole days since the epoch in UTC (so a new day starts at 00:00 UTC).
 */
public class AdRecords {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Preferences prefs;
    public final AdConfig config;

    public AdRecords(Preferences prefs, AdConfig config) {
        this.prefs = prefs;
        this.config = config;
    }

    /** True when today's count has reached the daily limit (always true for a limit of 0). */
    public boolean isDailyLimitReached(AdPointId id) {
        return prefs.getInteger(key(id), 0) >= config.getDailyLimit(id);
    }

    /** Counts one more ad of this point watched today. */
    public void recordView(AdPointId id) {
        String key = key(id);
        prefs.putInteger(key, prefs.getInteger(key, 0) + 1);
        prefs.flush();
    }

    private static String key(AdPointId id) {
        return "ad_" + id + "_" + TimeUtils.millis() / DAY_MILLIS;
    }
}
