package com.eldatix.dice;

import com.badlogic.gdx.math.MathUtils;
import com.eldatix.master.GameContext;
import com.veltetia.Widget;
import unnamed.DiceData;

/**
 * Shows the die: its face tumbles, then settles on the rolled value. Once the map's role can move,
 * the steps are handed to it and the overlay removes itself. The guide roll (1001) moves the
 * guide's steps and finishes guide 1. In test mode the die settles at once.
 */
public class DiceRollOverlay extends Widget {
    private static final float SHOW_TIME = 1.0f;
    private final Widget die;
    private boolean testMode;
    private int steps;
    private float elapsed;
    private boolean rolling;

    public DiceRollOverlay() {
        die = addChildFromTemplate("common/dice");
        setAnchor(0.5f, 0.5f, true);
        resize(die.getWidth(), die.getHeight());
        setPosition(context.getWidth() * 0.5f, context.getHeight() * 0.5f);
        setVisible(false);
        enableUpdate();
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void roll(int steps) {
        DiceData dice = ((GameContext) context).playerContext.dice;
        this.steps = steps == DiceData.GUIDE_ROLL ? dice.getGuideSteps() : steps;
        if (steps == DiceData.GUIDE_ROLL) {
            dice.finishGuide(1);
        }
        elapsed = testMode ? SHOW_TIME : 0;
        rolling = true;
        setVisible(true);
        die.setTitle(String.valueOf(this.steps));
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (!rolling) {
            return;
        }
        elapsed += dt;
        if (elapsed < SHOW_TIME * 0.6f) {
            die.setTitle(String.valueOf(MathUtils.random(1, 6)));
            return;
        }
        die.setTitle(String.valueOf(steps));
        DiceScene scene = (DiceScene) context.findChild("scene", "main");
        GridMapScene player = scene.getMainGame() == null ? null : scene.getMainGame().getPlayer();
        if (elapsed >= SHOW_TIME && player != null && player.canInteract) {
            rolling = false;
            ((GameContext) context).playerContext.dice.setPendingSteps(0);
            player.moveSteps(steps);
            dispose();
        }
    }
}
