/*
 * Two dimension resource ids for indicator radii, held as constants in a class that has no
 * instances.
 */
package com.dratetia.unboxing;

public final class R$dimen {
  public static final int unboxing_indicator_radius = 2131168373;

  public static final int unboxing_indicator_selected_radius = 2131168374;

  private R$dimen() {
  }
}
