package com.jsonmeta;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

/**
 * The scenes of the map and their grids, read from the "map" object of game.json.
 */
public class MapConfig {
    public final Array<SceneMeta> scenes = new Array<>();
    /** Size of every grid, in map units. */
    public int gridWidth;
    public int gridHeight;

    public MapConfig(JsonValue map) {
        int[] size = map.get("gridSize").asIntArray();
        gridWidth = size[0];
        gridHeight = size[1];
        for (JsonValue s : map.get("scenes")) {
            SceneMeta meta = new SceneMeta();
            meta.id = s.getInt("id");
            meta.scenesUrl = s.getString("scenesUrl");
            meta.offSet = s.get("offSet").asIntArray();
            meta.nextUnlockLaps = s.getInt("nextUnlockLaps", 0);
            meta.nextSceneId = s.getInt("nextSceneId", 0);
            for (JsonValue g : s.get("grids")) {
                GridMeta grid = new GridMeta();
                grid.gridNo = g.getInt("gridNo");
                grid.type = g.getInt("type", 0);
                grid.x = g.getInt("x");
                grid.y = g.getInt("y");
                grid.order = g.getInt("order", 0);
                grid.appearOrder = g.getInt("appearOrder", 0);
                meta.grids.add(grid);
                meta.gridIds.add(grid.gridNo);
            }
            scenes.add(meta);
        }
    }

    /** The scene with this id, or null. */
    public SceneMeta getScene(int id) {
        for (SceneMeta meta : scenes) {
            if (meta.id == id) {
                return meta;
            }
        }
        return null;
    }

    /** The scene a new player starts in. */
    public SceneMeta first() {
        return scenes.first();
    }

    public static class SceneMeta {
        public int id;
        /** Name of the scene's view template. */
        public String scenesUrl;
        /** Offset [x, y] of the map layers. */
        public int[] offSet;
        /** Laps of this scene that unlock the next one. */
        public int nextUnlockLaps;
        /** Id of the next scene; 0 for the last. */
        public int nextSceneId;
        /** The grids in path order. */
        public final Array<GridMeta> grids = new Array<>();
        private final Array<Integer> gridIds = new Array<>();

        /** Grid numbers in path order (shared; do not change). */
        public Array<Integer> getGridIds() {
            return gridIds;
        }
    }

    /** One grid of a scene as game.json gives it: x and y are the center in map coordinates. */
    public static class GridMeta {
        public int gridNo;
        /** 0 plain, 1 gold, 2 money, 3 slot, 4 fate, 5 mystery. */
        public int type;
        public int x;
        public int y;
        public int order;
        public int appearOrder;
    }
}
