package com.veltetia;

/**
 * The object kinds of a record; a record's tag carries the ordinal.
 */
public enum ObjectType {
    Widget, Image, Text, Button, Loader, Group
}
