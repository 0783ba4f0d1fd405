/*
 * Holds fifteen int compile-time constants behind a private constructor, laid out like the
 * drawable table, with values rising in declaration order and names in alphabetical order.
 */
package com.melvivik.vegareader.expandablelistview;

public final class R$font {

    public static final int arial_bold = 2131296256;
    public static final int arial_font = 2131296257;
    /**
     * arial_regular skips 2131296258, so these values have gaps and cannot be reached by counting
     * up from arial_bold.
     */
    public static final int arial_regular = 2131296259;
    public static final int exp_item_fonts = 2131296263;
    public static final int hind_bold = 2131296265;
    public static final int hind_light = 2131296266;
    public static final int hind_medium = 2131296267;
    public static final int hind_regular = 2131296268;
    public static final int hind_semibold = 2131296269;
    public static final int sassoon_sans_font = 2131296275;
    public static final int sassoon_sans_regular = 2131296276;
    public static final int times_new_roman_font = 2131296287;
    public static final int times_new_roman_regular = 2131296288;
    public static final int verdana_font = 2131296299;
    public static final int verdana_regular = 2131296300;

    private R$font() {
    }
}
