/*
 * Checks Widget and Button on a fresh UI: template building, colour packing and z sorting on
 * update, stage and local coordinates, touch routing to the topmost widget, hidden widgets, and
 * clip scissor bounds. button and tap give the touch tests 100x100 buttons whose clicks go to the
 * shared clicks list.
 */
package com.veltetia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.eldatix.dice.TestGame;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WidgetTest {
    private final Array<Widget> clicks = new Array<>();
    private UiContext ctx;

    @BeforeEach
    void setUp() {
        ctx = TestGame.ui(null);
    }

    private Button button(Button b, int z) {
        b.resize(100, 100);
        b.setZIndex(z);
        b.setOnClick(clicks::add);
        ctx.root.addChild(b);
        return b;
    }

    private void tap(int x, int y) {
        // Down and up at one point, so a button under that point clicks.
        ctx.touchDown(x, y, 0, 0);
        ctx.touchUp(x, y, 0, 0);
    }

    @Test
    void templateBuildsNamedChildrenAndTexts() {
        ctx.registry.load(Gdx.files.classpath("ui/views.json"));
        Widget window = ctx.registry.create("common/window");
        assertEquals(5, window.namedChildren.size);
        assertTrue(window.findChild("close") instanceof Button);
        assertEquals("OK", ((TextLabel) window.findChild("ok", "label")).getText());
        window.setTitle("Hi");
        assertEquals("Hi", ((TextLabel) window.findChild("title")).getText());
        assertNull(ctx.registry.getDefinition("none"));
        assertThrows(FuiException.class, () -> ctx.registry.create("none"));
    }

    @Test
    void updateLayoutPacksColourWithCombinedAlphaAndSortsByZ() {
        Widget parent = new Widget(), a = new Widget(), b = new Widget();
        parent.addChild(a);
        parent.addChild(b);
        ctx.root.addChild(parent);
        parent.setAlpha(0.5f);
        a.setAlpha(0.5f);
        a.setColor(0x112233);
        a.setZIndex(2);
        ctx.update(0);
        // Alpha 0.5 * 0.5 = 0.25, and 0.25 * 255 = 63.75 gives 0x3f in the top byte; the colour
        // bytes 11, 22, 33 are stored from the low byte up. a sorts after b because its z is 2.
        assertEquals(0x3f332211, a.packedColor);
        assertEquals(Array.with(b, a), parent.getChildren());
        parent.setAlpha(1);
        ctx.update(0);
        // Only the parent changed, yet a's packed colour follows it: 0.5 * 255 = 127.5 gives 0x7f.
        assertEquals(0x7f332211, a.packedColor);
    }

    @Test
    void stageAndLocalAgreeUnderParentOffsetScaleAndAnchor() {
        Widget parent = new Widget(), child = new Widget();
        parent.setPosition(100, 50);
        parent.setScale(2);
        child.setPosition(10, 20);
        child.resize(30, 40);
        child.setAnchor(0.5f, 0.5f, true);
        parent.addChild(child);
        ctx.root.addChild(parent);
        // the anchor (centre) sits at the position; the child spans x 90..150, y 50..130
        assertEquals(new Vector2(120, 90), child.localToStage(0.5f, 0.5f));
        // stageToLocal answers in unscaled local units, half of 30x40, while localToStage takes
        // fractions of the size.
        assertEquals(new Vector2(15, 20), child.stageToLocal(120, 90));
        // At scale 2 the child's x edges are 90 and 150, so 150 and 89 fall outside while (149,
        // 130) is inside.
        assertTrue(child.containsPoint(149, 130));
        assertFalse(child.containsPoint(150, 90));
        assertFalse(child.containsPoint(89, 90));
        child.setVisible(false);
        assertEquals(new Vector2(90, 50), child.localToStage(0, 0));
    }

    @Test
    void touchGoesToTopmostAndButtonClicksOnUpInside() {
        Button top = button(new Button(), 1);
        Button low = button(new Button(), 0);
        tap(50, 50);
        assertEquals(Array.with(top), clicks);
        ctx.touchDown(50, 50, 0, 0);
        // Up at 150, outside both buttons, ends the touch without a click.
        ctx.touchUp(150, 50, 0, 0);
        assertEquals(1, clicks.size);
        Widget blocker = new Widget();
        blocker.resize(720, 1280);
        blocker.addEventListener(new TouchBlocker(), true);
        ctx.root.addChild(blocker);
        // The full-screen blocker, added after the buttons with its TouchBlocker listener, takes
        // the tap.
        tap(50, 50);
        assertEquals(1, clicks.size);
        blocker.dispose();
        low.setZIndex(2);
        tap(50, 50);
        // With the blocker disposed and low raised to z 2, above top's 1, the tap goes to low.
        assertEquals(Array.with(top, low), clicks);
    }

    @Test
    void hiddenWidgetIsNeitherDrawnNorTouched() {
        int[] drawn = {0};
        Button b = button(new Button() {
            @Override
            public void onDraw(RenderContext c) {
                drawn[0]++;
            }
        }, 0);
        ctx.update(0);
        ctx.draw();
        b.setVisible(false);
        ctx.update(0);
        ctx.draw();
        tap(50, 50);
        assertEquals(1, drawn[0]);
        assertEquals(0, clicks.size);
        b.setVisible(true);
        tap(50, 50);
        assertEquals(1, clicks.size);
    }

    @Test
    void scissorIsTheBoundsLessAllFourInsets() {
        Graphics graphics = Gdx.graphics;
        // A proxy reports a 720x1280 back buffer and passes every other call to the real Graphics,
        // which is put back before the assert.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class[]{Graphics.class},
                (proxy, method, args) -> method.getName().equals("getBackBufferWidth") ? 720
                        : method.getName().equals("getBackBufferHeight") ? 1280 : method.invoke(graphics, args));
        Widget w = new Widget();
        w.resize(100, 100);
        w.setClip(true, 10, 20, 30, 40);
        ctx.root.addChild(w);
        ctx.update(0);
        ctx.draw();
        Gdx.graphics = graphics;
        // The insets read as top 10, right 20, bottom 30, left 40. That gives x 40, width 100 - 40
        // - 20 = 40, height 100 - 10 - 30 = 60, and y counted from the bottom, 1280 - (10 + 60).
        assertEquals(new Rectangle(40, 1280 - 70, 40, 60), w.clip.scissorBounds);
    }
}
