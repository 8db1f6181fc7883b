package com.veltetia;

/**
 * A definition's widget tree.
 */
public class Template {
    public WidgetNode root;
}
