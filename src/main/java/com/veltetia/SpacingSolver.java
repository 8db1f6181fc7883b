/*
 * Measures how far edge2's offset from edge4 exceeds edge's offset from edge3, scaled by
 * edge4.size / edge3.size when proportional. It takes that amount off edge2's size and adds it, or
 * part of it, to edge2's position.
 */
package com.veltetia;

class SpacingSolver extends SpacingRule 
{
    @Override
    public void solve(final Edge edge, final Edge edge2, final Edge edge3, final Edge edge4) {
        float anchoredStart = edge3.getLimit() - edge.getLeft();
        float anchoredEnd;
        if (this.proportional) {
            anchoredEnd = edge4.getLimit() - edge2.getLeft() - anchoredStart * edge4.size / edge3.size;
        }
        else {
            anchoredEnd = edge4.getLimit() - edge2.getLeft() - anchoredStart;
        }
        // High edges shift by the size change scaled by 1 - alignment.
        edge2.size -= anchoredEnd;
        if (edge2.isHigh) {
            anchoredStart = anchoredEnd * (1.0f - edge2.alignment);
        }
        else {
            anchoredStart = anchoredEnd;
        }
        edge2.position += anchoredStart;
    }
}
