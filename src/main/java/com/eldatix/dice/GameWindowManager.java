package com.eldatix.dice;

import com.veltetia.WindowManager;

/**
 * The window layer with its backdrop, shown while a window is open.
 */
public class GameWindowManager extends WindowManager {
    private final Overlay overlay = new Overlay();

    public GameWindowManager() {
        addChild(overlay);
        // The backdrop follows the screen's size when the window is resized.
        context.register(overlay);
        addListener((window, opened) -> {
            overlay.setScale(context.getWidth(), context.getHeight());
            overlay.setVisible(hasOpenWindow());
        });
    }

    public Overlay getOverlay() {
        return overlay;
    }
}
