/*
 * Drawable resource ids as static int constants. The class keeps no state, and its private
 * constructor stops instances from being made. Each constant's value is fixed at compile time, so
 * code that reads one takes the value directly.
 */
package com.dratetia.unboxing;

public final class R$drawable {
  public static final int bg_rounded_corner = 2131231599;

  public static final int bg_unboxing = 2131231699;

  public static final int chromebook_ipad_icon = 2131231785;

  public static final int chromebook_iphone_icon = 2131231786;

  public static final int chromebook_mac_icon = 2131231787;

  public static final int chromebook_mac_small_icon = 2131231788;

  public static final int ic_close_icon = 2131232419;

  public static final int ic_mojo_action_bkgd = 2131232898;

  public static final int ic_mojo_unboxing_bkgd_first = 2131232974;

  public static final int ic_mojo_unboxing_chromebook_bkgd = 2131232977;

  public static final int ic_unboxing_close_18dp = 2131233588;

  public static final int mojo_unboxing_second = 2131233825;

  public static final int mojo_unboxing_second_right = 2131233826;

  private R$drawable() {
  }
}
