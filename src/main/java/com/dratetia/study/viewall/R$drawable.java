/*
 * Maps each drawable name to a fixed int identifier that callers pass wherever a drawable
 * reference is expected. Every member is a public static final int set from a literal, which makes
 * it a compile-time constant that javac copies into each class that reads it, so a changed value
 * reaches a caller only when that caller is recompiled too. Nothing is mutated and no call order
 * matters, since the class holds only constants and a private constructor.
 */
package com.dratetia.study.viewall;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor
 * instantiated; members are read through the class name, as in R$drawable.abc_vector_test.
 */
public final class R$drawable {
    /**
     * Values rise in step with the alphabetical order of the names, from 0x7f08016e here to
     * 0x7f080e32 at the end, and each is distinct, so code may switch on them; a new entry needs a
     * value no other member uses, because a switch listing two equal constants as cases does not
     * compile.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08016e;
    public static final int abc_action_bar_item_background_material = 0x7f08016f;
    public static final int abc_btn_borderless_material = 0x7f080170;
    public static final int abc_btn_check_material = 0x7f080171;
    /**
     * The _anim entry sits right after its still counterpart, abc_btn_check_material at 0x7f080171
     * and this one at 0x7f080172, so a caller chooses animated or still by picking the constant,
     * not by passing a flag.
     */
    public static final int abc_btn_check_material_anim = 0x7f080172;
    /**
     * Suffixes such as _000 and _015 are only part of the field name; nothing in this class groups
     * or orders them as frames, so code that wants a sequence must list the constants itself.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080173;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080174;
    public static final int abc_btn_colored_material = 0x7f080175;
    public static final int abc_btn_default_mtrl_shape = 0x7f080176;
    public static final int abc_btn_radio_material = 0x7f080177;
    public static final int abc_btn_radio_material_anim = 0x7f080178;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080179;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08017a;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08017b;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08017c;
    public static final int abc_cab_background_internal_bg = 0x7f08017d;
    public static final int abc_cab_background_top_material = 0x7f08017e;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08017f;
    public static final int abc_control_background_material = 0x7f080180;
    public static final int abc_dialog_material_background = 0x7f080181;
    public static final int abc_edit_text_material = 0x7f080182;
    public static final int abc_ic_ab_back_material = 0x7f080183;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080184;
    public static final int abc_ic_clear_material = 0x7f080185;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080186;
    public static final int abc_ic_go_search_api_material = 0x7f080187;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080188;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080189;
    public static final int abc_ic_menu_overflow_material = 0x7f08018a;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08018b;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08018c;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08018d;
    public static final int abc_ic_search_api_material = 0x7f08018e;
    public static final int abc_ic_voice_search_api_material = 0x7f08018f;
    public static final int abc_item_background_holo_dark = 0x7f080190;
    public static final int abc_item_background_holo_light = 0x7f080191;
    public static final int abc_list_divider_material = 0x7f080192;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080193;
    public static final int abc_list_focused_holo = 0x7f080194;
    public static final int abc_list_longpressed_holo = 0x7f080195;
    public static final int abc_list_pressed_holo_dark = 0x7f080196;
    public static final int abc_list_pressed_holo_light = 0x7f080197;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080198;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080199;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08019a;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08019b;
    public static final int abc_list_selector_holo_dark = 0x7f08019c;
    public static final int abc_list_selector_holo_light = 0x7f08019d;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08019e;
    public static final int abc_popup_background_mtrl_mult = 0x7f08019f;
    public static final int abc_ratingbar_indicator_material = 0x7f0801a0;
    public static final int abc_ratingbar_material = 0x7f0801a1;
    public static final int abc_ratingbar_small_material = 0x7f0801a2;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0801a3;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0801a4;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0801a5;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0801a6;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0801a7;
    public static final int abc_seekbar_thumb_material = 0x7f0801a8;
    public static final int abc_seekbar_tick_mark_material = 0x7f0801a9;
    public static final int abc_seekbar_track_material = 0x7f0801aa;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f0801ab;
    public static final int abc_spinner_textfield_background_material = 0x7f0801ac;
    /**
     * Values are not consecutive: abc_spinner_textfield_background_material is 0x7f0801ac and this
     * one is 0x7f0801af, a step of 3, so adding 1 to one id to reach the next name yields
     * 0x7f0801ad, which no member here holds.
     */
    public static final int abc_switch_thumb_material = 0x7f0801af;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0801b0;
    public static final int abc_tab_indicator_material = 0x7f0801b1;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0801b2;
    public static final int abc_text_cursor_material = 0x7f0801b3;
    /**
     * Another gap, from 0x7f0801b3 just above to 0x7f0801b7 here, so the count of entries cannot
     * be derived from the first and last values.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0801b7;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0801b8;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0801b9;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0801ba;
    public static final int abc_textfield_search_material = 0x7f0801bb;
    public static final int abc_vector_test = 0x7f0801bc;
    public static final int avd_hide_password = 0x7f0802d6;
    public static final int avd_show_password = 0x7f0802d7;
    /**
     * The jump from 0x7f0802d7 on the line above to 0x7f080388 is a gap like the others and says
     * nothing about how many entries lie between the two names.
     */
    public static final int bg_study_card_feedback_cancel_button = 0x7f080388;
    public static final int bg_study_card_feedback_submit_button = 0x7f08038d;
    public static final int bg_study_view_all_button = 0x7f0803b8;
    public static final int bg_study_view_all_button_black = 0x7f0803b9;
    public static final int bg_study_view_all_button_secondary = 0x7f0803ba;
    public static final int bg_study_view_all_card_fill = 0x7f0803bb;
    /**
     * Three backgrounds for the same input field follow in order, plain at 0x7f0803bc, _error at
     * 0x7f0803bd and _focus at 0x7f0803be; code that changes the look by state swaps among these
     * three constants.
     */
    public static final int bg_study_view_all_custom_input_layout = 0x7f0803bc;
    public static final int bg_study_view_all_custom_input_layout_error = 0x7f0803bd;
    public static final int bg_study_view_all_custom_input_layout_focus = 0x7f0803be;
    public static final int btn_checkbox_checked_mtrl = 0x7f0803f0;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0803f1;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0803f2;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0803f3;
    public static final int btn_radio_off_mtrl = 0x7f0803f8;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0803f9;
    public static final int btn_radio_on_mtrl = 0x7f0803fa;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0803fb;
    public static final int design_fab_background = 0x7f080484;
    public static final int design_ic_visibility = 0x7f080485;
    public static final int design_ic_visibility_off = 0x7f080486;
    public static final int design_password_eye = 0x7f080487;
    public static final int design_snackbar_background = 0x7f080488;
    public static final int ic_clock_black_24dp = 0x7f080696;
    public static final int ic_keyboard_black_24dp = 0x7f08082f;
    public static final int ic_mtrl_checked_circle = 0x7f0808d8;
    public static final int ic_mtrl_chip_checked_black = 0x7f0808d9;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0808da;
    public static final int ic_mtrl_chip_close_circle = 0x7f0808db;
    public static final int ic_study_view_all_close_black_24dp = 0x7f080ac4;
    public static final int ic_study_view_all_color_cursor = 0x7f080ac5;
    public static final int ic_study_view_all_double_arrow = 0x7f080ac6;
    public static final int ic_study_view_all_double_arrow_24dp = 0x7f080ac7;
    public static final int ic_study_view_all_snackbar_bg = 0x7f080ac8;
    public static final int ic_study_view_all_thumbs_up = 0x7f080ac9;
    /**
     * Both spellings view_all and viewall occur among these icons and are kept as written;
     * ic_study_viewall_edit and ic_study_view_all_thumbs_up are separate fields, so a reference
     * must use the exact spelling or it will not compile.
     */
    public static final int ic_study_viewall_edit = 0x7f080aca;
    public static final int ic_study_viewall_feedback_selected_thumbs_up = 0x7f080acb;
    public static final int ic_study_viewall_more = 0x7f080acc;
    public static final int ic_study_viewall_remove = 0x7f080acd;
    public static final int material_cursor_drawable = 0x7f080bca;
    public static final int material_ic_calendar_black_24dp = 0x7f080bcc;
    public static final int material_ic_clear_black_24dp = 0x7f080bcd;
    public static final int material_ic_edit_black_24dp = 0x7f080bce;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080bcf;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080bd0;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080bd1;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080bd2;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080bd3;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080bd4;
    public static final int mtrl_dialog_background = 0x7f080c3c;
    public static final int mtrl_dropdown_arrow = 0x7f080c3d;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080c3e;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080c3f;
    public static final int mtrl_ic_cancel = 0x7f080c40;
    public static final int mtrl_ic_error = 0x7f080c44;
    public static final int mtrl_popupmenu_background = 0x7f080c47;
    public static final int mtrl_tabs_default_indicator = 0x7f080c55;
    public static final int navigation_empty_icon = 0x7f080c59;
    /**
     * Pressed and unpressed backgrounds are separate constants, so code showing a press switches
     * between, for example, notification_bg_normal at 0x7f080c83 and
     * notification_bg_normal_pressed at 0x7f080c84.
     */
    public static final int notification_action_background = 0x7f080c7e;
    public static final int notification_bg = 0x7f080c7f;
    public static final int notification_bg_low = 0x7f080c80;
    public static final int notification_bg_low_normal = 0x7f080c81;
    public static final int notification_bg_low_pressed = 0x7f080c82;
    public static final int notification_bg_normal = 0x7f080c83;
    public static final int notification_bg_normal_pressed = 0x7f080c84;
    public static final int notification_icon_background = 0x7f080c85;
    public static final int notification_template_icon_bg = 0x7f080c87;
    public static final int notification_template_icon_low_bg = 0x7f080c88;
    public static final int notification_tile_bg = 0x7f080c89;
    public static final int notify_panel_notification_icon_bg = 0x7f080c8a;
    /**
     * This pair holds the two highest values in the class, 0x7f080e31 and 0x7f080e32, and follows
     * a further gap from 0x7f080c8a.
     */
    public static final int tooltip_frame_dark = 0x7f080e31;
    public static final int tooltip_frame_light = 0x7f080e32;

    /**
     * Private, so not even code in the same package can create an instance; with every member
     * static, no instance is ever needed.
     */
    private R$drawable() {
    }
}
