package com.veltetia;

/**
 * The local layout values a widget's setters write, and the world transform that combine() makes
 * from them and the parent's transform.
 */
public class Bounds {
    public static final Bounds IDENTITY = new Bounds();

    public float posX, posY;
    public float width, height;
    // the widget's scale on each axis
    public float scaleX = 1, scaleY = 1;
    // anchor as a fraction of the size, used only while anchored is set
    public float anchorX, anchorY;
    public boolean anchored;
    public float sizeX, sizeY;
    public float originalWidth, originalHeight;
    public float maxHeight;
    public float zoom = 1;
    public boolean dirty;
    public int version;
    public int cacheIndex = -1;
    // bumped whenever the world transform changes
    public int stamp;
    public final Bounds2 bounds = new Bounds2();

    /**
     * World transform = parent transform * translate(pos) * scale * translate(-anchor).
     */
    public void combine(Bounds parent) {
        Bounds2 p = parent.bounds;
        float ax = anchored ? anchorX * width : 0;
        float ay = anchored ? anchorY * height : 0;
        float lx = posX - ax * scaleX;
        float ly = posY - ay * scaleY;
        Bounds2 w = bounds;
        float a = p.a * scaleX, b = p.b * scaleX, c = p.c * scaleY, d = p.d * scaleY;
        float tx = p.a * lx + p.c * ly + p.tx;
        float ty = p.b * lx + p.d * ly + p.ty;
        if (a != w.a || b != w.b || c != w.c || d != w.d || tx != w.tx || ty != w.ty) {
            w.a = a;
            w.b = b;
            w.c = c;
            w.d = d;
            w.tx = w.x = tx;
            w.ty = w.y = ty;
            stamp++;
        }
    }
}
