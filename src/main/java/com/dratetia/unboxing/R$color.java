/*
 * Colour resource ids kept as int constants, so code can refer to colours by name; the private
 * constructor means the class has no instances and only serves as a holder.
 */
package com.dratetia.unboxing;

public final class R$color {
  public static final int text_grey = 2131103210;

  public static final int tinted_white = 2131103244;

  public static final int unboxing_chrome_mojo_selected_color = 2131103331;

  public static final int unboxing_chrome_mojo_title_text_color = 2131103332;

  public static final int unboxing_chrome_mojo_unselected_color = 2131103333;

  public static final int unboxing_primary_color = 2131103339;

  public static final int unboxing_secondary_color = 2131103340;

  public static final int unboxing_text = 2131103341;

  private R$color() {
  }
}
