package com.eldatix.master;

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

    public GameModel(PlayerContext player, GameState state) {
        this.player = player;
        board = player.board;
        wallet = player.wallet;
        app = player.platform;
        adConfig = player.adRecords.config;
        mystery = new Mystery(state);
    }

    /** Same as {@link PlayerContext#dispatch}. */
    public void fireEvent(PlayerEventType type, Object... args) {
        player.dispatch(type, args);
    }
}
