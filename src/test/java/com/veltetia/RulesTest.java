/*
 * Checks the gap rules and SpacingSolver on Edge objects; both solver tests share the setup in
 * solve and differ only in mode and in b's high flag and alignment.
 */
package com.veltetia;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RulesTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from fresh edges.
     */
    private final Edge a = new Edge(), b = new Edge(), c = new Edge(), d = new Edge();

    @Test
    void gapsRunFromTheFirstEdgeToTheSecond() {
        a.right = 10;
        a.top = 8;
        b.left = 4;
        b.bottom = 3;
        // The gaps are a.right - b.left = 10 - 4 = 6 and a.top - b.bottom = 8 - 3 = 5.
        assertEquals(6, new HorizontalGapRule().horizontalGap(a, b));
        assertEquals(5, new VerticalGapRule().verticalGap(a, b));
    }

    @Test
    void plainSolverShiftsALowEdgeBySizeChange() {
        solve(false);
        assertEquals(25, b.size);
        // The size drops from 40 to 25, and the position moves by the 15 lost: 1 + 15 = 16.
        assertEquals(16, b.position);
    }

    @Test
    void proportionalSolverScalesStartAndHighEdgeShiftsByTheSizeChangeTimesAlignment() {
        b.isHigh = true;
        b.alignment = 0.25f;
        solve(true);
        assertEquals(20, b.size);
        assertEquals(16, b.position);
    }

    private void solve(boolean proportional) {
        a.left = 2;
        c.limit = 12;
        c.size = 40;
        d.limit = 30;
        d.size = 20;
        b.left = 5;
        b.size = 40;
        b.position = 1;
        SpacingSolver solver = new SpacingSolver();
        solver.proportional = proportional;
        solver.solve(a, b, c, d);
    }
}
