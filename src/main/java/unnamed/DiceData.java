package unnamed;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.eldatix.master.GameState;
import com.jsonmeta.MapConfig;

/**
 * The player's dice and what goes with them: the refill timer, the pending roll, guides, popups,
 * roll counts and the current scene. Everything is kept in the prefs.
 *
 * Refill: while below max, one die comes every secondsPerDie seconds, counted from a saved
 * timestamp, so time while the game was closed counts too. Refill stops at max; addDice may go
 * past it.
 */
public class DiceData {
    public static final int GUIDE_ROLL = 1001;

    /** Rolls since the last interstitial; DiceScene changes it, save() keeps it. */
    public int rollsSinceAd;

    private final Preferences prefs;
    private final MapConfig mapConfig;
    private final int maxDice;
    private final long periodMillis;
    private final int guideSteps;

    private int diceCount;
    private long diceTime;
    private int pendingSteps;
    private int totalRolls;
    private int sceneId;

    public DiceData(Preferences prefs, GameState state) {
        this.prefs = prefs;
        mapConfig = state.mapConfig;
        JsonValue config = state.data.get("dice");
        maxDice = config.getInt("max", 30);
        periodMillis = config.getInt("secondsPerDie", 0) * 1000L;
        guideSteps = config.getInt("guideSteps", 3);

        diceCount = prefs.getInteger("dice_count", config.getInt("start", maxDice));
        diceTime = prefs.getLong("dice_time", 0);
        pendingSteps = prefs.getInteger("pending_steps", 0);
        totalRolls = prefs.getInteger("total_rolls", 0);
        rollsSinceAd = prefs.getInteger("rolls_since_ad", 0);
        sceneId = prefs.getInteger("scene_id", mapConfig.first().id);
        if (diceTime == 0) {
            diceTime = TimeUtils.millis();
            save();
        }
    }

    /** Writes all fields to the prefs and flushes. */
    public void save() {
        prefs.putInteger("dice_count", diceCount);
        prefs.putLong("dice_time", diceTime);
        prefs.putInteger("pending_steps", pendingSteps);
        prefs.putInteger("total_rolls", totalRolls);
        prefs.putInteger("rolls_since_ad", rollsSinceAd);
        prefs.putInteger("scene_id", sceneId);
        prefs.flush();
    }

    /** Adds the dice the timer has earned since diceTime. */
    private void refill() {
        if (periodMillis <= 0 || diceCount >= maxDice) {
            return;
        }
        long now = TimeUtils.millis();
        if (now < diceTime) {
            // The clock went back: start the period again.
            diceTime = now;
            save();
            return;
        }
        long earned = (now - diceTime) / periodMillis;
        if (earned > 0) {
            diceCount = (int) Math.min(maxDice, diceCount + earned);
            diceTime += earned * periodMillis;
            save();
        }
    }

    /** Sets the count; going from full to below max starts the refill period now. */
    private void setDiceCount(int count) {
        if (diceCount >= maxDice && count < maxDice) {
            diceTime = TimeUtils.millis();
        }
        diceCount = count;
        save();
    }

    public int getDiceCount() {
        refill();
        return diceCount;
    }

    public boolean tryUseDice(int count) {
        refill();
        if (diceCount < count) {
            return false;
        }
        setDiceCount(diceCount - count);
        return true;
    }

    public void addDice(int count) {
        refill();
        setDiceCount(diceCount + count);
    }

    public void removeDice(int count) {
        refill();
        setDiceCount(Math.max(0, diceCount - count));
    }

    /** Seconds until the next free die, -1 when the dice are at max or more. */
    public long getRestTime() {
        refill();
        if (diceCount >= maxDice || periodMillis <= 0) {
            return -1;
        }
        long rest = diceTime + periodMillis - TimeUtils.millis();
        return Math.max(0, (rest + 999) / 1000);
    }

    /** True while refill is configured and its timer started, also while the dice are full. */
    public boolean isTimerActive() {
        return periodMillis > 0 && diceTime > 0;
    }

    /** Starts the refill period again from now. */
    public void resetDiceTime() {
        refill();
        diceTime = TimeUtils.millis();
        save();
    }

    public void recordRoll() {
        totalRolls++;
        save();
    }

    public int getTotalRolls() {
        return totalRolls;
    }

    public int getPendingSteps() {
        return pendingSteps;
    }

    public void setPendingSteps(int steps) {
        pendingSteps = steps;
        save();
    }

    /** True when steps are left to walk, or the guide roll has not been made yet. */
    public boolean hasPendingRoll() {
        return pendingSteps > 0 || !isGuideFinished(1);
    }

    public boolean isGuideFinished(int id) {
        return prefs.getBoolean("guide_" + id, false);
    }

    public void finishGuide(int id) {
        prefs.putBoolean("guide_" + id, true);
        prefs.flush();
    }

    /** Steps the guide roll ({@link #GUIDE_ROLL}) walks. */
    public int getGuideSteps() {
        return guideSteps;
    }

    /** True the first time it is asked for this popup in the current scene, then false. */
    public boolean shouldShowPopup(int popupId) {
        String key = "popup_" + getCurrentScene().id + "_" + popupId;
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        prefs.putBoolean(key, true);
        prefs.flush();
        return true;
    }

    public MapConfig.SceneMeta getCurrentScene() {
        MapConfig.SceneMeta scene = mapConfig.getScene(sceneId);
        return scene != null ? scene : mapConfig.first();
    }

    /** Moves to the current scene's next scene; nothing in the last scene. */
    public void advanceScene() {
        int next = getCurrentScene().nextSceneId;
        if (next != 0) {
            sceneId = next;
            save();
        }
    }
}
