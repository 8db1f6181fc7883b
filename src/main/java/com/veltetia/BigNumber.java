/*
 * Formats a signed long in thousands units with at most one truncated decimal.
 */
package com.veltetia;

/**
 * A large amount shown in short form: 950, 12.3K, 250K, 1.5M, 2B.
 */
public class BigNumber {
    private static final String[] UNITS = {"", "K", "M", "B", "T"};
    private final long value;

    public BigNumber(long value) {
        this.value = value;
    }

    public String toShortString() {
        double v = Math.abs((double) value);
        int unit = 0;
        // Units stop at T, so 5e15 prints as 5000T.
        while (v >= 1000 && unit < UNITS.length - 1) {
            v /= 1000;
            unit++;
        }
        // Whole values below 1000, or of 100 or more in a unit, are truncated; otherwise one
        // decimal is truncated: 12345 gives 12.345, then 12.3K.
        String digits = unit == 0 || v >= 100 ? String.valueOf((long) v) : LayoutUtils.formatNumber("0.0", Math.floor(v * 10) / 10);
        if (digits.endsWith(".0")) {
            digits = digits.substring(0, digits.length() - 2);
        }
        return (value < 0 ? "-" : "") + digits + UNITS[unit];
    }
}
