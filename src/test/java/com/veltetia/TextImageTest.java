/*
 * Checks TextLabel and ImageWidget layout on a UI with a 110x80 pic template and a two-line label
 * at size 30 with spacing 6. The label test compares against metrics from the same lsans-15 font
 * file and catches the vertex array given to a replaced RenderBatch.draw.
 */
package com.veltetia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.eldatix.dice.TestGame;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TextImageTest {
    private UiContext ctx;

    @BeforeEach
    void setUp() {
        ctx = TestGame.ui("{pic:{template:{size:[110,80]}},"
                + "label:{template:{type:TextLabel,label:{text:\"c\\na b\",size:30,spacing:6}}}}");
    }

    @Test
    void labelLaysOutTwoLinesWithSpacingAndSpaceWidth() {
        TextLabel label = (TextLabel) ctx.registry.create("label");
        ctx.root.addChild(label);
        ctx.update(0);
        BitmapFont.BitmapFontData font = new BitmapFont.BitmapFontData(Gdx.files.classpath("com/badlogic/gdx/utils/lsans-15.fnt"), true);
        BitmapFont.Glyph a = font.getGlyph('a'), b = font.getGlyph('b');
        // size 30 on the 15 px font: scale 2, a space is ceil(4 * 2) = 8 wide
        float toB = 2 * (a.xadvance + a.getKerning(' ')) + 8;
        // The wider line, "a b", sets the width: a's offset, then a's advance and kerning, then
        // the space, then b's advance.
        assertEquals(2 * (a.xoffset + b.xadvance) + toB, label.getWidth());
        // Two lines at scale 2 take 4 font line heights, plus the spacing of 6 between them.
        assertEquals(4 * font.lineHeight + 6, label.getHeight());
        float[][] drawn = new float[1][];
        RenderContext rc = new RenderContext(ctx.camera);
        // The last array passed to draw is kept. At 20 floats per quad, index 21 is the y of quad
        // a's first vertex and index 40 is the x of quad b's.
        rc.batch = new RenderBatch(null) {
            @Override
            public void draw(Texture t, ImageRef i, int src, int dst, float[] v, int offset, int count) {
                drawn[0] = v;
            }
        };
        label.onDraw(rc);
        // quads c, a, b: line 2 starts two scaled line heights and the spacing down, its first
        // glyph at its own offset as in the width
        assertEquals(2 * a.yoffset + 2 * font.lineHeight + 6, drawn[0][21]);
        assertEquals(2 * (a.xoffset + b.xoffset) + toB, drawn[0][40]);
    }

    @Test
    void imageWidgetFitsItsChildByFillTypeAndAlignsIt() {
        // fill, align, valign, layout width (height 220); child's stage x, y, width, height (origin 110x80)
        for (String row : new String[]{"None Left Top 220 0 0 110 80", "Scale Center Middle 220 0 30 220 160",
                "Scale Center Middle 440 68.75 0 302.5 220", "ScaleNoBorder Right Bottom 220 -82.5 0 302.5 220",
                "ScaleMatchWidth Right Bottom 220 0 60 220 160", "ScaleMatchHeight Center Top 220 -41.25 0 302.5 220",
                "ScaleFree Left Top 440 0 0 440 220"}) {
            // Scale takes the smaller factor: at 220x220, min(220/110, 220/80) = 2 gives 220x160
            // centred at y 30, and at 440 wide, 2.75 gives 302.5x220 at x (440 - 302.5) / 2 =
            // 68.75. ScaleNoBorder takes the larger factor, 2.75, so right-aligned x is 220 -
            // 302.5 = -82.5.
            String[] r = row.split(" ");
            Widget image = ctx.registry.build(new WidgetNode(new JsonReader().parse("{type:ImageWidget,size:[220,220],"
                    + "image:{path:pic,fill:" + r[0] + ",align:" + r[1] + ",valign:" + r[2] + "}}")));
            image.resize(Float.parseFloat(r[3]), 220);
            float x = Float.parseFloat(r[4]), y = Float.parseFloat(r[5]);
            Widget child = image.findChild();
            assertEquals(new Vector2(x, y), child.localToStage(0, 0), row);
            // Here (1, 1) is the far corner, because localToStage takes fractions of the size.
            assertEquals(new Vector2(x + Float.parseFloat(r[6]), y + Float.parseFloat(r[7])), child.localToStage(1, 1), row);
        }
    }
}
