/*
 * Publishes integer identifiers, one per named attribute, as static constants so other code can
 * pass a number wherever an attribute id is expected. Every field is a primitive final int with a
 * constant initializer, which makes it a compile-time constant in Java. Callers copy the value
 * into their own bytecode when they are compiled, so a changed value only reaches code that is
 * recompiled. The class holds no state and has no instances.
 */
package com.dratetia.ada.notebook;

public final class R$attr {
  /**
   * The seven circular_ constants take consecutive values from 0x7f04026b to 0x7f040271, in the
   * same order as their names; because each is a compile-time constant, it can also serve as a
   * case label in a switch.
   */
  public static final int circular_background_color = 0x7f04026b;
  public static final int circular_drawable = 0x7f04026c;
  public static final int circular_progress = 0x7f04026d;
  public static final int circular_progress_color = 0x7f04026e;
  public static final int circular_secondary_progress = 0x7f04026f;
  public static final int circular_secondary_progress_color = 0x7f040270;
  public static final int circular_strokeWidth = 0x7f040271;
  /**
   * columns sits apart from both neighbouring groups, so the values across the class do not form
   * one contiguous sequence, and code must not derive one id from another by adding an offset.
   */
  public static final int columns = 0x7f0402ea;
  /**
   * From here to notebookWindowBackground, the 101 fields cover every value from 0x7f0405f1 to
   * 0x7f040655 exactly once, with no gaps and no duplicates, so each id in that range maps back to
   * a single name.
   */
  public static final int notebookArrowDown = 0x7f0405f1;
  /**
   * Declaration order does not follow numeric order here: this field is 0x7f0405f5, while the
   * three fields after it hold 0x7f0405f2 to 0x7f0405f4. Across the whole class the numbers
   * instead rise with the alphabetical order of the names, as notebookButtonDisable…,
   * notebookButtonEnable… and notebookButtonText… show.
   */
  public static final int notebookButtonTextColor = 0x7f0405f5;
  public static final int notebookButtonDisableFillPrimary = 0x7f0405f2;
  public static final int notebookButtonDisableTextColor = 0x7f0405f3;
  public static final int notebookButtonEnableStroke = 0x7f0405f4;
  public static final int notebookCardCornerRadius = 0x7f0405f6;
  public static final int notebookCardElevation = 0x7f0405f7;
  public static final int notebookCardRoundedCornerBackgroundColor = 0x7f0405f8;
  public static final int notebookCardRoundedCornerRadius = 0x7f0405f9;
  public static final int notebookCheckboxSelectedTickBackgroundColor = 0x7f0405fa;
  public static final int notebookCheckboxSelectedTickFillColor = 0x7f0405fb;
  public static final int notebookCheckboxSelectedTickStrokeColor = 0x7f0405fc;
  public static final int notebookCheckboxUnselectedTickFillColor = 0x7f0405fd;
  public static final int notebookCheckboxUnselectedTickStrokeColor = 0x7f0405fe;
  public static final int notebookClearFilterButtonRadius = 0x7f0405ff;
  public static final int notebookCloseButtonEditorView = 0x7f040600;
  public static final int notebookCloseButtonSnackbar = 0x7f040601;
  public static final int notebookCreateButtonRadius = 0x7f040602;
  public static final int notebookCreateEditNoteTextRadius = 0x7f040603;
  public static final int notebookDeleteButtonRadius = 0x7f040604;
  public static final int notebookDeleteEmptyStateBackgroundCenterColor = 0x7f040605;
  public static final int notebookDeleteEmptyStateBackgroundEndColor = 0x7f040606;
  public static final int notebookDeleteEmptyStateBackgroundStartColor = 0x7f040607;
  public static final int notebookDividerColor = 0x7f040608;
  public static final int notebookDropdownIndicator = 0x7f040609;
  public static final int notebookEditDisableFillPrimary = 0x7f04060a;
  public static final int notebookEditDisableFillSecondary = 0x7f04060b;
  public static final int notebookEditEnableFillSecondary = 0x7f04060c;
  public static final int notebookEditEnableStroke = 0x7f04060d;
  public static final int notebookEmptyState = 0x7f04060e;
  public static final int notebookExportDownload = 0x7f04060f;
  public static final int notebookExportDownloadFocused = 0x7f040610;
  public static final int notebookExportDownloadFocusedRect = 0x7f040611;
  public static final int notebookExportDownloadTextColor = 0x7f040612;
  public static final int notebookExportProgress = 0x7f040613;
  public static final int notebookExportProgressBackground = 0x7f040614;
  public static final int notebookFilterApplyButtonRadius = 0x7f040615;
  public static final int notebookFilterBorderStrokeColor = 0x7f040616;
  public static final int notebookFilterButtonDisableColor = 0x7f040617;
  public static final int notebookFilterNoHighlightBorderColor = 0x7f040618;
  public static final int notebookFilterNoHighlightColor = 0x7f040619;
  public static final int notebookFilterToolbarHeight = 0x7f04061a;
  public static final int notebookFilterToolbarRadius = 0x7f04061b;
  /**
   * The three font-family fields and the six font-size fields after them form one unbroken run,
   * 0x7f04061c to 0x7f040624. They are ordered Bold, Regular, SemiBold, then Large, Medium, Small,
   * UltraLarge, XLarge, XSmall, by name rather than by any size.
   */
  public static final int notebookFontFamilyBold = 0x7f04061c;
  public static final int notebookFontFamilyRegular = 0x7f04061d;
  public static final int notebookFontFamilySemiBold = 0x7f04061e;
  public static final int notebookFontSizeLarge = 0x7f04061f;
  public static final int notebookFontSizeMedium = 0x7f040620;
  public static final int notebookFontSizeSmall = 0x7f040621;
  public static final int notebookFontSizeUltraLarge = 0x7f040622;
  public static final int notebookFontSizeXLarge = 0x7f040623;
  public static final int notebookFontSizeXSmall = 0x7f040624;
  public static final int notebookGradientCenterColor = 0x7f040625;
  public static final int notebookGradientEndColor = 0x7f040626;
  public static final int notebookGradientStartColor = 0x7f040627;
  public static final int notebookHighDarkBlueColor = 0x7f040628;
  public static final int notebookHighlightBlueColor = 0x7f040629;
  public static final int notebookHighlightChecked = 0x7f04062a;
  public static final int notebookHighlightGreen = 0x7f04062b;
  public static final int notebookHighlightPink = 0x7f04062c;
  public static final int notebookHighlightYellow = 0x7f04062d;
  public static final int notebookHighlightYellowColor = 0x7f04062e;
  /**
   * The six MarkDownToggle fields differ only by the On and Off infixes, yet each has its own
   * value from 0x7f04062f to 0x7f040634, so picking the wrong name silently yields a different id
   * rather than an error.
   */
  public static final int notebookMarkDownToggleFillcolor = 0x7f04062f;
  public static final int notebookMarkDownToggleOffFillcolor = 0x7f040630;
  public static final int notebookMarkDownToggleOffStrokecolor = 0x7f040631;
  public static final int notebookMarkDownToggleOnFillcolor = 0x7f040632;
  public static final int notebookMarkDownToggleOnStrokecolor = 0x7f040633;
  public static final int notebookMarkDownToggleStrokecolor = 0x7f040634;
  public static final int notebookNotSelectionTextColor = 0x7f040635;
  public static final int notebookNoteCardContentText = 0x7f040636;
  public static final int notebookSaveButtonRadius = 0x7f040637;
  public static final int notebookStripHighlightGreen = 0x7f040638;
  public static final int notebookStripHighlightPink = 0x7f040639;
  public static final int notebookTabLayoutBackgroundFillColor = 0x7f04063a;
  public static final int notebookTabLayoutBackgroundStrokeColor = 0x7f04063b;
  public static final int notebookTabLayoutSelectedTextColor = 0x7f04063c;
  public static final int notebookTabLayoutUnSelectedTextColor = 0x7f04063d;
  public static final int notebookTagPlusIcon = 0x7f04063e;
  public static final int notebookTextColorDark = 0x7f04063f;
  public static final int notebookTextColorLight = 0x7f040640;
  public static final int notebookTextColorMedium = 0x7f040641;
  public static final int notebookThreeDotOverflow = 0x7f040642;
  public static final int notebookTitleDivider = 0x7f040643;
  public static final int notebookTitleTextColor = 0x7f040644;
  public static final int notebookToastBackground = 0x7f040645;
  public static final int notebookToastTextColor = 0x7f040646;
  /**
   * The widget fields run from 0x7f040647 to 0x7f040654 and are followed by
   * notebookWindowBackground, the largest value in the class at 0x7f040655.
   */
  public static final int notebookWidgetBackground = 0x7f040647;
  public static final int notebookWidgetContrastColor = 0x7f040648;
  public static final int notebookWidgetDarkHighlightYellowColor = 0x7f040649;
  public static final int notebookWidgetDisableFillPrimary = 0x7f04064a;
  public static final int notebookWidgetDisableFillSecondary = 0x7f04064b;
  public static final int notebookWidgetDisableStroke = 0x7f04064c;
  public static final int notebookWidgetHighlightYellowColor = 0x7f04064d;
  public static final int notebookWidgetNotSelectedFillPrimary = 0x7f04064e;
  public static final int notebookWidgetNotSelectedFillSecondary = 0x7f04064f;
  public static final int notebookWidgetNotSelectedStroke = 0x7f040650;
  public static final int notebookWidgetSelectedFillPrimary = 0x7f040651;
  public static final int notebookWidgetSelectedFillSecondary = 0x7f040652;
  public static final int notebookWidgetSelectedStroke = 0x7f040653;
  public static final int notebookWidgetSelectionColor = 0x7f040654;
  public static final int notebookWindowBackground = 0x7f040655;
  /**
   * The private constructor is the only one, so no code outside this class can instantiate it, and
   * all access goes through the static fields.
   */
  private R$attr() {}
}
