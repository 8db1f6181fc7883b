package com.eldatix.dice;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.veltetia.UiContext;
import com.veltetia.Widget;
import com.veltetia.Window;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.Consumer;

/**
 * Test helper: a headless libGDX application with a GL20 stand-in (ids from glGen and glCreate,
 * shaders that compile and link), and the game started on fresh preferences, stepped frame by
 * frame.
 */
public final class TestGame {
    private static HeadlessApplication app;

    private TestGame() {
    }

    public static void headless() {
        if (app != null) {
            return;
        }
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) {
                return name.startsWith("glGen") || name.startsWith("glCreate") ? 1 : 0;
            }
            return type == boolean.class ? false : type == String.class ? "" : null;
        });
        Gdx.gl = Gdx.gl20 = gl;
        app = new HeadlessApplication(new ApplicationAdapter() {
        }, new HeadlessApplicationConfiguration());
        Gdx.gl = Gdx.gl20 = gl;
    }

    /**
     * A UI context on the headless application, with the definitions of the given JSON, if any.
     */
    public static UiContext ui(String definitions) {
        headless();
        UiContext context = new UiContext(720, 1280);
        if (definitions != null) {
            FileHandle file = FileHandle.tempFile("views");
            file.writeString(definitions, false);
            context.registry.load(file);
            file.delete();
        }
        return context;
    }

    /**
     * Starts the game on preferences of the given name, cleared first.
     */
    public static DiceGame start(String prefsName) {
        return start(prefsName, prefs -> {
        });
    }

    /**
     * Starts the game on preferences of the given name, cleared, then prepared by the caller.
     */
    public static DiceGame start(String prefsName, Consumer<Preferences> prepare) {
        headless();
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        prefs.clear();
        prepare.accept(prefs);
        prefs.flush();
        DiceGame game = new DiceGame(prefsName);
        game.create();
        return game;
    }

    public static void step(DiceGame game, float seconds) {
        for (float t = 0; t < seconds; t += 1 / 60f) {
            game.context.update(1 / 60f);
            game.context.draw();
        }
    }

    /**
     * The windows open on the window layer, bottom first.
     */
    public static Array<Window> windows(DiceGame game) {
        Array<Window> windows = new Array<>();
        for (Widget child : game.context.getWindowManager().getChildren()) {
            if (child instanceof Window) {
                windows.add((Window) child);
            }
        }
        return windows;
    }

    public static void tap(DiceGame game, Widget widget) {
        Vector2 p = widget.localToStage(0.5f, 0.5f);
        game.context.touchDown((int) p.x, (int) p.y, 0, 0);
        game.context.touchUp((int) p.x, (int) p.y, 0, 0);
    }
}
