/*
 * Stacks the screen's layers as children in draw order, records each under a name, and puts the
 * dice page beneath them; it also shows short result messages.
 */
package com.eldatix.dice;

import com.badlogic.gdx.utils.ObjectMap;
import com.eldatix.master.ResultCode;
import com.fui.tween.Tweens;
import com.veltetia.Widget;

/**
 * The screen: the page "main" at the bottom, then "effectLayer", "topLayer" and the window layer
 * "windows".
 */
public class SceneManager extends Widget {
    public final Widget effectLayer = new Widget();
    public final Widget topLayer = new Widget();
    public final GameWindowManager windowManager = new GameWindowManager();

    public SceneManager() {
        // A fresh map lets the layers and the page be found by name.
        namedChildren = new ObjectMap<>();
        add("effectLayer", effectLayer);
        add("topLayer", topLayer);
        add("windows", windowManager);
        // The context's window layer is this one, added last so it sits above the other layers.
        context.windowManager = windowManager;
    }

    private void add(String name, Widget widget) {
        addChild(widget);
        namedChildren.put(name, widget);
    }

    public void setMain(Widget main) {
        namedChildren.put("main", main);
        // Index 0 puts the page under the layers added in the constructor.
        insertChildAt(main, 0);
    }

    public void openDialog(Class<?> dialogClass, Object... args) {
        windowManager.open(dialogClass, args);
    }

    /**
     * Shows the result's message for two seconds.
     */
    public void showResult(ResultCode code) {
        Widget message = topLayer.addChildFromTemplate("common/message");
        message.setTitle(code.message);
        message.setAnchor(0.5f, 0.5f, true);
        message.setPosition(context.getWidth() * 0.5f, context.getHeight() * 0.4f);
        message.addTween(Tweens.removeAfter(2));
    }
}
