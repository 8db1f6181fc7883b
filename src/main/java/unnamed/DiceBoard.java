package unnamed;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.eldatix.master.GameState;
import com.jsonmeta.Dice;
import com.jsonmeta.MapConfig;

/**
 * The board of the current scene (taken from DiceData on every call, so a scene switch is
 * followed): its grids, the player's grid, laps and the round timer, reward grids and treasures.
 * State is kept in the prefs; the current grid, laps and this round's rewards per scene, the
 * round timer, total laps and treasure counts once for all scenes.
 */
public class DiceBoard {
    private final Preferences prefs;
    private final MapConfig mapConfig;
    private final DiceData dice;
    private final long goldGridReward;
    private final long moneyGridReward;
    private final int treasureThreshold;

    private final IntMap<Array<GridNode>> nodesByScene = new IntMap<>();
    private final IntMap<ObjectMap<String, Dice.Map>> itemsByScene = new IntMap<>();

    public DiceBoard(Preferences prefs, GameState state, DiceData dice) {
        this.prefs = prefs;
        this.mapConfig = state.mapConfig;
        this.dice = dice;
        JsonValue rewards = state.data.get("rewards");
        goldGridReward = rewards.getLong("goldGrid", 0);
        moneyGridReward = rewards.getLong("moneyGrid", 0);
        treasureThreshold = rewards.getInt("treasureThreshold", 5);
        if (!prefs.contains("round_start")) {
            resetRoundTimer();
        }
    }

    private MapConfig.SceneMeta scene() {
        return dice.getCurrentScene();
    }

    /** The current scene's grids in path order. */
    public Array<GridNode> getGridNodes() {
        MapConfig.SceneMeta scene = scene();
        Array<GridNode> nodes = nodesByScene.get(scene.id);
        if (nodes == null) {
            nodes = new Array<>();
            ObjectMap<String, Dice.Map> items = new ObjectMap<>();
            float w = mapConfig.gridWidth, h = mapConfig.gridHeight;
            for (MapConfig.GridMeta grid : scene.grids) {
                Dice.Map map = new Dice.Map();
                map.key = "g" + scene.id + "_" + grid.gridNo;
                map.pos = new Vector2(grid.x, grid.y);
                map.order = grid.order;
                map.curRect = new Rectangle(grid.x - w / 2, grid.y - h / 2, w, h);
                GridNode node = new GridNode();
                node.gridNo = grid.gridNo;
                node.type = grid.type;
                node.appearOrder = grid.appearOrder;
                node.posKey = map.key;
                node.map = map;
                nodes.add(node);
                items.put(map.key, map);
            }
            nodesByScene.put(scene.id, nodes);
            itemsByScene.put(scene.id, items);
        }
        return nodes;
    }

    /** The current scene's map items by key. */
    public ObjectMap<String, Dice.Map> getMapItems() {
        getGridNodes();
        return itemsByScene.get(scene().id);
    }

    /** The grid with this number in the current scene, or null. */
    public GridNode getGridNode(int gridNo) {
        int index = indexOf(gridNo);
        return index < 0 ? null : getGridNodes().get(index);
    }

    private int indexOf(int gridNo) {
        Array<GridNode> nodes = getGridNodes();
        for (int i = 0; i < nodes.size; i++) {
            if (nodes.get(i).gridNo == gridNo) {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentGrid() {
        MapConfig.SceneMeta scene = scene();
        return prefs.getInteger("grid_" + scene.id, scene.getGridIds().first());
    }

    public void setCurrentGrid(int gridNo) {
        prefs.putInteger("grid_" + scene().id, gridNo);
        prefs.flush();
    }

    /** Moves the current grid this many grids on in the path, stopping at the last grid. */
    public void advance(int steps) {
        Array<Integer> ids = scene().getGridIds();
        int index = Math.max(0, ids.indexOf(getCurrentGrid(), false));
        setCurrentGrid(ids.get(Math.min(index + steps, ids.size - 1)));
    }

    /**
     * The way from this grid to the next one in the path (from the last grid, to the first):
     * 1 right, 2 down, 3 left, 4 up, by the larger of |dx| and |dy|. idle gives the same id.
     */
    public int getDirectionId(int gridNo, boolean idle) {
        Array<GridNode> nodes = getGridNodes();
        int index = indexOf(gridNo);
        if (index < 0) {
            return 1;
        }
        Vector2 from = nodes.get(index).map.pos;
        Vector2 to = nodes.get((index + 1) % nodes.size).map.pos;
        float dx = to.x - from.x, dy = to.y - from.y;
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx >= 0 ? 1 : 3;
        }
        return dy > 0 ? 2 : 4;
    }

    /** Edit mode is on when the system property "edit" is "true". */
    public boolean isEditMode() {
        return Boolean.getBoolean("edit");
    }

    public void addRounds(int n) {
        String key = "laps_" + scene().id;
        prefs.putInteger(key, prefs.getInteger(key, 0) + n);
        prefs.putInteger("laps_total", prefs.getInteger("laps_total", 0) + n);
        prefs.flush();
    }

    /** Laps of the current scene. */
    public int getMapRoundCount() {
        return prefs.getInteger("laps_" + scene().id, 0);
    }

    /** Laps of all scenes. */
    public int getTotalRoundCount() {
        return prefs.getInteger("laps_total", 0);
    }

    /** Clears the reward grids recorded this round; the current grid stays. */
    public void startNewRound() {
        String key = "round_rewards_" + scene().id;
        if (prefs.contains(key)) {
            prefs.remove(key);
            prefs.flush();
        }
    }

    public void resetRoundTimer() {
        prefs.putLong("round_start", TimeUtils.millis());
        prefs.flush();
    }

    /** Whole seconds since the round timer was reset. */
    public int getRoundDuration() {
        return (int) ((TimeUtils.millis() - prefs.getLong("round_start", TimeUtils.millis())) / 1000);
    }

    /** True for gold, money, slot and mystery grids (types 1, 2, 3, 5). */
    public boolean isRewardGrid(int gridNo) {
        GridNode node = getGridNode(gridNo);
        return node != null && (node.type == 1 || node.type == 2 || node.type == 3 || node.type == 5);
    }

    /** The first gold or money grid after the current one in the path (no wrap), 0 when none. */
    public int findNearestRewardGrid() {
        Array<GridNode> nodes = getGridNodes();
        for (int i = indexOf(getCurrentGrid()) + 1; i < nodes.size; i++) {
            GridNode node = nodes.get(i);
            if (node.type == 1 || node.type == 2) {
                return node.gridNo;
            }
        }
        return 0;
    }

    /** Records that this grid's reward was given this round (kept as "no:type,..." in the prefs). */
    public void recordGridReward(int gridNo, int type) {
        String key = "round_rewards_" + scene().id;
        String list = prefs.getString(key, "");
        prefs.putString(key, list.isEmpty() ? gridNo + ":" + type : list + "," + gridNo + ":" + type);
        prefs.flush();
    }

    public void recordGoldGrid() {
        addTreasureCount(1);
    }

    public void recordMoneyGrid() {
        addTreasureCount(2);
    }

    private void addTreasureCount(int type) {
        String key = "treasure_" + type;
        prefs.putInteger(key, prefs.getInteger(key, 0) + 1);
        prefs.flush();
    }

    /** Type 1: gold landings since the last consume reached the threshold; type 2 the same for money. */
    public boolean hasTreasure(int type) {
        return (type == 1 || type == 2) && prefs.getInteger("treasure_" + type, 0) >= treasureThreshold;
    }

    public void consumeTreasure(int type) {
        prefs.putInteger("treasure_" + type, 0);
        prefs.flush();
    }

    public long getGoldGridReward() {
        return goldGridReward;
    }

    public long getMoneyGridReward() {
        return moneyGridReward;
    }

    /** One grid of the board. */
    public static class GridNode {
        public int gridNo;
        /** 0 plain, 1 gold, 2 money, 3 slot, 4 fate, 5 mystery. */
        public int type;
        public int appearOrder;
        /** Same as map.key. */
        public String posKey;
        public Dice.Map map;
    }
}
