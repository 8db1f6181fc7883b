/*
 * Keeps font definitions by key and builds the built-in font on demand. builtInSpec() registers
 * three keys that all point to the jar font's path, and get() loads that font on the first lookup
 * of any of them. load() reads the .fnt and .png files from the classpath and turns each glyph
 * into a Glyph with its texture coordinates.
 */
package com.veltetia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Font definitions by key. The built-in font is the one inside the gdx jar, loaded on first use
 * under its path and its family/size keys (plain and stroked).
 */
public class Fonts {
    /**
     * This is the classpath base; load() adds ".fnt" and ".png".
     */
    private static final String FONT = "com/badlogic/gdx/utils/lsans-15";
    private final ObjectMap<String, Definition> fonts = new ObjectMap<>();
    private final ObjectMap<String, String> builtInKeys = new ObjectMap<>();

    /**
     * Until this runs, has() and get() know none of the built-in keys.
     */
    public UiContext.FontSpec builtInSpec() {
        UiContext.FontSpec spec = new UiContext.FontSpec();
        spec.name = "LSans";
        spec.path = "lsans-15";
        spec.family = "lsans";
        spec.size = 15;
        builtInKeys.put(spec.path, spec.path);
        builtInKeys.put(LayoutUtils.buildFontName(spec.family, spec.size, 0), spec.path);
        builtInKeys.put(LayoutUtils.buildFontName(spec.family, spec.size, 1), spec.path);
        return spec;
    }

    public boolean has(String name) {
        return name != null && (fonts.containsKey(name) || builtInKeys.containsKey(name));
    }

    public Definition get(String name) {
        if (name == null) {
            return null;
        }
        Definition definition = fonts.get(name);
        // The first lookup of any built-in key loads the font once and caches the same Definition
        // under all its keys, so every key shares one texture.
        if (definition == null && builtInKeys.containsKey(name)) {
            definition = new Definition();
            definition.name = builtInKeys.get(name);
            definition.type = "Font";
            definition.font = load(FONT);
            for (String key : builtInKeys.keys()) {
                fonts.put(key, definition);
            }
        }
        return definition;
    }

    private static FontData load(String path) {
        // With flip set to true, glyph metrics are y-down, matching Glyph's top-based offsetY.
        BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData(Gdx.files.classpath(path + ".fnt"), true);
        Texture texture = new Texture(Gdx.files.classpath(path + ".png"));
        FontData font = new FontData();
        font.texture = texture;
        // This matches the size of 15 in builtInSpec().
        font.baseSize = 15;
        font.lineHeight = data.lineHeight;
        float tw = texture.getWidth(), th = texture.getHeight();
        for (BitmapFont.Glyph[] page : data.glyphs) {
            // Glyph pages and slots are null for characters the font lacks.
            if (page == null) {
                continue;
            }
            for (BitmapFont.Glyph g : page) {
                if (g == null) {
                    continue;
                }
                Glyph glyph = new Glyph((char) g.id, g, data.lineHeight);
                glyph.region.texture = texture;
                // The UVs are the glyph's pixel rectangle divided by the texture size; for
                // example, srcX 64 in a 256-wide texture gives u 0.25.
                glyph.region.u = g.srcX / tw;
                glyph.region.v = g.srcY / th;
                glyph.region.u2 = (g.srcX + g.width) / tw;
                glyph.region.v2 = (g.srcY + g.height) / th;
                font.glyphMap.put(g.id, glyph);
            }
        }
        // The newline glyph has no source, so its size, advance and kerning are 0, but it keeps
        // the line height.
        font.glyphMap.put('\n', new Glyph('\n', null, data.lineHeight));
        font.spaceGlyph = font.glyphMap.get(' ');
        // This is null if the font has no '?' glyph; the same goes for space above.
        font.defaultGlyph = font.glyphMap.get('?');
        return font;
    }
}
