/*
 * Holds a fixed table of named int identifiers for drawables, as public static final fields on a
 * class that cannot be instantiated or subclassed. Callers read a constant by class and field name
 * and pass the int along; nothing here computes, checks or changes a value. Each value is exactly
 * one greater than the value declared just above it, so the 390 fields fill the unbroken range
 * 2131234033 to 2131234422 in declaration order. Each field is a compile-time constant, so its
 * number is copied into every class that refers to it when that class is compiled.
 */
package com.melvivik.plus;

/**
 * Declared final and with no instance fields, so the type serves only as a namespace for
 * constants. The dollar sign is legal in a Java identifier and matches the binary name javac gives
 * a nested class drawable inside a class R. Java source that refers to this top-level class must
 * spell it exactly as R$drawable.
 */
public final class R$drawable {
    /**
     * This private no-argument constructor replaces the implicit public one, so no code outside
     * the class can create an instance. With the class also final, every use goes through the
     * static fields, and no per-instance state exists to be lost.
     */
    private R$drawable() {}

    /**
     * This is the base of the run, so any field's value is 2131234033 plus its zero-based position
     * in the list. For example, the fourteenth field, pearson_revel__logos, is 2131234033 + 13 =
     * 2131234046. A field added inside the run needs a value no other field uses. Code that
     * compares ids could not tell apart two names with one number, and a switch using both as case
     * labels would not compile.
     */
    public static final int pearson_plus_password_visibility_on_focused = 2131234033;
    public static final int pearson_plus_password_visibility_on_not_focused = 2131234034;
    public static final int pearson_plus_pearson_plus_back_button_selector = 2131234035;
    public static final int pearson_plus_pearson_plus_close_button_selector = 2131234036;
    public static final int pearson_plus_sign_button_background = 2131234037;
    public static final int pearson_plus_sign_button_stroke_background = 2131234038;
    public static final int pearson_plus_stroke_button_focus_bg_selector = 2131234039;
    public static final int pearson_plus_stroke_button_focused_background = 2131234040;
    public static final int pearson_plus_stroke_button_unfocused_background = 2131234041;
    public static final int pearson_plus_text_background = 2131234042;
    public static final int pearson_plus_text_view_background_focused = 2131234043;
    public static final int pearson_plus_text_view_focus_bg_selector = 2131234044;
    public static final int pearson_plus_text_view_unfocused_background = 2131234045;
    /**
     * The double underscore is part of the identifier and must be written as it stands. Its value,
     * 2131234046, is one above the field before it, so the count carries on unbroken into the next
     * prefix.
     */
    public static final int pearson_revel__logos = 2131234046;
    /**
     * Names here are not in alphabetical order: this dratetia_ group follows the pearson_ group
     * and precedes pic_, yet its values continue the count, from 2131234047 to 2131234051. Values
     * follow declaration order, not name order. Sorting the fields by name would put them out of
     * numeric order but would not change any id.
     */
    public static final int dratetia_aqua_footer_image = 2131234047;
    public static final int dratetia_aqua_home_logo = 2131234048;
    public static final int dratetia_aqua_ic_check = 2131234049;
    public static final int dratetia_aqua_see_all_btn_bg = 2131234050;
    public static final int dratetia_back_ic_arrow_left = 2131234051;
    /**
     * These three names differ only in their last word and get three separate consecutive ids,
     * 2131234052 to 2131234054. Nothing in this class maps a suffix to an id, so a caller that
     * picks one by that word must name the constant itself.
     */
    public static final int pic_bookmarks_past_version_black = 2131234052;
    public static final int pic_bookmarks_past_version_sepia = 2131234053;
    public static final int pic_bookmarks_past_version_white = 2131234054;
    public static final int picture_in_picture_placeholder_com = 2131234055;
    /**
     * placeholder is 2131234056, twenty-three steps after the first entry. Even a short, generic
     * name must be unique in the class: a second field spelled placeholder would be a compile
     * error, not an alias.
     */
    public static final int placeholder = 2131234056;
    public static final int placeholder_media_thumbnail = 2131234057;
    public static final int play_upload_rectangle = 2131234058;
    public static final int player_pause_icon = 2131234059;
    public static final int popup_divider = 2131234060;
    public static final int popup_key_background = 2131234061;
    public static final int popup_normal = 2131234062;
    public static final int popup_pressed = 2131234063;
    public static final int pressed = 2131234064;
    /**
     * Single-word names such as prime, pressed, progress and round have no prefix but share the
     * same flat namespace as the prefixed groups. Only their full names and their distinct values
     * set them apart; here prime is 2131234065.
     */
    public static final int prime = 2131234065;
    public static final int progress = 2131234066;
    public static final int progress_toolbar = 2131234067;
    public static final int progress_toolbar_complete = 2131234068;
    public static final int progress_toolbar_empty = 2131234069;
    public static final int progressbar_spinner_style = 2131234070;
    public static final int progressbar_spinner_style_small = 2131234071;
    public static final int puf_table_bg = 2131234072;
    public static final int qr_code_button_icon = 2131234073;
    public static final int qr_code_camera_frame = 2131234074;
    public static final int qr_code_info_icon = 2131234075;
    public static final int qr_code_info_pointer = 2131234076;
    public static final int question_expand_collapse_bg = 2131234077;
    public static final int quickcontact_drop_shadow = 2131234078;
    public static final int quize_layer_rounded_corner = 2131234079;
    /**
     * The four rapid_review_mcq_bg fields, 2131234080 to 2131234083, are independent constants. A
     * caller choosing between the plain, correct, select and wrong forms should name each field.
     * Computing one id from another by adding an offset ties that caller to this exact declaration
     * order.
     */
    public static final int rapid_review_mcq_bg = 2131234080;
    public static final int rapid_review_mcq_bg_correct = 2131234081;
    public static final int rapid_review_mcq_bg_select = 2131234082;
    public static final int rapid_review_mcq_bg_wrong = 2131234083;
    public static final int rapid_view_next_question_button = 2131234084;
    public static final int rapid_view_question_feeback_wrong_icon = 2131234085;
    public static final int rapid_view_question_feedback_card_bg = 2131234086;
    public static final int rapid_view_question_feedback_correct_icon = 2131234087;
    public static final int rapid_view_see_result_button_bg = 2131234088;
    /**
     * This field, 2131234089, sits between the rapid_view_ entries and reader_plus_logo. As with
     * the dratetia_ group, its place in the list, not its name, sets its number. Moving the line
     * would keep the literal value but break the one-step order of the run.
     */
    public static final int sylevik_frame_border = 2131234089;
    public static final int reader_plus_logo = 2131234090;
    public static final int rec_tab_large = 2131234091;
    public static final int rec_tab_large_selected = 2131234092;
    public static final int rec_tab_small = 2131234093;
    public static final int rec_tab_small_selected = 2131234094;
    public static final int record_delete_button = 2131234095;
    public static final int record_upload_button = 2131234096;
    public static final int recorded_top_border = 2131234097;
    public static final int recorded_top_border_shadow = 2131234098;
    public static final int rectangle_border = 2131234099;
    public static final int remove_title_bkgd_bottom = 2131234100;
    public static final int remove_title_bkgd_bottom_tab = 2131234101;
    /**
     * This block holds nine ids, 2131234102 to 2131234110: three forms (bg, selected and
     * unselected), each with the suffixes dark, default and sepia. No field combines a form and a
     * suffix, so code covering every pair needs all nine names.
     */
    public static final int res_book_page_btn_bg_dark = 2131234102;
    public static final int res_book_page_btn_bg_default = 2131234103;
    public static final int res_book_page_btn_bg_sepia = 2131234104;
    public static final int res_book_page_btn_selected_dark = 2131234105;
    public static final int res_book_page_btn_selected_default = 2131234106;
    public static final int res_book_page_btn_selected_sepia = 2131234107;
    public static final int res_book_page_btn_unselected_dark = 2131234108;
    public static final int res_book_page_btn_unselected_default = 2131234109;
    public static final int res_book_page_btn_unselected_sepia = 2131234110;
    /**
     * Unlike the block above, the six res_checkbox fields, 2131234111 to 2131234116, come only
     * with dark and default suffixes. No sepia-suffixed checkbox constant exists in this class for
     * a caller to pick.
     */
    public static final int res_checkbox_selected_dark = 2131234111;
    public static final int res_checkbox_selected_default = 2131234112;
    public static final int res_checkbox_tickmark_dark = 2131234113;
    public static final int res_checkbox_tickmark_default = 2131234114;
    public static final int res_checkbox_unselected_dark = 2131234115;
    public static final int res_checkbox_unselected_default = 2131234116;
    public static final int res_determinate_progress_bar = 2131234117;
    public static final int res_error = 2131234118;
    public static final int res_filterselection_bg_dark = 2131234119;
    public static final int res_filterselection_bg_default = 2131234120;
    public static final int res_filterselection_bg_sepia = 2131234121;
    public static final int res_header_delete = 2131234122;
    public static final int res_header_download = 2131234123;
    public static final int res_header_tick_mark = 2131234124;
    public static final int res_indeterminate_progress_bar = 2131234125;
    public static final int res_item_delete = 2131234126;
    public static final int res_item_download = 2131234127;
    public static final int res_item_tick_mark = 2131234128;
    public static final int res_selection_with_tick_checkbox_dark = 2131234129;
    public static final int res_selection_with_tick_checkbox_default = 2131234130;
    public static final int res_selection_without_tick_checkbox_dark = 2131234131;
    public static final int res_selection_without_tick_checkbox_default = 2131234132;
    public static final int resource_item_bg = 2131234133;
    /**
     * round is 2131234134 and is a separate field from round_bg, round_disabled and the other
     * round_ names below it. A shared prefix links nothing in the code: each name resolves only to
     * its own int.
     */
    public static final int round = 2131234134;
    public static final int round_bg = 2131234135;
    public static final int round_corner_dialog = 2131234136;
    public static final int round_cornered_button = 2131234137;
    public static final int round_cornered_etext_button = 2131234138;
    public static final int round_cornered_etext_continue_button = 2131234139;
    public static final int round_disabled = 2131234140;
    public static final int round_outline_bg = 2131234141;
    public static final int round_rectangle_grey = 2131234142;
    public static final int rounded_black_bg = 2131234143;
    public static final int rounded_pip_container = 2131234144;
    public static final int rounded_rect_black = 2131234145;
    public static final int rounded_sepia_bg = 2131234146;
    public static final int rounded_tooltip = 2131234147;
    public static final int rounded_white_bg = 2131234148;
    public static final int rounder_corner_btn_bg = 2131234149;
    public static final int rounder_corner_btn_bg1 = 2131234150;
    public static final int rv_textselect_handler = 2131234151;
    /**
     * The six sdk_channels_ic_ fields take 2131234152 to 2131234157, one per formatting word in
     * their names. Because these fields are constant expressions, they can serve directly as case
     * labels in a switch over an int id.
     */
    public static final int sdk_channels_ic_attachment = 2131234152;
    public static final int sdk_channels_ic_format_bold = 2131234153;
    public static final int sdk_channels_ic_format_italic = 2131234154;
    public static final int sdk_channels_ic_format_quote = 2131234155;
    public static final int sdk_channels_ic_format_strikethrough = 2131234156;
    public static final int sdk_channels_ic_format_underlined = 2131234157;
    public static final int search_bg_etext = 2131234158;
    public static final int search_collapse_v3 = 2131234159;
    public static final int search_empty_bg = 2131234160;
    public static final int search_empty_desc_img = 2131234161;
    public static final int search_empty_desc_img_land = 2131234162;
    public static final int search_expand_v3_24 = 2131234163;
    public static final int search_note_bg_green = 2131234164;
    public static final int search_note_bg_pink = 2131234165;
    public static final int search_note_bg_yellow = 2131234166;
    public static final int search_round_bg = 2131234167;
    public static final int search_swipe_delete = 2131234168;
    public static final int search_welcome_img = 2131234169;
    public static final int search_welcome_img_land = 2131234170;
    public static final int seekbar_marker = 2131234171;
    public static final int seekbar_progress = 2131234172;
    public static final int seekbar_style = 2131234173;
    public static final int select_checkbox = 2131234174;
    public static final int selection_border = 2131234175;
    public static final int separator = 2131234176;
    public static final int sepia_aside_example_border = 2131234177;
    public static final int sepia_asideexample_paragraph_bg = 2131234178;
    public static final int sepia_blockquote_feature = 2131234179;
    public static final int sepia_blockquote_marginilia = 2131234180;
    public static final int sepia_example_gray_bg_border = 2131234181;
    public static final int sepia_problem_solving_border = 2131234182;
    public static final int sepiaaside04header_bg = 2131234183;
    public static final int sepiaasidesidebar05 = 2131234184;
    public static final int sepiaexample_paragraph_bg = 2131234185;
    /**
     * shadow_bottom is 2131234186, that is 2131234033 + 153, being the 154th field. The shadow_
     * entries that follow keep the one-step rule up to shadow_top_right at 2131234192.
     */
    public static final int shadow_bottom = 2131234186;
    public static final int shadow_gradient_bottom = 2131234187;
    public static final int shadow_gradient_top = 2131234188;
    public static final int shadow_gradient_top_darker = 2131234189;
    public static final int shadow_top_center = 2131234190;
    public static final int shadow_top_left = 2131234191;
    public static final int shadow_top_right = 2131234192;
    public static final int showhide_background_grey = 2131234193;
    public static final int showhide_background_mojo_sepia = 2131234194;
    public static final int showhide_background_night = 2131234195;
    public static final int showhide_background_sepia = 2131234196;
    public static final int showhide_background_white = 2131234197;
    public static final int showhide_bg = 2131234198;
    public static final int showhide_bg_mojo_night = 2131234199;
    public static final int showhide_inside_aside05 = 2131234200;
    public static final int showhide_inside_aside05_night = 2131234201;
    public static final int showhide_inside_aside05_sepia = 2131234202;
    /**
     * However long a compound name is, compiled callers keep only the int, here 2131234203.
     * Renaming a field therefore breaks source that uses the old name but leaves already compiled
     * callers unchanged, because they hold the number rather than the name.
     */
    public static final int showhide_inside_aside_activity04_default_night = 2131234203;
    public static final int showhide_inside_aside_activity04_default_sepia = 2131234204;
    public static final int showhide_inside_aside_activity04_night = 2131234205;
    public static final int showhide_inside_aside_activity04_sepia = 2131234206;
    public static final int showhide_inside_aside_activity04_white = 2131234207;
    public static final int showhide_inside_aside_activity05_default_night = 2131234208;
    public static final int showhide_inside_aside_activity05_default_sepia = 2131234209;
    public static final int showhide_inside_aside_activity05_night = 2131234210;
    public static final int showhide_inside_aside_activity05_sepia = 2131234211;
    public static final int showhide_inside_aside_activity05_white = 2131234212;
    public static final int showhide_inside_aside_feature03_default_night = 2131234213;
    public static final int showhide_inside_aside_feature03_default_sepia = 2131234214;
    public static final int showhide_inside_aside_feature03_night = 2131234215;
    public static final int showhide_inside_aside_feature03_sepia = 2131234216;
    public static final int showhide_inside_aside_feature03_white = 2131234217;
    public static final int showhide_inside_aside_feature_default_night = 2131234218;
    public static final int showhide_inside_aside_feature_default_sepia = 2131234219;
    public static final int showhide_inside_aside_feature_night = 2131234220;
    public static final int showhide_inside_aside_feature_sepia = 2131234221;
    public static final int showhide_inside_aside_feature_white = 2131234222;
    /**
     * The six side_panel_ fields, 2131234223 to 2131234228, all end in dark_theme. This class
     * declares no other side_panel_ constants, so a caller needing any other variant has nothing
     * here to refer to.
     */
    public static final int side_panel_audio_dark_theme = 2131234223;
    public static final int side_panel_navigation_dark_theme = 2131234224;
    public static final int side_panel_notebook_dark_theme = 2131234225;
    public static final int side_panel_search_dark_theme = 2131234226;
    public static final int side_panel_study_tool_dark_theme = 2131234227;
    public static final int side_panel_toc_dark_theme = 2131234228;
    public static final int simple_code_input_box = 2131234229;
    public static final int simple_code_input_box_correct_bg = 2131234230;
    public static final int simple_code_input_box_wrong_bg = 2131234231;
    public static final int simple_code_input_without_border = 2131234232;
    public static final int social_post_active_state_background_dark = 2131234233;
    public static final int social_post_active_state_background_sepia = 2131234234;
    public static final int sort_bottom_sheet_shape = 2131234235;
    public static final int sort_btn = 2131234236;
    public static final int sort_btn_dark = 2131234237;
    public static final int sort_btn_sepia = 2131234238;
    public static final int sorting_feedback_switch_thumb = 2131234239;
    public static final int sorting_input_box_bg = 2131234240;
    public static final int sorting_input_container_bg = 2131234241;
    public static final int sorting_last_input_box_bg = 2131234242;
    public static final int sorting_wrong_answer_input_box_more = 2131234243;
    public static final int sorting_wrong_answer_input_box_selected_more = 2131234244;
    public static final int sorting_wrong_answer_input_normal_more = 2131234245;
    public static final int spinner_dissabled_background = 2131234246;
    public static final int spinner_item_selected = 2131234247;
    public static final int splash_bg = 2131234248;
    public static final int splash_bg_new = 2131234249;
    public static final int splash_progress = 2131234250;
    /**
     * The stack_ block runs from here for 37 fields, 2131234251 to 2131234287, and combines
     * position words with selected, night and sepia suffixes. Word order differs between some
     * names, such as stack_single_element_night_selected and stack_single_element_selected. A
     * caller must copy each identifier exactly rather than build it by rule.
     */
    public static final int stack_element = 2131234251;
    public static final int stack_element_first = 2131234252;
    public static final int stack_element_first_expand = 2131234253;
    public static final int stack_element_first_expand_night = 2131234254;
    public static final int stack_element_first_expand_selected = 2131234255;
    public static final int stack_element_first_expand_selected_night = 2131234256;
    public static final int stack_element_first_expand_selected_sepia = 2131234257;
    public static final int stack_element_first_expand_sepia = 2131234258;
    public static final int stack_element_first_night = 2131234259;
    public static final int stack_element_first_sepia = 2131234260;
    public static final int stack_element_item = 2131234261;
    public static final int stack_element_item_last = 2131234262;
    public static final int stack_element_item_last_night = 2131234263;
    public static final int stack_element_item_last_selected = 2131234264;
    public static final int stack_element_item_last_selected_night = 2131234265;
    public static final int stack_element_item_last_selected_sepia = 2131234266;
    public static final int stack_element_item_last_sepia = 2131234267;
    public static final int stack_element_item_night = 2131234268;
    public static final int stack_element_item_selected = 2131234269;
    public static final int stack_element_item_selected_night = 2131234270;
    public static final int stack_element_item_selected_sepia = 2131234271;
    public static final int stack_element_item_sepia = 2131234272;
    public static final int stack_element_last = 2131234273;
    public static final int stack_element_last_night = 2131234274;
    public static final int stack_element_last_selected = 2131234275;
    public static final int stack_element_last_selected_night = 2131234276;
    public static final int stack_element_last_selected_sepia = 2131234277;
    public static final int stack_element_last_sepia = 2131234278;
    public static final int stack_first_element_empty_child_selected = 2131234279;
    public static final int stack_first_element_empty_child_selected_night = 2131234280;
    public static final int stack_first_element_empty_child_selected_sepia = 2131234281;
    public static final int stack_single_element = 2131234282;
    public static final int stack_single_element_night = 2131234283;
    public static final int stack_single_element_night_selected = 2131234284;
    public static final int stack_single_element_selected = 2131234285;
    public static final int stack_single_element_sepia = 2131234286;
    public static final int stack_single_element_sepia_selected = 2131234287;
    /**
     * state_layer is 2131234288, the first value after the stack_ block ends. Adding a field
     * inside that block with a new value would move no existing value. It would only break the
     * strict sequence this field continues.
     */
    public static final int state_layer = 2131234288;
    public static final int status_button_selector = 2131234289;
    public static final int status_button_state_normal = 2131234290;
    public static final int status_button_state_pressed = 2131234291;
    public static final int study_prep_rounded_corner_bg = 2131234292;
    public static final int study_tools_large = 2131234293;
    public static final int study_tools_large_selected = 2131234294;
    public static final int study_tools_small = 2131234295;
    public static final int study_tools_small_selected = 2131234296;
    public static final int submit_offer_selector = 2131234297;
    public static final int subscription_active_bg = 2131234298;
    public static final int subscription_dot = 2131234299;
    public static final int subscription_paused_bg = 2131234300;
    public static final int subscription_paused_dot = 2131234301;
    public static final int summary_message_close_icon_bg = 2131234302;
    public static final int summary_message_tab_close_icon = 2131234303;
    public static final int summary_screen_message_bg = 2131234304;
    public static final int survey_circular_bullet = 2131234305;
    /**
     * The off and on track ids are adjacent, 2131234306 and 2131234307, but nothing here ties them
     * together. Code that toggles between them must refer to both fields, not derive one from the
     * other.
     */
    public static final int switch_track_off = 2131234306;
    public static final int switch_track_on = 2131234307;
    public static final int tab_close_dark_theme = 2131234308;
    public static final int tab_close_default_theme = 2131234309;
    public static final int tab_feature_bar_bg_default = 2131234310;
    public static final int tab_feature_bar_bg_night = 2131234311;
    public static final int tab_feature_bar_bg_sepia = 2131234312;
    public static final int tab_home_dark_theme = 2131234313;
    public static final int tab_home_default_theme = 2131234314;
    public static final int tab_indicator_dark_theme = 2131234315;
    public static final int tab_indicator_default = 2131234316;
    public static final int tab_indicator_sepia_theme = 2131234317;
    public static final int tab_layout_indicator_selected = 2131234318;
    public static final int table_cell_feedback_more = 2131234319;
    public static final int table_cell_normal_more = 2131234320;
    public static final int table_cell_pressed_more = 2131234321;
    public static final int table_feedback_cell_bg = 2131234322;
    public static final int tablet_account_table_fib_selection_border = 2131234323;
    public static final int tablet_accounting_feedback_more = 2131234324;
    public static final int tablet_accounting_normal_more = 2131234325;
    public static final int tablet_accounting_pressed_more = 2131234326;
    public static final int tablet_bottom_sheet_background = 2131234327;
    public static final int tablet_bottom_sheet_top_bar = 2131234328;
    public static final int tablet_feedback_switch_track = 2131234329;
    public static final int tablet_matching_choice_text_box_bg = 2131234330;
    public static final int tablet_sorting_feedback_switch_thumb = 2131234331;
    public static final int tabs_selector = 2131234332;
    public static final int tactic_box_icon = 2131234333;
    public static final int tdx_back_button_layer = 2131234334;
    public static final int tdx_button_document_submit = 2131234335;
    /**
     * test is an ordinary public constant with value 2131234336, as reachable from any caller as
     * the other fields. The short, prefix-free name sits in the same namespace as every other
     * field, so no other field here may reuse it.
     */
    public static final int test = 2131234336;
    public static final int test_level_drawable = 2131234337;
    public static final int text_entry_bg = 2131234338;
    public static final int text_select_handle_left = 2131234339;
    public static final int text_select_handle_right = 2131234340;
    public static final int theme_bg_black_side_panel = 2131234341;
    public static final int theme_bg_sepia_side_panel = 2131234342;
    public static final int theme_bg_white_side_panel = 2131234343;
    public static final int tinyquiz_mcq_correct_answer_button = 2131234344;
    public static final int tinyquiz_mcq_default_button = 2131234345;
    public static final int tinyquiz_mcq_incorrect_answer_button = 2131234346;
    public static final int title_cap_bkgd = 2131234347;
    public static final int toolbar_background = 2131234348;
    public static final int tooltip_arrow_down = 2131234349;
    public static final int tooltip_arrow_up = 2131234350;
    public static final int tooltip_bg = 2131234351;
    public static final int tooltip_bottom_frame = 2131234352;
    public static final int tooltip_frame_dark = 2131234353;
    public static final int tooltip_frame_light = 2131234354;
    public static final int tooltip_popup = 2131234355;
    public static final int tooltip_top_frame = 2131234356;
    public static final int top_corner_dark = 2131234357;
    public static final int top_corner_light = 2131234358;
    public static final int top_corner_sepia = 2131234359;
    public static final int try_again = 2131234360;
    /**
     * The three uca_seekbar_ fields hold 2131234361 to 2131234363. Any later edit that gives one
     * of them a value already used elsewhere in the class would make switch statements listing
     * both fail to compile.
     */
    public static final int uca_seekbar_progress = 2131234361;
    public static final int uca_seekbar_thumb_default = 2131234362;
    public static final int uca_seekbar_thumb_enabled = 2131234363;
    public static final int unauthenticated_account_img = 2131234364;
    public static final int unauthenticated_channels_img = 2131234365;
    public static final int unselect_checkbox = 2131234366;
    /**
     * The five vega_ fields span 2131234367 to 2131234371. Each is static, so reading one needs no
     * instance, and the private constructor rules one out anyway.
     */
    public static final int vega_book_placeholder = 2131234367;
    public static final int vega_exp_collapse_ic = 2131234368;
    public static final int vega_exp_corner_radius = 2131234369;
    public static final int vega_exp_expand_ic_dark_theme = 2131234370;
    public static final int vega_exp_expand_ic_default_theme = 2131234371;
    public static final int vertical_divider = 2131234372;
    public static final int vertical_feature_bar_selection_bg = 2131234373;
    public static final int vertical_round__tablet_bg = 2131234374;
    public static final int video_controller_button_background = 2131234375;
    public static final int video_duration_bg = 2131234376;
    public static final int video_thumbnail_placeholder = 2131234377;
    public static final int view_border = 2131234378;
    public static final int view_playlist_item_delete_gradient = 2131234379;
    public static final int vq_rounded_continue_alert = 2131234380;
    public static final int vq_rounded_goback = 2131234381;
    public static final int vq_rounded_submit_alert = 2131234382;
    public static final int vq_startmsg_rounded_corners = 2131234383;
    /**
     * The vr_ block covers 26 fields, 2131234384 to 2131234409. Most come in dark, default and
     * sepia forms, and some have light or no suffix. As elsewhere, each variant is its own
     * constant with its own id.
     */
    public static final int vr_exp_selection_arrow = 2131234384;
    public static final int vr_goto_body_layout_dark_bg = 2131234385;
    public static final int vr_goto_body_layout_default_bg = 2131234386;
    public static final int vr_goto_body_layout_sepia_bg = 2131234387;
    public static final int vr_goto_button_active_dark_bg = 2131234388;
    public static final int vr_goto_button_active_default_bg = 2131234389;
    public static final int vr_goto_button_active_sepia_bg = 2131234390;
    public static final int vr_goto_button_inactive_dark_bg = 2131234391;
    public static final int vr_goto_button_inactive_default_bg = 2131234392;
    public static final int vr_goto_button_inactive_sepia_bg = 2131234393;
    public static final int vr_goto_dark_textview = 2131234394;
    public static final int vr_goto_default_textview = 2131234395;
    public static final int vr_goto_edittext_dark_bg = 2131234396;
    public static final int vr_goto_edittext_default_bg = 2131234397;
    public static final int vr_goto_edittext_sepia_bg = 2131234398;
    public static final int vr_goto_sepia_textview = 2131234399;
    public static final int vr_goto_tab_dark_textview = 2131234400;
    public static final int vr_goto_tab_default_textview = 2131234401;
    public static final int vr_goto_tab_sepia_textview = 2131234402;
    public static final int vr_rounded_corner_button = 2131234403;
    public static final int vr_rounded_corner_edittext = 2131234404;
    public static final int vr_rounded_corner_translation_dark_bg = 2131234405;
    public static final int vr_rounded_corner_translation_light_bg = 2131234406;
    public static final int vr_rounded_corner_translation_sepia_bg = 2131234407;
    public static final int vr_rounded_textview = 2131234408;
    public static final int vr_selected_item_bg = 2131234409;
    public static final int white_circle = 2131234410;
    public static final int white_key_background = 2131234411;
    public static final int white_key_background_more = 2131234412;
    public static final int white_normal = 2131234413;
    public static final int white_normal_more = 2131234414;
    public static final int white_pressed_more = 2131234415;
    /**
     * women_reading_image is 2131234416, six below the last entry. Like the other fields it is
     * final, so any assignment to it elsewhere fails to compile.
     */
    public static final int women_reading_image = 2131234416;
    public static final int writing_view_comment_bg_blue = 2131234417;
    public static final int writing_view_comment_bg_gray = 2131234418;
    public static final int writing_view_comment_bg_white = 2131234419;
    public static final int writing_view_comment_input_bg = 2131234420;
    public static final int writing_view_response_bg = 2131234421;
    /**
     * This is the last entry. No field here uses the value just past it, 2131234423. The whole run
     * stays well inside int range: 2131234422 is 16,249,225 below Integer.MAX_VALUE, 2147483647,
     * so every value is positive.
     */
    public static final int writing_view_suggestion_text_bg = 2131234422;
}
