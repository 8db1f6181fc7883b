package com.veltetia;

import com.badlogic.gdx.utils.JsonValue;

/**
 * The "image" object of a template node: what an ImageWidget shows and how it fits it.
 */
public class ImageStyle implements Writable {
    public String imagePath;
    public boolean hasColor;
    public int color;
    public AlignType horizontalAlign;
    public VertAlignType verticalAlign;
    public FillType fillType;
    public boolean useOriginalSize;
    public boolean limitToOriginal;

    public ImageStyle(JsonValue json) {
        imagePath = json.getString("path", null);
        hasColor = json.has("color");
        // Without "color", hasColor is false and the tint is white.
        color = hasColor ? Registry.parseColor(json.getString("color")) : 0xffffff;
        // valueOf is case-sensitive and throws IllegalArgumentException for any name that is not
        // in the enum; the same holds for valign and fill.
        horizontalAlign = AlignType.valueOf(json.getString("align", "Left"));
        verticalAlign = VertAlignType.valueOf(json.getString("valign", "Top"));
        fillType = FillType.valueOf(json.getString("fill", "ScaleFree"));
        // The "original" and "limit" keys default to false.
        useOriginalSize = json.getBoolean("original", false);
        limitToOriginal = json.getBoolean("limit", false);
    }

    /**
     * The record is the Image tag followed by a header byte and a footer byte, eleven bytes in
     * all.
     */
    @Override
    public void write(DataWriter dataWriter, int n) {
        dataWriter.writeTag(n, ObjectType.Image.ordinal());
        dataWriter.writeHeader();
        dataWriter.writeFooter();
    }
}
