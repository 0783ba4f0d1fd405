/*
 * Layout resource ids as int constants, one per layout name; the same seven names are the R.layout
 * keys used in DataBinderMapperImpl's tables.
 */
package com.dratetia.unboxing;

public final class R$layout {
  public static final int activity_unboxing = 2131558486;

  public static final int activity_unboxing_chromebook = 2131558487;

  public static final int activity_unboxing_mojo = 2131558488;

  public static final int fragment_unboxing = 2131558855;

  public static final int fragment_unboxing_chromebook_mojo_one = 2131558856;

  public static final int fragment_unboxing_chromebook_mojo_two = 2131558857;

  public static final int fragment_unboxing_mojo = 2131558858;

  private R$layout() {
  }
}
