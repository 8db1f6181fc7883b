package com.veltetia;

/**
 * One track of an animation clip, applying its frames to its target widget.
 */
class Timeline {
    int frameCount;
    int currentFrame;
    Widget target;

    Timeline(SkinData skin) {
        frameCount = skin.frameCount;
    }

    void applyFrame(Widget widget, Widget widget2, int currentFrame, boolean b) {
        this.currentFrame = currentFrame;
    }
}
