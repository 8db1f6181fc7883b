/*
 * Checks the debug key shortcuts, with LayoutUtils.debug switched on in a static block before any
 * game in this class starts. F credits cash through a flying effect, G credits gold, and numpad 2
 * adds dice. Each test uses its own prefs name, so saved state does not carry from one test to the
 * next.
 */
package com.eldatix.dice;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.veltetia.LayoutUtils;
import com.veltetia.TextLabel;
import com.veltetia.Widget;
import org.junit.jupiter.api.Test;
import unnamed.Wallet;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DebugKeysTest {
    static {
        // A static initializer runs before the first DiceGame here is created. The flag is static
        // and shared, so DebugOffTest sets it to false itself.
        LayoutUtils.debug = true;
    }

    private DiceGame start(String prefsName) {
        // Marking guide 1 finished skips the guide roll a new player gets. The 3 s of frames let
        // the start-up finish before keys are sent.
        DiceGame game = TestGame.start(prefsName, prefs -> prefs.putBoolean("guide_1", true));
        TestGame.step(game, 3f);
        return game;
    }

    @Test
    void fCreditsCashOnlyWhenTheFlyingIconLands() {
        DiceGame game = start("test-debug-1");
        Wallet wallet = game.context.playerContext.wallet;
        long cash = wallet.getCash(), gold = wallet.getGold();
        // The random source is fixed before the key so any random choice in the effect repeats
        // from run to run.
        MathUtils.random.setSeed(42);
        game.context.keyDown(Input.Keys.F);
        Widget label = game.context.findChild("scene", "effectLayer").getChildren().first();
        // The label shows the amount formatted, while the wallet is credited with the raw 250000
        // checked below.
        assertEquals("+$25.00", ((TextLabel) label.findChild("title")).getText());
        // The credit lands between 2.7 s and 2.9 s after the key: at 2.7 s cash is unchanged, and
        // 0.2 s later it has risen.
        TestGame.step(game, 2.7f);
        assertEquals(cash, wallet.getCash());
        TestGame.step(game, 0.2f);
        assertEquals(cash + 250000, wallet.getCash());
        assertEquals(gold, wallet.getGold());
    }

    @Test
    void gCreditsGold() {
        DiceGame game = start("test-debug-2");
        Wallet wallet = game.context.playerContext.wallet;
        long cash = wallet.getCash(), gold = wallet.getGold();
        MathUtils.random.setSeed(42);
        game.context.keyDown(Input.Keys.G);
        // 2.9 s covers the same flight time seen for the F key, so the gold has landed by now.
        TestGame.step(game, 2.9f);
        assertEquals(gold + 250000, wallet.getGold());
        assertEquals(cash, wallet.getCash());
    }

    @Test
    void numpad2AddsFiveDice() {
        DiceGame game = start("test-debug-3");
        int dice = game.context.playerContext.dice.getDiceCount();
        game.context.keyDown(Input.Keys.NUMPAD_2);
        // The count rises at once on the key, with no frames stepped.
        assertEquals(dice + 5, game.context.playerContext.dice.getDiceCount());
    }
}
