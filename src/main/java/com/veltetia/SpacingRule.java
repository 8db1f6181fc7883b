package com.veltetia;

/**
 * Adjusts an edge's size and position from the others; leaves them as they are by default.
 */
class SpacingRule {
    boolean proportional;

    public void solve(Edge edge, Edge edge2, Edge edge3, Edge edge4) {
    }
}
