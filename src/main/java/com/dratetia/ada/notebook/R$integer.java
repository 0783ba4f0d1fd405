/*
 * Two integer resource ids, 0x7f0b0069 and 0x7f0b006a, rather than the line counts themselves.
 */
package com.dratetia.ada.notebook;

public final class R$integer {
  public static final int note_default_lines = 0x7f0b0069;

  public static final int note_max_lines = 0x7f0b006a;

  private R$integer() {
  }
}
