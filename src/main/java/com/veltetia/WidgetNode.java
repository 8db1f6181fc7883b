package com.veltetia;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

/**
 * One node of a template: the widget's type and name, the values Widget.load applies, its style,
 * its raw JSON, its children, its animation clips and the name of its mask child.
 */
public class WidgetNode {
    public String type;
    public String name;
    public int flags;
    public float x, y;
    public SizeLimit maxSize;
    public Vector2 dimensions;
    public Vector2 scale;
    public Vector2 size;
    public Vector2 anchor;
    public boolean anchored;
    public float maxHeight;
    public float alpha = 1;
    public float uniformScale = 1;
    public boolean locked;
    public boolean visible = true;
    public Writable writable;
    public Raw raw;
    public Array<WidgetNode> children;
    public JsonValue clips;
    public String mask;
    public boolean maskInverted;

    /**
     * Keys: type, name, x, y, size [w, h], anchor [x, y], maxSize [w, h], scale, alpha, visible,
     * locked, image {...}, label {...}, children [...], clips {...}, mask, maskInverted.
     */
    public WidgetNode(JsonValue json) {
        type = json.getString("type", "Widget");
        name = json.getString("name", null);
        x = json.getFloat("x", 0);
        y = json.getFloat("y", 0);
        dimensions = vector(json.get("size"));
        anchor = vector(json.get("anchor"));
        anchored = anchor != null;
        Vector2 max = vector(json.get("maxSize"));
        if (max != null) {
            maxSize = new SizeLimit();
            maxSize.maxWidth = max.x;
            maxSize.maxHeight = max.y;
        }
        uniformScale = json.getFloat("scale", 1);
        alpha = json.getFloat("alpha", 1);
        visible = json.getBoolean("visible", true);
        locked = json.getBoolean("locked", false);
        if (json.has("image")) {
            writable = new ImageStyle(json.get("image"));
        } else if (json.has("label")) {
            writable = new LabelStyle(json.get("label"));
        }
        raw = new Raw();
        raw.value = json;
        JsonValue list = json.get("children");
        if (list != null) {
            children = new Array<>();
            for (JsonValue child : list) {
                children.add(new WidgetNode(child));
            }
        }
        clips = json.get("clips");
        mask = json.getString("mask", null);
        maskInverted = json.getBoolean("maskInverted", false);
    }

    private static Vector2 vector(JsonValue v) {
        return v == null ? null : new Vector2(v.getFloat(0), v.getFloat(1));
    }

    public static class Raw {
        public JsonValue value;
    }
}
