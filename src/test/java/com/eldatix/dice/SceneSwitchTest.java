/*
 * Tests window-driven flow. OK on the unlock window loads the next scene's grids, and about two
 * seconds later its reward dialog opens. The role animation pauses while a window is open. A
 * cash-out event opens its dialog only on the frame after dispatch, and no dialog opens when the
 * event has no argument.
 */
package com.eldatix.dice;

import com.badlogic.gdx.utils.Array;
import com.eldatix.master.PlayerEventType;
import com.veltetia.TextLabel;
import com.veltetia.Widget;
import com.veltetia.Window;
import org.junit.jupiter.api.Test;
import unnamed.CashOutDialog;
import unnamed.FirstLapWindow;
import unnamed.SceneRewardDialog;
import unnamed.UnlockSceneWindow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SceneSwitchTest {
    @Test
    void unlockButtonBringsNextSceneAndItsRewardDialog() {
        DiceGame game = TestGame.start("test-switch-1", prefs -> prefs.putBoolean("guide_1", true));
        TestGame.step(game, 3f);
        Window unlock = game.context.getWindowManager().open(UnlockSceneWindow.class);
        TestGame.tap(game, unlock.findChild("ok"));
        // 1.3 s is enough for the new grids but not for the reward dialog.
        TestGame.step(game, 1.3f);
        GridMapScene map = ((DiceScene) game.context.findChild("scene", "main")).getMainGame().getPlayer();
        // The map grows from the 16 grids of the first scene to 18.
        assertEquals(18, game.context.model.board.getGridNodes().size);
        assertEquals(18, map.gridViews.size);
        assertTrue(map.gridViews.containsKey("g2_1"));
        assertEquals(0, TestGame.windows(game).size);
        // 2.1 s more: the reward dialog opens once the switch has settled.
        TestGame.step(game, 2.1f);
        Array<Window> windows = TestGame.windows(game);
        assertEquals(1, windows.size);
        assertTrue(windows.first() instanceof SceneRewardDialog);
        TestGame.tap(game, windows.first().findChild("ok"));
        assertEquals(500000, game.context.playerContext.wallet.getGold());
    }

    @Test
    void roleIsPausedWhileAWindowIsOpen() {
        DiceGame game = TestGame.start("test-switch-2", prefs -> prefs.putBoolean("guide_1", true));
        TestGame.step(game, 3f);
        GridMapScene map = ((DiceScene) game.context.findChild("scene", "main")).getMainGame().getPlayer();
        // The body's colour changes as the role animates; bodyColors counts the distinct colours.
        Widget body = map.roleActor.getChildren().first().findChild("body");
        Window window = game.context.getWindowManager().open(FirstLapWindow.class);
        // One colour over 80 frames means the animation did not advance.
        assertEquals(1, bodyColors(game, body), "role paused");
        TestGame.tap(game, window.findChild("close"));
        assertTrue(bodyColors(game, body) > 1, "role runs again");
    }

    private static int bodyColors(DiceGame game, Widget body) {
        Array<Integer> colors = new Array<>();
        // 80 frames of 1/60 s is about 1.33 s of animation.
        for (int i = 0; i < 80; i++) {
            TestGame.step(game, 1 / 60f);
            if (!colors.contains(body.getColor(), false)) {
                colors.add(body.getColor());
            }
        }
        return colors.size;
    }

    @Test
    void cashOutOpensItsDialogOnTheNextFrame() {
        DiceGame game = TestGame.start("test-switch-3", prefs -> prefs.putBoolean("guide_1", true));
        TestGame.step(game, 3f);
        // Without an amount, no dialog opens even after 0.1 s.
        game.context.playerContext.dispatch(PlayerEventType.OnCashOutOk);
        TestGame.step(game, 0.1f);
        assertEquals(0, TestGame.windows(game).size);
        game.context.playerContext.dispatch(PlayerEventType.OnCashOutOk, 150);
        // Not within the same call; the dialog waits for the next update.
        assertEquals(0, TestGame.windows(game).size);
        TestGame.step(game, 1 / 60f);
        Array<Window> windows = TestGame.windows(game);
        assertEquals(1, windows.size);
        assertTrue(windows.first() instanceof CashOutDialog);
        // The amount passed with the event is shown as the dialog text.
        assertEquals("150", ((TextLabel) windows.first().findChild("text")).getText());
    }
}
