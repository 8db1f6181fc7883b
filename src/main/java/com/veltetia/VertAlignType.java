/*
 * Names three vertical alignments: Top, Middle and Bottom, in order.
 */
package com.veltetia;

public enum VertAlignType {
    Top, Middle, Bottom
}
