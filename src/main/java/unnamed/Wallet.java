package unnamed;

import com.badlogic.gdx.Preferences;

/**
 * The player's gold and cash, saved in the prefs on every change. Cash is counted in 1/10000
 * dollars (2500 is $0.25).
 */
public class Wallet {
    private final Preferences prefs;
    private long gold;
    private long cash;

    public Wallet(Preferences prefs) {
        this.prefs = prefs;
        gold = prefs.getLong("gold", 0);
        cash = prefs.getLong("cash", 0);
    }

    public long getGold() {
        return gold;
    }

    public long getCash() {
        return cash;
    }

    public void addGold(long amount) {
        gold += amount;
        prefs.putLong("gold", gold);
        prefs.flush();
    }

    public void addCash(long amount) {
        cash += amount;
        prefs.putLong("cash", cash);
        prefs.flush();
    }

    /** The gain of a reward of this base in "gold" or "money"; there are no multipliers. */
    public Gain computeGain(String currency, long base) {
        return new Gain(base);
    }

    public static class Gain {
        public final long amount;

        public Gain(long amount) {
            this.amount = amount;
        }
    }
}
