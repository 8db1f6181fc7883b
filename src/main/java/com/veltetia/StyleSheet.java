package com.veltetia;

import com.badlogic.gdx.utils.JsonValue;

/**
 * The state key each gear selects, e.g. {"Text": "en"}.
 */
public class StyleSheet {
    private final JsonValue gears;

    public StyleSheet(JsonValue gears) {
        this.gears = gears;
    }

    public String getKey(GearType type) {
        return gears.getString(type.name(), null);
    }
}
