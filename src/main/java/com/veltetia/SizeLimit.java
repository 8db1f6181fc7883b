/*
 * Holds a maximum width and height as two public floats, both zero until set.
 */
package com.veltetia;

public class SizeLimit {
    public float maxWidth;
    public float maxHeight;
}
