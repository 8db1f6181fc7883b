/*
 * Describes an image as a texture region with its pixel size.
 */
package com.veltetia;

import com.badlogic.gdx.graphics.Texture;

/**
 * An image: its path, texture, texture coordinates and size in pixels.
 */
public class ImageRef {
    public String path;
    public Texture texture;
    /**
     * The defaults 0 to 1 cover the whole texture.
     */
    public float u, v, u2 = 1, v2 = 1;
    public float width, height;

    public ImageRef(String path, Texture texture, float width, float height) {
        this.path = path;
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    /**
     * The copy shares the same Texture object and copies its sub-region coordinates.
     */
    public ImageRef(ImageRef source) {
        this(source.path, source.texture, source.width, source.height);
        u = source.u;
        v = source.v;
        u2 = source.u2;
        v2 = source.v2;
    }
}
