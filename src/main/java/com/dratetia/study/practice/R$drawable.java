/*
 * Maps each name below to a fixed int, one public static final field per name, with no methods and
 * no mutable state, so code reads a value straight off the class, as in
 * R$drawable.abc_vector_test, without an instance. The fields are declared in alphabetical order
 * of their names, and their values rise in the same order, with gaps between some neighbours. Each
 * field is a compile-time constant, so javac copies its value into every class that reads it
 * rather than loading it from here at run time.
 */
package com.dratetia.study.practice;

/**
 * The class is final, and its constructor at the end is private, so it can be neither extended nor
 * instantiated from outside and its fields are reachable only statically; being constant
 * variables, they can also serve as case labels in a switch, which an ordinary static field could
 * not.
 */
public final class R$drawable {
    /**
     * From here through abc_spinner_textfield_background_material the values are consecutive, each
     * exactly one above the previous field: 2131231086 here plus 62 steps gives 2131231148 at that
     * last field. Because javac inlines these values into readers, changing a number here alters
     * only classes compiled afterwards; classes already compiled keep the old number.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231086;
    public static final int abc_action_bar_item_background_material = 2131231087;
    public static final int abc_btn_borderless_material = 2131231088;
    public static final int abc_btn_check_material = 2131231089;
    public static final int abc_btn_check_material_anim = 2131231090;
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
    /**
     * The run breaks here: the previous field holds 2131231148 and this one 2131231151, so
     * 2131231149 and 2131231150 belong to no field in this class. Values still rise strictly, so
     * no two fields share a number and each value names exactly one field.
     */
    public static final int abc_switch_thumb_material = 2131231151;
    public static final int abc_switch_track_mtrl_alpha = 2131231152;
    public static final int abc_tab_indicator_material = 2131231153;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231154;
    public static final int abc_text_cursor_material = 2131231155;
    /**
     * Another gap: abc_text_cursor_material stops at 2131231155 and this field starts at
     * 2131231159, leaving three values unassigned here before the run resumes up to
     * abc_vector_test at 2131231164.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131231159;
    public static final int abc_textfield_default_mtrl_alpha = 2131231160;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231161;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231162;
    public static final int abc_textfield_search_material = 2131231163;
    public static final int abc_vector_test = 2131231164;
    /**
     * The abc_ prefix ends with abc_vector_test at 2131231164, and the numbering jumps by 282 to
     * 2131231446 here, the widest step so far; alphabetical position still matches numeric order,
     * since avd_ sorts after abc_.
     */
    public static final int avd_hide_password = 2131231446;
    public static final int avd_show_password = 2131231447;
    /**
     * Fields with the bg_study_ prefix run from 2131231635 to 2131231670 with several holes, for
     * instance from 2131231639 at bg_study_flashcard_tap_flip_toast to 2131231652 at the next
     * field, so being next to each other in the source does not mean two fields hold adjacent
     * values.
     */
    public static final int bg_study_flashcard_know_it = 2131231635;
    public static final int bg_study_flashcard_know_it_dark = 2131231636;
    public static final int bg_study_flashcard_know_it_light = 2131231637;
    public static final int bg_study_flashcard_know_it_sepia = 2131231638;
    public static final int bg_study_flashcard_tap_flip_toast = 2131231639;
    public static final int bg_study_mcq_correct_border = 2131231652;
    public static final int bg_study_mcq_grey_border = 2131231653;
    public static final int bg_study_mcq_incorrect_border = 2131231654;
    public static final int bg_study_mcq_selected_border = 2131231655;
    public static final int bg_study_practice_card_fill = 2131231657;
    public static final int bg_study_practice_card_fill_correct_boarder = 2131231658;
    public static final int bg_study_practice_card_fill_incorrect_boarder = 2131231659;
    public static final int bg_study_practice_correct_count_background = 2131231660;
    public static final int bg_study_practice_incorrect_count_background = 2131231661;
    public static final int bg_study_practice_mcq_correct_border = 2131231662;
    public static final int bg_study_practice_mcq_grey_border = 2131231663;
    public static final int bg_study_practice_mcq_incorrect_border = 2131231664;
    public static final int bg_study_rating_card_fill = 2131231665;
    public static final int bg_study_summary_chart_card_fill = 2131231670;
    /**
     * The btn_ fields form two runs of four consecutive values, 2131231728 to 2131231731 and
     * 2131231736 to 2131231739, separated by four unassigned numbers.
     */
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
     * From ic_android_black_24dp on, neighbouring fields are often far apart: 2131232120 here,
     * 2131232406 for the clock field and 2131232815 for the keyboard field, differences of 286 and
     * 409.
     */
    public static final int ic_android_black_24dp = 2131232120;
    public static final int ic_clock_black_24dp = 2131232406;
    public static final int ic_keyboard_black_24dp = 2131232815;
    public static final int ic_mtrl_checked_circle = 2131232984;
    public static final int ic_mtrl_chip_checked_black = 2131232985;
    public static final int ic_mtrl_chip_checked_circle = 2131232986;
    public static final int ic_mtrl_chip_close_circle = 2131232987;
    /**
     * The ic_study_ fields keep ascending values but skip some, for example 2131233446 to
     * 2131233449 between the incorrect count field and ic_study_legend, and 2131233453 to
     * 2131233458 before ic_study_practice_close.
     */
    public static final int ic_study_flashcard_correct_count = 2131233445;
    public static final int ic_study_flashcard_incorrect_count = 2131233446;
    public static final int ic_study_legend = 2131233449;
    public static final int ic_study_legend_48dp = 2131233450;
    public static final int ic_study_legend_padded = 2131233451;
    public static final int ic_study_legend_selected = 2131233452;
    public static final int ic_study_legend_unselected = 2131233453;
    public static final int ic_study_practice_close = 2131233458;
    public static final int ic_study_practice_correct_answer = 2131233459;
    public static final int ic_study_practice_correct_count_icon = 2131233460;
    public static final int ic_study_practice_double_arrow = 2131233461;
    public static final int ic_study_practice_double_arrow_24dp = 2131233462;
    public static final int ic_study_practice_feedback_selected_thumbs_up = 2131233463;
    public static final int ic_study_practice_incorrect_answer = 2131233464;
    public static final int ic_study_practice_incorrect_count_icon = 2131233465;
    public static final int ic_study_practice_next_button = 2131233466;
    public static final int ic_study_practice_thumbs_up = 2131233467;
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
    /**
     * Within the mtrl_ fields the steps turn irregular: values are consecutive up to
     * mtrl_ic_cancel at 2131233856, then rise by four, three and fourteen to reach
     * mtrl_tabs_default_indicator at 2131233877.
     */
    public static final int mtrl_dialog_background = 2131233852;
    public static final int mtrl_dropdown_arrow = 2131233853;
    public static final int mtrl_ic_arrow_drop_down = 2131233854;
    public static final int mtrl_ic_arrow_drop_up = 2131233855;
    public static final int mtrl_ic_cancel = 2131233856;
    public static final int mtrl_ic_error = 2131233860;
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
    /**
     * The last two fields hold the highest values in the class; 2131234354 for tooltip_frame_light
     * sits 16249293 below Integer.MAX_VALUE of 2147483647, so every value here fits in a signed
     * int without overflow.
     */
    public static final int tooltip_frame_dark = 2131234353;
    public static final int tooltip_frame_light = 2131234354;

    /**
     * Private and empty, this constructor exists only so that no other class can create an
     * instance; it runs no code and leaves the static fields untouched.
     */
    private R$drawable() {
    }
}
