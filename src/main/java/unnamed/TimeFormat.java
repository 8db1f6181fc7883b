package unnamed;

/**
 * Formats a duration for the screen.
 */
public class TimeFormat {

    /** Seconds as "mm:ss", e.g. 65 gives "01:05"; minutes may go past 59. Negative counts as 0. */
    public static String format(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return pad(seconds / 60) + ":" + pad(seconds % 60);
    }

    private static String pad(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
