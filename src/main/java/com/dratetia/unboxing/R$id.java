/*
 * View ids kept as int constants that code uses to find single views in inflated layouts. Because
 * each field is static final with a constant initializer, Java inlines the value into any class
 * compiled against it, so a changed value reaches only the code compiled again. The values rise in
 * the same order as the names are sorted.
 */
package com.dratetia.unboxing;

public final class R$id {
  public static final int bottom_navigation = 2131362348;

  public static final int cbCirclePageIndicator = 2131362479;

  public static final int circlePageIndicator = 2131362588;

  public static final int circlePageIndicatorMojo = 2131362589;

  public static final int imageViewUnboxItem = 2131363736;

  public static final int ivCancel = 2131363866;

  public static final int ivIpad = 2131363871;

  public static final int ivIphone = 2131363872;

  public static final int ivMac = 2131363874;

  public static final int ivMacSecondPage = 2131363875;

  public static final int ivUnboxingItem = 2131363885;

  public static final int ivUnboxingItemRight = 2131363886;

  public static final int rootLayout = 2131364933;

  public static final int rootLayoutFirstPage = 2131364934;

  public static final int rootLayoutFragment = 2131364935;

  public static final int rootLayoutSecondPage = 2131364937;

  public static final int skipImage = 2131365183;

  public static final int skipLayout = 2131365184;

  public static final int skipText = 2131365187;

  public static final int tvDescOne = 2131365719;

  public static final int tvDescSecondPage = 2131365720;

  public static final int tvDescThree = 2131365721;

  public static final int tvDescTwo = 2131365722;

  public static final int tvTitle = 2131365764;

  public static final int tvTitleTwo = 2131365767;

  public static final int unboxingAction = 2131365896;

  /**
   * The suffixes _mojo and _skip make these ids separate from unboxingAction, so each one finds a
   * different view.
   */
  public static final int unboxingAction_mojo = 2131365897;

  public static final int unboxingAction_skip = 2131365898;

  public static final int unboxing_description = 2131365899;

  public static final int unboxing_image = 2131365900;

  public static final int unboxing_mojo_description = 2131365901;

  public static final int unboxing_mojo_title = 2131365902;

  public static final int unboxing_title = 2131365903;

  public static final int viewPager = 2131366014;

  public static final int viewPagerMojo = 2131366015;

  /**
   * Code that refers to this id must use the spelling exactly as written here.
   */
  public static final int vpChoromeBookMojo = 2131366047;

  private R$id() {
  }
}
