package com.eldatix.master;

import com.badlogic.gdx.utils.JsonValue;
import com.jsonmeta.MapConfig;

/**
 * The game's fixed data, parsed from data/game.json. The other configs (ads, rewards, mystery,
 * dice) are read from {@link #data} by the classes that use them.
 */
public class GameState {
    public MapConfig mapConfig;
    /** The root of game.json. */
    public JsonValue data;

    public GameState(JsonValue root) {
        data = root;
        mapConfig = new MapConfig(root.get("map"));
    }
}
