package com.eldatix.dice;

import com.veltetia.ShadowImage;
import com.veltetia.TouchBlocker;

/**
 * The modal backdrop behind open windows: a dark screen-sized rectangle that takes the touches
 * the windows leave.
 */
public class Overlay extends ShadowImage {
    public Overlay() {
        super("common/backdrop");
        loadImage(false);
        setColor(0x000000);
        setAlpha(0.6f);
        setVisible(false);
        addEventListener(new TouchBlocker(), false);
    }

    public boolean isShowing() {
        return isActive();
    }
}
