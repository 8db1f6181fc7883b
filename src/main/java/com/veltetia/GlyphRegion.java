package com.veltetia;

import com.badlogic.gdx.graphics.Texture;

/**
 * Where a glyph sits in its font texture.
 */
public class GlyphRegion {
    public Texture texture;
    public float u, v, u2, v2;

    /**
     * Writes the texture coordinates of the quad at offset, corners in the order TextLabel lays
     * them out: the glyph's top-left, top-right, bottom-right, bottom-left (y-down).
     */
    public void fill(float[] vertices, int offset) {
        vertices[offset + 3] = u;
        vertices[offset + 4] = v;
        vertices[offset + 8] = u2;
        vertices[offset + 9] = v;
        vertices[offset + 13] = u2;
        vertices[offset + 14] = v2;
        vertices[offset + 18] = u;
        vertices[offset + 19] = v2;
    }
}
