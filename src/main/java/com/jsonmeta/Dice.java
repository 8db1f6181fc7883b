package com.jsonmeta;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Holder of the map item type.
 */
public class Dice {

    /**
     * One grid on the map, in map coordinates (y-down).
     */
    public static class Map {
        /** Position key, "g" + scene id + "_" + grid number, e.g. "g1_5". */
        public String key;
        /** The grid's center. */
        public Vector2 pos;
        /** Z order; grids lower on the map have a larger order. */
        public int order;
        /** The grid's rectangle (center minus half the size). */
        public Rectangle curRect;

        public String getKey() {
            return key;
        }

        public float getX() {
            return pos.x;
        }

        public float getY() {
            return pos.y;
        }
    }
}
