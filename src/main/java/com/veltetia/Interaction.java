package com.veltetia;

/**
 * A widget's registration with the event registry, and the touch it is receiving: x and y are the
 * touch in stage space.
 */
public class Interaction {
    public final Widget widget;
    public final UiEvent event;
    public final boolean capture;
    public boolean bubbles;
    public boolean dirty;
    public boolean enabled = true;
    public boolean pressed;
    public float x, y;

    public Interaction(Widget widget, UiEvent event, boolean capture) {
        this.widget = widget;
        this.event = event;
        this.capture = capture;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
