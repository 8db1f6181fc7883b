package com.veltetia;

/**
 * One box edge as the spacing and gap rules see it: its sides and limit, and the size, position
 * and alignment they adjust.
 */
public class Edge {
    public float left, right, top, bottom, limit;
    public float size;
    public float position;
    public float alignment;
    public boolean isHigh;

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getLimit() {
        return limit;
    }
}
