/*
 * Renders a string as one textured quad per visible glyph inside a widget. Every text change goes
 * through updateText, which may pass the text through a TextWrapper, counts visible characters,
 * maps characters to font glyphs in rebuildGlyphs and measures lines in layout. markClean then
 * sizes the shared vertex buffer, writes colors and texture data, and places each quad through the
 * layout bounds transform. onDraw sends the buffer to the batch, inside stroke and shadow state.
 * Quads are numbered by visible glyph (not '\0', space or newline), so applyColors, markClean and
 * onDraw must skip characters in step to address the same quads.
 */
package com.veltetia;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

public class TextLabel extends Widget {
    /**
     * 1 centers and 2 pushes text to the far edge; any other value leaves the offset at zero.
     */
    private byte horizontalAlign = 0;
    /**
     * Read only in markClean for alignMode 0 or 3: 1 centers vertically and 2 adds the whole
     * leftover height.
     */
    private byte vAlign = 0;
    // Each visible glyph takes 20 floats: 4 vertices of 5 floats, position at 0-1 and packed color at 2.
    private float[] vertices = new float[0];
    /**
     * Per-line tallest glyph height in unscaled font units; markClean multiplies by scale when
     * stepping lines.
     */
    private FloatArray lineHeights = new FloatArray();
    /**
     * Per-line widths already multiplied by scale, so getLineOffset compares them directly with
     * the widget width.
     */
    private FloatArray lineWidths = new FloatArray();
    /**
     * May be longer than glyphCount after a shrink is skipped; only the first glyphCount entries
     * are valid.
     */
    private Glyph[] glyphs = new Glyph[0];
    /**
     * Text actually laid out, after wrapping. The field text holds the source string that styles
     * and tokens are resolved from.
     */
    String displayText = "";
    private Shadow shadow;
    /**
     * Set when text or font changes, so that the next markClean resizes the vertex buffer and
     * rewrites the texture data of every quad.
     */
    private boolean layoutDirty = false;
    /**
     * Length of displayText, including spaces, newlines and '\0'.
     */
    private int glyphCount = 0;
    /**
     * Number of quads, which is displayText's length minus its '\0', space and newline characters.
     */
    private int visibleGlyphCount = 0;
    /**
     * Exists only when the loaded style is tokenized; otherwise putToken ignores its input.
     */
    public ObjectMap<String, Object> tokens;
    private float lineSpacing = 3.0F;
    private float fontSize = 24.0F;
    /**
     * Widest scaled line, without padding. markClean's fit-to-width in alignMode 0 and 3 compares
     * it with the widget's inner width.
     */
    private float contentWidth;
    /**
     * Scaled total height of all lines, including the spacing between lines but not the padding.
     */
    private float textHeight;
    private boolean strokeEnabled;
    private boolean hasShadow;
    private int blendSrc = GL20.GL_SRC_ALPHA;
    private int blendDst = GL20.GL_ONE_MINUS_SRC_ALPHA;
    UiContext.StyleRule styleRule;
    private FontData fontData;
    private String fontName;
    private Outline outline;
    private TextWrapper textWrapper;
    private Texture texture;
    public boolean hasTokens;
    public String text;
    private boolean wrapEnabled;
    /**
     * 1 resizes the widget to the text, 2 changes only its height, and 0 and 3 keep the size and
     * shrink the text to fit in markClean.
     */
    private int alignMode = 1;
    /**
     * Computed in markClean; when true, onDraw can submit every quad with one texture in a single
     * call.
     */
    private boolean allSameTexture;

    /**
     * Looks up a glyph for each character, using the font's default glyph for any that are
     * missing, and counts lines by newline glyphs to size the per-line arrays.
     */
    private void rebuildGlyphs() {
        int sizeDiff = this.glyphCount - this.glyphs.length;
        // Reallocates only to grow or when the array is more than 16 slots too long. For example,
        // 40 slots for 20 characters gives -20 and a new array of 20, while 30 slots gives -10 and
        // the array is kept.
        if (sizeDiff > 0 || sizeDiff < -16) {
            this.glyphs = new Glyph[this.glyphCount];
        }

        // A text with no newline is still one line, so "a\nb" ends with 2.
        int lineCount = 1;

        for (int i = 0; i < this.glyphCount; ++i) {
            Glyph glyph = this.fontData.glyphMap.get(this.displayText.charAt(i));
            if (glyph == null) {
                glyph = this.fontData.defaultGlyph;
                if (LayoutUtils.debug) {
                    LayoutUtils.log("TextField", "lost:" + this.displayText.charAt(i));
                }
            }

            if (glyph.character == '\n') {
                ++lineCount;
            }

            this.glyphs[i] = glyph;
        }

        this.lineHeights.setSize(lineCount);
        this.lineWidths.setSize(lineCount);
    }

    /**
     * Measures each line and the whole text, then resizes the widget according to alignMode. The
     * pen steps here must match the placement loop in markClean, or per-line alignment will not
     * line up with the drawn glyphs.
     */
    private void layout() {
        FontData fontData = this.fontData;
        // For example, fontSize 36 on a font with base size 24 gives scale 1.5.
        float scale = this.fontSize / fontData.baseSize;
        float spaceAdvance = fontData.spaceGlyph.advance;
        float spaceWidth = spaceAdvance * scale;
        // Non-hinted fonts round the space up after scaling. For example, advance 6 at scale 1.5
        // gives ceil(9) = 9. markClean repeats this formula, so layout widths and glyph positions
        // only agree if both change together.
        if (!fontData.hinted) {
            spaceWidth = (float) Math.ceil(spaceAdvance * scale);
        }

        int line = 0;
        float lineHeight = 0.0F;
        float lineWidth = 0.0F;
        int column = 0;
        float maxWidth = 0.0F;

        // A glyph's share of the width is the pen move that reaches it. That move is its own
        // scaled offsetX at the start of a line, and the previous glyph's advance plus kerning
        // after that.
        for (int i = 0; i < this.glyphCount; ++i) {
            Glyph glyph = this.glyphs[i];
            char ch = glyph.character;
            if (ch == '\n') {
                // A blank line, whose height is still zero, takes the font's line height, and the
                // base size if that is also zero.
                if (lineHeight == 0.0F) {
                    lineHeight = this.fontData.lineHeight;
                }

                if (lineHeight == 0.0F) {
                    lineHeight = this.fontData.baseSize;
                }

                this.lineHeights.items[line] = lineHeight;
                this.lineWidths.items[line] = lineWidth;
                ++line;
                lineHeight = 0.0F;
                lineWidth = 0.0F;
                column = 0;
            } else {
                float glyphHeight = glyph.lineHeight;
                float advance;
                if (column == 0) {
                    if (glyph.noOffset) {
                        advance = 0.0F;
                    } else {
                        advance = glyph.offsetX * scale;
                    }
                } else {
                    Glyph previous = this.glyphs[i - 1];
                    // After a space, the pen moves by the rounded space width, not by the space
                    // glyph's own advance and kerning.
                    if (previous.character == ' ') {
                        advance = spaceWidth;
                    } else {
                        advance = (previous.advance + previous.kerning(ch)) * scale;
                    }
                }

                // Only the last glyph of the whole text adds its own advance, so lines that end at
                // a newline stop at the pen position of their last glyph.
                if (i == this.glyphCount - 1) {
                    if (glyph.character == ' ') {
                        advance += spaceWidth;
                    } else {
                        advance += glyph.advance * scale;
                    }
                }

                lineWidth += advance;
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                }

                if (glyphHeight > lineHeight) {
                    lineHeight = glyphHeight;
                }

                ++column;
            }
        }

        // The final line has no newline after it, so it is stored here.
        this.lineHeights.items[line] = lineHeight;
        this.lineWidths.items[line] = lineWidth;
        // lineSpacing is in display units and heights are unscaled, so spacing is divided by scale
        // before the result is multiplied back. For example, heights 24 and 24, spacing 3 and
        // scale 1.5 give 48 + 3/1.5 = 50, and textHeight becomes 75.
        if (line != 0) {
            float totalHeight = 0.0F;

            for (int i = 0; i < this.lineHeights.size; ++i) {
                totalHeight += this.lineHeights.items[i];
            }

            lineHeight = totalHeight + (this.lineHeights.size - 1) * this.lineSpacing / scale;
        }

        this.contentWidth = maxWidth;
        this.textHeight = lineHeight * scale;
        // Padding is added on both sides, so a 120-wide text with paddingX 4 needs a width of 128.
        float width = maxWidth + this.fontData.paddingX * 2.0F;
        float height = this.textHeight + this.fontData.paddingY * 2.0F;
        if (this.alignMode == 1) {
            this.resize(width, height);
        } else if (this.alignMode == 2) {
            this.setHeight(height);
        }

    }

    /**
     * Writes the packed color of every quad. With wrapping, each visible character gets the
     * wrapper's color at its index, falling back to the base color (the outline color in stroke
     * mode), blended with worldAlpha. Without wrapping, every quad gets packedColor.
     */
    private void applyColors() {
        float[] vertices = this.vertices;
        if (this.wrapEnabled) {
            int length = this.displayText.length();
            int quad = 0;

            for (int i = 0; i < length; ++i) {
                char ch = this.displayText.charAt(i);
                // The quad counter moves only on visible characters, so that index i of
                // displayText maps onto the right quad.
                if (ch != '\0' && ch != ' ' && ch != '\n') {
                    int color = this.color;
                    if (this.strokeEnabled) {
                        color = this.outline.color;
                    }

                    int offset = quad * 20;
                    vertices[offset + 2] = vertices[offset + 7] = vertices[offset + 12] = vertices[offset + 17] = Float.intBitsToFloat(LayoutUtils.blendColor(this.worldAlpha, this.textWrapper.colorAt(i, color)));
                    ++quad;
                }
            }
        } else {
            for (int i = 0; i < this.visibleGlyphCount; ++i) {
                int offset = i * 20;
                vertices[offset + 2] = vertices[offset + 7] = vertices[offset + 12] = vertices[offset + 17] = Float.intBitsToFloat(this.packedColor);
            }
        }

    }

    /**
     * A null definition, or one whose name matches the current font, is ignored. Otherwise the
     * font is only flagged as dirty, and glyphs and measurements are rebuilt by the next
     * updateText call.
     */
    private void applyFont(Definition definition) {
        if (definition != null) {
            if (this.fontName == null || !this.fontName.equals(definition.name)) {
                this.fontName = definition.name;
                this.fontData = definition.font;
                this.texture = definition.font.texture;
                this.layoutDirty = true;
            }

        }
    }

    /**
     * Resolves the stored style rule's text, falling back to the raw text, then replaces each
     * {key} with the value's string form. For example, "Lv {n}" with n set to 5 becomes "Lv 5".
     */
    public TextLabel applyTokens() {
        if (this.tokens == null) {
            return this;
        } else {
            String resolved = this.resolveText(this.styleRule, this.text);
            if (resolved == null) {
                resolved = this.text;
            }

            Iterator iterator = this.tokens.iterator();

            while (iterator.hasNext()) {
                ObjectMap.Entry entry = (ObjectMap.Entry) iterator.next();
                resolved = resolved.replace("{" + entry.key + "}", entry.value.toString());
            }

            this.updateText(resolved);
            return this;
        }
    }

    public String getText() {
        return this.displayText;
    }

    @Override
    void applyDefinition(Definition definition) {
        this.applyFont(definition);
        // The size resets to the font's base size, so scale becomes 1 until setFontSize changes
        // it.
        this.fontSize = this.fontData.baseSize;
    }

    /**
     * Rebuilds vertex data lazily before drawing. It resizes the buffer, then writes colors, then
     * texture data, then positions. Positions are recomputed when the layout stamp has moved or
     * the text or font changed.
     */
    @Override
    public void markClean() {
        if (this.layoutDirty) {
            // The buffer grows when it is too small and shrinks only when it is more than 8 quads
            // too long. For example, 10 visible glyphs with a 30-quad buffer gives -20, which
            // reallocates to 10 quads.
            int sizeDiff = this.visibleGlyphCount - this.vertices.length / 20;
            if (sizeDiff > 0 || sizeDiff < -8) {
                this.vertices = new float[this.visibleGlyphCount * 20];
            }

            // A new or reused buffer has stale or empty color slots, so colors are rewritten for
            // every layout change.
            this.colorDirty = true;
        }

        if (this.colorDirty) {
            this.colorDirty = false;
            this.applyColors();
        }

        if (this.cachedStamp != this.layout.stamp || this.layoutDirty) {
            this.cachedStamp = this.layout.stamp;
            float[] vertices = this.vertices;
            if (this.layoutDirty) {
                this.layoutDirty = false;
                int quad = 0;

                // Only glyphs that own a quad receive texture data, which keeps quad numbering
                // aligned with applyColors and onDraw.
                for (int i = 0; i < this.glyphCount; ++i) {
                    if (this.glyphs[i].character != '\0' && this.glyphs[i].character != ' ' && this.glyphs[i].character != '\n') {
                        this.glyphs[i].region.fill(vertices, quad * 20);
                        ++quad;
                    }
                }
            }

            if (this.visibleGlyphCount < 0) {
                return;
            }

            // The bounds hold an affine transform: x' = a*x + c*y + tx and y' = b*x + d*y + ty.
            Bounds2 transform = this.layout.bounds;
            // Same scale and space width as layout computes, so advances match the measured line
            // widths.
            float scale = this.fontSize / this.fontData.baseSize;
            float spaceAdvance = this.fontData.spaceGlyph.advance;
            float spaceWidth = spaceAdvance * scale;
            if (!this.fontData.hinted) {
                spaceWidth = (float) Math.ceil(spaceAdvance * scale);
            }

            float a = transform.a;
            float b = transform.b;
            float c = transform.c;
            float d = transform.d;
            float tx = transform.tx;
            float ty = transform.ty;
            float offsetX = this.fontData.paddingX;
            float offsetY = this.fontData.paddingY;
            if (this.alignMode == 3 || this.alignMode == 0) {
                // Shrink the text to fit the available width.
                float fit;
                // For example, originalWidth 100, paddingX 5 and contentWidth 120 give an
                // available width of 90 and fit 0.75, which scales glyphs and spaces by 0.75.
                float availableWidth = this.originalWidth - this.fontData.paddingX * 2.0F;
                if (this.contentWidth > availableWidth) {
                    fit = availableWidth / this.contentWidth;
                    scale *= fit;
                    spaceWidth *= fit;
                } else {
                    fit = 1.0F;
                }

                // Centering adds half of the leftover inner width. A 60-wide text in a 90-wide
                // inner area gets 15, and right alignment gets 30 plus paddingX.
                if (this.horizontalAlign == 1) {
                    offsetX += (this.originalWidth - this.fontData.paddingX * 2.0F - this.contentWidth * fit) / 2.0F;
                } else if (this.horizontalAlign == 2) {
                    offsetX += this.originalWidth - this.fontData.paddingX * 2.0F - this.contentWidth * fit + this.fontData.paddingX;
                }

                if (this.vAlign == 1) {
                    // Vertical centering also counts the font's leadingFactor share of the text
                    // height, but bottom alignment does not.
                    offsetY += (this.originalHeight - this.fontData.paddingY * 2.0F - (this.textHeight + this.fontData.leadingFactor * this.textHeight) * fit) / 2.0F;
                } else if (this.vAlign == 2) {
                    offsetY += this.originalHeight - 2.0F * this.fontData.paddingY - this.textHeight * fit + this.fontData.paddingY;
                }
            }

            // Each line starts at the padded origin plus getLineOffset, which is nonzero only in
            // alignMode 1.
            float penX = offsetX + this.fontData.paddingX + this.getLineOffset(0);
            this.allSameTexture = true;
            Texture firstTexture = null;
            int line = 0;
            int quad = 0;

            for (int i = 0; i < this.glyphCount; ++i) {
                Glyph glyph = this.glyphs[i];
                // The height is read before the newline check, so a newline steps down by the
                // scaled height of the line it ends, plus lineSpacing in display units.
                float lineHeight = this.lineHeights.items[line];
                float glyphOffsetY = glyph.offsetY;
                char ch = glyph.character;
                if (ch == '\n') {
                    offsetY += lineHeight * scale + this.lineSpacing;
                    ++line;
                    penX = offsetX + this.fontData.paddingX + this.getLineOffset(line);
                } else {
                    float advance;
                    // Mirrors the pen rule in layout: the first glyph of a line moves by its own
                    // offsetX, and every later glyph moves by its predecessor's advance.
                    if (i == 0 || this.glyphs[i - 1].character == '\n') {
                        if (glyph.noOffset) {
                            advance = 0.0F;
                        } else {
                            advance = glyph.offsetX * scale;
                        }
                    } else {
                        Glyph previous = this.glyphs[i - 1];
                        if (previous.character == ' ') {
                            advance = spaceWidth;
                        } else {
                            advance = (previous.advance + previous.kerning(ch)) * scale;
                        }
                    }

                    penX += advance;
                    // Spaces and '\0' only move the pen; newlines were handled above.
                    if (glyph.character != ' ' && glyph.character != '\0') {
                        if (firstTexture == null) {
                            firstTexture = glyph.region.texture;
                        } else if (firstTexture != glyph.region.texture) {
                            this.allSameTexture = false;
                        }

                        // Corners come from the pen plus the scaled glyph offset and size, with
                        // the vertical base at the current line's offsetY.
                        float left = glyph.offsetX * scale + penX;
                        float right = glyph.width * scale + left;
                        float bottom = glyphOffsetY * scale + offsetY;
                        float top = glyph.height * scale + bottom;
                        int offset = quad * 20;
                        // The corners are written bottom-left, bottom-right, top-right, top-left,
                        // each mapped through the bounds transform.
                        vertices[offset + 0] = a * left + c * bottom + tx;
                        vertices[offset + 1] = b * left + d * bottom + ty;
                        vertices[offset + 5] = a * right + c * bottom + tx;
                        vertices[offset + 6] = b * right + d * bottom + ty;
                        vertices[offset + 10] = a * right + c * top + tx;
                        vertices[offset + 11] = b * right + d * top + ty;
                        vertices[offset + 15] = a * left + c * top + tx;
                        vertices[offset + 16] = b * left + d * top + ty;
                        // Snapping runs after all four corners are transformed, so it sees the
                        // final positions.
                        LayoutUtils.snapQuad(vertices, offset, this.context.renderSettings.snapMode);
                        ++quad;
                    }
                }
            }

            // With mixed glyph textures the previous texture is kept and allSameTexture stays
            // false, so onDraw takes the per-quad path.
            if (this.allSameTexture) {
                this.texture = firstTexture;
            }

        }
    }

    /**
     * Remeasures at once so the widget size follows, and flags the quads for repositioning in
     * markClean.
     */
    public void setFontSize(float size) {
        if (this.fontSize != size) {
            this.fontSize = size;
            this.layoutDirty = true;
            this.layout();
        }
    }

    /**
     * Null becomes the empty string, and unchanged text is skipped. With a style rule, the new
     * text becomes the source and the style is applied again, which may replace what is shown with
     * the resolved text.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }

        if (this.displayText != null && this.displayText.equals(text)) {
            return;
        }

        this.updateText(text);
        UiContext.StyleRule style = this.styleRule;
        if (style != null) {
            this.text = text;
            this.applyStyle(style, false);
        }
    }

    public void setFontName(String name) {
        // Style names map to a font spec, and the spec's path is the font key. In stroke mode the
        // key is built from family, size and outline mode instead. An unknown style name changes
        // nothing, and a missing font reaches applyFont as null, which ignores it.
        UiContext.FontSpec spec = this.context.styles.get(name);
        if (spec == null) {
            return;
        } else {
            Definition definition = this.context.fonts.get(spec.path);
            if (this.strokeEnabled) {
                String strokeFontName = LayoutUtils.buildFontName(spec.family, spec.size, this.outline.mode);
                definition = this.context.fonts.get(strokeFontName);
            }

            this.applyFont(definition);
        }
    }

    /**
     * Returns the start offset of a line when alignMode is 1. For example, widget width 200 and
     * line width 120 give 40 when centered and 80 when pushed to the far edge.
     */
    public float getLineOffset(int line) {
        float offset = 0.0F;
        if (this.alignMode == 1 && line < this.lineWidths.size) {
            if (this.horizontalAlign == 1) {
                offset = offset + (this.getWidth() - this.lineWidths.items[line]) / 2.0F;
            } else if (this.horizontalAlign == 2) {
                offset += this.getWidth() - this.lineWidths.items[line];
            }
        }

        return offset;
    }

    /**
     * All text paths go through here. Wrapping can replace the text, so glyph counts follow the
     * wrapped result, and rebuildGlyphs must run before layout because layout reads glyphs and the
     * per-line arrays.
     */
    void updateText(String newText) {
        this.displayText = newText;
        if (this.wrapEnabled) {
            if (this.textWrapper == null) {
                this.textWrapper = new TextWrapper();
            }

            this.textWrapper.setText(newText);
            this.displayText = this.textWrapper.getText();
            this.colorDirty = true;
        }

        this.glyphCount = this.displayText.length();
        this.layoutDirty = true;
        this.visibleGlyphCount = 0;

        for (int i = 0; i < this.glyphCount; ++i) {
            char ch = this.displayText.charAt(i);
            if (ch != '\0' && ch != ' ' && ch != '\n') {
                ++this.visibleGlyphCount;
            }
        }

        this.rebuildGlyphs();
        this.layout();
    }

    /**
     * Without a name, the default spec is tried first at the requested size and then at the spec's
     * own size (with outline in stroke mode), or at its path without stroke. It throws when
     * neither exists. A named font must exist, and when that font is hinted and stroke is on, it
     * is swapped for the outline variant built from its base size.
     */
    Definition loadFont(String name, int size) {
        Definition definition;
        if (name == null) {
            UiContext.FontSpec spec = this.context.defaultSpec;
            String fontPath = spec.path;
            if (this.strokeEnabled) {
                fontPath = LayoutUtils.buildFontName(spec.family, size, this.outline.mode);
                if (!this.context.fonts.has(fontPath)) {
                    fontPath = LayoutUtils.buildFontName(spec.family, spec.size, this.outline.mode);
                    if (!this.context.fonts.has(fontPath)) {
                        throw new FuiException("font not load:" + spec.name + ", size:" + spec.size + ", stroke:" + this.outline.mode);
                    }
                }
            } else {
                fontPath = LayoutUtils.buildFontName(spec.family, size, 0);
                if (!this.context.fonts.has(fontPath)) {
                    fontPath = spec.path;
                    if (!this.context.fonts.has(fontPath)) {
                        throw new FuiException("font not load:" + spec.name + ", size:" + spec.size);
                    }
                }
            }

            definition = this.context.fonts.get(fontPath);
        } else {
            if (!this.context.fonts.has(name)) {
                throw new FuiException("font not load:" + name + ", size:" + size + ", stroke:" + this.outline.mode);
            }

            definition = this.context.fonts.get(name);
            FontData data = definition.font;
            if (data.hinted) {
                if (name != null) {
                    if (this.strokeEnabled) {
                        name = LayoutUtils.buildFontName(name, (int) data.baseSize, this.outline.mode);
                        definition = this.context.fonts.get(name);
                        if (!this.context.fonts.has(name)) {
                            throw new FuiException("font not load:" + name + ", size:" + (int) data.baseSize + ", stroke:" + this.outline.mode);
                        }
                    }
                } else {
                    UiContext.FontSpec spec = this.context.defaultSpec;
                    if (this.strokeEnabled) {
                        name = LayoutUtils.buildFontName(spec.family, spec.size, this.outline.mode);
                        if (!this.context.fonts.has(name)) {
                            throw new FuiException("font not load:" + spec.name + ", size:" + spec.size + ", stroke:" + this.outline.mode);
                        }

                        definition = this.context.fonts.get(name);
                    }
                }
            }
        }

        return definition;
    }

    @Override
    public void setTitle(String title) {
        this.setText(title);
    }

    @Override
    void load(WidgetNode reader) {
        super.load(reader);
        Writable data = reader.writable;
        if (data != null) {
            LabelStyle style = (LabelStyle) data;
            // These assignments inside conditions store each style flag and test it in one step.
            if (this.hasTokens = style.tokenized) {
                this.tokens = new ObjectMap<>();
            }

            this.wrapEnabled = style.wrapEnabled;

            if (this.strokeEnabled = style.stroke) {
                this.outline = new Outline();
                this.outline.mode = style.outlineMode;
                this.outline.width = style.outlineWidth;
                this.outline.color = style.outlineColor;
            }

            if (this.hasShadow = style.shadow) {
                this.shadow = new Shadow();
                this.shadow.offsetX = style.shadowOffsetX;
                this.shadow.offsetY = style.shadowOffsetY;
                this.shadow.color = style.shadowColor;
            }

            Definition definition = this.loadFont(style.fontName, style.fontSize);
            this.applyFont(definition);
            this.fontSize = style.fontSize;
            this.lineSpacing = style.lineSpacing;
            this.alignMode = style.alignMode;
            this.text = style.text;
            this.horizontalAlign = style.horizontalAlign;
            this.vAlign = style.vAlign;
            this.layout.originalWidth = this.originalWidth;
            this.layout.originalHeight = this.originalHeight;
            // Colored fonts take the style's outline color; in stroke mode setColor sends it to
            // the outline.
            if (this.fontData.colored) {
                this.setColor(style.outlineColor);
            }

        }
    }

    @Override
    public void onLoaded(WidgetNode reader) {
        // displayText starts as "", so an empty or null stored text returns early and lays nothing
        // out.
        this.setText(this.text);
    }

    /**
     * Like setText, but with persist the shown text also becomes the source text for later style
     * or token resolution.
     */
    public void setTextAndPersist(String newText, boolean persist) {
        if (newText == null) {
            newText = "";
        }

        if (this.displayText == null || !this.displayText.equals(newText)) {
            this.updateText(newText);
            if (persist) {
                this.text = this.displayText;
            }

            if (this.styleRule != null) {
                this.text = this.displayText;
                this.applyStyle(this.styleRule, false);
            }

        }
    }

    @Override
    protected void onLockChanged() {
        // Unlocking puts back the image remembered in lastImage.
        if (!this.locked) {
            this.image = this.lastImage;
        }

    }

    /**
     * Returns this for chaining; the placeholders are substituted only when applyTokens runs.
     */
    public TextLabel putToken(String key, Object value) {
        if (this.tokens != null) {
            this.tokens.put(key, value);
        }

        return this;
    }

    @Override
    public void setBlendMode(BlendMode mode) {
        this.blendSrc = mode.source;
        this.blendDst = mode.dest;
    }

    /**
     * In stroke mode the color feeds the outline, which applyColors and onDraw use as the base
     * color.
     */
    @Override
    public void setColor(int color) {
        if (this.strokeEnabled) {
            this.outline.color = color;
        } else {
            super.setColor(color);
        }

    }

    @Override
    public boolean applyStyle(UiContext.StyleRule style, boolean remember) {
        if (style == null) {
            style = this.styleRule;
        } else if (remember) {
            this.styleRule = style;
            this.enableStencil();
        }

        String resolved = this.resolveText(style, this.text);
        if (resolved == null) {
            return false;
        } else {
            this.setFontName(this.context.getDefaultStyleName());
            // Only mode 0 makes the resolved text the new source text.
            if (style.mode == 0) {
                this.text = resolved;
            }

            this.displayText = null;
            // The token path resolves from the stored styleRule, not from the style argument.
            if (this.hasTokens && this.tokens != null) {
                this.applyTokens();
            } else {
                this.updateText(resolved);
            }

            return true;
        }
    }

    /**
     * Draws nothing when there are no visible glyphs or no texture. Stroke and shadow state wrap
     * the draw calls and are ended in reverse order, shadow first.
     */
    @Override
    public void onDraw(RenderContext renderContext) {
        if (this.visibleGlyphCount > 0) {
            if (this.texture != null) {
                renderContext.bindBatch(renderContext.batch);
                if (this.strokeEnabled) {
                    renderContext.batch.setStroke(this.outline.color, this.outline.width, this.locked);
                }

                if (this.hasShadow) {
                    int shadowColor = this.shadow.color;
                    if (this.strokeEnabled) {
                        // With stroke on, the shadow uses this fixed color instead of the style's.
                        shadowColor = 2236962;
                    }

                    renderContext.batch.setShadow(shadowColor, 0.8F, this.shadow.offsetX, this.shadow.offsetY);
                }

                // One call covers all quads when they share a texture, unless per-character stroke
                // colors from the wrapper force the per-quad path.
                if (this.allSameTexture && (!this.wrapEnabled || !this.strokeEnabled || this.textWrapper == null)) {
                    if (this.texture != null) {
                        renderContext.batch.draw(this.texture, this.image, this.blendSrc, this.blendDst, this.vertices, this.visibleGlyphCount * 20);
                    }
                } else {
                    // Draw glyph by glyph, switching the stroke color where the wrapper asks for it.
                    int quad = 0;
                    int currentColor = this.color;
                    if (this.strokeEnabled) {
                        currentColor = this.outline.color;
                    }

                    for (int i = 0; i < this.glyphCount; ++i) {
                        Glyph glyph = this.glyphs[i];
                        char ch = glyph.character;
                        if (ch != ' ' && ch != '\n' && glyph.region.texture != null) {
                            // Stroke color is switched only when the wrapper gives a different
                            // color, which avoids redundant setStroke calls.
                            if (this.wrapEnabled && this.strokeEnabled && this.textWrapper != null) {
                                int glyphColor = this.textWrapper.colorAt(i, this.outline.color);
                                if (glyphColor != currentColor) {
                                    renderContext.batch.setStroke(glyphColor, this.outline.width, this.locked);
                                    currentColor = glyphColor;
                                }
                            }

                            Texture glyphTexture = glyph.region.texture;
                            int offset = quad * 20;
                            renderContext.batch.draw(glyphTexture, this.image, this.blendSrc, this.blendDst, this.vertices, offset, 20);
                            ++quad;
                        }
                    }
                }

                if (this.hasShadow) {
                    renderContext.batch.endShadow();
                }

                if (this.strokeEnabled && this.outline != null) {
                    renderContext.batch.endStroke();
                }

            }
        }
    }

    /**
     * Shadow settings copied from the style in load.
     */
    private static class Shadow {
        int color;
        float offsetY;
        float offsetX;
    }

    /**
     * Outline settings: mode selects the outline font variant in loadFont and setFontName, and
     * width and color are passed to setStroke.
     */
    private static class Outline {
        int width;
        int mode;
        int color = 16777215;
    }
}
