/*
 * With debug off, sends a key-down for every code from 0 to 255. It then checks that dice, gold,
 * cash, scene, grid, the number of open windows and the map object are all unchanged.
 */
package com.eldatix.dice;

import com.veltetia.LayoutUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class DebugOffTest {
    @Test
    void withoutDebugModeNoKeyDoesAnything() {
        // Set inside the test because the flag is static and DebugKeysTest may have switched it on
        // earlier in the same JVM.
        LayoutUtils.debug = false;
        DiceGame game = TestGame.start("test-debug-off", prefs -> prefs.putBoolean("guide_1", true));
        TestGame.step(game, 3f);
        DiceScene main = (DiceScene) game.context.findChild("scene", "main");
        GridMapScene map = main.getMainGame().getPlayer();
        String state = state(game);
        for (int key = 0; key < 256; key++) {
            game.context.keyDown(key);
        }
        TestGame.step(game, 3f);
        assertEquals(state, state(game));
        // Same instance: no key rebuilt the map scene.
        assertSame(map, main.getMainGame().getPlayer());
    }

    private static String state(DiceGame game) {
        // Joins the watched values into one string so a single assertEquals compares them all and
        // shows every value on failure.
        return game.context.playerContext.dice.getDiceCount() + " " + game.context.playerContext.wallet.getGold() + " "
                + game.context.playerContext.wallet.getCash() + " " + game.context.playerContext.dice.getCurrentScene().id + " "
                + game.context.model.board.getCurrentGrid() + " " + TestGame.windows(game).size;
    }
}
