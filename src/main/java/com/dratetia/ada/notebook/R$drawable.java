/*
 * Gives each drawable resource name in this notebook package a fixed int id. Every value, hex or
 * decimal, lies in the 0x7f08 block, while the font, id and integer tables beside it use 0x7f09,
 * 0x7f0a and 0x7f0b. Fields with a hex initializer are compile-time constants, and Java copies
 * their values into each class that reads them. The rest are blank finals that get decimal values
 * only in the static block at the end. Converted to hex, those decimal values fall into the same
 * rising sequence as the hex ones, as the worked figures below show.
 */
package com.dratetia.ada.notebook;

public final class R$drawable {
  /**
   * A constant expression, so it may serve as a switch case label. Its low half, 0x034f, places it
   * just before the delete ids that follow.
   */
  public static final int bg_mojo_notebook_blur = 0x7f08034f;

  /**
   * 0x7f080350 is one below the value the static block gives bg_mojo_notebook_delete_potrait:
   * 2131231569, which is 0x7f080351 in hex.
   */
  public static final int bg_mojo_notebook_delete_image_potrait = 0x7f080350;

  /**
   * Blank final with no value here, so the static block must assign it exactly once or the class
   * does not compile. It is not a constant variable, so it cannot be a switch case label. Reading
   * it makes the JVM initialize R$drawable first if that has not happened yet.
   */
  public static final int bg_mojo_notebook_delete_potrait;

  public static final int bg_mojo_notebook_delete_state_tablet;

  /**
   * Gets 2131231571 (0x7f080353) in the static block, one after the tablet delete id's 2131231570
   * (0x7f080352).
   */
  public static final int bg_mojo_notebook_editorview_chapter_selected;

  public static final int bg_mojo_notebook_editorview_chapter_unselected;

  /**
   * 0x7f080355 sits between the unselected chapter id, 2131231572 = 0x7f080354, and
   * bg_mojo_notebook_empty_state, 2131231574 = 0x7f080356. Both neighbours are set in decimal
   * below.
   */
  public static final int bg_mojo_notebook_editorview_note = 0x7f080355;

  public static final int bg_mojo_notebook_empty_state;

  public static final int bg_mojo_notebook_empty_state_landscape;

  /**
   * 0x7f080358 directly follows the landscape empty-state id, which the static block sets to
   * 2131231575 = 0x7f080357.
   */
  public static final int bg_mojo_notebook_export_download = 0x7f080358;

  public static final int bg_mojo_notebook_export_download_focused = 0x7f080359;

  /**
   * 0x7f08035a is followed by the filter empty-state id, set below as 2131231579, that is
   * 0x7f08035b.
   */
  public static final int bg_mojo_notebook_export_toast = 0x7f08035a;

  public static final int bg_mojo_notebook_filter_empty_state;

  public static final int bg_mojo_notebook_filter_empty_state_landscape;

  public static final int bg_mojo_notebook_old_note;

  public static final int bg_mojo_notebook_resetfilter_button_enable;

  /**
   * 0x7f080360 comes after bg_mojo_notebook_resetfilter_button_enable at 2131231582 = 0x7f08035e.
   * The toolbar filter group id after the textview id gets 2131231586 = 0x7f080362.
   */
  public static final int bg_mojo_notebook_snackbar = 0x7f080360;

  public static final int bg_mojo_notebook_textview_note = 0x7f080361;

  public static final int bg_mojo_notebook_toolbar_filter_group;

  public static final int bg_mojo_notebook_toolbar_filter_group_disable;

  public static final int bg_note_highlight_image = 0x7f080364;

  /**
   * 0x7f080366 is one below the transparent rounded-corner id, 2131231591 = 0x7f080367, and two
   * below bg_notebook_checkbox, 2131231592 = 0x7f080368.
   */
  public static final int bg_notebook_card_rounded_corner = 0x7f080366;

  public static final int bg_notebook_card_transparent_rounded_corner;

  public static final int bg_notebook_checkbox;

  public static final int bg_notebook_cursor_shape_black = 0x7f080369;

  public static final int bg_notebook_empty_state = 0x7f08036a;

  public static final int bg_notebook_thumbnail;

  public static final int bg_notebook_tour_popup = 0x7f08036c;

  public static final int bg_notebook_zero_px_droplet = 0x7f08036d;

  public static final int bg_tab_layout = 0x7f0803c5;

  public static final int bg_tab_selected = 0x7f0803c6;

  /**
   * Like every value in this class, decimal ones included, it lies between 0x7f080000 and
   * 0x7f08ffff, that is 2131230720 to 2131296255 in decimal.
   */
  public static final int ic_font_black_18dp = 0x7f0807b0;

  /**
   * Set below to 2131232919, which is 0x7f080897. Its enable partner gets 2131232920 = 0x7f080898,
   * one below ic_mojo_notebook_arrow_down_24dp.
   */
  public static final int ic_mojo_notebook_apply_filter_button_disable;

  public static final int ic_mojo_notebook_apply_filter_button_enable;

  public static final int ic_mojo_notebook_arrow_down_24dp = 0x7f080899;

  public static final int ic_mojo_notebook_back_arrow_grey = 0x7f08089a;

  public static final int ic_mojo_notebook_checkbox_checked_blue_24dp = 0x7f08089b;

  public static final int ic_mojo_notebook_checkbox_indeterminate__blue_24dp = 0x7f08089c;

  public static final int ic_mojo_notebook_checkbox_unchecked_grey_24dp = 0x7f08089d;

  public static final int ic_mojo_notebook_close_button_white_18dp = 0x7f08089e;

  public static final int ic_mojo_notebook_create_button = 0x7f08089f;

  public static final int ic_mojo_notebook_cross_icon = 0x7f0808a0;

  public static final int ic_mojo_notebook_delete = 0x7f0808a1;

  public static final int ic_mojo_notebook_delete_button = 0x7f0808a2;

  public static final int ic_mojo_notebook_delete_icon = 0x7f0808a3;

  public static final int ic_mojo_notebook_edit_note = 0x7f0808a4;

  public static final int ic_mojo_notebook_editorview_tag_white_24dp = 0x7f0808a5;

  public static final int ic_mojo_notebook_empty_clear_filter_button = 0x7f0808a6;

  public static final int ic_mojo_notebook_empty_create_button = 0x7f0808a7;

  /**
   * Set to 2131232936 = 0x7f0808a8, right after ic_mojo_notebook_empty_create_button at
   * 0x7f0808a7. The enable id then takes 2131232937 = 0x7f0808a9.
   */
  public static final int ic_mojo_notebook_export_button_disable;

  public static final int ic_mojo_notebook_export_button_enable;

  public static final int ic_mojo_notebook_filter_blank_highlight = 0x7f0808aa;

  /**
   * Set to 2131232939 in the static block, which is 0x7f0808ab. That places it between the
   * blank-highlight id 0x7f0808aa and the placeholder id 0x7f0808ac.
   */
  public static final int ic_mojo_notebook_filter_down_arrow_6dp;

  public static final int ic_mojo_notebook_filter_empty_placeholder = 0x7f0808ac;

  public static final int ic_mojo_notebook_filter_enabled_36dp = 0x7f0808ad;

  public static final int ic_mojo_notebook_filter_instructor_blue = 0x7f0808ae;

  public static final int ic_mojo_notebook_filter_instructor_blue_24dp = 0x7f0808af;

  public static final int ic_mojo_notebook_filter_unselected_36dp = 0x7f0808b0;

  /**
   * Set to 2131232945 = 0x7f0808b1, one before the got-it button id 0x7f0808b2.
   */
  public static final int ic_mojo_notebook_filter_up_arrow_6dp;

  public static final int ic_mojo_notebook_gotit_button = 0x7f0808b2;

  public static final int ic_mojo_notebook_highlight_green_checked = 0x7f0808b3;

  public static final int ic_mojo_notebook_highlight_green_unchecked = 0x7f0808b4;

  public static final int ic_mojo_notebook_highlight_pink_checked = 0x7f0808b5;

  public static final int ic_mojo_notebook_highlight_pink_unchecked = 0x7f0808b6;

  public static final int ic_mojo_notebook_highlight_yellow_checked = 0x7f0808b7;

  public static final int ic_mojo_notebook_highlight_yellow_unchecked = 0x7f0808b8;

  /**
   * Set to 2131232953 = 0x7f0808b9. The five blank finals after it take 2131232954 to 2131232958,
   * that is 0x7f0808ba through 0x7f0808be, in declaration order.
   */
  public static final int ic_mojo_notebook_note_instructor_grey_16dp;

  public static final int ic_mojo_notebook_plus_button_disable;

  public static final int ic_mojo_notebook_plus_button_enable;

  public static final int ic_mojo_notebook_resetfilter_button_disable;

  public static final int ic_mojo_notebook_save_button_enable;

  public static final int ic_mojo_notebook_selector_highlight_blue;

  public static final int ic_mojo_notebook_selector_highlight_green = 0x7f0808bf;

  public static final int ic_mojo_notebook_selector_highlight_pink = 0x7f0808c0;

  /**
   * Set to 2131232961 = 0x7f0808c1, right after the green selector's 0x7f0808bf and the pink
   * selector's 0x7f0808c0. The blue tick follows at 2131232962 = 0x7f0808c2.
   */
  public static final int ic_mojo_notebook_selector_highlight_yellow;

  public static final int ic_mojo_notebook_tick_blue_24dp;

  public static final int ic_mojo_notebook_toast_image = 0x7f0808c3;

  public static final int ic_mojo_notebook_view_content = 0x7f0808c4;

  /**
   * Must be referred to by exactly this name. Its value, 2131232965, is 0x7f0808c5, just after
   * ic_mojo_notebook_view_content at 0x7f0808c4.
   */
  public static final int ic_mojo_noteook_save_button_disable;

  /**
   * The four card-highlight ids get 2131233021 to 2131233024, that is 0x7f0808fd to 0x7f080900.
   * The collapse and expand ids follow at 0x7f080901 and 0x7f080902, just before
   * ic_note_edit_view_toggle_disabled.
   */
  public static final int ic_note_card_highlight_blue;

  public static final int ic_note_card_highlight_green;

  public static final int ic_note_card_highlight_pink;

  public static final int ic_note_card_highlight_yellow;

  public static final int ic_note_chapter_collapse_8dp;

  public static final int ic_note_chapter_expand_8dp;

  public static final int ic_note_edit_view_toggle_disabled = 0x7f080903;

  public static final int ic_note_edit_view_toggle_enabled = 0x7f080904;

  /**
   * 2131233029 = 0x7f080905 places it between the enabled toggle (0x7f080904) and
   * ic_note_editor_view_thumb (0x7f080906). The track background then gets 2131233031 =
   * 0x7f080907.
   */
  public static final int ic_note_editor_thumb_padding;

  public static final int ic_note_editor_view_thumb = 0x7f080906;

  public static final int ic_note_editor_view_track_background;

  public static final int ic_note_item_selected = 0x7f080908;

  public static final int ic_notebook_add_black_24dp = 0x7f08090a;

  public static final int ic_notebook_back_black_24dp = 0x7f08090b;

  public static final int ic_notebook_check_state_list_24dp = 0x7f08090c;

  public static final int ic_notebook_checkbox_base = 0x7f08090d;

  public static final int ic_notebook_checkbox_inner = 0x7f08090e;

  public static final int ic_notebook_close_12dp = 0x7f08090f;

  public static final int ic_notebook_filter_list_24dp = 0x7f080910;

  public static final int ic_notebook_green_highlight_mojo = 0x7f080911;

  public static final int ic_notebook_highlight_blue_background = 0x7f080912;

  public static final int ic_notebook_highlight_blue_bottom = 0x7f080913;

  /**
   * Set to 2131233044 = 0x7f080914, between the blue bottom id 0x7f080913 and the green background
   * id 0x7f080915. The green, pink and yellow unchecked ids below land at 0x7f080918, 0x7f08091c
   * and 0x7f080922.
   */
  public static final int ic_notebook_highlight_blue_unchecked;

  public static final int ic_notebook_highlight_green_background = 0x7f080915;

  public static final int ic_notebook_highlight_green_bottom = 0x7f080916;

  public static final int ic_notebook_highlight_green_checked = 0x7f080917;

  public static final int ic_notebook_highlight_green_unchecked;

  public static final int ic_notebook_highlight_pink_background_updated = 0x7f080919;

  public static final int ic_notebook_highlight_pink_bottom = 0x7f08091a;

  public static final int ic_notebook_highlight_pink_checked = 0x7f08091b;

  public static final int ic_notebook_highlight_pink_unchecked;

  public static final int ic_notebook_highlight_tick = 0x7f08091d;

  /**
   * Set to 2131233054 = 0x7f08091e, between the tick id 0x7f08091d and the yellow background id
   * 0x7f08091f.
   */
  public static final int ic_notebook_highlight_white_background;

  public static final int ic_notebook_highlight_yellow_background = 0x7f08091f;

  public static final int ic_notebook_highlight_yellow_bottom = 0x7f080920;

  public static final int ic_notebook_highlight_yellow_checked = 0x7f080921;

  public static final int ic_notebook_highlight_yellow_unchecked;

  public static final int ic_notebook_item_three_dot_overflow_option = 0x7f080923;

  public static final int ic_notebook_play_24dp = 0x7f080924;

  /**
   * 0x7f080e1c is the largest value in this class.
   */
  public static final int tabs_selector = 0x7f080e1c;

  static {
    // Runs once, when the class is initialized, and gives each blank final above its value in
    // declaration order. Until it has run, none of them holds a value.
    bg_mojo_notebook_delete_potrait = 2131231569;

    bg_mojo_notebook_delete_state_tablet = 2131231570;

    bg_mojo_notebook_editorview_chapter_selected = 2131231571;

    bg_mojo_notebook_editorview_chapter_unselected = 2131231572;

    bg_mojo_notebook_empty_state = 2131231574;

    bg_mojo_notebook_empty_state_landscape = 2131231575;

    bg_mojo_notebook_filter_empty_state = 2131231579;

    bg_mojo_notebook_filter_empty_state_landscape = 2131231580;

    bg_mojo_notebook_old_note = 2131231581;

    bg_mojo_notebook_resetfilter_button_enable = 2131231582;

    bg_mojo_notebook_toolbar_filter_group = 2131231586;

    bg_mojo_notebook_toolbar_filter_group_disable = 2131231587;

    bg_notebook_card_transparent_rounded_corner = 2131231591;

    bg_notebook_checkbox = 2131231592;

    bg_notebook_thumbnail = 2131231595;

    ic_mojo_notebook_apply_filter_button_disable = 2131232919;

    ic_mojo_notebook_apply_filter_button_enable = 2131232920;

    ic_mojo_notebook_export_button_disable = 2131232936;

    ic_mojo_notebook_export_button_enable = 2131232937;

    ic_mojo_notebook_filter_down_arrow_6dp = 2131232939;

    ic_mojo_notebook_filter_up_arrow_6dp = 2131232945;

    ic_mojo_notebook_note_instructor_grey_16dp = 2131232953;

    ic_mojo_notebook_plus_button_disable = 2131232954;

    ic_mojo_notebook_plus_button_enable = 2131232955;

    ic_mojo_notebook_resetfilter_button_disable = 2131232956;

    ic_mojo_notebook_save_button_enable = 2131232957;

    ic_mojo_notebook_selector_highlight_blue = 2131232958;

    ic_mojo_notebook_selector_highlight_yellow = 2131232961;

    ic_mojo_notebook_tick_blue_24dp = 2131232962;

    ic_mojo_noteook_save_button_disable = 2131232965;

    ic_note_card_highlight_blue = 2131233021;

    ic_note_card_highlight_green = 2131233022;

    ic_note_card_highlight_pink = 2131233023;

    ic_note_card_highlight_yellow = 2131233024;

    ic_note_chapter_collapse_8dp = 2131233025;

    ic_note_chapter_expand_8dp = 2131233026;

    ic_note_editor_thumb_padding = 2131233029;

    ic_note_editor_view_track_background = 2131233031;

    ic_notebook_highlight_blue_unchecked = 2131233044;

    ic_notebook_highlight_green_unchecked = 2131233048;

    ic_notebook_highlight_pink_unchecked = 2131233052;

    ic_notebook_highlight_white_background = 2131233054;

    ic_notebook_highlight_yellow_unchecked = 2131233058;
  }

  /**
   * Private and empty, so no code outside the class can create an instance; the class serves only
   * through its static fields.
   */
  private R$drawable() {
  }
}
