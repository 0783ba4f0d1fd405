/*
 * Static helpers that turn a case-insensitive name into a fixed int code (or -1), two booleans
 * into a two-bit value, and a float into a multiple of 40.
 */
package app.assessment.display;

public class LayoutGravity {

    public static int gravityFromName(String text) {
        if ("Center".equalsIgnoreCase(text)) {
            return 17;
        } else if ("Left".equalsIgnoreCase(text)) {
            return 8388627;
        } else {
            return "Right".equalsIgnoreCase(text) ? 8388629 : -1;
        }
    }

    public static int gravityFromFlags(boolean firstFlag, boolean secondFlag) {
        if (firstFlag && secondFlag) {
            return 3;
        } else if (firstFlag) {
            return 1;
        } else {
            return secondFlag ? 2 : 0;
        }
    }

    public static int toHeightPixels(float value) {
        // Rounds before scaling: 2.6 rounds to 3 and gives 120, while 2.4 rounds to 2 and gives
        // 80.
        return Math.round(value) * 40;
    }
}
