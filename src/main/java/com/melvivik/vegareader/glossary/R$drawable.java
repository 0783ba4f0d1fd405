/*
 * Maps drawable names to fixed int identifiers for the glossary package, using one final holder
 * class that contains nothing but public static final int constants. No code runs here: callers
 * read a constant by name and pass the number on, so there is no mutable state and no call order
 * to respect. Each value is a compile-time constant, so Java copies it into every class that reads
 * it. A changed value here therefore reaches a caller only after that caller is compiled again.
 */
package com.melvivik.vegareader.glossary;

public final class R$drawable {
  /**
   * The private constructor, together with the final class, stops anyone from creating or
   * extending an instance, so the class serves only as a namespace for its constants.
   */
  private R$drawable() {
  }

  /**
   * Constants run in alphabetical order of name, and their values rise in the same order, but not
   * by one each time. For example, abc_vector_test is 2131231164 while the next entry,
   * ada_close_glossary_dark_theme, is 2131231169. Always look a value up by its name, and never
   * derive one from another by adding an offset.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131231086;

  public static final int abc_action_bar_item_background_material = 2131231087;

  public static final int abc_btn_borderless_material = 2131231088;

  public static final int abc_btn_check_material = 2131231089;

  public static final int abc_btn_check_material_anim = 2131231090;

  /**
   * The _000 and _015 suffixes are part of two separate names with their own values, 2131231091
   * and 2131231092. The suffix carries no number a caller can compute an id from.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131231091;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131231092;

  public static final int abc_btn_colored_material = 2131231093;

  public static final int abc_btn_default_mtrl_shape = 2131231094;

  public static final int abc_btn_radio_material = 2131231095;

  public static final int abc_btn_radio_material_anim = 2131231096;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131231097;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131231098;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231099;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231100;

  public static final int abc_cab_background_internal_bg = 2131231101;

  public static final int abc_cab_background_top_material = 2131231102;

  public static final int abc_cab_background_top_mtrl_alpha = 2131231103;

  public static final int abc_control_background_material = 2131231104;

  public static final int abc_dialog_material_background = 2131231105;

  public static final int abc_edit_text_material = 2131231106;

  public static final int abc_ic_ab_back_material = 2131231107;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131231108;

  public static final int abc_ic_clear_material = 2131231109;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231110;

  public static final int abc_ic_go_search_api_material = 2131231111;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231112;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131231113;

  public static final int abc_ic_menu_overflow_material = 2131231114;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231115;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231116;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131231117;

  public static final int abc_ic_search_api_material = 2131231118;

  public static final int abc_ic_voice_search_api_material = 2131231119;

  public static final int abc_item_background_holo_dark = 2131231120;

  public static final int abc_item_background_holo_light = 2131231121;

  public static final int abc_list_divider_material = 2131231122;

  public static final int abc_list_divider_mtrl_alpha = 2131231123;

  public static final int abc_list_focused_holo = 2131231124;

  public static final int abc_list_longpressed_holo = 2131231125;

  public static final int abc_list_pressed_holo_dark = 2131231126;

  public static final int abc_list_pressed_holo_light = 2131231127;

  public static final int abc_list_selector_background_transition_holo_dark = 2131231128;

  public static final int abc_list_selector_background_transition_holo_light = 2131231129;

  public static final int abc_list_selector_disabled_holo_dark = 2131231130;

  public static final int abc_list_selector_disabled_holo_light = 2131231131;

  public static final int abc_list_selector_holo_dark = 2131231132;

  public static final int abc_list_selector_holo_light = 2131231133;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231134;

  public static final int abc_popup_background_mtrl_mult = 2131231135;

  public static final int abc_ratingbar_indicator_material = 2131231136;

  public static final int abc_ratingbar_material = 2131231137;

  public static final int abc_ratingbar_small_material = 2131231138;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131231139;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231140;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231141;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131231142;

  public static final int abc_scrubber_track_mtrl_alpha = 2131231143;

  public static final int abc_seekbar_thumb_material = 2131231144;

  public static final int abc_seekbar_tick_mark_material = 2131231145;

  public static final int abc_seekbar_track_material = 2131231146;

  public static final int abc_spinner_mtrl_am_alpha = 2131231147;

  public static final int abc_spinner_textfield_background_material = 2131231148;

  public static final int abc_star_black_48dp = 2131231149;

  public static final int abc_star_half_black_48dp = 2131231150;

  public static final int abc_switch_thumb_material = 2131231151;

  public static final int abc_switch_track_mtrl_alpha = 2131231152;

  public static final int abc_tab_indicator_material = 2131231153;

  public static final int abc_tab_indicator_mtrl_alpha = 2131231154;

  public static final int abc_text_cursor_material = 2131231155;

  public static final int abc_text_select_handle_left_mtrl = 2131231156;

  public static final int abc_text_select_handle_middle_mtrl = 2131231157;

  public static final int abc_text_select_handle_right_mtrl = 2131231158;

  public static final int abc_textfield_activated_mtrl_alpha = 2131231159;

  public static final int abc_textfield_default_mtrl_alpha = 2131231160;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131231161;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131231162;

  public static final int abc_textfield_search_material = 2131231163;

  public static final int abc_vector_test = 2131231164;

  /**
   * The close-glossary drawable exists in dark and light variants only, so code that picks an id
   * by theme has no sepia constant to choose here.
   */
  public static final int ada_close_glossary_dark_theme = 2131231169;

  public static final int ada_close_glossary_light_theme = 2131231170;

  /**
   * The hide and show password entries sit next to each other, at 2131231446 and 2131231447, far
   * above the 2131231170 that ends the previous group.
   */
  public static final int avd_hide_password = 2131231446;

  public static final int avd_show_password = 2131231447;

  /**
   * The bot icon background comes in three theme variants, dark, light and sepia, with consecutive
   * values 2131231718 to 2131231720. The bot icon itself, further down, has only dark and light.
   */
  public static final int bot_icon_bg_dark_theme = 2131231718;

  public static final int bot_icon_bg_light_theme = 2131231719;

  public static final int bot_icon_bg_sepia_theme = 2131231720;

  public static final int btn_checkbox_checked_mtrl = 2131231728;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231729;

  public static final int btn_checkbox_unchecked_mtrl = 2131231730;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231731;

  public static final int btn_radio_off_mtrl = 2131231736;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131231737;

  public static final int btn_radio_on_mtrl = 2131231738;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131231739;

  public static final int design_fab_background = 2131231876;

  public static final int design_ic_visibility = 2131231877;

  public static final int design_ic_visibility_off = 2131231878;

  public static final int design_password_eye = 2131231879;

  public static final int design_snackbar_background = 2131231880;

  /**
   * The flashcard background also has dark, light and sepia variants (2131231996 to 2131231998),
   * while ic_flashcard_icon below has only dark and light. A theme switch that covers sepia must
   * therefore treat the two differently.
   */
  public static final int flashcard_bg_dark_theme = 2131231996;

  public static final int flashcard_bg_light_theme = 2131231997;

  public static final int flashcard_bg_sepia_theme = 2131231998;

  /**
   * The scrollbar and its track are two distinct ids, 2131232051 and 2131232052, so styling both
   * takes both constants.
   */
  public static final int glossary_scrollbar = 2131232051;

  public static final int glossary_scrollbar_track = 2131232052;

  public static final int ic_arrow_right_24dp = 2131232154;

  public static final int ic_bot_icon_dark_theme = 2131232330;

  public static final int ic_bot_icon_light_theme = 2131232331;

  public static final int ic_check_black_24dp = 2131232379;

  public static final int ic_check_box_checked_24dp = 2131232380;

  /**
   * The check-box ids are not consecutive: checked is 2131232380, indeterminate 2131232382 and
   * unchecked 2131232385. You cannot reach one state from another by stepping the value by one.
   */
  public static final int ic_check_box_indeterminate_24dp = 2131232382;

  public static final int ic_check_box_unchecked_24dp = 2131232385;

  public static final int ic_check_white_24dp = 2131232388;

  public static final int ic_clock_black_24dp = 2131232406;

  public static final int ic_flashcard_icon_dark_theme = 2131232676;

  public static final int ic_flashcard_icon_light_theme = 2131232677;

  /**
   * The idle and active audio entries carry different sizes in their names, 24dp and 40dp, and are
   * separate ids, 2131232720 and 2131232721.
   */
  public static final int ic_glossary_audio_24dp = 2131232720;

  public static final int ic_glossary_audio_active_40dp = 2131232721;

  public static final int ic_keyboard_black_24dp = 2131232815;

  public static final int ic_mic_black_24dp = 2131232875;

  public static final int ic_mtrl_checked_circle = 2131232984;

  public static final int ic_mtrl_chip_checked_black = 2131232985;

  public static final int ic_mtrl_chip_checked_circle = 2131232986;

  public static final int ic_mtrl_chip_close_circle = 2131232987;

  public static final int ic_navigate_back_black_24dp = 2131232993;

  public static final int ic_round_close_black_24dp = 2131233275;

  public static final int ic_round_close_white_24dp = 2131233276;

  public static final int ic_round_cloud_off_black_24dp = 2131233277;

  public static final int ic_round_refresh_black_24dp = 2131233278;

  public static final int material_cursor_drawable = 2131233738;

  public static final int material_ic_calendar_black_24dp = 2131233740;

  public static final int material_ic_clear_black_24dp = 2131233741;

  public static final int material_ic_edit_black_24dp = 2131233742;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131233743;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131233744;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131233745;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131233746;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131233747;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131233748;

  public static final int mtrl_dialog_background = 2131233852;

  public static final int mtrl_dropdown_arrow = 2131233853;

  public static final int mtrl_ic_arrow_drop_down = 2131233854;

  public static final int mtrl_ic_arrow_drop_up = 2131233855;

  public static final int mtrl_ic_cancel = 2131233856;

  public static final int mtrl_ic_error = 2131233860;

  public static final int mtrl_navigation_bar_item_background = 2131233862;

  public static final int mtrl_popupmenu_background = 2131233863;

  public static final int mtrl_tabs_default_indicator = 2131233877;

  public static final int navigation_empty_icon = 2131233881;

  public static final int notification_action_background = 2131233918;

  public static final int notification_bg = 2131233919;

  public static final int notification_bg_low = 2131233920;

  public static final int notification_bg_low_normal = 2131233921;

  public static final int notification_bg_low_pressed = 2131233922;

  public static final int notification_bg_normal = 2131233923;

  public static final int notification_bg_normal_pressed = 2131233924;

  public static final int notification_icon_background = 2131233925;

  public static final int notification_template_icon_bg = 2131233927;

  public static final int notification_template_icon_low_bg = 2131233928;

  public static final int notification_tile_bg = 2131233929;

  public static final int notify_panel_notification_icon_bg = 2131233930;

  public static final int test_level_drawable = 2131234337;

  public static final int tooltip_frame_dark = 2131234353;

  public static final int tooltip_frame_light = 2131234354;
}
