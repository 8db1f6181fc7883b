/*
 * Wraps a SpriteBatch so widgets can draw raw vertex quads with a chosen blend function. The
 * shadow and stroke effects stay on across draw calls until endShadow or endStroke, so callers
 * must pair each set with its end or later quads get the effect too. Effect copies are built in a
 * reused scratch array, which leaves the caller's vertices unchanged.
 */
package com.veltetia;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Draws quads of 20 floats (x, y, packed color, u, v per corner) into a SpriteBatch. While a
 * shadow is set each quad is drawn first offset in the shadow color; while a stroke is set it is
 * drawn first around itself in the stroke color.
 */
public class RenderBatch {
    private final SpriteBatch batch;
    /**
     * Grows to the largest count seen and is then reused for every copy.
     */
    private float[] scratch = new float[20];
    private boolean shadow;
    /**
     * The colors are packed floats, ready for the vertex color slot.
     */
    private float shadowColor, shadowX, shadowY;
    private boolean stroke;
    private float strokeColor;
    private int strokeWidth;

    public RenderBatch(SpriteBatch batch) {
        this.batch = batch;
    }

    public void draw(Texture texture, ImageRef image, int blendSrc, int blendDst, float[] vertices, int count) {
        draw(texture, image, blendSrc, blendDst, vertices, 0, count);
    }

    public void draw(Texture texture, ImageRef image, int blendSrc, int blendDst, float[] vertices, int offset, int count) {
        // The blend function is set only when it differs from the batch's current one, because
        // changing it makes SpriteBatch flush.
        if (batch.getBlendSrcFunc() != blendSrc || batch.getBlendDstFunc() != blendDst) {
            batch.setBlendFunction(blendSrc, blendDst);
        }
        // Shadow first, then the stroke copies, then the quad itself, so the original ends up on
        // top.
        if (shadow) {
            drawCopy(texture, vertices, offset, count, shadowX, shadowY, shadowColor);
        }
        if (stroke) {
            int w = strokeWidth;
            // This draws eight copies at offsets of -w, 0 and w on each axis, skipping (0, 0);
            // with w = 2 they go from (-2, -2) to (2, 2). setStroke turns stroke on only when the
            // width is above zero, so the loop always advances.
            for (int dx = -w; dx <= w; dx += w) {
                for (int dy = -w; dy <= w; dy += w) {
                    if (dx != 0 || dy != 0) {
                        drawCopy(texture, vertices, offset, count, dx, dy, strokeColor);
                    }
                }
            }
        }
        batch.draw(texture, vertices, offset, count);
    }

    private void drawCopy(Texture texture, float[] vertices, int offset, int count, float dx, float dy, float color) {
        if (scratch.length < count) {
            scratch = new float[count];
        }
        System.arraycopy(vertices, offset, scratch, 0, count);
        // The stride is 5 (x, y, color, u, v): only position and color change, and the texture
        // coordinates stay.
        for (int i = 0; i < count; i += 5) {
            scratch[i] += dx;
            scratch[i + 1] += dy;
            scratch[i + 2] = color;
        }
        batch.draw(texture, scratch, 0, count);
    }

    public void setShadow(int color, float alpha, float offsetX, float offsetY) {
        shadow = true;
        // Masking with 0xfeffffff clears the lowest alpha bit so the bits never form a NaN when
        // read as a float, as in libGDX's packed colors.
        shadowColor = Float.intBitsToFloat(LayoutUtils.blendColor(alpha, color) & 0xfeffffff);
        shadowX = offsetX;
        shadowY = offsetY;
    }

    public void endShadow() {
        shadow = false;
    }

    public void setStroke(int color, int width, boolean locked) {
        stroke = width > 0;
        // The stroke color is always fully opaque; a width of 0 or less leaves stroke off.
        strokeColor = Float.intBitsToFloat(LayoutUtils.blendColor(1, color) & 0xfeffffff);
        strokeWidth = width;
    }

    public void endStroke() {
        stroke = false;
    }

    public void flush() {
        batch.flush();
    }
}
