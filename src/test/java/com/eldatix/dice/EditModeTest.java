/*
 * Exercises map touch handling and resizing. With the "edit" system property set, a drag selects
 * each grid it crosses. Without it, a drag selects nothing. Resizing passes the new UI size to
 * DiceScene and its main game, and a tap on the dice button still rolls. The drag helper adds
 * map-local offsets to the map's stage origin, so the offsets hold wherever the map sits.
 */
package com.eldatix.dice;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.veltetia.Widget;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditModeTest {
    /**
     * The colour of a grid's bg once it is selected in edit mode, compared against getColor.
     */
    private static final int SELECTED = 0xff1744;

    /** Drags from grid 1 (100, 580) over grid 2 (100, 460) in map coordinates; returns the map. */
    private GridMapScene dragAcrossTwoGrids(String prefsName) {
        DiceGame game = TestGame.start(prefsName, prefs -> prefs.putBoolean("guide_1", true));
        TestGame.step(game, 3f);
        GridMapScene map = ((DiceScene) game.context.findChild("scene", "main")).getMainGame().getPlayer();
        // The map's origin in stage coordinates; the drag offsets below are added to it.
        Vector2 o = map.localToStage(0, 0);
        int x = (int) o.x + 100;
        game.context.touchDown(x, (int) o.y + 580, 0, 0);
        // Several points fall on each grid and the last (440) goes past grid 2, so a grid is hit
        // more than once; the single keys in hitMapKeys depend on this.
        for (int y : new int[]{560, 510, 460, 440}) {
            game.context.touchDragged(x, (int) o.y + y, 0);
        }
        game.context.touchUp(x, (int) o.y + 440, 0, 0);
        TestGame.step(game, 0.1f);
        return map;
    }

    @Test
    void dragInEditModeSelectsEachCrossedGridOnce() {
        // A system property stays set for the rest of the JVM, which is why the other tests here
        // clear it first.
        System.setProperty("edit", "true");
        GridMapScene map = dragAcrossTwoGrids("test-edit-1");
        // In edit mode no role is placed even after 3 s, whereas a normal start has one by then
        // (StartTest).
        assertEquals(null, map.roleActor);
        assertEquals(16, map.gridViews.size);
        // Keys follow the drag order: g1_1 at y 580 first, then g1_2.
        assertEquals(Array.with("g1_1", "g1_2"), map.hitMapKeys);
        assertEquals(SELECTED, map.gridViews.get("g1_1").findChild("bg").getColor());
        assertEquals(SELECTED, map.gridViews.get("g1_2").findChild("bg").getColor());
    }

    @Test
    void outOfEditModeTouchesSelectNothing() {
        System.clearProperty("edit");
        GridMapScene map = dragAcrossTwoGrids("test-edit-2");
        assertEquals(0, map.hitMapKeys.size);
    }

    @Test
    void resizeReachesDiceSceneAndMainGame() {
        System.clearProperty("edit");
        DiceGame game = TestGame.start("test-edit-3", prefs -> prefs.putBoolean("guide_1", true));
        TestGame.step(game, 3f);
        DiceScene main = (DiceScene) game.context.findChild("scene", "main");
        // A 360x720 window gives a 720x1440 UI: width scales by 2 to keep the 720 UI width, and
        // the height follows the window's aspect.
        game.resize(360, 720);
        TestGame.step(game, 0.1f);
        Vector2 ui = new Vector2(720, 1440);
        assertEquals(ui, new Vector2(main.getWidth(), main.getHeight()));
        assertEquals(ui, new Vector2(main.getMainGame().getWidth(), main.getMainGame().getHeight()));
        // A wide window keeps the whole height; the button is inside and a click on it rolls.
        game.resize(800, 900);
        TestGame.step(game, 0.1f);
        // 800x900 is wider than 720:1280, so the UI keeps its full 1280 height instead of growing
        // taller.
        assertEquals(1280, main.getHeight());
        Widget button = main.findChild("m_btnDice");
        assertTrue(button.localToStage(1, 1).y <= main.getHeight());
        // The 1280 UI height fills the 900-pixel window, so UI points scale by 900/1280 to get the
        // screen coordinates that touchDown takes.
        Vector2 p = button.localToStage(0.5f, 0.5f).scl(900 / 1280f);
        game.context.touchDown((int) p.x, (int) p.y, 0, 0);
        game.context.touchUp((int) p.x, (int) p.y, 0, 0);
        // 29 is one die less than the 30 a started game holds, so the tap did roll.
        assertEquals(29, game.context.playerContext.dice.getDiceCount());
    }
}
