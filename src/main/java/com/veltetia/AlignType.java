/*
 * Horizontal alignments that ImageStyle reads from a node's "align" string.
 */
package com.veltetia;

public enum AlignType {
    Left, Center, Right
}
