/*
 * Starts a new player without the guide flag. The map builds a view for each board grid at once,
 * while the role appears and interaction opens only between 1.3 s and 3.3 s. Gold added before the
 * first frame shows in the header as 1.5K.
 */
package com.eldatix.dice;

import com.veltetia.Widget;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {
    @Test
    void diceScreenComesUpWithMapRoleAndHeader() {
        DiceGame game = TestGame.start("test-start");
        game.context.playerContext.wallet.addGold(1500);
        TestGame.step(game, 1.3f);
        DiceScene main = (DiceScene) game.context.findChild("scene", "main");
        GridMapScene map = main.getMainGame().getPlayer();
        assertNotNull(map);
        assertEquals(game.context.model.board.getGridNodes().size, map.gridViews.size);
        // At 1.3 s the role is not placed yet.
        assertEquals(null, map.roleActor);
        TestGame.step(game, 2f);
        assertNotNull(map.roleActor);
        assertTrue(map.canInteract);
        Widget gold = game.context.findChild("scene", "main", "m_header", "m_btnGold", "value");
        // 1500 gold is shortened to one decimal with K.
        assertEquals("1.5K", ((com.veltetia.TextLabel) gold).getText());
    }
}
