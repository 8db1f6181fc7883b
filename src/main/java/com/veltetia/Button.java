package com.veltetia;

import java.util.function.Consumer;

/**
 * A widget that clicks when a touch that went down on it comes up inside it.
 */
public class Button extends Widget implements UiEvent {
    private Consumer<Button> onClick;

    public Button() {
        addEvent(this);
    }

    public void setOnClick(Consumer<Button> listener) {
        onClick = listener;
    }

    @Override
    public void onTouchUp(Interaction p) {
        if (onClick != null && !disposed && containsPoint(p.x, p.y)) {
            onClick.accept(this);
        }
    }
}
