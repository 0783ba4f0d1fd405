/*
 * Holds a flat table of public static final int fields and nothing else: no methods, no instance
 * state and no order of calls, so other code simply reads a field by its name. Every initialized
 * value lies between 2131232972 and 2131233375, a span of 403, and apart from this first field the
 * values climb in the same order as the fields are listed. No two initialized fields share a
 * value, so any one of them picks out a single entry. Code should go by the field names, because
 * the numbers have gaps and do not follow from a name's position.
 */
package com.melvivik.vegareader;

// Resource identifier constants for drawables.
public final class R$drawable {
    public static final int ic_mtrl_checked_circle = 2131232984;

    public static final int ic_mojo_strip_dark = 2131232972;
    public static final int ic_mojo_strip_sepia = 2131232973;

    public static final int ic_more = 2131232978;
    public static final int ic_more_dark = 2131232979;

    /**
     * A static final int with a constant initializer is a compile-time constant, so Java code
     * compiled against this class copies the number into itself instead of reading the field at
     * run time; if a value here changes, that code keeps the old number until it is compiled
     * again.
     */
    public static final int ic_morefeedback = 2131232982;

    public static final int ic_ms_vq_speedchanginglayer_selected = 2131232983;

    public static final int ic_mtrl_chip_checked_black = 2131232985;

    public static final int ic_mtrl_chip_checked_circle = 2131232986;

    public static final int ic_mtrl_chip_close_circle = 2131232987;

    public static final int ic_multimedia_24dp = 2131232988;

    public static final int ic_multiple_answered_quepoint = 2131232989;

    public static final int ic_multiple_quepoint = 2131232990;

    public static final int ic_navigate_back_black_24dp = 2131232993;

    public static final int ic_navigate_next_black_24dp = 2131232994;

    public static final int ic_navigate_next_grey_24dp = 2131232995;

    public static final int ic_navigate_previous_black_24dp = 2131232996;

    public static final int ic_navigate_previous_grey_24dp = 2131232997;

    public static final int ic_navigate_white = 2131232998;

    public static final int ic_network_alert_for_dark = 2131232999;

    public static final int ic_network_alert_for_light = 2131233000;

    public static final int ic_new_link_icon = 2131233001;

    public static final int ic_new_pb = 2131233002;

    public static final int ic_new_pb_dark = 2131233003;

    public static final int ic_new_topic = 2131233004;

    public static final int ic_next_arrow_item;

    public static final int ic_next_arrow_item_sepia;

    public static final int ic_next_arrow_item_white;

    public static final int ic_next_black_12dp = 2131233009;

    public static final int ic_next_blue = 2131233010;

    public static final int ic_next_grey = 2131233011;

    public static final int ic_next_sepia = 2131233012;

    public static final int ic_next_white = 2131233013;

    public static final int ic_no_history = 2131233014;

    public static final int ic_no_resource = 2131233015;

    public static final int ic_no_search_item = 2131233017;

    public static final int ic_not_assigned = 2131233018;

    public static final int ic_note = 2131233020;

    public static final int ic_note_card_highlight_blue = 2131233021;

    public static final int ic_note_card_highlight_green = 2131233022;

    public static final int ic_note_card_highlight_pink = 2131233023;

    public static final int ic_note_card_highlight_yellow = 2131233024;

    public static final int ic_note_chapter_collapse_8dp = 2131233025;

    public static final int ic_note_chapter_expand_8dp = 2131233026;

    public static final int ic_note_edit_view_toggle_disabled = 2131233027;

    public static final int ic_note_edit_view_toggle_enabled = 2131233028;

    public static final int ic_note_editor_thumb_padding = 2131233029;

    public static final int ic_note_editor_view_thumb = 2131233030;

    public static final int ic_note_editor_view_track_background = 2131233031;

    public static final int ic_note_item_selected = 2131233032;

    public static final int ic_note_menu = 2131233033;

    public static final int ic_notebook_add_black_24dp = 2131233034;

    public static final int ic_notebook_back_black_24dp = 2131233035;

    public static final int ic_notebook_check_state_list_24dp = 2131233036;

    public static final int ic_notebook_checkbox_base = 2131233037;

    public static final int ic_notebook_checkbox_inner = 2131233038;

    public static final int ic_notebook_close_12dp = 2131233039;

    public static final int ic_notebook_filter_list_24dp = 2131233040;

    public static final int ic_notebook_green_highlight_mojo = 2131233041;

    public static final int ic_notebook_highlight_blue_background = 2131233042;

    public static final int ic_notebook_highlight_blue_bottom = 2131233043;

    public static final int ic_notebook_highlight_blue_unchecked = 2131233044;

    public static final int ic_notebook_highlight_green_background = 2131233045;

    public static final int ic_notebook_highlight_green_bottom = 2131233046;

    public static final int ic_notebook_highlight_green_checked = 2131233047;

    public static final int ic_notebook_highlight_green_unchecked = 2131233048;

    public static final int ic_notebook_highlight_pink_background_updated = 2131233049;

    public static final int ic_notebook_highlight_pink_bottom = 2131233050;

    public static final int ic_notebook_highlight_pink_checked = 2131233051;

    public static final int ic_notebook_highlight_pink_unchecked = 2131233052;

    public static final int ic_notebook_highlight_tick = 2131233053;

    public static final int ic_notebook_highlight_white_background = 2131233054;

    public static final int ic_notebook_highlight_yellow_background = 2131233055;

    public static final int ic_notebook_highlight_yellow_bottom = 2131233056;

    public static final int ic_notebook_highlight_yellow_checked = 2131233057;

    public static final int ic_notebook_highlight_yellow_unchecked = 2131233058;

    public static final int ic_notebook_item_three_dot_overflow_option = 2131233059;

    public static final int ic_notebook_play_24dp = 2131233060;

    public static final int ic_notification_book_48dp = 2131233061;

    public static final int ic_notification_forward_10_36dp = 2131233062;

    public static final int ic_notification_pause_36dp = 2131233063;

    public static final int ic_notification_play_36dp = 2131233064;

    public static final int ic_notification_replay_10_36dp = 2131233065;

    public static final int ic_novy_video_player_settings_audio_language = 2131233066;

    public static final int ic_nth_root = 2131233067;

    public static final int ic_offline_message_image = 2131233070;

    public static final int ic_offline_message_rectangle = 2131233071;

    public static final int ic_oval_small = 2131233073;

    public static final int ic_overflow_black_18dp = 2131233074;

    public static final int ic_overflow_horizontal = 2131233075;

    public static final int ic_page_bg_dark = 2131233076;

    public static final int ic_page_bg_default = 2131233077;

    public static final int ic_pages = 2131233078;

    public static final int ic_panel_audio_selected = 2131233079;

    public static final int ic_panel_book = 2131233080;

    public static final int ic_panel_book_selected = 2131233081;

    public static final int ic_panel_settings = 2131233082;

    public static final int ic_panel_settings_selected = 2131233083;

    public static final int ic_password_black_24dp = 2131233084;

    public static final int ic_pause = 2131233085;

    public static final int ic_pause_black_24dp = 2131233086;

    public static final int ic_pause_blue_24dp = 2131233087;

    public static final int ic_pause_blue_48dp = 2131233088;

    public static final int ic_pause_blue_light_48dp = 2131233089;

    public static final int ic_pause_mojo_dark_48dp = 2131233090;

    public static final int ic_pause_mojo_dark_beta_48dp = 2131233091;

    public static final int ic_pause_mojo_light_48dp = 2131233092;

    public static final int ic_pause_mojo_light_beta_48dp = 2131233093;

    public static final int ic_pause_mojo_light_global_app_48dp = 2131233094;

    public static final int ic_pause_mojo_sepia_48dp = 2131233095;

    public static final int ic_pause_mojo_sepia_beta_48dp = 2131233096;

    public static final int ic_pause_new_contextual_dark_48dp = 2131233097;

    public static final int ic_pause_new_contextual_sepia_48dp = 2131233098;

    public static final int ic_pause_purple_24dp = 2131233099;

    public static final int ic_pause_purple_48dp = 2131233100;

    public static final int ic_pause_white_24dp = 2131233101;

    public static final int ic_pause_white_48dp = 2131233102;

    public static final int ic_pearson_books_36dp = 2131233104;

    public static final int ic_pip_white_18dp = 2131233113;

    public static final int ic_placeholder = 2131233114;

    public static final int ic_play_arrow_black_24dp = 2131233116;

    public static final int ic_play_arrow_white_24dp = 2131233117;

    public static final int ic_play_arrow_white_48dp = 2131233118;

    public static final int ic_play_blue_48dp = 2131233119;

    public static final int ic_play_blue_light_48dp = 2131233120;

    public static final int ic_play_green = 2131233122;

    public static final int ic_play_mojo_dark_48dp = 2131233123;

    public static final int ic_play_mojo_dark_beta_48dp = 2131233124;

    public static final int ic_play_mojo_light_48dp = 2131233125;

    public static final int ic_play_mojo_light_beta_48dp = 2131233126;

    public static final int ic_play_mojo_light_global_app_48dp = 2131233127;

    public static final int ic_play_mojo_sepia_48dp = 2131233128;

    public static final int ic_play_mojo_sepia_beta_48dp = 2131233129;

    public static final int ic_play_new_contextual_dark_48dp = 2131233130;

    public static final int ic_play_new_contextual_sepia_48dp = 2131233131;

    public static final int ic_play_purple_48dp = 2131233132;

    /**
     * Since each initialized field here is a constant expression of type int, it can serve as a
     * case label in a switch, and because no two initialized values repeat, several of them can
     * share one switch without a duplicate-label compile error.
     */
    public static final int ic_play_video = 2131233133;

    public static final int ic_play_white = 2131233134;

    public static final int ic_playlist_audio_minimise = 2131233135;

    public static final int ic_playlist_queue_off = 2131233136;

    public static final int ic_playlist_queue_off_black = 2131233137;

    public static final int ic_playlist_queue_on = 2131233138;

    public static final int ic_playlist_queue_on_black = 2131233139;

    public static final int ic_prep_delete_icon = 2131233142;

    public static final int ic_prev_arrow_item;

    public static final int ic_prev_arrow_item_sepia;

    public static final int ic_prev_arrow_item_white;

    public static final int ic_previous_black_12dp = 2131233146;

    public static final int ic_previous_blue = 2131233147;

    public static final int ic_previous_grey = 2131233148;

    public static final int ic_previous_sepia = 2131233149;

    public static final int ic_previous_white = 2131233150;

    public static final int ic_queded_download = 2131233159;

    public static final int ic_question_placeholder_dark = 2131233160;

    public static final int ic_question_placeholder_light = 2131233161;

    public static final int ic_questioncard_next_gray = 2131233162;

    public static final int ic_quiz_bg_dark = 2131233163;

    public static final int ic_quiz_bg_default = 2131233164;

    public static final int ic_quiz_dark = 2131233165;

    public static final int ic_quiz_default = 2131233166;

    public static final int ic_quizcard_back = 2131233167;

    public static final int ic_quizcard_forward = 2131233168;

    public static final int ic_quizcard_previous_back = 2131233169;

    public static final int ic_rapid_review_wrong = 2131233172;

    public static final int ic_rapid_view_question_feedback_icon_correct = 2131233173;

    public static final int ic_rapid_view_question_feedback_icon_wrong = 2131233174;

    public static final int ic_reader_view_next_page = 2131233177;

    public static final int ic_reader_view_next_page_black_theme;

    public static final int ic_reader_view_next_page_white_theme;

    public static final int ic_reader_view_previous_page = 2131233180;

    public static final int ic_reader_view_previous_page_black_theme;

    public static final int ic_reader_view_previous_page_white_theme;

    public static final int ic_readerview_bookmark;

    public static final int ic_readerview_unbookmark;

    public static final int ic_readerview_unbookmark_dark_theme;

    public static final int ic_recent_close_icon = 2131233186;

    public static final int ic_recent_time_icon = 2131233187;

    public static final int ic_recent_time_icon2 = 2131233188;

    public static final int ic_recent_undo_bg = 2131233189;

    public static final int ic_recent_undo_btn = 2131233190;

    public static final int ic_reference_blue = 2131233191;

    public static final int ic_reference_grey = 2131233192;

    public static final int ic_replay_10_white_48dp = 2131233196;

    public static final int ic_res_activities_default = 2131233200;

    public static final int ic_res_audio_default = 2131233201;

    public static final int ic_res_check_box = 2131233202;

    public static final int ic_res_close_dark = 2131233203;

    public static final int ic_res_close_default = 2131233204;

    public static final int ic_res_collapse_dark = 2131233205;

    public static final int ic_res_collapse_default = 2131233206;

    public static final int ic_res_doc_default = 2131233207;

    public static final int ic_res_down_arrow_dark = 2131233208;

    public static final int ic_res_down_arrow_default = 2131233209;

    public static final int ic_res_download_btn_dark = 2131233210;

    public static final int ic_res_download_btn_default = 2131233211;

    public static final int ic_res_download_btn_disabled_dark = 2131233212;

    public static final int ic_res_download_btn_disabled_default = 2131233213;

    public static final int ic_res_download_btn_disabled_sepia = 2131233214;

    public static final int ic_res_download_complete_dark = 2131233215;

    public static final int ic_res_download_complete_default = 2131233216;

    public static final int ic_res_download_failed_default = 2131233217;

    public static final int ic_res_expand_dark = 2131233218;

    public static final int ic_res_expand_default = 2131233219;

    public static final int ic_res_figure_default = 2131233220;

    public static final int ic_res_filter_dark_unselected = 2131233221;

    public static final int ic_res_filter_default_unselected = 2131233222;

    public static final int ic_res_filter_sepia_unselected = 2131233223;

    public static final int ic_res_folder_closed = 2131233224;

    public static final int ic_res_folder_closed_sepia = 2131233225;

    public static final int ic_res_folder_closed_white = 2131233226;

    public static final int ic_res_folder_open = 2131233227;

    public static final int ic_res_folder_open_sepia = 2131233228;

    public static final int ic_res_folder_open_white = 2131233229;

    public static final int ic_res_image_default = 2131233230;

    public static final int ic_res_internal_link_dark = 2131233231;

    public static final int ic_res_internal_link_default = 2131233232;

    public static final int ic_res_misc_dark = 2131233233;

    public static final int ic_res_misc_default = 2131233234;

    public static final int ic_res_quiz_default = 2131233235;

    public static final int ic_res_remove_btn_disabled_dark = 2131233236;

    public static final int ic_res_remove_btn_disabled_default = 2131233237;

    public static final int ic_res_remove_btn_enabled_dark = 2131233238;

    public static final int ic_res_remove_btn_enabled_default = 2131233239;

    public static final int ic_res_retry_enabled = 2131233240;

    public static final int ic_res_search_dark_unselected = 2131233241;

    public static final int ic_res_search_default_selected = 2131233242;

    public static final int ic_res_search_default_unselected = 2131233243;

    public static final int ic_res_search_sepia_unselected = 2131233244;

    public static final int ic_res_selection_default_unselected = 2131233245;

    public static final int ic_res_sparklab_dark = 2131233246;

    public static final int ic_res_sparklab_default = 2131233247;

    public static final int ic_res_toggle_card_dark = 2131233248;

    public static final int ic_res_toggle_card_default = 2131233249;

    public static final int ic_res_toggle_list = 2131233250;

    public static final int ic_res_toggle_list_dark = 2131233251;

    public static final int ic_res_toggle_list_default = 2131233252;

    public static final int ic_res_up_arrow_dark = 2131233253;

    public static final int ic_res_up_arrow_default = 2131233254;

    public static final int ic_res_video_default = 2131233255;

    public static final int ic_res_web_link_default = 2131233256;

    public static final int ic_res_zip_default = 2131233257;

    public static final int ic_resource_ellipse_dark = 2131233258;

    public static final int ic_resource_ellipse_default = 2131233259;

    public static final int ic_resource_ellipse_sepia = 2131233260;

    public static final int ic_resource_filter_bg_dark = 2131233261;

    public static final int ic_resource_filter_bg_default = 2131233262;

    public static final int ic_resource_filter_bg_sepia = 2131233263;

    public static final int ic_resource_filter_drop_down_dark = 2131233264;

    public static final int ic_resource_filter_drop_down_default = 2131233265;

    public static final int ic_resource_illustration_book = 2131233266;

    public static final int ic_resource_info_dark = 2131233267;

    public static final int ic_resource_info_default = 2131233268;

    public static final int ic_resource_type_selection_dark = 2131233269;

    public static final int ic_resource_type_selection_default = 2131233270;

    public static final int ic_rewind_black_18dp = 2131233272;

    public static final int ic_round_bg = 2131233274;

    public static final int ic_round_close_black_24dp = 2131233275;

    public static final int ic_round_close_white_24dp = 2131233276;

    public static final int ic_round_cloud_off_black_24dp = 2131233277;

    public static final int ic_round_refresh_black_24dp = 2131233278;

    public static final int ic_ruler_lines_146dp = 2131233279;

    public static final int ic_save_the_date = 2131233280;

    public static final int ic_score_icon = 2131233281;

    public static final int ic_scrubber_chapter_bookmarked_flag_left_marker = 2131233282;

    public static final int ic_scrubber_chapter_bookmarked_flag_left_marker_black = 2131233283;

    public static final int ic_scurbber_bar = 2131233284;

    public static final int ic_search = 2131233285;

    public static final int ic_search_24;

    public static final int ic_search_24_sepia = 2131233287;

    public static final int ic_search_24_white;

    public static final int ic_search_back = 2131233289;

    public static final int ic_search_clear = 2131233291;

    public static final int ic_search_close = 2131233292;

    public static final int ic_search_dark = 2131233293;

    public static final int ic_search_default = 2131233294;

    public static final int ic_search_expand = 2131233295;

    public static final int ic_search_expandable_selector = 2131233296;

    public static final int ic_search_filer_item_clear = 2131233297;

    public static final int ic_search_filter_apply_button_disable = 2131233298;

    public static final int ic_search_filter_apply_button_enable = 2131233299;

    public static final int ic_search_filter_button = 2131233300;

    public static final int ic_search_filter_button_dark = 2131233301;

    public static final int ic_search_filter_button_disabled = 2131233302;

    public static final int ic_search_filter_button_selected = 2131233303;

    public static final int ic_search_filter_button_sepia = 2131233304;

    public static final int ic_search_filter_checkbox_base = 2131233305;

    public static final int ic_search_filter_checkbox_base_disable_state = 2131233306;

    public static final int ic_search_filter_checkbox_inner = 2131233307;

    public static final int ic_search_filter_clear_button_disable = 2131233308;

    public static final int ic_search_filter_clear_button_enable = 2131233309;

    public static final int ic_search_filter_item_bg = 2131233310;

    public static final int ic_search_filter_item_selected_bg = 2131233311;

    public static final int ic_search_gray_12dp = 2131233313;

    public static final int ic_search_gray_18dp = 2131233314;

    public static final int ic_search_group_default = 2131233315;

    public static final int ic_search_group_expand = 2131233316;

    public static final int ic_search_input = 2131233318;

    public static final int ic_search_input_black = 2131233319;

    public static final int ic_search_item_card_bg = 2131233320;

    public static final int ic_search_left_arrow = 2131233321;

    public static final int ic_search_no_results_icon = 2131233322;

    public static final int ic_search_right_arrow = 2131233323;

    public static final int ic_search_right_arrow_disabled = 2131233324;

    public static final int ic_search_selection_dark = 2131233325;

    public static final int ic_search_white = 2131233326;

    public static final int ic_selected_pdf_settings = 2131233328;

    public static final int ic_selection_theme = 2131233329;

    public static final int ic_selection_theme_black = 2131233330;

    public static final int ic_selection_theme_sepia = 2131233331;

    public static final int ic_selection_theme_white = 2131233332;

    public static final int ic_send_black_24dp = 2131233333;

    public static final int ic_setting_black_24dp = 2131233335;

    public static final int ic_share_annotation = 2131233337;

    public static final int ic_shift_black_24dp = 2131233338;

    public static final int ic_show_all_menu_dark_theme;

    public static final int ic_show_all_menu_default_theme;

    public static final int ic_side_drawer_add = 2131233345;

    public static final int ic_side_drawer_add_black = 2131233346;

    public static final int ic_side_drawer_close;

    public static final int ic_side_drawer_close_black;

    public static final int ic_side_panel_ai_study_tool;

    public static final int ic_side_panel_ai_study_tool_selected;

    public static final int ic_side_panel_audio;

    public static final int ic_side_panel_audio_bg = 2131233352;

    public static final int ic_side_panel_audio_content = 2131233353;

    public static final int ic_side_panel_audio_forward = 2131233354;

    public static final int ic_side_panel_audio_pause = 2131233355;

    public static final int ic_side_panel_audio_play = 2131233356;

    public static final int ic_side_panel_audio_playing = 2131233357;

    public static final int ic_side_panel_audio_rewind = 2131233358;

    public static final int ic_side_panel_audio_selected;

    public static final int ic_side_panel_close = 2131233360;

    public static final int ic_side_panel_font_settings;

    public static final int ic_side_panel_font_settings_dark_theme = 2131233362;

    public static final int ic_side_panel_font_settings_selected;

    public static final int ic_side_panel_headphones;

    public static final int ic_side_panel_headphones_night = 2131233365;

    public static final int ic_side_panel_headphones_selected = 2131233366;

    public static final int ic_side_panel_home = 2131233367;

    public static final int ic_side_panel_info = 2131233368;

    public static final int ic_side_panel_menu = 2131233369;

    public static final int ic_side_panel_minimise = 2131233370;

    public static final int ic_side_panel_more = 2131233371;

    public static final int ic_side_panel_more_dark_theme = 2131233372;

    public static final int ic_side_panel_more_default_theme = 2131233373;

    public static final int ic_side_panel_navigation = 2131233374;

    /**
     * 2131233375 is the largest value in the class and lies 16250272 below Integer.MAX_VALUE
     * (2147483647), so every initialized value here fits in a positive int.
     */
    public static final int ic_side_panel_navigation_selected = 2131233375;

    public static final int ic_side_panel_notebook;
}
