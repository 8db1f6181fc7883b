package com.veltetia;

/**
 * The vertical gap between two edges; none by default.
 */
class VerticalRule {
    public float verticalGap(Edge edge, Edge edge2) {
        return 0;
    }
}
