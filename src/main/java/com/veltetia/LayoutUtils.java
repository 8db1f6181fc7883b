package com.veltetia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static helpers for layout, colors, fonts and logging. debug and logEnabled follow the debug
 * switch (the system property "debug").
 */
public final class LayoutUtils {
    public static boolean debug = Boolean.getBoolean("debug");
    public static boolean logEnabled = debug;

    private LayoutUtils() {
    }

    public static boolean isDebugMode() {
        return debug;
    }

    public static void log(String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        if (Gdx.app != null) {
            Gdx.app.log(tag, sb.toString());
        } else {
            System.out.println(tag + ": " + sb);
        }
    }

    /**
     * Packs an RGB888 color with the alpha into ABGR8888, the layout Widget.updateLayout uses.
     */
    public static int blendColor(float alpha, int rgb) {
        int a = (int) (alpha * 255.0f);
        return (a << 24) | ((rgb & 0xff) << 16) | (rgb & 0xff00) | ((rgb & 0xff0000) >> 16);
    }

    /**
     * Snap mode 1 rounds the four corner positions of the quad at offset to whole pixels.
     */
    public static void snapQuad(float[] vertices, int offset, int snapMode) {
        if (snapMode == 1) {
            for (int i = 0; i < 20; i += 5) {
                vertices[offset + i] = Math.round(vertices[offset + i]);
                vertices[offset + i + 1] = Math.round(vertices[offset + i + 1]);
            }
        }
    }

    /**
     * Turns an area in stage coordinates into a window scissor rectangle for the current camera.
     */
    public static void calcScissor(float x, float y, float width, float height, Matrix4 transform, Rectangle out) {
        UiContext context = UiContext.current;
        ScissorStack.calculateScissors(context.camera, 0, 0, Gdx.graphics.getBackBufferWidth(),
                Gdx.graphics.getBackBufferHeight(), transform, new Rectangle(x, y, width, height), out);
    }

    public static float rightX(Widget widget, float width) {
        return width - widget.getWidth() * widget.layout.scaleX;
    }

    public static float centerX(Widget widget, float halfWidth) {
        return halfWidth - widget.getWidth() * widget.layout.scaleX * 0.5f;
    }

    public static float bottomY(Widget widget, float height) {
        return height - widget.getHeight() * widget.layout.scaleY;
    }

    public static float centerY(Widget widget, float halfHeight) {
        return halfHeight - widget.getHeight() * widget.layout.scaleY * 0.5f;
    }

    /**
     * Font keys: family and size, with the outline mode appended for stroked variants, e.g.
     * "lsans_15" and "lsans_15_1".
     */
    public static String buildFontName(String family, int size, int outlineMode) {
        return outlineMode > 0 ? family + "_" + size + "_" + outlineMode : family + "_" + size;
    }

    /**
     * The pattern gives the decimals: "0.00" formats 25 as "25.00".
     */
    public static String formatNumber(String pattern, double value) {
        int dot = pattern.indexOf('.');
        int decimals = dot < 0 ? 0 : pattern.length() - dot - 1;
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
