package com.veltetia;

/**
 * How ImageWidget sizes its child within its layout.
 */
public enum FillType {
    None, Scale, ScaleFree, ScaleMatchWidth, ScaleMatchHeight, ScaleNoBorder
}
