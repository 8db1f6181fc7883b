/*
 * Checks Widget rules against two templates. Panel has a Text gear key and a stretched child. Tree
 * has a mask m and children a (at 100, 50, scale 2, holding b) and c, and it is built fresh for
 * each test.
 */
package com.veltetia;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.eldatix.dice.TestGame;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class WidgetRulesTest {
    private UiContext ctx;
    private Widget w;

    @BeforeEach
    void setUp() {
        ctx = TestGame.ui("{Panel:{template:{size:[100,50],gears:{Text:k},children:[{name:bg,stretch:true},{name:t}]}},"
                + "Tree:{template:{mask:m,children:[{name:m},{name:a,x:100,y:50,scale:2,children:[{name:b,x:10,y:20}]},"
                + "{name:c,x:30,y:40}]}}}");
        w = ctx.registry.create("Tree");
    }

    @Test
    void styleNameAppliesTemplateGearsAndStretchedChildren() {
        Widget p = new Widget();
        p.setStyleName("Panel");
        assertEquals("k", p.styleBinding.styleSheet.getKey(GearType.Text));
        p.resize(200, 80);
        assertEquals(200, p.findChild("bg").getWidth());
        // Only bg has stretch, so the resize to 200 wide reaches it while t keeps width 0.
        assertEquals(0, p.findChild("t").getWidth());
    }

    @Test
    void resolveTextFollowsGearKeyAndOverridesOnlyInMode1() {
        w.setStyleName("Panel");
        UiContext.StyleRule rule = new UiContext.StyleRule(), sub = new UiContext.StyleRule();
        rule.stateRules = new ObjectMap<>();
        rule.stateRules.put("k", sub);
        sub.values.put("en", "Hi");
        ctx.textOverrides.put("std", new ObjectMap<>());
        ctx.textOverrides.get("std").put("en", "Yo");
        // Panel's Text gear key k picks the sub-rule. Mode 0 gives its value; mode 1 gives the
        // override for std if one exists and otherwise still the value; a null rule gives null.
        assertEquals("Hi", w.resolveText(rule, "std"));
        sub.mode = 1;
        assertEquals("Yo", w.resolveText(rule, "std"));
        assertEquals("Hi", w.resolveText(rule, "x"));
        assertNull(w.resolveText(null, "std"));
    }

    @Test
    void reparentKeepsWorldPosition() {
        Widget b = w.findChild("a", "b"), c = w.findChild("c");
        b.reparent(c);
        assertSame(c, b.parent);
        // b sits at 10, 20 inside a, which is at 100, 50 with scale 2, so 100 + 2 * 10 = 120 and
        // 50 + 2 * 20 = 90, unchanged after the move to c.
        assertEquals(120, b.localToStage(0, 0).x);
        assertEquals(90, b.localToStage(0, 0).y);
    }

    @Test
    void lockSpreadsToChildrenButNotTheMask() {
        w.setLocked(true);
        assertTrue(w.findChild("a", "b").locked);
        assertFalse(w.findChild("m").locked);
    }

    @Test
    void findChildWalksNamePaths() {
        assertSame(w, w.findChild());
        assertNotNull(w.findChild("a", "b"));
        assertNull(w.findChild("a", "x"));
    }

    @Test
    void listenersFireOnRealChangesAndDispose() {
        int[] n = new int[3];
        w.addSizeListener(x -> n[0]++);
        w.addPositionListener(x -> n[1]++);
        Widget.DisposeListener gone = w.addDisposeListener(x -> n[2] += 10);
        w.addDisposeListener(x -> n[2]++);
        // Repeating the same size or position fires no listener, and the removed dispose listener
        // would have added 10.
        w.resize(5, 5);
        w.resize(5, 5);
        w.setPosition(1, 2);
        w.setPosition(1, 2);
        w.removeDisposeListener(gone);
        w.dispose();
        assertArrayEquals(new int[]{1, 1, 1}, n);
    }

    @Test
    void addEventAndPostCapturesAboveOthersWithoutBubbling() {
        ctx.root.addChild(w);
        Array<Widget> hits = new Array<>();
        Widget a = w.findChild("a"), c = w.findChild("c");
        a.resize(100, 100);
        c.resize(100, 100);
        UiEvent e = new UiEvent() {
            public void onTouchDown(Interaction p) {
                hits.add(p.widget);
            }
        };
        c.addEvent(e).bubbles = true;
        a.addEventAndPost(e);
        assertFalse(ctx.eventRegistry.dirty);
        ctx.update(0);
        // The point 105, 55 lies inside both a (100..300 by 50..250 at scale 2) and c (30..130 by
        // 40..140), yet only a records it, even though c's event bubbles.
        ctx.touchDown(105, 55, 0, 0);
        assertEquals(Array.with(a), hits);
    }

    @Test
    void setImageReusesAMatchingImageUnlessForced() {
        ImageRef forced = w.setImage("a.png", true, true);
        // When forced, setImage makes an ImageRef other than the one in ctx.images, and both
        // findImage and lastImage return it; another path gives an image with that path.
        assertNotSame(ctx.images.find("a.png"), forced);
        assertSame(forced, w.findImage("a.png"));
        assertEquals("b.png", w.findImage("b.png").path);
        assertSame(forced, w.lastImage);
    }
}
