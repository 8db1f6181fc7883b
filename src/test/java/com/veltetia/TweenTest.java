/*
 * Checks Tweens on one widget under the UI root, driven by ctx.update steps: a sequence of move,
 * fade, callback and removal, then completeTweens jumping to each end and killTweens stopping
 * without one.
 */
package com.veltetia;

import com.eldatix.dice.TestGame;
import com.fui.tween.EaseType;
import com.fui.tween.Tweens;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TweenTest {
    private final int[] calls = {0};
    private UiContext ctx;
    private Widget w;

    @BeforeEach
    void setUp() {
        ctx = TestGame.ui(null);
        w = ctx.root.addChild(new Widget());
    }

    @Test
    void sequenceMovesFadesCallsAndRemoves() {
        w.addTween(Tweens.sequence(Tweens.moveTo(1, 100, 40), Tweens.fadeTo(0.5f, 0),
                Tweens.run(() -> calls[0]++), Tweens.remove()));
        ctx.update(0.5f);
        // This is half of the 1 s linear move: 100 / 2 = 50 and 40 / 2 = 20.
        assertEquals(50, w.getPosX(), 1e-4);
        assertEquals(20, w.getPosY(), 1e-4);
        ctx.update(0.5f);
        ctx.update(0.25f);
        // At 0.25 s into the 0.5 s fade to 0, alpha is halfway, and run fires only once the fade
        // ends, at 1.5 s.
        assertEquals(0.5f, w.getAlpha(), 1e-4);
        assertEquals(0, calls[0]);
        ctx.update(0.25f);
        assertEquals(1, calls[0]);
        assertTrue(w.disposed);
        assertEquals(0, ctx.root.getChildCount());
    }

    @Test
    void completeJumpsToTheEndAndKillStops() {
        w.addTween(Tweens.sequence(Tweens.delay(5), Tweens.scaleTo(1, 3), Tweens.delayCall(1, () -> calls[0]++)));
        w.addTween(Tweens.moveBy(2, 10, 0, EaseType.QuadOut).setName("slide"));
        ctx.update(1);
        // QuadOut at half time gives 1 - 0.5^2 = 0.75 of the 10.
        assertEquals(7.5f, w.getPosX(), 1e-4);
        assertTrue(w.hasAnimation("slide"));
        w.completeTweens();
        assertEquals(3, w.getScaleX());
        assertEquals(10, w.getPosX());
        assertEquals(1, calls[0]);
        assertFalse(w.hasAnimation("slide"));
        w.addTween(Tweens.moveTo(1, 50, 0));
        // killTweens drops the new move without applying its end, so x stays at 10.
        w.killTweens();
        ctx.update(10);
        assertEquals(10, w.getPosX());
        assertEquals(1, calls[0]);
    }
}
