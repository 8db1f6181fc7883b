package com.veltetia;

/**
 * The horizontal gap between two edges; none by default.
 */
class HorizontalRule {
    public float horizontalGap(Edge edge, Edge edge2) {
        return 0;
    }
}
