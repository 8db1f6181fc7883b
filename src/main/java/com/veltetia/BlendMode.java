/*
 * Holds a source and a destination blend factor as ints.
 */
package com.veltetia;

public class BlendMode {
    public final int source;
    public final int dest;

    public BlendMode(int source, int dest) {
        this.source = source;
        this.dest = dest;
    }
}
