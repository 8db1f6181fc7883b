package com.eldatix.master;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.SnapshotArray;
import com.veltetia.EventDispatcher;
import unnamed.DiceBoard;
import unnamed.DiceData;
import unnamed.Wallet;

import java.util.function.Consumer;

/**
 * The player's state (dice, wallet, board, ad counts), all kept in one Preferences object, and
 * the player events. A listener added with addListener is called during dispatch; one added with
 * addDeferredListener is called on the next update().
 */
public class PlayerContext {
    public DiceData dice;
    public Wallet wallet;
    public AdRecords adRecords;
    public Platform platform;
    public DiceBoard board;
    public Preferences prefs;

    private final SnapshotArray<Listener> listeners = new SnapshotArray<>(Listener.class);
    @SuppressWarnings("unchecked")
    private final EventDispatcher dispatcher =
            new EventDispatcher((eventId, target, args) -> ((Consumer<Object[]>) target).accept(args));

    public PlayerContext(Preferences prefs, GameState state, Platform platform) {
        this.prefs = prefs;
        this.platform = platform;
        wallet = new Wallet(prefs);
        dice = new DiceData(prefs, state);
        board = new DiceBoard(prefs, state, dice);
        adRecords = new AdRecords(prefs, new AdConfig(state));
    }

    public void addListener(Object owner, PlayerEventType type, Consumer<Object[]> listener) {
        listeners.add(new Listener(owner, type, listener));
    }

    public void addDeferredListener(Object owner, PlayerEventType type, Consumer<Object[]> listener) {
        dispatcher.subscribe(owner, type.ordinal(), listener);
    }

    /** Calls the direct listeners of this type now and posts the event for the deferred ones. */
    public void dispatch(PlayerEventType type, Object... args) {
        Listener[] items = listeners.begin();
        for (int i = 0, n = listeners.size; i < n; i++) {
            Listener l = items[i];
            if (l.type == type && !l.removed) {
                l.listener.accept(args);
            }
        }
        listeners.end();
        dispatcher.post(type.ordinal(), args);
    }

    /** Drops every listener, direct and deferred, of this owner. */
    public void removeListeners(Object owner) {
        for (int i = listeners.size - 1; i >= 0; i--) {
            Listener l = listeners.get(i);
            if (l.owner == owner) {
                l.removed = true;
                listeners.removeIndex(i);
            }
        }
        dispatcher.remove(owner);
    }

    /** Delivers the deferred events; called once a frame. */
    public void update() {
        dispatcher.update();
    }

    private static class Listener {
        final Object owner;
        final PlayerEventType type;
        final Consumer<Object[]> listener;
        boolean removed;

        Listener(Object owner, PlayerEventType type, Consumer<Object[]> listener) {
            this.owner = owner;
            this.type = type;
            this.listener = listener;
        }
    }
}
