package com.veltetia;

/**
 * One named entry of the definitions file: a component template, a sprite (an image file) or a
 * font.
 */
public class Definition {
    public String name;
    public String type;
    public Template template;
    public String file;
    public FontData font;
}
