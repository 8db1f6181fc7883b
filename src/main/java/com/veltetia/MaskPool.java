package com.veltetia;

/**
 * A linked list of ClipActions. Removed actions are marked pooled, so their widget can add them
 * again.
 */
public class MaskPool {
    private ClipAction head;
    private ClipAction tail;

    public void add(ClipAction action) {
        action.pooled = false;
        action.next = null;
        action.prev = tail;
        if (tail != null) {
            tail.next = action;
        } else {
            head = action;
        }
        tail = action;
    }

    public void remove(ClipAction action) {
        if (action.pooled) {
            return;
        }
        if (action.prev != null) {
            action.prev.next = action.next;
        } else if (head == action) {
            head = action.next;
        }
        if (action.next != null) {
            action.next.prev = action.prev;
        } else if (tail == action) {
            tail = action.prev;
        }
        action.pooled = true;
        action.prev = action.next = null;
    }

    /**
     * Runs update(dt) of every running action's owner. Actions added during the pass wait for the
     * next frame; one removed during it is skipped.
     */
    public void update(float dt) {
        ClipAction last = tail;
        ClipAction action = head;
        while (action != null) {
            ClipAction next = action == last ? null : action.next;
            if (action.state == 1 && !action.pooled && action.owner != null) {
                action.owner.update(dt);
            }
            action = next;
        }
    }
}
