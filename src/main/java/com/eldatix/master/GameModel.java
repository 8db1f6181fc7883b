package com.eldatix.master;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonValue;
import com.jsonmeta.AdPointId;
import unnamed.DiceBoard;
import unnamed.Wallet;

/**
 * The game rules' view of the player: built on a PlayerContext, whose board, wallet, platform and
 * events it shares.
 */
public class GameModel {
    public DiceBoard board;
    public Wallet wallet;
    public Platform app;
    public AdConfig adConfig;
    public Mystery mystery;

    private final PlayerContext player;
    private final JsonValue rewards;

    public GameModel(PlayerContext player, GameState state) {
        this.player = player;
        board = player.board;
        wallet = player.wallet;
        app = player.platform;
        adConfig = player.adRecords.config;
        mystery = new Mystery(state);
        rewards = state.data.get("rewards");
    }

    /** The amount of this name in game.json's "rewards". */
    public long getReward(String name) {
        return rewards.getLong(name);
    }

    /** One prize of the list of this name in game.json's "rewards", drawn at random. */
    public long drawPrize(String name) {
        long[] prizes = rewards.get(name).asLongArray();
        return prizes[MathUtils.random(prizes.length - 1)];
    }

    /**
     * Pays "gold" or "money" the way a gold or money grid does: the gain, its animation event,
     * then the wallet.
     */
    public void pay(String currency, long base) {
        Wallet.Gain gain = wallet.computeGain(currency, base);
        if (currency.equals("gold")) {
            fireEvent(PlayerEventType.OnGoldChangedAni, gain.amount);
            wallet.addGold(gain.amount);
        } else {
            fireEvent(PlayerEventType.OnCashChangedAni, gain.amount);
            wallet.addCash(gain.amount);
        }
    }

    /** Shows a reward's claim ad, which the grid loaded, once a round has been completed. */
    public void showClaimAd(AdPointId id) {
        if (board.getTotalRoundCount() > 0) {
            app.ads.showAd(id);
        }
    }

    /** Same as {@link PlayerContext#dispatch}. */
    public void fireEvent(PlayerEventType type, Object... args) {
        player.dispatch(type, args);
    }
}
