package com.eldatix.master;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.veltetia.UiContext;
import unnamed.VibrationType;

/**
 * The game's context: the UI context with the game's views, data, player and model. The player's
 * state is kept in the libGDX preferences of the given name.
 */
public class GameContext extends UiContext {
    public GameState gameState;
    public PlayerContext playerContext;
    public GameModel model;

    public GameContext(float width, float height, String prefsName) {
        super(width, height);
        registry.packages.add("com.eldatix.dice.");
        registry.packages.add("unnamed.");
        registry.load(Gdx.files.classpath("ui/views.json"));
        GameState state = new GameState(new JsonReader().parse(Gdx.files.classpath("data/game.json")));
        gameState = state;
        playerContext = new PlayerContext(Gdx.app.getPreferences(prefsName), state, new Platform(audio));
        model = new GameModel(playerContext, state);
    }

    /**
     * The player's deferred events are delivered after the tweens and per-frame actions.
     */
    @Override
    protected void tick(float dt) {
        super.tick(dt);
        playerContext.update();
    }

    public void vibrate(VibrationType type) {
        playerContext.platform.feedback.vibrate(type);
    }
}
