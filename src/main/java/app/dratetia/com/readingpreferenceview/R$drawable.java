/*
 * Maps drawable names to fixed int identifiers, all held as public static final constants, with no
 * methods and no mutable state. The class is final and its one constructor is private, so code
 * outside it reads the values statically and never makes an instance. Names appear in alphabetical
 * order and the values rise strictly with that order, from 2131231086 at the top to 2131234354 at
 * the end, so no two names share a value.
 */
package app.dratetia.com.readingpreferenceview;

public final class R$drawable {
    /**
     * Each field here is a compile-time constant, so Java copies its number into every class that
     * reads it when that class is compiled. Changing a value in this file therefore has no effect
     * on callers until they are rebuilt, and a stale caller keeps the old number. Being constants,
     * the fields can also serve as switch case labels.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231086;
    public static final int abc_action_bar_item_background_material = 2131231087;
    public static final int abc_btn_borderless_material = 2131231088;
    public static final int abc_btn_check_material = 2131231089;
    /**
     * Values rise with name order but not always by one: abc_btn_check_material is 2131231089 and
     * the next name here is 2131231091. A name's value can't be worked out from its neighbour and
     * must be read from its own line.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231091;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231092;
    public static final int abc_btn_colored_material = 2131231093;
    public static final int abc_btn_default_mtrl_shape = 2131231094;
    public static final int abc_btn_radio_material = 2131231095;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231097;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231098;
    /**
     * The two switch entries sit one apart, 2131231099 and 2131231100, yet both come after
     * abc_btn_radio_to_on_mtrl_015 at 2131231098. Alphabetical order of the names is what the
     * values follow, not the order of any digits inside the names.
     */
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
     * Another step larger than one: abc_spinner_textfield_background_material is 2131231148, and
     * abc_switch_thumb_material jumps to 2131231151.
     */
    public static final int abc_switch_thumb_material = 2131231151;
    public static final int abc_switch_track_mtrl_alpha = 2131231152;
    public static final int abc_tab_indicator_material = 2131231153;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231154;
    public static final int abc_text_cursor_material = 2131231155;
    /**
     * The step from abc_text_cursor_material at 2131231155 to this entry at 2131231159 is four, so
     * the spacing within the abc_ names is uneven.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131231159;
    public static final int abc_textfield_default_mtrl_alpha = 2131231160;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231161;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231162;
    public static final int abc_textfield_search_material = 2131231163;
    public static final int abc_vector_test = 2131231164;
    /**
     * The ada_reading_pref_ names form one unbroken run that rises by exactly one per line: 79
     * names from 2131231175 to 2131231253, since 2131231175 plus 78 gives 2131231253. Inside this
     * run, a name's value is the run's first value plus its position, counting from zero.
     */
    public static final int ada_reading_pref_background = 2131231175;
    public static final int ada_reading_pref_black_background = 2131231176;
    public static final int ada_reading_pref_btn_black_selected = 2131231177;
    public static final int ada_reading_pref_btn_black_unselected = 2131231178;
    public static final int ada_reading_pref_btn_sepia_selected = 2131231179;
    public static final int ada_reading_pref_btn_sepia_selected_background = 2131231180;
    public static final int ada_reading_pref_btn_sepia_unselected = 2131231181;
    public static final int ada_reading_pref_btn_white_selected = 2131231182;
    public static final int ada_reading_pref_btn_white_unselected = 2131231183;
    public static final int ada_reading_pref_char_case_black_selected_background = 2131231184;
    public static final int ada_reading_pref_char_case_white_selected_background = 2131231185;
    public static final int ada_reading_pref_char_case_white_un_selected_background = 2131231186;
    public static final int ada_reading_pref_dark_mode_background_light = 2131231187;
    public static final int ada_reading_pref_dark_mode_background_sepia = 2131231188;
    public static final int ada_reading_pref_dark_mode_selected_background = 2131231189;
    /**
     * As a check on that rule, ada_reading_pref_ic_big_a is 15 places after the start of the run,
     * and 2131231175 plus 15 gives 2131231190.
     */
    public static final int ada_reading_pref_ic_big_a = 2131231190;
    public static final int ada_reading_pref_ic_big_a_black = 2131231191;
    public static final int ada_reading_pref_ic_big_a_red = 2131231192;
    public static final int ada_reading_pref_ic_big_a_white = 2131231193;
    public static final int ada_reading_pref_ic_check = 2131231194;
    public static final int ada_reading_pref_ic_check_white = 2131231195;
    public static final int ada_reading_pref_ic_close = 2131231196;
    public static final int ada_reading_pref_ic_close_24_black = 2131231197;
    public static final int ada_reading_pref_ic_close_24_red = 2131231198;
    public static final int ada_reading_pref_ic_close_24_white = 2131231199;
    public static final int ada_reading_pref_ic_little_a = 2131231200;
    public static final int ada_reading_pref_ic_little_a_black = 2131231201;
    public static final int ada_reading_pref_ic_little_a_red = 2131231202;
    public static final int ada_reading_pref_ic_little_a_white = 2131231203;
    public static final int ada_reading_pref_large_black = 2131231204;
    public static final int ada_reading_pref_large_grey = 2131231205;
    public static final int ada_reading_pref_large_white = 2131231206;
    public static final int ada_reading_pref_light_mode_background_dark = 2131231207;
    public static final int ada_reading_pref_light_mode_background_sepia = 2131231208;
    public static final int ada_reading_pref_light_mode_selected_background = 2131231209;
    public static final int ada_reading_pref_medium_black = 2131231210;
    public static final int ada_reading_pref_medium_grey = 2131231211;
    public static final int ada_reading_pref_medium_white = 2131231212;
    public static final int ada_reading_pref_round_rectangle_dark_background = 2131231213;
    public static final int ada_reading_pref_round_rectangle_sepia_background = 2131231214;
    public static final int ada_reading_pref_round_rectangle_white_background = 2131231215;
    public static final int ada_reading_pref_seekbar_thumb_black = 2131231216;
    public static final int ada_reading_pref_seekbar_thumb_sepia = 2131231217;
    public static final int ada_reading_pref_seekbar_thumb_tint_black = 2131231218;
    public static final int ada_reading_pref_seekbar_thumb_tint_sepia = 2131231219;
    public static final int ada_reading_pref_seekbar_thumb_tint_white = 2131231220;
    public static final int ada_reading_pref_seekbar_thumb_white = 2131231221;
    public static final int ada_reading_pref_sepia_background = 2131231222;
    public static final int ada_reading_pref_sepia_mode_background_dark = 2131231223;
    public static final int ada_reading_pref_sepia_mode_background_light = 2131231224;
    public static final int ada_reading_pref_sepia_mode_selected_background = 2131231225;
    public static final int ada_reading_pref_sepia_selected = 2131231226;
    public static final int ada_reading_pref_small_a_black = 2131231227;
    public static final int ada_reading_pref_small_black = 2131231228;
    public static final int ada_reading_pref_small_grey = 2131231229;
    public static final int ada_reading_pref_small_white = 2131231230;
    /**
     * The switch entries keep the same one-per-line step as the rest of this run. Thumb, layer,
     * selector and track names for each colour are interleaved only by alphabetical order.
     */
    public static final int ada_reading_pref_switch_black_thumb = 2131231231;
    public static final int ada_reading_pref_switch_black_thumb_layer = 2131231232;
    public static final int ada_reading_pref_switch_dark_thumb = 2131231233;
    public static final int ada_reading_pref_switch_dark_thumb_layer = 2131231234;
    public static final int ada_reading_pref_switch_dark_thumb_selector = 2131231235;
    public static final int ada_reading_pref_switch_dark_track = 2131231236;
    public static final int ada_reading_pref_switch_default_thumb_layer = 2131231237;
    public static final int ada_reading_pref_switch_default_thumb_selector = 2131231238;
    public static final int ada_reading_pref_switch_default_track = 2131231239;
    public static final int ada_reading_pref_switch_gradient_thumb = 2131231240;
    public static final int ada_reading_pref_switch_light_thumb = 2131231241;
    public static final int ada_reading_pref_switch_sepia_thumb = 2131231242;
    public static final int ada_reading_pref_switch_sepia_thumb_layer = 2131231243;
    public static final int ada_reading_pref_switch_sepia_thumb_selector = 2131231244;
    public static final int ada_reading_pref_switch_sepia_track = 2131231245;
    public static final int ada_reading_pref_switch_sepia_track_checked = 2131231246;
    public static final int ada_reading_pref_switch_sepia_track_selector = 2131231247;
    public static final int ada_reading_pref_switch_sepia_track_unchecked = 2131231248;
    public static final int ada_reading_pref_switch_white_thumb = 2131231249;
    public static final int ada_reading_pref_switch_white_thumb_layer = 2131231250;
    public static final int ada_reading_pref_tick_icon_black = 2131231251;
    public static final int ada_reading_pref_tick_icon_blue = 2131231252;
    public static final int ada_reading_pref_white_background = 2131231253;
    /**
     * The values jump from 2131231253 to 2131231773 between the ada_ names and the char_ names.
     * The alphabetical rule still holds across the jump, so any value here is larger than every
     * ada_ value.
     */
    public static final int char_radio_color_selector_default = 2131231773;
    public static final int char_radio_selector_default = 2131231774;
    /**
     * The ic_ entries start far higher again, at 2131232311, and their spacing is irregular. For
     * example, ic_close is 2131232407 and ic_close_24_black is 2131232409.
     */
    public static final int ic_black_theme_close = 2131232311;
    public static final int ic_close = 2131232407;
    public static final int ic_close_24_black = 2131232409;
    public static final int ic_color_mode_dark = 2131232448;
    public static final int ic_color_mode_light = 2131232449;
    public static final int ic_color_mode_sepia = 2131232450;
    public static final int ic_colormode_dark_selection = 2131232451;
    public static final int ic_colormode_sepia_selection = 2131232452;
    public static final int ic_colormode_white_selection = 2131232453;
    /**
     * From ic_font_option_selected_bg_black through ic_font_tick_sepia, the nine names run without
     * a gap: 2131232693 through 2131232701, since 2131232693 plus 8 gives 2131232701.
     */
    public static final int ic_font_option_selected_bg_black = 2131232693;
    public static final int ic_font_option_selected_bg_default = 2131232694;
    public static final int ic_font_option_selected_bg_sepia = 2131232695;
    public static final int ic_font_option_unselected_bg_black = 2131232696;
    public static final int ic_font_option_unselected_bg_default = 2131232697;
    public static final int ic_font_option_unselected_bg_sepia = 2131232698;
    public static final int ic_font_tick = 2131232699;
    public static final int ic_font_tick_black = 2131232700;
    public static final int ic_font_tick_sepia = 2131232701;
    /**
     * The six ic_fontcase_ names form their own one-step run, from 2131232703 to 2131232708.
     */
    public static final int ic_fontcase_selected_bg_black = 2131232703;
    public static final int ic_fontcase_selected_bg_default = 2131232704;
    public static final int ic_fontcase_selected_bg_sepia = 2131232705;
    public static final int ic_fontcase_unselected_bg_black = 2131232706;
    public static final int ic_fontcase_unselected_bg_default = 2131232707;
    public static final int ic_fontcase_unselected_bg_sepia = 2131232708;
    /**
     * The 24 line-spacing names, from ic_line_spacing_selected_bg_black to
     * ic_linespace_one_unselected_sepia, rise by one per line. They run from 2131232828 to
     * 2131232851, since 2131232828 plus 23 gives 2131232851.
     */
    public static final int ic_line_spacing_selected_bg_black = 2131232828;
    public static final int ic_line_spacing_selected_bg_default = 2131232829;
    public static final int ic_line_spacing_selected_bg_sepia = 2131232830;
    public static final int ic_line_spacing_three_selected_black = 2131232831;
    public static final int ic_line_spacing_three_selected_default = 2131232832;
    public static final int ic_line_spacing_three_selected_sepia = 2131232833;
    public static final int ic_line_spacing_three_unselected_black = 2131232834;
    public static final int ic_line_spacing_three_unselected_default = 2131232835;
    public static final int ic_line_spacing_three_unselected_sepia = 2131232836;
    public static final int ic_line_spacing_two_selected_black = 2131232837;
    public static final int ic_line_spacing_two_selected_default = 2131232838;
    public static final int ic_line_spacing_two_selected_sepia = 2131232839;
    public static final int ic_line_spacing_two_unselected_black = 2131232840;
    public static final int ic_line_spacing_two_unselected_default = 2131232841;
    public static final int ic_line_spacing_two_unselected_sepia = 2131232842;
    public static final int ic_line_spacing_unselected_bg_black = 2131232843;
    public static final int ic_line_spacing_unselected_bg_default = 2131232844;
    public static final int ic_line_spacing_unselected_bg_sepia = 2131232845;
    /**
     * Sorting puts ic_linespace_ after every ic_line_spacing_ name, because the character s comes
     * after the underscore. That is why the one variants come last even though they carry the
     * lowest number word.
     */
    public static final int ic_linespace_one_selected_black = 2131232846;
    public static final int ic_linespace_one_selected_default = 2131232847;
    public static final int ic_linespace_one_selected_sepia = 2131232848;
    public static final int ic_linespace_one_unselected_black = 2131232849;
    public static final int ic_linespace_one_unselected_default = 2131232850;
    public static final int ic_linespace_one_unselected_sepia = 2131232851;
    /**
     * The values jump from 2131232851 to 2131233329 here. The four ic_selection_theme names then
     * step by one.
     */
    public static final int ic_selection_theme = 2131233329;
    public static final int ic_selection_theme_black = 2131233330;
    public static final int ic_selection_theme_sepia = 2131233331;
    public static final int ic_selection_theme_white = 2131233332;
    /**
     * ic_test_file at 2131233549 and ic_theme_black at 2131233551 differ by two, not one.
     */
    public static final int ic_test_file = 2131233549;
    public static final int ic_theme_black = 2131233551;
    public static final int ic_theme_sepia = 2131233552;
    public static final int ic_theme_white = 2131233553;
    /**
     * The eight mojo_black_theme_ names form one unbroken run from 2131233765 to 2131233772. The
     * eight mojo_white_theme_ names below do the same, from 2131233830 to 2131233837.
     */
    public static final int mojo_black_theme_back = 2131233765;
    public static final int mojo_black_theme_large_icon = 2131233766;
    public static final int mojo_black_theme_large_txt = 2131233767;
    public static final int mojo_black_theme_progress = 2131233768;
    public static final int mojo_black_theme_progress_fill = 2131233769;
    public static final int mojo_black_theme_small_icon = 2131233770;
    public static final int mojo_black_theme_small_txt = 2131233771;
    public static final int mojo_black_theme_thumb = 2131233772;
    /**
     * The three mojo_colormode_ names sit together from 2131233783 to 2131233785.
     * mojo_sepia_theme_thumb, at 2131233805, stands apart from them.
     */
    public static final int mojo_colormode_black = 2131233783;
    public static final int mojo_colormode_sepia = 2131233784;
    public static final int mojo_colormode_white = 2131233785;
    public static final int mojo_sepia_theme_thumb = 2131233805;
    public static final int mojo_white_theme_back = 2131233830;
    public static final int mojo_white_theme_large_icon = 2131233831;
    public static final int mojo_white_theme_large_txt = 2131233832;
    public static final int mojo_white_theme_progress = 2131233833;
    public static final int mojo_white_theme_progress_fill = 2131233834;
    public static final int mojo_white_theme_small_icon = 2131233835;
    public static final int mojo_white_theme_small_txt = 2131233836;
    public static final int mojo_white_theme_thumb = 2131233837;
    /**
     * Values rise by one from notification_action_background at 2131233918 to
     * notification_icon_background at 2131233925. The next name, notification_template_icon_bg, is
     * 2131233927.
     */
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
     * These two tooltip names hold the largest values in the class, 2131234353 and 2131234354,
     * because they come last alphabetically.
     */
    public static final int tooltip_frame_dark = 2131234353;
    public static final int tooltip_frame_light = 2131234354;

    /**
     * Being private, the constructor prevents instantiation from outside the class, which keeps
     * access to the fields purely static.
     */
    private R$drawable() {
    }
}
