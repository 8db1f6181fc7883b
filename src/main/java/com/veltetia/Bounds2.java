package com.veltetia;

import com.badlogic.gdx.math.Vector2;

/**
 * A widget's world transform: x' = a*x + c*y + tx, y' = b*x + d*y + ty, in stage space (y-down).
 * x and y are the stage position of the widget's local origin.
 */
public class Bounds2 {
    public float a = 1, b, c, d = 1, tx, ty;
    public float x, y;

    public Vector2 toStage(float x, float y) {
        Vector2 out = new Vector2();
        toStage(x, y, out);
        return out;
    }

    public void toStage(float x, float y, Vector2 out) {
        out.set(a * x + c * y + tx, b * x + d * y + ty);
    }

    public Vector2 toLocal(float x, float y) {
        Vector2 out = new Vector2();
        toLocal(x, y, out);
        return out;
    }

    /**
     * A transform that collapses (zero scale) maps every point to the local origin.
     */
    public void toLocal(float x, float y, Vector2 out) {
        float det = a * d - b * c;
        if (det == 0) {
            out.set(0, 0);
            return;
        }
        float dx = x - tx;
        float dy = y - ty;
        out.set((d * dx - c * dy) / det, (a * dy - b * dx) / det);
    }
}
