/*
 * Holds named int constants in a final class with a private constructor. The four *_font fields
 * are blank finals set in the static block, so callers read them at run time, while the inline
 * ones are copied into callers at compile time.
 */
package com.dratetia.ada.glossary;

public final class R$font
{

    public static final int arial_bold = 2131296256;
    public static final int arial_font;
    public static final int arial_regular = 2131296259;
    public static final int sassoon_sans_font;
    public static final int sassoon_sans_regular = 2131296276;
    public static final int times_new_roman_font;
    public static final int times_new_roman_regular = 2131296288;
    public static final int verdana_font;
    public static final int verdana_regular = 2131296300;

    // assigned here rather than inline so the values are not compile-time constants
    static
    {
        arial_font = 2131296257;
        sassoon_sans_font = 2131296275;
        times_new_roman_font = 2131296287;
        verdana_font = 2131296299;
    }

    private R$font()
    {
    }


}
