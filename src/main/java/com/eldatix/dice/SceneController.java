/*
 * Replaces a MainGame's map: the old one is disposed, and a new one is built from the scene's
 * scenesUrl, attached and initialized; reload() repeats this for the player's current scene.
 */
package com.eldatix.dice;

import com.eldatix.master.GameContext;
import com.jsonmeta.MapConfig;

/**
 * Loads a scene's map view into a MainGame.
 */
public class SceneController {
    MainGame mainGame;

    public void loadScene(MapConfig.SceneMeta meta, MainGame game) {
        if (game.map != null) {
            game.map.dispose();
        }
        GridMapScene map = (GridMapScene) game.context.registry.create(meta.scenesUrl);
        game.map = map;
        game.addChild(map);
        map.initScene(meta, game);
        // Clicks unlock only once the new map has been initialized.
        game.clickLocked = false;
    }

    /**
     * Loads the current scene again.
     */
    public void reload() {
        loadScene(((GameContext) mainGame.context).playerContext.dice.getCurrentScene(), mainGame);
    }
}
