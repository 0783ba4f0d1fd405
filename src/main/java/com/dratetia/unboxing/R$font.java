/*
 * Two font resource ids held as constants in a class with no instances.
 */
package com.dratetia.unboxing;

public final class R$font {
  public static final int hind_regular = 2131296268;

  public static final int tt_commons_bold = 2131296290;

  private R$font() {
  }
}
