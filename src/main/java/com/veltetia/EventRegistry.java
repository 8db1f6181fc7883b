package com.veltetia;

import com.badlogic.gdx.utils.Array;

/**
 * The touch registry. A touch goes to the topmost active, enabled registered widget that contains
 * it, capturing ones first; one that bubbles lets it go on to the next one below. Move and up go
 * to the widgets that took the touch down.
 */
public class EventRegistry {
    public boolean dirty;
    private final UiContext context;
    private final Array<Interaction> registered = new Array<>();
    private final Array<Interaction> ordered = new Array<>();
    private final Array<Interaction> touched = new Array<>();

    public EventRegistry(UiContext context) {
        this.context = context;
    }

    public Interaction registerEvent(Widget widget, UiEvent event, boolean capture) {
        Interaction interaction = new Interaction(widget, event, capture);
        widget.interaction = interaction;
        registered.add(interaction);
        dirty = true;
        return interaction;
    }

    public void unregister(Widget widget) {
        for (int i = registered.size - 1; i >= 0; i--) {
            if (registered.get(i).widget == widget) {
                touched.removeValue(registered.get(i), true);
                registered.removeIndex(i);
            }
        }
        widget.interaction = null;
        dirty = true;
    }

    /**
     * Orders the registrations topmost first: capturing ones, then the rest, each in reverse
     * drawing order.
     */
    public void processEvents() {
        ordered.clear();
        collect(context.root);
        ordered.reverse();
        // the sort is stable, so each group keeps its order
        ordered.sort((a, b) -> Boolean.compare(b.capture, a.capture));
        dirty = false;
    }

    private void collect(Widget widget) {
        if (!widget.isActive()) {
            return;
        }
        for (Interaction i : registered) {
            if (i.widget == widget) {
                ordered.add(i);
            }
        }
        Array<Widget> children = new Array<>(widget.getChildren());
        children.sort(Widget.zOrderComparator);
        for (Widget child : children) {
            collect(child);
        }
    }

    public boolean touchDown(float x, float y) {
        processEvents();
        touched.clear();
        for (Interaction i : ordered) {
            if (i.enabled && i.event.isTouchEnabled(i) && i.widget.containsPoint(x, y)) {
                i.x = x;
                i.y = y;
                i.widget.setPressed(true);
                touched.add(i);
                i.event.onTouchDown(i);
                if (!i.bubbles) {
                    break;
                }
            }
        }
        return touched.size > 0;
    }

    public boolean touchMove(float x, float y) {
        for (Interaction i : new Array<>(touched)) {
            i.x = x;
            i.y = y;
            i.event.onTouchMove(i);
        }
        return touched.size > 0;
    }

    public boolean touchUp(float x, float y) {
        Array<Interaction> up = new Array<>(touched);
        touched.clear();
        for (Interaction i : up) {
            i.x = x;
            i.y = y;
            i.setPressed(false);
            i.event.onTouchUp(i);
        }
        return up.size > 0;
    }
}
