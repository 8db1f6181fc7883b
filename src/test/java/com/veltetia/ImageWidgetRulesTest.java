/*
 * Checks how an image widget reacts to name changes. A sprite name points the existing child at
 * the sprite's file, and a component name disposes the image and builds the component's template
 * in its place. A .png path loads a new image with the same shadow, and any other name leaves no
 * child. Also checks the defaults of the shadow array.
 */
package com.veltetia;

import com.eldatix.dice.TestGame;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ImageWidgetRulesTest {
    private UiContext ctx;
    private Widget w, child;

    @BeforeEach
    void setUp() {
        // The definitions hold two sprites, a component with one child named "in", and two image
        // templates with two-value and four-value shadow arrays.
        ctx = TestGame.ui("{spr:{type:Sprite,file:a.png},spr2:{type:Sprite,file:b.png},comp:{template:{children:[{name:in}]}},"
                + "img:{template:{type:ImageWidget,image:{path:spr},shadow:[2,3]}},"
                + "img2:{template:{type:ImageWidget,image:{path:spr},shadow:[4,5,0.5,\"#ff8800\"]}}}");
        w = ctx.registry.create("img");
        // The single image child, kept to check later whether it was reused or disposed.
        child = w.findChild();
    }

    private static String shadow(Widget image) {
        ShadowImage.Data d = ((ShadowImage) image).getShadowData();
        // Joins offsets, hex colour and alpha into one string so two shadows compare in one
        // assertion.
        return d.offsetX + " " + d.offsetY + " " + Integer.toHexString(d.color) + " " + d.alpha;
    }

    @Test
    void spriteNameSwapsTheFileOfTheSameChild() {
        w.onNameSet("spr2");
        // The same child object is kept; only its file changes.
        assertSame(child, w.findChild());
        assertEquals("b.png", child.image.path);
    }

    @Test
    void componentNameBuildsItsTemplateInPlaceOfTheImage() {
        w.onNameSet("comp");
        assertTrue(child.disposed);
        // The template's "in" child is registered under its name on the widget.
        assertSame(w.namedChildren.get("in"), w.findChild("in"));
    }

    @Test
    void pngPathLoadsWithTheShadowOtherNamesLeaveNoChild() {
        w.onNameSet("c.png");
        assertEquals("c.png", w.findChild().image.path);
        // The new image gets the same shadow data as the one it replaced.
        assertEquals(shadow(child), shadow(w.findChild()));
        w.onNameSet("zzz");
        assertNull(w.findChild());
        // Not even a detached child remains.
        assertEquals(0, w.getChildCount());
    }

    @Test
    void shadowArrayHasDefaultsForItsOptionalValues() {
        // With [2,3] the colour and alpha fall back to 222222 and 1.0; [4,5,0.5,"#ff8800"] sets
        // the alpha, then the colour.
        assertEquals("2 3 222222 1.0", shadow(child));
        assertEquals("4 5 ff8800 0.5", shadow(ctx.registry.create("img2").findChild()));
    }
}
