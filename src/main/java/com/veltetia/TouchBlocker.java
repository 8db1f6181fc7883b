package com.veltetia;

/**
 * Swallows every touch on its widget while the widget lives.
 */
public class TouchBlocker implements UiEvent {
}
