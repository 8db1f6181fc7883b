package com.veltetia;

/**
 * The gears of a style sheet; Text picks the state rule for a label's text.
 */
public enum GearType {
    Text
}
