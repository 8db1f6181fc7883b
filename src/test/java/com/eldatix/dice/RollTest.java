/*
 * Drives whole rolls through the dice button, with the die fixed by seeding MathUtils.random.
 * Covers moving by the die, grid credits, clicks ignored while busy, treasure, slot and mystery
 * box prizes, round completion on the last grid, and the video offer once dice run out. Each test
 * prepares prefs before the game starts and steps seconds of frames for the roll and move
 * animations. It then reads the board, the wallet, the open windows and the recorded feedback, ad
 * and analytics requests.
 */
package com.eldatix.dice;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.eldatix.master.PlayerContext;
import com.veltetia.TextLabel;
import com.veltetia.Widget;
import com.veltetia.Window;
import org.junit.jupiter.api.Test;
import unnamed.DiceBoard;
import unnamed.MysteryBoxWindow;
import unnamed.MysteryTicketWindow;
import unnamed.SlotMachineWindow;

import java.util.function.Consumer;
import java.util.stream.LongStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RollTest {
    /** A player past the guide, on prepared prefs, once the role can move. */
    private static DiceGame ready(String name, Consumer<Preferences> prepare) {
        // guide_1 is written before the caller's step, so a caller could still override it.
        DiceGame game = TestGame.start(name, prefs -> {
            prefs.putBoolean("guide_1", true);
            prepare.accept(prefs);
        });
        TestGame.step(game, 3f);
        return game;
    }

    /** Clicks the dice button with the die fixed by the seed (2 -> 2, 3 -> 1, 4 -> 4, 17 -> 3). */
    private static void click(DiceGame game, long seed) {
        // The seed is set right before the tap, so the die depends only on the seed; the values in
        // the doc comment are the ones the tests here rely on.
        MathUtils.random.setSeed(seed);
        TestGame.tap(game, game.context.findChild("scene", "main", "m_btnDice"));
    }

    private static String windows(DiceGame game) {
        Array<String> names = new Array<>();
        for (Window w : TestGame.windows(game)) {
            names.add(w.getClass().getSimpleName());
        }
        return names.toString();
    }

    @Test
    void rollMovesByTheDieAndCreditsTheLandedGrid() {
        DiceGame game = ready("test-roll-1", prefs -> {
        });
        PlayerContext player = game.context.playerContext;
        // Seed 4 gives a 4: from grid 1 the role ends on grid 5.
        click(game, 4);
        TestGame.step(game, 3f);
        assertEquals(5, game.context.model.board.getCurrentGrid());
        assertEquals(29, player.dice.getDiceCount());
        // The gold of grid 5; the header shows it shortened to 20K.
        assertEquals(20000, player.wallet.getGold());
        Widget gold = game.context.findChild("scene", "main", "m_header", "m_btnGold", "value");
        assertEquals("20K", ((TextLabel) gold).getText());
        // Feedback and ad requests are recorded as strings, so the whole sequence is compared in
        // one assertion.
        assertEquals("[play 6, vibrate LIGHT]", player.platform.feedback.requests.toString());
        assertEquals("[show FullAd_Gold_Claim]", player.platform.ads.requests.toString());
    }

    @Test
    void clicksWhileRollingOrMovingAreIgnored() {
        DiceGame game = ready("test-roll-2", prefs -> {
        });
        PlayerContext player = game.context.playerContext;
        GridMapScene map = ((DiceScene) game.context.findChild("scene", "main")).getMainGame().getPlayer();
        // The first roll; grid 7 below shows that this seed moved the role 6 grids.
        click(game, 1);
        // 0.5 s in, the die is still rolling, so the next click is ignored.
        TestGame.step(game, 0.5f);
        click(game, 4);
        TestGame.step(game, 1f);
        // 1.5 s in, the role is walking, so this click is ignored too.
        assertTrue(map.moving);
        click(game, 4);
        TestGame.step(game, 2f);
        // Only the first roll took effect: grid 1 + 6 = 7 and one die used.
        assertEquals(7, game.context.model.board.getCurrentGrid());
        assertEquals(29, player.dice.getDiceCount());
        click(game, 17);
        TestGame.step(game, 3f);
        // Seed 17 gives a 3: 7 + 3 = 10.
        assertEquals(10, game.context.model.board.getCurrentGrid());
        // Two rolls in all; the two ignored clicks were not counted.
        assertEquals(2, player.dice.getTotalRolls());
        // 10 is no reward grid: the offer of the steps to the next one (11) opens; OK moves there.
        assertEquals("[GainStepWindow]", windows(game));
        long cash = player.wallet.getCash();
        ok(game);
        TestGame.step(game, 2f);
        assertEquals(11, game.context.model.board.getCurrentGrid());
        // Grid 11 pays 2500 cash on arrival.
        assertEquals(cash + 2500, player.wallet.getCash());
    }

    private static void ok(DiceGame game) {
        // Presses "ok" on the bottom window, which is the only one open wherever this is used.
        TestGame.tap(game, TestGame.windows(game).first().findChild("ok"));
    }

    @Test
    void aTreasureLandingPaysTheTreasureOnOk() {
        DiceGame game = ready("test-roll-6", prefs -> {
            // With these prefs the grid-5 landing (1 + 4) opens a GoldTreasureWindow instead of
            // crediting gold directly.
            prefs.putInteger("treasure_1", 4);
            prefs.putInteger("laps_total", 1);
            prefs.putInteger("rolls_since_ad", 1);
        });
        PlayerContext player = game.context.playerContext;
        click(game, 4);
        TestGame.step(game, 3f);
        assertEquals("[GoldTreasureWindow]", windows(game));
        // Nothing is paid until OK.
        assertEquals(0, player.wallet.getGold());
        ok(game);
        TestGame.step(game, 0.1f);
        assertEquals(200000, player.wallet.getGold());
        // Here the ad is loaded before it is shown, unlike the show-only request of the first
        // test.
        assertEquals("[load FullAd_Gold_Claim, show FullAd_Gold_Claim]", player.platform.ads.requests.toString());
        Widget icon = game.context.findChild("scene", "main", "m_header", "m_btnGold", "icon");
        // Right after the credit the header gold icon is scaled up; 0.5 s later it is back to 1.
        assertTrue(icon.getScaleX() > 1, "the gold icon pulses");
        TestGame.step(game, 0.5f);
        assertEquals(1, icon.getScaleX());
    }

    @Test
    void theSlotAndTheMysteryBoxPayAGoldPrizeOfTheirListAndClaimAdsFollowLaps() {
        DiceGame game = ready("test-roll-7", prefs -> {
        });
        PlayerContext player = game.context.playerContext;
        // The prize lists come from the game data, so the check does not depend on fixed prize
        // values.
        JsonValue rewards = game.context.gameState.data.get("rewards");
        long gold = 0;
        for (String prizes : new String[]{"slotPrizes", "mysteryBoxPrizes"}) {
            ((SceneManager) game.context.getScene()).openDialog(prizes.startsWith("slot") ? SlotMachineWindow.class : MysteryBoxWindow.class);
            ok(game);
            // The prize is the gold gained since the previous dialog, so each dialog is checked
            // against its own list.
            long prize = player.wallet.getGold() - gold;
            gold += prize;
            assertTrue(LongStream.of(rewards.get(prizes).asLongArray()).anyMatch(p -> p == prize), prizes + " " + prize);
        }
        // No round completed yet: no claim ad; after one, mystery tickets show it and pay nothing.
        assertEquals("[]", player.platform.ads.requests.toString());
        // Written to the live prefs after start; the next dialog reads it.
        player.prefs.putInteger("laps_total", 1);
        ((SceneManager) game.context.getScene()).openDialog(MysteryTicketWindow.class, 2);
        ok(game);
        assertEquals("[show FullAd_Mystery_Claim]", player.platform.ads.requests.toString());
        // The tickets pay no gold: the total is unchanged.
        assertEquals(gold, player.wallet.getGold());
    }

    @Test
    void rollOntoTheLastGridCompletesARound() {
        // With no earlier laps, the first completed round opens FirstLapWindow.
        DiceGame game = lastLap("test-roll-3", 0);
        assertEquals("[FirstLapWindow]", windows(game));
        TestGame.windows(game).first().close();
        // The next roll starts again from the first grid.
        click(game, 2);
        TestGame.step(game, 3f);
        assertEquals(3, game.context.model.board.getCurrentGrid());
        // With 2 earlier laps, the third round opens UnlockSceneWindow instead.
        assertEquals("[UnlockSceneWindow]", windows(lastLap("test-roll-4", 2)));
    }

    private static DiceGame lastLap(String name, int laps) {
        DiceGame game = ready(name, prefs -> {
            // Grid 12 + a die of 4 = 16, the last grid of this 16-grid map.
            prefs.putInteger("grid_1", 12);
            prefs.putInteger("laps_1", laps);
            prefs.putInteger("laps_total", laps);
        });
        click(game, 4);
        TestGame.step(game, 3f);
        DiceBoard board = game.context.model.board;
        assertEquals(16, board.getCurrentGrid());
        assertEquals(laps + 1, board.getMapRoundCount());
        assertEquals(laps + 1, board.getTotalRoundCount());
        // The event names map 1 and the new round count.
        assertTrue(game.context.model.app.analytics.events.contains("roundComplete 1 " + (laps + 1), false));
        return game;
    }

    @Test
    void withoutDiceAWatchedVideoGivesDiceUntilTheDailyLimit() {
        // A single die: the first roll uses it up.
        DiceGame game = ready("test-roll-5", prefs -> prefs.putInteger("dice_count", 1));
        PlayerContext player = game.context.playerContext;
        // Seed 3 gives a 1: grid 1 to grid 2.
        click(game, 3);
        TestGame.step(game, 3f);
        // At zero dice the dice video is already loaded.
        assertTrue(player.platform.ads.requests.contains("load Video_Gain_Dice", false));
        click(game, 3);
        TestGame.step(game, 0.1f);
        // With no dice the click opens the offer instead of rolling, so the role stays on grid 2.
        assertEquals("[GetDiceDialog]", windows(game));
        assertEquals(2, game.context.model.board.getCurrentGrid());
        ok(game);
        assertTrue(player.platform.ads.requests.contains("show Video_Gain_Dice", false));
        // Until reportWatched(true), a video counts as not watched to the end.
        assertEquals(0, player.dice.getDiceCount(), "a video not watched to the end gives nothing");
        player.platform.ads.reportWatched(true);
        // Five watched videos each give 5 dice; removeDice(5) brings the count back to 0 so the
        // next click opens the offer again.
        for (int view = 0; view < 5; view++) {
            click(game, 3);
            ok(game);
            assertEquals(5, player.dice.getDiceCount());
            player.dice.removeDice(5);
        }
        // The sixth request is past the daily limit: no dialog opens, and a message is placed on
        // the top layer.
        click(game, 3);
        TestGame.step(game, 0.1f);
        assertEquals("[]", windows(game));
        Array<Widget> messages = ((SceneManager) game.context.getScene()).topLayer.getChildren();
        TextLabel text = (TextLabel) messages.peek().findChild("title");
        assertEquals("No more free dice today", text.getText());
        // Only the first roll was counted.
        assertEquals(1, player.dice.getTotalRolls());
    }
}
