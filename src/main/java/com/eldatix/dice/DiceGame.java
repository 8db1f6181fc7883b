package com.eldatix.dice;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.eldatix.master.GameContext;

/**
 * Starts the game in a window of the UI's size and runs its frames.
 */
public class DiceGame extends ApplicationAdapter {
    public static final int WIDTH = 720, HEIGHT = 1280;
    public GameContext context;
    private final String prefsName;

    public DiceGame(String prefsName) {
        this.prefsName = prefsName;
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Dice");
        // The window keeps the UI's shape, made smaller where the screen is not tall enough.
        float fit = Math.min(1, Lwjgl3ApplicationConfiguration.getDisplayMode().height * 0.92f / HEIGHT);
        config.setWindowedMode((int) (WIDTH * fit), (int) (HEIGHT * fit));
        config.setForegroundFPS(60);
        // Widget.drawMasked clips through the stencil buffer.
        config.setBackBufferConfig(8, 8, 8, 8, 16, 8, 0);
        new Lwjgl3Application(new DiceGame("eldatix-dice"), config);
    }

    /**
     * Builds the context, then the screen: the scene with the dice screen as its page "main".
     */
    @Override
    public void create() {
        context = new GameContext(WIDTH, HEIGHT, prefsName);
        SceneManager scene = new SceneManager();
        context.root.namedChildren.put("scene", scene);
        context.root.addChild(scene);
        context.register(scene);
        DiceScene main = (DiceScene) context.registry.create("main");
        context.register(main);
        scene.setMain(main);
        Gdx.input.setInputProcessor(context);
    }

    @Override
    public void render() {
        context.update(Math.min(Gdx.graphics.getDeltaTime(), 0.1f));
        Gdx.gl.glClearColor(0.53f, 0.8f, 0.92f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        context.draw();
    }

    @Override
    public void resize(int width, int height) {
        if (width > 0 && height > 0) {
            context.resize(width, height);
        }
    }
}
