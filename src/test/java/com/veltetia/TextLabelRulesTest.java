/*
 * Checks TextLabel rules on labels built from JSON nodes: tokens, style rules and overrides,
 * persisted text, font names and load errors, colour markup, and box fitting and alignment. quads
 * runs updateLayout first, so the private vertex array read by reflection matches the current
 * text.
 */
package com.veltetia;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.ObjectMap;
import com.eldatix.dice.TestGame;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

import static org.junit.jupiter.api.Assertions.*;

class TextLabelRulesTest {
    private UiContext ctx;

    @BeforeEach
    void setUp() {
        ctx = TestGame.ui(null);
        ctx.renderSettings.snapMode = 0;
    }

    private TextLabel label(String node) {
        return (TextLabel) ctx.registry.build(new WidgetNode(new JsonReader().parse("{type:TextLabel," + node + "}")));
    }

    private static Field field(String name) throws Exception {
        Field f = TextLabel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static float[] quads(TextLabel l) throws Exception {
        l.updateLayout();
        return (float[]) field("vertices").get(l);
    }

    @Test
    void tokensFillOnlyATokenizedLabel() {
        TextLabel t = label("label:{text:\"Hi {n}\",tokens:true}"), p = label("label:{text:\"Hi {n}\"}");
        // putToken returns the label, so the calls chain; only the label built with tokens:true
        // fills {n}.
        t.putToken("n", 5).applyTokens();
        p.putToken("n", 5).applyTokens();
        assertEquals("Hi 5", t.getText());
        assertEquals("Hi {n}", p.getText());
    }

    @Test
    void styleMode0TakesTheRuleTextMode1AnOverride() {
        TextLabel a = label("label:{text:Hi}"), b = label("label:{text:Hi}");
        UiContext.StyleRule rule = new UiContext.StyleRule();
        // A rule with no values changes nothing and returns false. Once it has an en value,
        // applying it returns true and sets text, and a later setText leaves getText at Bonjour.
        assertFalse(a.applyStyle(rule, false));
        rule.values.put("en", "Bonjour");
        assertTrue(a.applyStyle(rule, true));
        assertEquals("Bonjour", a.text);
        a.setText("x");
        assertEquals("Bonjour", a.getText());
        rule.mode = 1;
        ctx.textOverrides.put("Hi", new ObjectMap<>());
        ctx.textOverrides.get("Hi").put("en", "Salut");
        // Mode 1 shows the override stored under the label's own text, Hi, instead of the rule's
        // Bonjour, and the text field keeps Hi.
        b.applyStyle(rule, false);
        assertEquals("Salut", b.getText());
        assertEquals("Hi", b.text);
    }

    @Test
    void persistKeepsTheWrappedText() {
        TextLabel l = label("label:{text:Hi,wrap:true}");
        // With false the text field stays at Hi; with true it stores the new text without its
        // colour tags.
        l.setTextAndPersist("[#00ff00]Yo[]", false);
        assertEquals("Hi", l.text);
        l.setTextAndPersist("[#00ff00]Zz[]", true);
        assertEquals("Zz", l.text);
    }

    @Test
    void fontNameTakesThePathOrWithStrokeTheFamily() throws Exception {
        UiContext.FontSpec spec = new UiContext.FontSpec();
        spec.path = "none";
        spec.family = "lsans";
        spec.size = 15;
        ctx.styles.put("f", spec);
        TextLabel plain = label("label:{}"), stroke = label("label:{stroke:1}");
        Field name = field("fontName");
        name.set(plain, null);
        name.set(stroke, null);
        plain.setFontName("unknown");
        plain.setFontName("f");
        // Spec f leaves the plain label's fontName null but gives the stroked label its family and
        // size, lsans-15; default gives the plain label lsans-15.
        stroke.setFontName("f");
        assertNull(name.get(plain));
        assertEquals("lsans-15", name.get(stroke));
        plain.setFontName("default");
        assertEquals("lsans-15", name.get(plain));
    }

    @Test
    void missingFontsThrowFuiException() {
        ctx.fonts.get("lsans-15").font.hinted = true;
        // With hinted set on the loaded font, a stroked request for it fails, and the message
        // names lsans-15_15_1, the font name with size and stroke added.
        assertEquals("font not load:lsans-15_15_1, size:15, stroke:1",
                assertThrows(FuiException.class, () -> label("label:{font:lsans-15,stroke:1}")).getMessage());
        ctx.defaultSpec = new UiContext.FontSpec();
        ctx.defaultSpec.name = "X";
        ctx.defaultSpec.path = ctx.defaultSpec.family = "none";
        ctx.defaultSpec.size = 9;
        assertEquals("font not load:X, size:9, stroke:1",
                assertThrows(FuiException.class, () -> label("label:{stroke:1}")).getMessage());
        // A default spec that does not load makes every label fail; the stroke part of the message
        // appears only for a stroked label.
        assertEquals("font not load:X, size:9",
                assertThrows(FuiException.class, () -> label("label:{}")).getMessage());
    }

    @Test
    void wrappedTextColoursEachCharacter() throws Exception {
        TextLabel l = label("alpha:0.5,label:{text:\"[#ff0000]ab[] c\",wrap:true}");
        float[] v = quads(l);
        assertEquals("ab c", l.getText());
        // Colours are packed floats compared by their raw bits. Index 22 belongs to quad b, inside
        // the red tag, and index 42 to quad c, after [] closes; both are blended with alpha 0.5.
        assertEquals(LayoutUtils.blendColor(0.5f, 0xff0000), Float.floatToRawIntBits(v[22]));
        assertEquals(LayoutUtils.blendColor(0.5f, 0xffffff), Float.floatToRawIntBits(v[42]));
    }

    @Test
    void boxShrinksAndAlignsTheTextAndLines() throws Exception {
        String t = "label:{text:abcdef";
        TextLabel auto = label(t + "}"), fit = label("size:[20,40]," + t + ",mode:0}"),
                box = label("size:[500,100]," + t + ",mode:0,align:1,valign:2}");
        float[] a = quads(auto), f = quads(fit), b = quads(box);
        assertEquals(20, fit.getWidth());
        // Mode 0 in a box 20 wide shrinks the text, so the x at index 105 scales by 20 over the
        // natural width.
        assertEquals(a[105] * 20 / auto.getWidth(), f[105], 1e-3f);
        // Align 1 centres the text by adding (500 - w) / 2 to x, and valign 2 adds 100 - h to y.
        assertEquals(a[0] + (500 - auto.getWidth()) / 2, b[0], 1e-3f);
        assertEquals(a[1] + 100 - auto.getHeight(), b[1], 1e-3f);
        float[] lines = quads(label("size:[500,100],label:{text:\"abc\\nabc\",mode:0,align:1}"));
        assertEquals(lines[0], lines[60], 1e-3f);
        TextLabel right = label("label:{text:\"abc\\na\",align:2}");
        assertEquals(right.getWidth() - label("label:{text:a}").getWidth(), right.getLineOffset(1));
    }
}
