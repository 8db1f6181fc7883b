package com.veltetia;

/**
 * A per-frame action of a widget in a MaskPool: while state is 1 its owner's update(dt) runs
 * every frame; state 0 pauses it.
 */
public class ClipAction {
    public Widget owner;
    public ClipAction prev;
    public ClipAction next;
    public boolean pooled;
    public int state = 1;
}
