package com.veltetia;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * One character of a font, in the font's pixels: offsetY is from the line's top to the glyph's
 * top.
 */
public class Glyph {
    public char character;
    public float advance;
    public float offsetX, offsetY;
    public float width, height;
    public float lineHeight;
    public boolean noOffset;
    public GlyphRegion region = new GlyphRegion();
    private BitmapFont.Glyph source;

    public Glyph(char character, BitmapFont.Glyph source, float lineHeight) {
        this.character = character;
        this.source = source;
        this.lineHeight = lineHeight;
        if (source != null) {
            advance = source.xadvance;
            offsetX = source.xoffset;
            offsetY = source.yoffset;
            width = source.width;
            height = source.height;
        }
    }

    public float kerning(char next) {
        return source == null ? 0 : source.getKerning(next);
    }
}
