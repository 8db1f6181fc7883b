/*
 * Maps progress t from 0 to 1 to eased progress; at t = 0.5, QuadOut gives 0.75 and QuartOut gives
 * 0.9375.
 */
package com.fui.tween;

public enum EaseType {
    Linear, QuadOut, QuartOut;

    public float apply(float t) {
        switch (this) {
            case QuadOut:
                return 1 - (1 - t) * (1 - t);
            case QuartOut:
                float u = 1 - t;
                return 1 - u * u * u * u;
            default:
                return t;
        }
    }
}
