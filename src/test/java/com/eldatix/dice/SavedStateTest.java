/*
 * Checks what survives a restart. The dice countdown counts the time the game was closed, and a
 * new PlayerContext reads back every value another one saved. A roll left pending at close
 * finishes on the next start, and the guide roll for a new player runs only once. restart builds a
 * DiceGame on the same prefs name without clearing them, unlike TestGame.start.
 */
package com.eldatix.dice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.TimeUtils;
import com.eldatix.master.GameState;
import com.eldatix.master.PlayerContext;
import com.veltetia.TextLabel;
import org.junit.jupiter.api.Test;
import unnamed.DiceData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SavedStateTest {
    /** Starts the game again on the saved prefs, as a new start of the program does. */
    private static DiceGame restart(String name) {
        // The prefs are not cleared, so the saved values are read back.
        DiceGame game = new DiceGame(name);
        game.create();
        return game;
    }

    @Test
    void countdownFollowsTheRestTimeCountingTheTimeClosed() {
        // Closed 400 s ago two dice short: one die came meanwhile, the next one is 200 s away.
        DiceGame game = TestGame.start("test-saved-1", prefs -> {
            prefs.putBoolean("guide_1", true);
            prefs.putInteger("dice_count", 28);
            // Worked example: 400 s = 300 s for the die that came + 100 s toward the next one,
            // which leaves 300 − 100 = 200 s.
            prefs.putLong("dice_time", TimeUtils.millis() - 400_000);
        });
        TestGame.step(game, 1.1f);
        DiceData dice = game.context.playerContext.dice;
        assertEquals(29, dice.getDiceCount());
        TextLabel time = (TextLabel) game.context.findChild("scene", "main", "m_btnDice", "m_diceTime");
        TextLabel info = (TextLabel) game.context.findChild("scene", "main", "m_btnDice", "m_diceTimeInfo");
        // mm:ss, where 200 s is 03:20; the pattern allows 190 to 200 s for the time the test
        // itself runs.
        assertTrue(time.getText().matches("03:(1\\d|20)"), time.getText());
        assertTrue(time.visible && info.visible);
        // One more die brings the count to 30, and both labels hide on the next update.
        dice.addDice(1);
        TestGame.step(game, 1.1f);
        assertFalse(time.visible || info.visible);
    }

    @Test
    void stateSavedByOnePlayerContextIsReadByANewOne() {
        // Only the headless Gdx.app is needed here, because the contexts are built directly
        // without a game.
        TestGame.headless();
        GameState state = new GameState(new JsonReader().parse(Gdx.files.classpath("data/game.json")));
        Preferences prefs = Gdx.app.getPreferences("test-saved-2");
        prefs.clear();
        PlayerContext saved = new PlayerContext(prefs, state, null);
        saved.wallet.addGold(1234);
        saved.wallet.addCash(56);
        // 30 − 3 = 27 dice, and using them starts the rest time read below.
        saved.dice.tryUseDice(3);
        saved.dice.recordRoll();
        saved.dice.rollsSinceAd = 2;
        saved.dice.setPendingSteps(4);
        saved.dice.finishGuide(1);
        saved.dice.advanceScene();
        // The first call reports the popup and marks it as shown, so the context read back answers
        // false.
        saved.dice.shouldShowPopup(1);
        saved.board.setCurrentGrid(7);
        saved.board.addRounds(2);
        for (int i = 0; i < 5; i++) {
            saved.board.recordGoldGrid();
        }
        // Read from the file, as after a restart.
        PlayerContext read = new PlayerContext(new HeadlessPreferences("test-saved-2", ".prefs/"), state, null);
        assertEquals(1234, read.wallet.getGold());
        assertEquals(56, read.wallet.getCash());
        assertEquals(27, read.dice.getDiceCount());
        // Dice were used moments ago, so nearly the whole rest time remains.
        assertTrue(read.dice.getRestTime() > 290);
        assertEquals(1, read.dice.getTotalRolls());
        assertEquals(2, read.dice.rollsSinceAd);
        assertEquals(4, read.dice.getPendingSteps());
        assertTrue(read.dice.isGuideFinished(1));
        assertEquals(2, read.dice.getCurrentScene().id);
        assertFalse(read.dice.shouldShowPopup(1));
        assertEquals(7, read.board.getCurrentGrid());
        // addRounds(2) raises both the map and total round counts.
        assertEquals(2, read.board.getMapRoundCount());
        assertEquals(2, read.board.getTotalRoundCount());
        // Five gold-grid landings leave a treasure on map 1.
        assertTrue(read.board.hasTreasure(1));
    }

    @Test
    void rollLeftPendingAtCloseMovesTheRoleOnTheNextStart() {
        DiceGame game = TestGame.start("test-saved-3", prefs -> prefs.putBoolean("guide_1", true));
        TestGame.step(game, 3f);
        MathUtils.random.setSeed(2);
        TestGame.tap(game, game.context.findChild("scene", "main", "m_btnDice"));
        // 0.3 s into the roll the game is dropped, with the steps still pending.
        TestGame.step(game, 0.3f);
        game = restart("test-saved-3");
        TestGame.step(game, 4f);
        // Seed 2 gives a 2: 1 + 2 = 3. The pending steps are cleared, and 29 dice show the die was
        // used only once across both starts.
        assertEquals(3, game.context.model.board.getCurrentGrid());
        assertEquals(0, game.context.playerContext.dice.getPendingSteps());
        assertEquals(29, game.context.playerContext.dice.getDiceCount());
    }

    @Test
    void guideRollRunsOnceForANewPlayer() {
        // No guide flag, so the guide roll runs.
        DiceGame game = TestGame.start("test-saved-4");
        TestGame.step(game, 4f);
        assertEquals(4, game.context.model.board.getCurrentGrid());
        assertTrue(game.context.playerContext.dice.isGuideFinished(1));
        // The guide roll moves the role to grid 4 but uses no die, so the count stays at 30.
        assertEquals(30, game.context.playerContext.dice.getDiceCount());
        game = restart("test-saved-4");
        // The guide is saved as finished, so the restart shows no overlay and the role stays on
        // grid 4.
        assertFalse(((DiceScene) game.context.findChild("scene", "main")).isOverlayShown());
        TestGame.step(game, 4f);
        assertEquals(4, game.context.model.board.getCurrentGrid());
    }
}
