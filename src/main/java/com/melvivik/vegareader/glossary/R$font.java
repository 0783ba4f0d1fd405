/*
 * Holds int identifiers for the glossary's fonts in one final class that cannot be instantiated.
 * Each family has a _font and a _regular entry, and arial also has a bold one.
 */
package com.melvivik.vegareader.glossary;

public final class R$font {
  private R$font() {
  }

  public static final int arial_bold = 2131296256;

  public static final int arial_font = 2131296257;

  public static final int arial_regular = 2131296259;

  public static final int sassoon_sans_font = 2131296275;

  public static final int sassoon_sans_regular = 2131296276;

  public static final int times_new_roman_font = 2131296287;

  public static final int times_new_roman_regular = 2131296288;

  public static final int verdana_font = 2131296299;

  public static final int verdana_regular = 2131296300;
}
