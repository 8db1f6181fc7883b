/*
 * Reads the mystery weights and count ranges from game.json once; roll() then picks box, ticket or
 * item by weight and draws a count within the chosen range.
 */
package com.eldatix.master;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonValue;

/**
 * The mystery table of game.json: a weighted pick of box, ticket or item, and for tickets and
 * items a count from their range.
 */
public class Mystery {
    private final int boxWeight, ticketWeight, itemWeight;
    private final int[] ticketCount, itemCount;

    public Mystery(GameState state) {
        JsonValue mystery = state.data.get("mystery");
        JsonValue weights = mystery.get("weights");
        boxWeight = weights.getInt("box", 0);
        ticketWeight = weights.getInt("ticket", 0);
        itemWeight = weights.getInt("item", 0);
        ticketCount = mystery.get("ticketCount").asIntArray();
        itemCount = mystery.get("itemCount").asIntArray();
    }

    public MysteryResult roll() {
        int total = boxWeight + ticketWeight + itemWeight;
        // With every weight 0 or missing, the result is NONE with count 0.
        if (total <= 0) {
            return new MysteryResult(MysteryResult.NONE, 0);
        }
        // Example: weights 2, 3 and 5 give r in 0..9, where 0-1 is a box, 2-4 tickets and 5-9
        // items.
        int r = MathUtils.random(total - 1);
        if (r < boxWeight) {
            return new MysteryResult(MysteryResult.BOX, 1);
        }
        if (r < boxWeight + ticketWeight) {
            // The first two entries are the inclusive min and max.
            return new MysteryResult(MysteryResult.TICKET, MathUtils.random(ticketCount[0], ticketCount[1]));
        }
        return new MysteryResult(MysteryResult.ITEM, MathUtils.random(itemCount[0], itemCount[1]));
    }
}
