package com.eldatix.master;

import com.badlogic.gdx.utils.JsonValue;
import com.jsonmeta.AdPointId;

/**
 * The "ads" object of game.json: which ad points are enabled, named ints and daily limits.
 */
public class AdConfig {
    private final boolean[] enabled = new boolean[AdPointId.values().length];
    private final JsonValue ints;
    private final JsonValue dailyLimits;

    public AdConfig(GameState state) {
        JsonValue ads = state.data.get("ads");
        JsonValue list = ads == null ? null : ads.get("enabled");
        if (list != null) {
            for (JsonValue name : list) {
                enabled[AdPointId.valueOf(name.asString()).ordinal()] = true;
            }
        }
        ints = ads == null ? null : ads.get("ints");
        dailyLimits = ads == null ? null : ads.get("dailyLimits");
    }

    public boolean isAdEnabled(AdPointId id) {
        return enabled[id.ordinal()];
    }

    /** The named int, 0 when absent. */
    public int getInt(String key) {
        return ints == null ? 0 : ints.getInt(key, 0);
    }

    /** Views a day allowed for this ad point, 0 when absent. */
    public int getDailyLimit(AdPointId id) {
        return dailyLimits == null ? 0 : dailyLimits.getInt(id.name(), 0);
    }
}
