package com.veltetia;

import com.badlogic.gdx.utils.Array;

/**
 * Sizes the stretched children to their widget whenever its size changes.
 */
public class StyleUpdater {
    private final Array<Widget> stretched;

    public StyleUpdater(Array<Widget> stretched) {
        this.stretched = stretched;
    }

    public void update(Widget widget) {
        for (Widget child : stretched) {
            child.resize(widget.getWidth(), widget.getHeight());
        }
    }
}
