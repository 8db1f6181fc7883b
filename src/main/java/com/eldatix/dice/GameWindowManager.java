package com.eldatix.dice;

import com.veltetia.WindowManager;

/**
 * The window layer with its backdrop, shown while a window is open.
 */
public class GameWindowManager extends WindowManager {
    private final Overlay overlay = new Overlay();

    public GameWindowManager() {
        addChild(overlay);
        // The backdrop takes the screen's size now and on every resize.
        overlay.resize(context.getWidth(), context.getHeight());
        context.register(overlay);
        addListener((window, opened) -> overlay.setVisible(hasOpenWindow()));
    }

    public Overlay getOverlay() {
        return overlay;
    }
}
