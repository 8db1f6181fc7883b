/*
 * Loads named definitions from JSON files and turns them into widgets. create makes a fitted
 * ShadowImage for a "Sprite" and otherwise builds the template's root node. build recurses through
 * buildChildren, so each child is built and loaded before it is added to its parent, and the
 * parent's onLoaded runs after all of its children. Widget classes are found by reflection: each
 * prefix in packages is tried in order, and the first class that exists is used.
 */
package com.veltetia;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.InvocationTargetException;

/**
 * The definitions by name, read from JSON files, and the builder of widget trees from their
 * templates. A node's type is a widget class looked up in the packages listed here.
 */
public class Registry {
    /**
     * newWidget appends the type directly to each prefix, so a prefix must end with a dot.
     */
    public final Array<String> packages = Array.with("com.veltetia.");
    private final ObjectMap<String, Definition> definitions = new ObjectMap<>();

    /**
     * Each top-level entry of the file is one definition: {"type": "Component", "template":
     * {node}} or {"type": "Sprite", "file": "path.png"}.
     */
    public void load(FileHandle file) {
        // Entries are read in file order. An entry whose name is already present, from this file
        // or an earlier one, replaces the earlier definition.
        for (JsonValue entry : new JsonReader().parse(file)) {
            Definition definition = new Definition();
            definition.name = entry.name;
            definition.type = entry.getString("type", "Component");
            definition.file = entry.getString("file", null);
            // Only entries with a "template" key get a Template. Their node tree is parsed once
            // here and read again by every later build.
            if (entry.has("template")) {
                definition.template = new Template();
                definition.template.root = new WidgetNode(entry.get("template"));
            }
            definitions.put(entry.name, definition);
        }
    }

    public Definition getDefinition(String name) {
        // A null name gives null without a lookup.
        return name == null ? null : definitions.get(name);
    }

    public Widget create(String name) {
        Definition definition = getDefinition(name);
        // An unknown name throws instead of returning null.
        if (definition == null) {
            throw new FuiException("no definition: " + name);
        }
        // A "Sprite" uses no template: the widget is a ShadowImage of the file, and
        // loadImage(true) gives it the image's size.
        if ("Sprite".equals(definition.type)) {
            ShadowImage image = new ShadowImage(definition.file);
            image.loadImage(true);
            return image;
        }
        return build(definition.template.root);
    }

    /**
     * Builds the node's widget, loads it, adds its children (named ones also into namedChildren),
     * sets its mask and clips, then calls onLoaded.
     */
    public Widget build(WidgetNode node) {
        Widget widget = newWidget(node.type);
        widget.load(node);
        buildChildren(widget, node);
        widget.onLoaded(node);
        return widget;
    }

    /**
     * Package-private so StyleBinding can add a template's children to a widget that already
     * exists.
     */
    void buildChildren(Widget widget, WidgetNode node) {
        if (node.children != null) {
            for (WidgetNode childNode : node.children) {
                Widget child = build(childNode);
                widget.addChild(child);
                // A later child with the same name replaces the earlier one in namedChildren, but
                // both stay added as children.
                if (childNode.name != null) {
                    if (widget.namedChildren == null) {
                        widget.namedChildren = new ObjectMap<>();
                    }
                    widget.namedChildren.put(childNode.name, child);
                }
            }
        }
        // The mask names one of this node's children, so it is resolved after all children are
        // built. A name that matches no child leaves mask null.
        if (node.mask != null && widget.namedChildren != null) {
            widget.mask = widget.namedChildren.get(node.mask);
            widget.maskInverted = node.maskInverted;
        }
        if (node.clips != null) {
            widget.animation = new Animation(widget, node.clips);
        }
    }

    private Widget newWidget(String type) {
        for (String pkg : packages) {
            Class<?> widgetClass;
            try {
                // A missing class moves on to the next prefix. For example, "ShadowImage" with the
                // default packages tries com.veltetia.ShadowImage.
                widgetClass = Class.forName(pkg + type);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                // This needs an accessible no-argument constructor; otherwise the
                // ReflectiveOperationException branch reports it. A class that is not a Widget
                // fails the cast with ClassCastException instead of trying the next prefix.
                return (Widget) widgetClass.getDeclaredConstructor().newInstance();
            } catch (InvocationTargetException e) {
                // An unchecked exception thrown by the constructor is rethrown unchanged. Any
                // other cause is wrapped in FuiException.
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new FuiException("cannot build " + type + ": " + e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new FuiException("cannot build " + type + ": " + e);
            }
        }
        // This is reached only when no prefix names an existing class.
        throw new FuiException("unknown widget type: " + type);
    }

    /**
     * "#ff8800" and "ff8800" give 0xff8800.
     */
    public static int parseColor(String hex) {
        // Every '#' is removed, not just a leading one. Non-hex text throws NumberFormatException,
        // and so does a value above 0x7fffffff such as "ffffffff".
        return Integer.parseInt(hex.replace("#", ""), 16);
    }
}
