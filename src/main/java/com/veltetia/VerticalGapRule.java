/*
 * Measures vertical gap as first edge's top minus second edge's bottom.
 */
package com.veltetia;

class VerticalGapRule extends VerticalRule 
{
    @Override
    public float verticalGap(final Edge edge, final Edge edge2) {
        return edge.getTop() - edge2.getBottom();
    }
}
