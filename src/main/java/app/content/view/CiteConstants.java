/*
 * Holds shared static values for the content view: two strings and a set of ARGB colour ints, each
 * parsed once from hex when the class loads. Several constants parse identical strings yet stay
 * independent fields.
 */
package app.content.view;

import android.graphics.Color;

public class CiteConstants {

    /**
     * Both strings are static but not final, so any code may reassign them and every later reader
     * sees the new value.
     */
    public static String ssoSessionHeader = "X-PearsonSSOSession";
    public static String contentViewTag = "CITE_CONTENT_VIEW";

    /**
     * A six-digit string is read as #RRGGBB and made fully opaque, so #86D6E6 becomes 0xFF86D6E6.
     */
    public static final int colorSkyBlue = Color.parseColor("#86D6E6");
    public static final int colorMint = Color.parseColor("#9DE4CD");
    public static final int colorPink = Color.parseColor("#FFADBE");
    public static final int colorAmber = Color.parseColor("#FFCB4E");
    public static final int colorTeal = Color.parseColor("#5DBCD1");

    public static final int colorYellow = 0xffffff00;

    /**
     * Eight-digit strings are #AARRGGBB: here alpha 0x15 of 0xFF, about 8% opacity, over the same
     * 070F1F shade that colorShadow uses.
     */
    public static final int colorShadowLight = Color.parseColor("#15070F1F");
    public static final int colorShadow = Color.parseColor("#070F1F");
    public static final int colorShadowFaint = Color.parseColor("#10070F1F");

    /**
     * Same value as colorShadow, but a separate field, so editing one leaves the other as it is.
     */
    public static final int colorShadowDark = Color.parseColor("#070F1F");
    public static final int colorHighlightWhite = Color.parseColor("#20FFFFFF");
    public static final int colorOffWhite = Color.parseColor("#FFFFFE");
    public static final int colorOverlayBlue = Color.parseColor("#4086D6E6");
    /**
     * colorOverlayBlue, this field and colorHighlightBlue all hold colorSkyBlue's RGB at alpha
     * 0x40, about 25%.
     */
    public static final int colorOverlayBlueAlt = Color.parseColor("#4086D6E6");

    public static final int colorTintTeal = Color.parseColor("#3301CBB7");
    public static final int colorTintPink = Color.parseColor("#33FFA7D1");
    public static final int colorTintAmber = Color.parseColor("#33F4D97B");
    public static final int colorTintBlue = Color.parseColor("#3331D0FD");

    public static final int colorDarkTeal = Color.parseColor("#00796D");
    public static final int colorMagenta = Color.parseColor("#E5067C");
    public static final int colorOrange = Color.parseColor("#EEA42E");
    public static final int colorDeepBlue = Color.parseColor("#007899");

    public static final int colorHighlightBlue = Color.parseColor("#4086D6E6");
    /**
     * These four equal colorTintTeal through colorTintBlue: each is the matching colorLight RGB at
     * alpha 0x33, which is 51 of 255, or 20%.
     */
    public static final int colorHighlightTeal = Color.parseColor("#3301CBB7");
    public static final int colorHighlightPink = Color.parseColor("#33FFA7D1");
    public static final int colorHighlightAmber = Color.parseColor("#33F4D97B");
    public static final int colorHighlightSky = Color.parseColor("#3331D0FD");
    public static final int colorLightTeal = Color.parseColor("#01CBB7");

    public static final int colorLightPink = Color.parseColor("#FFA7D1");
    public static final int colorLightAmber = Color.parseColor("#F4D97B");
    public static final int colorLightBlue = Color.parseColor("#31D0FD");

    /**
     * Each Soft value is the Muted RGB below at alpha 0x40.
     */
    public static final int colorSoftBlue = Color.parseColor("#40A9B8D6");
    public static final int colorSoftSky = Color.parseColor("#40CAD5EB");
    public static final int colorSoftSlate = Color.parseColor("#402D374A");
    public static final int colorMutedBlue = Color.parseColor("#A9B8D6");
    public static final int colorMutedSky = Color.parseColor("#CAD5EB");
    public static final int colorMutedSlate = Color.parseColor("#2D374A");

    public static final int colorSuccess = Color.parseColor("#268a6a");
    public static final int colorError = Color.parseColor("#c82144");
    public static final int colorWarning = Color.parseColor("#b27d00");
    public static final int colorInfo = Color.parseColor("#0c697b");
}
