package com.veltetia;

import com.badlogic.gdx.graphics.GL20;

/**
 * Draws one image as a quad of its size, tinted by its color and alpha, with an optional shadow
 * drawn first at an offset.
 */
public class ShadowImage extends Widget {
    private String path;
    private Data shadowData;
    private final float[] vertices = new float[20];

    public ShadowImage() {
    }

    public ShadowImage(String path) {
        this.path = path;
    }

    /**
     * Loads the image of the path; with fit, the widget takes the image's size, which also becomes
     * its original size.
     */
    public void loadImage(boolean fit) {
        ImageRef image = setImage(path, false, true);
        if (fit) {
            originalWidth = image.width;
            originalHeight = image.height;
            resize(image.width, image.height);
        }
    }

    @Override
    void load(WidgetNode node) {
        super.load(node);
        if (node.writable instanceof ImageStyle) {
            ImageStyle style = (ImageStyle) node.writable;
            path = style.imagePath;
            setImage(path, false, true);
            if (style.hasColor) {
                setColor(style.color);
            }
        }
    }

    /**
     * A sprite definition's name swaps in that sprite's file; any other name is used as a path.
     */
    @Override
    public void onNameSet(String name) {
        Definition definition = context.registry.getDefinition(name);
        path = definition != null && definition.file != null ? definition.file : name;
        setImage(path, false, true);
    }

    public void setShadow(int offsetX, int offsetY, int color, float alpha) {
        shadowData = new Data();
        shadowData.offsetX = offsetX;
        shadowData.offsetY = offsetY;
        shadowData.color = color;
        shadowData.alpha = alpha;
    }

    public Data getShadowData() {
        return shadowData;
    }

    public void setShadowData(Data data) {
        shadowData = data;
    }

    @Override
    public void onDraw(RenderContext ctx) {
        if (image == null || image.texture == null) {
            return;
        }
        if (shadowData != null) {
            int color = LayoutUtils.blendColor(shadowData.alpha * worldAlpha, shadowData.color);
            drawQuad(ctx, shadowData.offsetX, shadowData.offsetY, color);
        }
        drawQuad(ctx, 0, 0, packedColor);
    }

    private void drawQuad(RenderContext ctx, float dx, float dy, int color) {
        Bounds2 t = layout.bounds;
        float w = getWidth(), h = getHeight();
        float c = Float.intBitsToFloat(color & 0xfeffffff);
        float[] v = vertices;
        corner(v, 0, t, dx, dy, c, image.u, image.v);
        corner(v, 5, t, w + dx, dy, c, image.u2, image.v);
        corner(v, 10, t, w + dx, h + dy, c, image.u2, image.v2);
        corner(v, 15, t, dx, h + dy, c, image.u, image.v2);
        ctx.batch.draw(image.texture, image, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, v, 20);
    }

    private static void corner(float[] v, int i, Bounds2 t, float x, float y, float color, float u, float uv) {
        v[i] = t.a * x + t.c * y + t.tx;
        v[i + 1] = t.b * x + t.d * y + t.ty;
        v[i + 2] = color;
        v[i + 3] = u;
        v[i + 4] = uv;
    }

    /**
     * A shadow: offset, color and alpha.
     */
    public static class Data {
        int offsetX, offsetY, color;
        float alpha;
    }
}
