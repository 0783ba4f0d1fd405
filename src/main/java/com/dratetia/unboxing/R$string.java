/*
 * String resource ids as int constants in a class with no instances. The names are used exactly as
 * written, including the chomebook and tittle spellings, so any lookup must match them letter for
 * letter.
 */
package com.dratetia.unboxing;

public final class R$string {
  public static final int unboxing_action_got_it = 2132020944;

  public static final int unboxing_action_next = 2132020945;

  public static final int unboxing_action_skip = 2132020946;

  public static final int unboxing_button_ally = 2132020947;

  public static final int unboxing_chomebook_action_title1 = 2132020948;

  public static final int unboxing_chomebook_action_title2 = 2132020949;

  public static final int unboxing_chomebook_desc1 = 2132020950;

  public static final int unboxing_chomebook_desc2 = 2132020951;

  public static final int unboxing_chomebook_desc3 = 2132020952;

  public static final int unboxing_chomebook_tittle2_desc1 = 2132020953;

  /**
   * Values jump from 2132020953 to 2132020960 here, so ids in this class are not contiguous, and
   * one id cannot be found by adding to another.
   */
  public static final int unboxing_close = 2132020960;

  public static final int unboxing_image_ally = 2132020976;

  public static final int unboxing_next_ally = 2132020988;

  public static final int unboxing_skip = 2132020995;

  private R$string() {
  }
}
