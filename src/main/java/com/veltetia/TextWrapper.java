package com.veltetia;

import com.badlogic.gdx.utils.IntArray;

/**
 * Rich text: "[#ff0000]red[] plain" shows "red plain" with "red" in 0xff0000. getText gives the
 * text without the markup, colorAt the color of a character of it (-1 in the table means the
 * default).
 */
public class TextWrapper {
    private String text = "";
    private final IntArray colors = new IntArray();

    public void setText(String source) {
        StringBuilder sb = new StringBuilder();
        colors.clear();
        IntArray stack = new IntArray();
        int color = -1;
        for (int i = 0; i < source.length(); i++) {
            char ch = source.charAt(i);
            if (ch == '[') {
                int end = source.indexOf(']', i);
                if (end == i + 1) {
                    color = stack.size > 0 ? stack.pop() : -1;
                    i = end;
                    continue;
                }
                if (end == i + 8 && source.charAt(i + 1) == '#') {
                    stack.add(color);
                    color = Registry.parseColor(source.substring(i + 2, end));
                    i = end;
                    continue;
                }
            }
            sb.append(ch);
            colors.add(color);
        }
        text = sb.toString();
    }

    public String getText() {
        return text;
    }

    public int colorAt(int index, int defaultColor) {
        int color = index < colors.size ? colors.get(index) : -1;
        return color == -1 ? defaultColor : color;
    }
}
