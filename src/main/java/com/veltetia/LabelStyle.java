/*
 * Reads a label's settings from its JSON node, with a default for each missing key, and writes the
 * label as a Text record through a DataWriter.
 */
package com.veltetia;

import com.badlogic.gdx.utils.JsonValue;

/**
 * The "label" object of a template node: text, font and how the text is laid out and drawn.
 */
public class LabelStyle implements Writable {
    public String text;
    public String fontName;
    public int fontSize;
    public float lineSpacing;
    public int alignMode;
    public byte horizontalAlign;
    public byte vAlign;
    public boolean wrapEnabled;
    public boolean tokenized;
    public boolean stroke;
    public int outlineMode;
    public int outlineWidth;
    public int outlineColor;
    public boolean shadow;
    public float shadowOffsetX;
    public float shadowOffsetY;
    public int shadowColor;

    public LabelStyle(JsonValue json) {
        text = json.getString("text", "");
        fontName = json.getString("font", null);
        fontSize = json.getInt("size", 24);
        lineSpacing = json.getFloat("spacing", 3);
        alignMode = json.getInt("mode", 1);
        horizontalAlign = (byte) json.getInt("align", 0);
        vAlign = (byte) json.getInt("valign", 0);
        wrapEnabled = json.getBoolean("wrap", false);
        tokenized = json.getBoolean("tokens", false);
        // Without "stroke", outlineColor keeps the text color from "color" (white by default). A
        // stroke replaces it with "strokeColor", which defaults to black.
        outlineColor = Registry.parseColor(json.getString("color", "ffffff"));
        stroke = json.has("stroke");
        if (stroke) {
            outlineMode = 1;
            // The "stroke" value is the outline width, so "stroke": 2 gives outlineMode 1 and
            // outlineWidth 2; the has check above keeps this default-less read from failing.
            outlineWidth = json.getInt("stroke");
            outlineColor = Registry.parseColor(json.getString("strokeColor", "000000"));
        }
        // "shadow" is read as an array [offsetX, offsetY, color], e.g. [2, 2, "000000"]. Without
        // it, the offsets and color stay zero.
        JsonValue s = json.get("shadow");
        shadow = s != null;
        if (shadow) {
            shadowOffsetX = s.getFloat(0);
            shadowOffsetY = s.getFloat(1);
            shadowColor = Registry.parseColor(s.getString(2));
        }
    }

    @Override
    public void write(DataWriter dataWriter, int n) {
        // The record holds only the tag, with the Text ordinal as its kind, and an empty header
        // and footer; none of the fields above are written.
        dataWriter.writeTag(n, ObjectType.Text.ordinal());
        dataWriter.writeHeader();
        dataWriter.writeFooter();
    }
}
