/*
 * Declares a final holder of int constants, each a compile-time constant, and the block's values
 * rise by one in the same order in which the names sort. It has no methods and no instance state;
 * other code only reads these fields.
 */
package com.melvivik.plus;

/**
 * The class is final, so it cannot be subclassed. With no constructor declared, Java supplies a
 * default public one, but an instance would hold nothing because every member is static. Since
 * each field is static final and set from a constant expression, javac copies the value into every
 * class that reads it. A class compiled against an older value keeps that old number until it is
 * recompiled.
 */
public final class R$drawable {

    /**
     * This field has the lowest value in the block and the last field has the highest. From
     * 0x7f080898 through 0x7f080a03 the span is 0x16b, so the range covers 364 values, which
     * matches the 364 fields declared. Because the ints run without gaps in name order, a lookup
     * from a value back to its name can use the offset from this first value.
     */
    public static final int ic_mojo_notebook_apply_filter_button_enable = 0x7f080898;

    public static final int ic_mojo_notebook_arrow_down_24dp = 0x7f080899;

    public static final int ic_mojo_notebook_back_arrow_grey = 0x7f08089a;

    public static final int ic_mojo_notebook_checkbox_checked_blue_24dp = 0x7f08089b;

    /**
     * The double underscore is part of the identifier, so any reference must spell the name
     * exactly as declared. The value sits one above the checked variant and one below the
     * unchecked one.
     */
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

    public static final int ic_mojo_notebook_export_button_disable = 0x7f0808a8;

    public static final int ic_mojo_notebook_export_button_enable = 0x7f0808a9;

    public static final int ic_mojo_notebook_filter_blank_highlight = 0x7f0808aa;

    public static final int ic_mojo_notebook_filter_down_arrow_6dp = 0x7f0808ab;

    public static final int ic_mojo_notebook_filter_empty_placeholder = 0x7f0808ac;

    public static final int ic_mojo_notebook_filter_enabled_36dp = 0x7f0808ad;

    public static final int ic_mojo_notebook_filter_instructor_blue = 0x7f0808ae;

    public static final int ic_mojo_notebook_filter_instructor_blue_24dp = 0x7f0808af;

    public static final int ic_mojo_notebook_filter_unselected_36dp = 0x7f0808b0;

    public static final int ic_mojo_notebook_filter_up_arrow_6dp = 0x7f0808b1;

    public static final int ic_mojo_notebook_gotit_button = 0x7f0808b2;

    /**
     * The green, pink and yellow highlight names each come as a checked then an unchecked constant
     * with adjacent values. For example, green checked is 0x7f0808b3 and green unchecked is
     * 0x7f0808b4. Code that switches state by colour must still name each constant; the pairing is
     * not encoded in any field.
     */
    public static final int ic_mojo_notebook_highlight_green_checked = 0x7f0808b3;

    public static final int ic_mojo_notebook_highlight_green_unchecked = 0x7f0808b4;

    public static final int ic_mojo_notebook_highlight_pink_checked = 0x7f0808b5;

    public static final int ic_mojo_notebook_highlight_pink_unchecked = 0x7f0808b6;

    public static final int ic_mojo_notebook_highlight_yellow_checked = 0x7f0808b7;

    public static final int ic_mojo_notebook_highlight_yellow_unchecked = 0x7f0808b8;

    public static final int ic_mojo_notebook_note_instructor_grey_16dp = 0x7f0808b9;

    public static final int ic_mojo_notebook_plus_button_disable = 0x7f0808ba;

    public static final int ic_mojo_notebook_plus_button_enable = 0x7f0808bb;

    public static final int ic_mojo_notebook_resetfilter_button_disable = 0x7f0808bc;

    public static final int ic_mojo_notebook_save_button_enable = 0x7f0808bd;

    public static final int ic_mojo_notebook_selector_highlight_blue = 0x7f0808be;

    public static final int ic_mojo_notebook_selector_highlight_green = 0x7f0808bf;

    public static final int ic_mojo_notebook_selector_highlight_pink = 0x7f0808c0;

    public static final int ic_mojo_notebook_selector_highlight_yellow = 0x7f0808c1;

    public static final int ic_mojo_notebook_tick_blue_24dp = 0x7f0808c2;

    public static final int ic_mojo_notebook_toast_image = 0x7f0808c3;

    public static final int ic_mojo_notebook_view_content = 0x7f0808c4;

    /**
     * The name reads noteook, not notebook, and it must be used exactly as spelled. It sorts after
     * every ic_mojo_notebook_ name because 'o' follows 'b', which is why its value, 0x7f0808c5,
     * comes right after ic_mojo_notebook_view_content.
     */
    public static final int ic_mojo_noteook_save_button_disable = 0x7f0808c5;

    public static final int ic_mojo_password_off = 0x7f0808c6;

    public static final int ic_mojo_password_on = 0x7f0808c7;

    public static final int ic_mojo_popover_pointer_dark = 0x7f0808c8;

    public static final int ic_mojo_popover_pointer_light = 0x7f0808c9;

    public static final int ic_mojo_recent = 0x7f0808ca;

    public static final int ic_mojo_strip = 0x7f0808cb;

    public static final int ic_mojo_strip_dark = 0x7f0808cc;

    public static final int ic_mojo_strip_sepia = 0x7f0808cd;

    public static final int ic_mojo_unboxing_bkgd_first = 0x7f0808ce;

    public static final int ic_mojo_unboxing_bkgd_second = 0x7f0808cf;

    public static final int ic_mojo_unboxing_bkgd_third = 0x7f0808d0;

    public static final int ic_mojo_unboxing_chromebook_bkgd = 0x7f0808d1;

    public static final int ic_more = 0x7f0808d2;

    public static final int ic_more_dark = 0x7f0808d3;

    public static final int ic_more_horizontal = 0x7f0808d4;

    public static final int ic_more_info_btn_tab = 0x7f0808d5;

    public static final int ic_morefeedback = 0x7f0808d6;

    public static final int ic_ms_vq_speedchanginglayer_selected = 0x7f0808d7;

    public static final int ic_mtrl_checked_circle = 0x7f0808d8;

    public static final int ic_mtrl_chip_checked_black = 0x7f0808d9;

    public static final int ic_mtrl_chip_checked_circle = 0x7f0808da;

    public static final int ic_mtrl_chip_close_circle = 0x7f0808db;

    public static final int ic_multimedia_24dp = 0x7f0808dc;

    public static final int ic_multiple_answered_quepoint = 0x7f0808dd;

    public static final int ic_multiple_quepoint = 0x7f0808de;

    public static final int ic_nav_left = 0x7f0808df;

    public static final int ic_nav_right = 0x7f0808e0;

    public static final int ic_navigate_back_black_24dp = 0x7f0808e1;

    public static final int ic_navigate_next_black_24dp = 0x7f0808e2;

    public static final int ic_navigate_next_grey_24dp = 0x7f0808e3;

    public static final int ic_navigate_previous_black_24dp = 0x7f0808e4;

    public static final int ic_navigate_previous_grey_24dp = 0x7f0808e5;

    public static final int ic_navigate_white = 0x7f0808e6;

    public static final int ic_network_alert_for_dark = 0x7f0808e7;

    public static final int ic_network_alert_for_light = 0x7f0808e8;

    public static final int ic_new_link_icon = 0x7f0808e9;

    public static final int ic_new_pb = 0x7f0808ea;

    public static final int ic_new_pb_dark = 0x7f0808eb;

    public static final int ic_new_topic = 0x7f0808ec;

    /**
     * ic_next_16 sorts ahead of ic_next_arrow_item because the digit 1 sorts before the letter a.
     * That name order is why its value is the lower of the two.
     */
    public static final int ic_next_16 = 0x7f0808ed;

    public static final int ic_next_arrow_item = 0x7f0808ee;

    public static final int ic_next_arrow_item_sepia = 0x7f0808ef;

    public static final int ic_next_arrow_item_white = 0x7f0808f0;

    public static final int ic_next_black_12dp = 0x7f0808f1;

    public static final int ic_next_blue = 0x7f0808f2;

    public static final int ic_next_grey = 0x7f0808f3;

    public static final int ic_next_sepia = 0x7f0808f4;

    public static final int ic_next_white = 0x7f0808f5;

    public static final int ic_no_history = 0x7f0808f6;

    public static final int ic_no_resource = 0x7f0808f7;

    public static final int ic_no_result_bg = 0x7f0808f8;

    public static final int ic_no_search_item = 0x7f0808f9;

    public static final int ic_not_assigned = 0x7f0808fa;

    public static final int ic_not_rated = 0x7f0808fb;

    public static final int ic_note = 0x7f0808fc;

    public static final int ic_note_card_highlight_blue = 0x7f0808fd;

    public static final int ic_note_card_highlight_green = 0x7f0808fe;

    public static final int ic_note_card_highlight_pink = 0x7f0808ff;

    public static final int ic_note_card_highlight_yellow = 0x7f080900;

    public static final int ic_note_chapter_collapse_8dp = 0x7f080901;

    public static final int ic_note_chapter_expand_8dp = 0x7f080902;

    public static final int ic_note_edit_view_toggle_disabled = 0x7f080903;

    public static final int ic_note_edit_view_toggle_enabled = 0x7f080904;

    public static final int ic_note_editor_thumb_padding = 0x7f080905;

    public static final int ic_note_editor_view_thumb = 0x7f080906;

    public static final int ic_note_editor_view_track_background = 0x7f080907;

    public static final int ic_note_item_selected = 0x7f080908;

    public static final int ic_note_menu = 0x7f080909;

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

    public static final int ic_notebook_highlight_blue_unchecked = 0x7f080914;

    public static final int ic_notebook_highlight_green_background = 0x7f080915;

    public static final int ic_notebook_highlight_green_bottom = 0x7f080916;

    public static final int ic_notebook_highlight_green_checked = 0x7f080917;

    public static final int ic_notebook_highlight_green_unchecked = 0x7f080918;

    public static final int ic_notebook_highlight_pink_background_updated = 0x7f080919;

    public static final int ic_notebook_highlight_pink_bottom = 0x7f08091a;

    public static final int ic_notebook_highlight_pink_checked = 0x7f08091b;

    public static final int ic_notebook_highlight_pink_unchecked = 0x7f08091c;

    public static final int ic_notebook_highlight_tick = 0x7f08091d;

    public static final int ic_notebook_highlight_white_background = 0x7f08091e;

    public static final int ic_notebook_highlight_yellow_background = 0x7f08091f;

    public static final int ic_notebook_highlight_yellow_bottom = 0x7f080920;

    public static final int ic_notebook_highlight_yellow_checked = 0x7f080921;

    public static final int ic_notebook_highlight_yellow_unchecked = 0x7f080922;

    public static final int ic_notebook_item_three_dot_overflow_option = 0x7f080923;

    public static final int ic_notebook_play_24dp = 0x7f080924;

    public static final int ic_notification_book_48dp = 0x7f080925;

    public static final int ic_notification_forward_10_36dp = 0x7f080926;

    public static final int ic_notification_pause_36dp = 0x7f080927;

    public static final int ic_notification_play_36dp = 0x7f080928;

    public static final int ic_notification_replay_10_36dp = 0x7f080929;

    public static final int ic_novy_video_player_settings_audio_language = 0x7f08092a;

    public static final int ic_nth_root = 0x7f08092b;

    public static final int ic_offer_info = 0x7f08092c;

    public static final int ic_offer_shimmer = 0x7f08092d;

    public static final int ic_offline_message_image = 0x7f08092e;

    public static final int ic_offline_message_rectangle = 0x7f08092f;

    public static final int ic_open_audio_book = 0x7f080930;

    public static final int ic_oval_small = 0x7f080931;

    public static final int ic_overflow_black_18dp = 0x7f080932;

    public static final int ic_overflow_horizontal = 0x7f080933;

    public static final int ic_page_bg_dark = 0x7f080934;

    public static final int ic_page_bg_default = 0x7f080935;

    public static final int ic_pages = 0x7f080936;

    public static final int ic_panel_audio_selected = 0x7f080937;

    public static final int ic_panel_book = 0x7f080938;

    public static final int ic_panel_book_selected = 0x7f080939;

    public static final int ic_panel_settings = 0x7f08093a;

    public static final int ic_panel_settings_selected = 0x7f08093b;

    public static final int ic_password_black_24dp = 0x7f08093c;

    public static final int ic_pause = 0x7f08093d;

    public static final int ic_pause_black_24dp = 0x7f08093e;

    public static final int ic_pause_blue_24dp = 0x7f08093f;

    public static final int ic_pause_blue_48dp = 0x7f080940;

    public static final int ic_pause_blue_light_48dp = 0x7f080941;

    /**
     * Each theme and size variant of the pause icon is a separate int, so nothing here derives one
     * from another. Code that picks among the dark, light, sepia, beta and global_app forms has to
     * name the constant it wants.
     */
    public static final int ic_pause_mojo_dark_48dp = 0x7f080942;

    public static final int ic_pause_mojo_dark_beta_48dp = 0x7f080943;

    public static final int ic_pause_mojo_light_48dp = 0x7f080944;

    public static final int ic_pause_mojo_light_beta_48dp = 0x7f080945;

    public static final int ic_pause_mojo_light_global_app_48dp = 0x7f080946;

    public static final int ic_pause_mojo_sepia_48dp = 0x7f080947;

    public static final int ic_pause_mojo_sepia_beta_48dp = 0x7f080948;

    public static final int ic_pause_new_contextual_dark_48dp = 0x7f080949;

    public static final int ic_pause_new_contextual_sepia_48dp = 0x7f08094a;

    public static final int ic_pause_purple_24dp = 0x7f08094b;

    public static final int ic_pause_purple_48dp = 0x7f08094c;

    public static final int ic_pause_white_24dp = 0x7f08094d;

    public static final int ic_pause_white_48dp = 0x7f08094e;

    public static final int ic_pdf_placeholder = 0x7f08094f;

    public static final int ic_pearson_books_36dp = 0x7f080950;

    public static final int ic_pearson_icon = 0x7f080951;

    public static final int ic_pearson_icon_24 = 0x7f080952;

    public static final int ic_pearson_logo = 0x7f080953;

    public static final int ic_pearson_logo_login = 0x7f080954;

    public static final int ic_pearson_logo_mojo = 0x7f080955;

    public static final int ic_pearson_notification = 0x7f080956;

    public static final int ic_pearson_plus_label = 0x7f080957;

    public static final int ic_pearson_plus_logo_with_label = 0x7f080958;

    public static final int ic_pip_white_18dp = 0x7f080959;

    public static final int ic_placeholder = 0x7f08095a;

    public static final int ic_play = 0x7f08095b;

    public static final int ic_play_arrow_black_24dp = 0x7f08095c;

    public static final int ic_play_arrow_white_24dp = 0x7f08095d;

    public static final int ic_play_arrow_white_48dp = 0x7f08095e;

    public static final int ic_play_blue_48dp = 0x7f08095f;

    public static final int ic_play_blue_light_48dp = 0x7f080960;

    public static final int ic_play_button = 0x7f080961;

    public static final int ic_play_green = 0x7f080962;

    /**
     * The play icons repeat the suffixes of the pause family (mojo dark, light, sepia, beta,
     * new_contextual). Each play constant here lies 0x21 above the pause constant with the same
     * suffix, e.g. 0x7f080963 against 0x7f080942.
     */
    public static final int ic_play_mojo_dark_48dp = 0x7f080963;

    public static final int ic_play_mojo_dark_beta_48dp = 0x7f080964;

    public static final int ic_play_mojo_light_48dp = 0x7f080965;

    public static final int ic_play_mojo_light_beta_48dp = 0x7f080966;

    public static final int ic_play_mojo_light_global_app_48dp = 0x7f080967;

    public static final int ic_play_mojo_sepia_48dp = 0x7f080968;

    public static final int ic_play_mojo_sepia_beta_48dp = 0x7f080969;

    public static final int ic_play_new_contextual_dark_48dp = 0x7f08096a;

    public static final int ic_play_new_contextual_sepia_48dp = 0x7f08096b;

    public static final int ic_play_purple_48dp = 0x7f08096c;

    public static final int ic_play_video = 0x7f08096d;

    public static final int ic_play_white = 0x7f08096e;

    public static final int ic_playlist_audio_minimise = 0x7f08096f;

    public static final int ic_playlist_queue_off = 0x7f080970;

    public static final int ic_playlist_queue_off_black = 0x7f080971;

    public static final int ic_playlist_queue_on = 0x7f080972;

    public static final int ic_playlist_queue_on_black = 0x7f080973;

    public static final int ic_plus = 0x7f080974;

    public static final int ic_practices = 0x7f080975;

    public static final int ic_prep_delete_icon = 0x7f080976;

    public static final int ic_prev_arrow_item = 0x7f080977;

    public static final int ic_prev_arrow_item_sepia = 0x7f080978;

    public static final int ic_prev_arrow_item_white = 0x7f080979;

    public static final int ic_previous_black_12dp = 0x7f08097a;

    public static final int ic_previous_blue = 0x7f08097b;

    public static final int ic_previous_grey = 0x7f08097c;

    public static final int ic_previous_sepia = 0x7f08097d;

    public static final int ic_previous_white = 0x7f08097e;

    public static final int ic_primary_phone = 0x7f08097f;

    public static final int ic_publish_enrollment_course = 0x7f080980;

    public static final int ic_pug = 0x7f080981;

    public static final int ic_pug_helper = 0x7f080982;

    public static final int ic_push_rumba_btn = 0x7f080983;

    public static final int ic_pwd_visible = 0x7f080984;

    public static final int ic_pwd_visible_hide = 0x7f080985;

    public static final int ic_qr_code = 0x7f080986;

    public static final int ic_queded_download = 0x7f080987;

    public static final int ic_question_placeholder_dark = 0x7f080988;

    public static final int ic_question_placeholder_light = 0x7f080989;

    public static final int ic_questioncard_next_gray = 0x7f08098a;

    public static final int ic_quiz_bg_dark = 0x7f08098b;

    public static final int ic_quiz_bg_default = 0x7f08098c;

    public static final int ic_quiz_dark = 0x7f08098d;

    public static final int ic_quiz_default = 0x7f08098e;

    public static final int ic_quizcard_back = 0x7f08098f;

    public static final int ic_quizcard_forward = 0x7f080990;

    public static final int ic_quizcard_previous_back = 0x7f080991;

    public static final int ic_radio_correct = 0x7f080992;

    public static final int ic_radion_incorrect = 0x7f080993;

    public static final int ic_rapid_review_wrong = 0x7f080994;

    public static final int ic_rapid_view_question_feedback_icon_correct = 0x7f080995;

    public static final int ic_rapid_view_question_feedback_icon_wrong = 0x7f080996;

    public static final int ic_read = 0x7f080997;

    public static final int ic_reader_plus_btn_bg = 0x7f080998;

    public static final int ic_reader_view_next_page = 0x7f080999;

    public static final int ic_reader_view_next_page_black_theme = 0x7f08099a;

    public static final int ic_reader_view_next_page_white_theme = 0x7f08099b;

    public static final int ic_reader_view_previous_page = 0x7f08099c;

    public static final int ic_reader_view_previous_page_black_theme = 0x7f08099d;

    public static final int ic_reader_view_previous_page_white_theme = 0x7f08099e;

    public static final int ic_readerview_bookmark = 0x7f08099f;

    public static final int ic_readerview_unbookmark = 0x7f0809a0;

    public static final int ic_readerview_unbookmark_dark_theme = 0x7f0809a1;

    public static final int ic_recent_close_icon = 0x7f0809a2;

    public static final int ic_recent_time_icon = 0x7f0809a3;

    public static final int ic_recent_time_icon2 = 0x7f0809a4;

    public static final int ic_recent_undo_bg = 0x7f0809a5;

    public static final int ic_recent_undo_btn = 0x7f0809a6;

    public static final int ic_reference_blue = 0x7f0809a7;

    public static final int ic_reference_grey = 0x7f0809a8;

    public static final int ic_refresh_16 = 0x7f0809a9;

    public static final int ic_refresh_17 = 0x7f0809aa;

    public static final int ic_refresh_48dp = 0x7f0809ab;

    public static final int ic_replay_10_white_48dp = 0x7f0809ac;

    public static final int ic_replies = 0x7f0809ad;

    public static final int ic_reply = 0x7f0809ae;

    public static final int ic_report = 0x7f0809af;

    /**
     * The ic_res_ names often come in _dark and _default pairs, with some _sepia or _white forms.
     * Which variants exist differs per icon, so a lookup that adds a suffix to a base name cannot
     * assume that every combination is declared.
     */
    public static final int ic_res_activities_default = 0x7f0809b0;

    public static final int ic_res_audio_default = 0x7f0809b1;

    public static final int ic_res_check_box = 0x7f0809b2;

    public static final int ic_res_close_dark = 0x7f0809b3;

    public static final int ic_res_close_default = 0x7f0809b4;

    public static final int ic_res_collapse_dark = 0x7f0809b5;

    public static final int ic_res_collapse_default = 0x7f0809b6;

    public static final int ic_res_doc_default = 0x7f0809b7;

    public static final int ic_res_down_arrow_dark = 0x7f0809b8;

    public static final int ic_res_down_arrow_default = 0x7f0809b9;

    public static final int ic_res_download_btn_dark = 0x7f0809ba;

    public static final int ic_res_download_btn_default = 0x7f0809bb;

    public static final int ic_res_download_btn_disabled_dark = 0x7f0809bc;

    public static final int ic_res_download_btn_disabled_default = 0x7f0809bd;

    public static final int ic_res_download_btn_disabled_sepia = 0x7f0809be;

    public static final int ic_res_download_complete_dark = 0x7f0809bf;

    public static final int ic_res_download_complete_default = 0x7f0809c0;

    public static final int ic_res_download_failed_default = 0x7f0809c1;

    public static final int ic_res_expand_dark = 0x7f0809c2;

    public static final int ic_res_expand_default = 0x7f0809c3;

    public static final int ic_res_figure_default = 0x7f0809c4;

    public static final int ic_res_filter_dark_unselected = 0x7f0809c5;

    public static final int ic_res_filter_default_unselected = 0x7f0809c6;

    public static final int ic_res_filter_sepia_unselected = 0x7f0809c7;

    public static final int ic_res_folder_closed = 0x7f0809c8;

    public static final int ic_res_folder_closed_sepia = 0x7f0809c9;

    public static final int ic_res_folder_closed_white = 0x7f0809ca;

    public static final int ic_res_folder_open = 0x7f0809cb;

    public static final int ic_res_folder_open_sepia = 0x7f0809cc;

    public static final int ic_res_folder_open_white = 0x7f0809cd;

    public static final int ic_res_image_default = 0x7f0809ce;

    public static final int ic_res_internal_link_dark = 0x7f0809cf;

    public static final int ic_res_internal_link_default = 0x7f0809d0;

    public static final int ic_res_misc_dark = 0x7f0809d1;

    public static final int ic_res_misc_default = 0x7f0809d2;

    public static final int ic_res_quiz_default = 0x7f0809d3;

    public static final int ic_res_remove_btn_disabled_dark = 0x7f0809d4;

    public static final int ic_res_remove_btn_disabled_default = 0x7f0809d5;

    public static final int ic_res_remove_btn_enabled_dark = 0x7f0809d6;

    public static final int ic_res_remove_btn_enabled_default = 0x7f0809d7;

    public static final int ic_res_retry_enabled = 0x7f0809d8;

    public static final int ic_res_search_dark_unselected = 0x7f0809d9;

    public static final int ic_res_search_default_selected = 0x7f0809da;

    public static final int ic_res_search_default_unselected = 0x7f0809db;

    public static final int ic_res_search_sepia_unselected = 0x7f0809dc;

    public static final int ic_res_selection_default_unselected = 0x7f0809dd;

    public static final int ic_res_sparklab_dark = 0x7f0809de;

    public static final int ic_res_sparklab_default = 0x7f0809df;

    public static final int ic_res_toggle_card_dark = 0x7f0809e0;

    public static final int ic_res_toggle_card_default = 0x7f0809e1;

    public static final int ic_res_toggle_list = 0x7f0809e2;

    public static final int ic_res_toggle_list_dark = 0x7f0809e3;

    public static final int ic_res_toggle_list_default = 0x7f0809e4;

    public static final int ic_res_up_arrow_dark = 0x7f0809e5;

    public static final int ic_res_up_arrow_default = 0x7f0809e6;

    public static final int ic_res_video_default = 0x7f0809e7;

    public static final int ic_res_web_link_default = 0x7f0809e8;

    public static final int ic_res_zip_default = 0x7f0809e9;

    public static final int ic_resource_ellipse_dark = 0x7f0809ea;

    public static final int ic_resource_ellipse_default = 0x7f0809eb;

    public static final int ic_resource_ellipse_sepia = 0x7f0809ec;

    public static final int ic_resource_filter_bg_dark = 0x7f0809ed;

    public static final int ic_resource_filter_bg_default = 0x7f0809ee;

    public static final int ic_resource_filter_bg_sepia = 0x7f0809ef;

    public static final int ic_resource_filter_drop_down_dark = 0x7f0809f0;

    public static final int ic_resource_filter_drop_down_default = 0x7f0809f1;

    public static final int ic_resource_illustration_book = 0x7f0809f2;

    public static final int ic_resource_info_dark = 0x7f0809f3;

    public static final int ic_resource_info_default = 0x7f0809f4;

    public static final int ic_resource_type_selection_dark = 0x7f0809f5;

    public static final int ic_resource_type_selection_default = 0x7f0809f6;

    public static final int ic_review = 0x7f0809f7;

    public static final int ic_rewind_black_18dp = 0x7f0809f8;

    public static final int ic_right_black_24dp = 0x7f0809f9;

    public static final int ic_round_bg = 0x7f0809fa;

    public static final int ic_round_close_black_24dp = 0x7f0809fb;

    public static final int ic_round_close_white_24dp = 0x7f0809fc;

    public static final int ic_round_cloud_off_black_24dp = 0x7f0809fd;

    public static final int ic_round_refresh_black_24dp = 0x7f0809fe;

    public static final int ic_ruler_lines_146dp = 0x7f0809ff;

    public static final int ic_save_the_date = 0x7f080a00;

    public static final int ic_score_icon = 0x7f080a01;

    /**
     * The last field holds 0x7f080a03, the top of the block's range. Any field added after it in
     * name order would need a value outside the span that the first field's comment describes.
     */
    public static final int ic_scrubber_chapter_bookmarked_flag_left_marker = 0x7f080a02;

    public static final int ic_scrubber_chapter_bookmarked_flag_left_marker_black = 0x7f080a03;

}
