package com.veltetia;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Binds a definition's template to an existing widget: the template's values and children are
 * applied to it, its "gears" become the style sheet, and children marked "stretch" follow the
 * widget's size through the updater.
 */
public class StyleBinding {
    private Widget widget;
    public StyleSheet styleSheet;
    public StyleUpdater updater;

    public StyleBinding(Widget widget) {
        this.widget = widget;
    }

    public void apply(Template template, Definition definition) {
        WidgetNode root = template.root;
        widget.load(root);
        widget.context.registry.buildChildren(widget, root);
        JsonValue gears = root.raw.value.get("gears");
        if (gears != null) {
            styleSheet = new StyleSheet(gears);
        }
        if (root.children != null) {
            Array<Widget> stretched = new Array<>();
            for (WidgetNode child : root.children) {
                if (child.raw.value.getBoolean("stretch", false) && child.name != null) {
                    stretched.add(widget.namedChildren.get(child.name));
                }
            }
            if (stretched.size > 0) {
                updater = new StyleUpdater(stretched);
                updater.update(widget);
            }
        }
    }

    public void dispose() {
        widget = null;
        styleSheet = null;
        updater = null;
    }
}
