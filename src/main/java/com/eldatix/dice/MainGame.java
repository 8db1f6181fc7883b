package com.eldatix.dice;

import com.badlogic.gdx.math.MathUtils;
import com.eldatix.master.GameContext;
import com.jsonmeta.MapConfig;

/**
 * The board of one scene. Its map is loaded by the controller; clicks stay locked until then.
 */
public class MainGame extends DicePage {
    public final SceneController controller = new SceneController();
    GridMapScene map;

    public MainGame(MapConfig.SceneMeta meta) {
        controller.mainGame = this;
    }

    public GridMapScene getPlayer() {
        return map;
    }

    /**
     * Rolls 1-6, keeps it as the pending steps, and shows it on the dice screen.
     */
    public void rollDice() {
        clickLocked = true;
        int steps = MathUtils.random(1, 6);
        ((GameContext) context).playerContext.dice.setPendingSteps(steps);
        ((DiceScene) context.findChild("scene", "main")).showOverlayAndRoll(steps, 0, false);
    }
}
