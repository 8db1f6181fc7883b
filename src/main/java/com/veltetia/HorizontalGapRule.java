/*
 * Measures horizontal gap as first edge's right minus second edge's left.
 */
package com.veltetia;

class HorizontalGapRule extends HorizontalRule 
{
    @Override
    public float horizontalGap(final Edge edge, final Edge edge2) {
        return edge.getRight() - edge2.getLeft();
    }
}
