package com.veltetia;

/**
 * A panel built from the "common/window" view: a title (the class name), a text showing the
 * arguments it was opened with, an action button and a close button.
 */
public class Window extends Widget {
    protected Object[] args = new Object[0];

    public Window() {
        Widget panel = context.registry.create("common/window");
        addChild(panel);
        namedChildren = panel.namedChildren;
        resize(panel.getWidth(), panel.getHeight());
        setTitle(getClass().getSimpleName());
        ((Button) findChild("close")).setOnClick(b -> close());
        ((Button) findChild("ok")).setOnClick(b -> onAction());
    }

    public void setArgs(Object... args) {
        this.args = args;
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(sb.length() > 0 ? ", " : "").append(arg);
        }
        findChild("text").setTitle(sb.toString());
    }

    /**
     * What the action button does; closes the window unless a window says otherwise.
     */
    protected void onAction() {
        close();
    }

    public void close() {
        dispose();
    }
}
