/*
 * Creates windows by reflection, centers them on the context and lists the open ones for
 * hasOpenWindow. Each window's dispose listener drops it from that list and reports it closed, so
 * closing a window notifies listeners just as opening does.
 */
package com.veltetia;

import com.badlogic.gdx.utils.Array;

/**
 * The window layer: opens windows by class with their arguments, centered on the screen, and
 * tells its listeners when one opens or closes.
 */
public class WindowManager extends Widget {
    private final Array<Listener> listeners = new Array<>();
    private final Array<Window> windows = new Array<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.removeValue(listener, true);
    }

    public boolean hasOpenWindow() {
        return windows.size > 0;
    }

    public Window open(Class<?> windowClass, Object... args) {
        Window window;
        try {
            // Needs a no-argument constructor; any reflective failure becomes a FuiException
            // naming the class.
            window = (Window) windowClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new FuiException("cannot open " + windowClass.getName() + ": " + e);
        }
        window.setArgs(args);
        // A centre anchor makes the next line put the window's middle at screen centre.
        window.setAnchor(0.5f, 0.5f, true);
        window.setPosition(context.getWidth() * 0.5f, context.getHeight() * 0.5f);
        windows.add(window);
        addChild(window);
        window.addDisposeListener(w -> {
            windows.removeValue(window, true);
            notifyListeners(window, false);
        });
        notifyListeners(window, true);
        return window;
    }

    private void notifyListeners(Window window, boolean opened) {
        // Iterating a copy lets a listener add or remove listeners during notification.
        for (Listener listener : new Array<>(listeners)) {
            listener.onChanged(window, opened);
        }
    }

    public interface Listener {
        void onChanged(Window window, boolean opened);
    }
}
