package com.veltetia;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.IntMap;

/**
 * A bitmap font as TextLabel uses it: its glyphs by character, sizes in the font's pixels.
 */
public class FontData {
    public IntMap<Glyph> glyphMap = new IntMap<>();
    public Glyph defaultGlyph;
    public Glyph spaceGlyph;
    public Texture texture;
    public float baseSize;
    public float lineHeight;
    public float leadingFactor;
    public float paddingX, paddingY;
    public boolean hinted;
    // glyphs are white, so the label's color tints them
    public boolean colored = true;
}
