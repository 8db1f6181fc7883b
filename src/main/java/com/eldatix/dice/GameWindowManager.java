package com.eldatix.dice;

import com.veltetia.WindowManager;

/**
 * The window layer with its backdrop, shown while a window is open.
 */
public class GameWindowManager extends WindowManager {
    private final Overlay overlay = new Overlay();

    public GameWindowManager() {
        addChild(overlay);
        addListener((window, opened) -> {
            overlay.setScale(context.getWidth(), context.getHeight());
            overlay.setVisible(hasOpenWindow());
        });
    }

    public Overlay getOverlay() {
        return overlay;
    }
}
