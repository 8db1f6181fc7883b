package com.veltetia;

public class RenderSettings {
    // 1 rounds text quads to whole pixels, 0 leaves them as laid out
    public int snapMode = 1;
}
