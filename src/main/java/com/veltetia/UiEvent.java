package com.veltetia;

/**
 * Touch callbacks of a widget registered with the context's event registry. Coordinates arrive in
 * the Interaction, in stage space.
 */
public interface UiEvent {
    default void onTouchDown(Interaction p) {
    }

    default void onTouchMove(Interaction p) {
    }

    default void onTouchUp(Interaction p) {
    }

    default boolean isTouchEnabled(Interaction p) {
        return true;
    }
}
