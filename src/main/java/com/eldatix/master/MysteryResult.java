package com.eldatix.master;

/**
 * What a mystery grid gave: a box, some tickets or some items.
 */
public class MysteryResult {
    static final int NONE = 0, BOX = 1, TICKET = 2, ITEM = 3;

    private final int kind;
    private final int count;

    MysteryResult(int kind, int count) {
        this.kind = kind;
        this.count = count;
    }

    public boolean isBox() {
        return kind == BOX;
    }

    public boolean isTicket() {
        return kind == TICKET;
    }

    public boolean isItem() {
        return kind == ITEM;
    }

    /** Tickets won, 0 unless this is a ticket result. */
    public int getTicketCount() {
        return kind == TICKET ? count : 0;
    }

    /** Items won, 0 unless this is an item result. */
    public int getItemCount() {
        return kind == ITEM ? count : 0;
    }
}
