/*
 * Maps font resource names to fixed int ids in the 0x7f09 block; each is a compile-time constant
 * copied into classes that read it.
 */
package com.dratetia.ada.notebook;

public final class R$font {
  public static final int hind = 0x7f090008;

  public static final int hind_bold = 0x7f090009;

  public static final int hind_light = 0x7f09000a;

  public static final int hind_medium = 0x7f09000b;

  public static final int hind_semibold = 0x7f09000d;

  public static final int tt_commons_bold = 0x7f090022;

  public static final int tt_commons_regular = 0x7f090025;

  private R$font() {
  }
}
