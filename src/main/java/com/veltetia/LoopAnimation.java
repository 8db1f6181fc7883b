package com.veltetia;

/**
 * Loops its first clip from the moment it is loaded.
 */
public class LoopAnimation extends Widget {
    @Override
    public void onLoaded(WidgetNode node) {
        super.onLoaded(node);
        if (animation != null) {
            animation.play(animation.getFirstClip(), 0, -1);
        }
    }

    public void setFrameRate(int fps) {
        if (animation != null) {
            animation.fps = fps;
        }
    }
}
