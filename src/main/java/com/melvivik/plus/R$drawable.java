/*
 * Maps drawable resource names to int resource ids, held as public static final constants, and
 * nothing else: the class has no methods, no instance state and no call order to respect. Each
 * value is exactly one more than the value declared just above it, from 0x7f0802c7 on the first
 * field to 0x7f080436 on the last, so the 368 fields hold 368 distinct ids in one unbroken block.
 * Every initializer is a constant expression, so each field is a Java constant variable that the
 * compiler copies into any class that refers to it.
 */
package com.melvivik.plus;

/** AAPT generated file with resources ids */
public final class R$drawable {
    /**
     * First id of the block. The top byte 0x7f leaves the sign bit clear, so every value here is a
     * positive int. This one is 2131231431 in decimal: 0x7f080000 is 2130706432 + 524288 =
     * 2131230720, plus 0x2c7, which is 711. Callers hold a copied literal rather than reading the
     * field, so changing a value here reaches only callers that are recompiled.
     */
    public static final int audio_playlist_info_button_bg=0x7f0802c7;
    /**
     * Dark and light forms of one base name are separate constants with adjacent ids, here
     * 0x7f0802c8 and 0x7f0802c9. Nothing in this class links the pair, so the caller has to pick
     * the field for the current look by name.
     */
    public static final int audio_pulse_animation_dark=0x7f0802c8;
    public static final int audio_pulse_animation_light=0x7f0802c9;
    public static final int audio_pulse_placeholder_dark=0x7f0802ca;
    public static final int audio_pulse_placeholder_light=0x7f0802cb;
    public static final int audio_record_icon=0x7f0802cc;
    public static final int audiobackground=0x7f0802cd;
    public static final int auth_arrow_up=0x7f0802ce;
    public static final int auth_drop_down_spinner=0x7f0802cf;
    public static final int auth_frag_bg=0x7f0802d0;
    public static final int auth_help=0x7f0802d1;
    public static final int auth_ic_bullet=0x7f0802d2;
    public static final int auth_ic_selector=0x7f0802d3;
    public static final int auth_success=0x7f0802d4;
    public static final int auth_view_border=0x7f0802d5;
    /**
     * The hide and show names differ only in their middle word and sit one id apart, at 0x7f0802d6
     * and 0x7f0802d7. A caller that switches between them must name each field, since this class
     * defines no way to step from one id to the other.
     */
    public static final int avd_hide_password=0x7f0802d6;
    public static final int avd_show_password=0x7f0802d7;
    /**
     * Ten fields sharing the ayp_ prefix run from 0x7f0802d8 to 0x7f0802e1 without a break. The
     * prefix is only part of each name and forms no group at the language level.
     */
    public static final int ayp_background_item_selected=0x7f0802d8;
    public static final int ayp_drop_shadow_bottom=0x7f0802d9;
    public static final int ayp_drop_shadow_top=0x7f0802da;
    public static final int ayp_ic_fullscreen_24dp=0x7f0802db;
    public static final int ayp_ic_fullscreen_exit_24dp=0x7f0802dc;
    public static final int ayp_ic_menu_24dp=0x7f0802dd;
    public static final int ayp_ic_pause_36dp=0x7f0802de;
    public static final int ayp_ic_play_36dp=0x7f0802df;
    public static final int ayp_ic_youtube_24dp=0x7f0802e0;
    public static final int ayp_shape_rounded_corners=0x7f0802e1;
    /**
     * The unprefixed name background has its own id, 0x7f0802e2, distinct from every longer name
     * below that starts with background_.
     */
    public static final int background=0x7f0802e2;
    public static final int background_action_button=0x7f0802e3;
    public static final int background_add=0x7f0802e4;
    public static final int background_asset_practice=0x7f0802e5;
    public static final int background_audio_wave=0x7f0802e6;
    public static final int background_auth_sign_in_button=0x7f0802e7;
    public static final int background_content_selector=0x7f0802e8;
    public static final int background_custom_input_layout=0x7f0802e9;
    /**
     * The plain, error and focus forms of the custom input layout background take 0x7f0802e9
     * through 0x7f0802eb. Each state is its own field, so adding a state means adding a field with
     * a new, unused id.
     */
    public static final int background_custom_input_layout_error=0x7f0802ea;
    public static final int background_custom_input_layout_focus=0x7f0802eb;
    public static final int background_custom_progress_bar=0x7f0802ec;
    /**
     * These green action names are distinct from bg_green_action_button, bg_green_action_default
     * and bg_green_action_selected further down, at 0x7f080339, 0x7f08033b and 0x7f08033c. Similar
     * names never share a value in this class, so a reference to one never yields the other's id.
     */
    public static final int background_green_action_button=0x7f0802ed;
    public static final int background_green_action_default=0x7f0802ee;
    public static final int background_green_action_selected=0x7f0802ef;
    public static final int background_rectangle=0x7f0802f0;
    public static final int below_shadow=0x7f0802f1;
    /**
     * Four fields cover every pairing of selected or unselected with dark or default, from
     * 0x7f0802f2 to 0x7f0802f5. The selected names use the word resources and the unselected names
     * use resource, and each spelling is a field of its own.
     */
    public static final int bg_apply_resource_unselected_state_dark=0x7f0802f2;
    public static final int bg_apply_resource_unselected_state_default=0x7f0802f3;
    public static final int bg_apply_resources_selected_state_dark=0x7f0802f4;
    public static final int bg_apply_resources_selected_state_default=0x7f0802f5;
    public static final int bg_aquila_flashcard_darkblue_button=0x7f0802f6;
    public static final int bg_aquila_flashcard_lightblue_button=0x7f0802f7;
    public static final int bg_aquila_flashcard_plum_button=0x7f0802f8;
    public static final int bg_aquila_flashcard_red_button=0x7f0802f9;
    public static final int bg_audio_player_seekbar_progress_dark=0x7f0802fa;
    public static final int bg_audio_player_seekbar_progress_light=0x7f0802fb;
    public static final int bg_audio_player_variable_speed=0x7f0802fc;
    public static final int bg_audio_player_variable_speed_mojo_dark=0x7f0802fd;
    public static final int bg_audio_player_variable_speed_mojo_light=0x7f0802fe;
    /**
     * Many names come as dark, light and sepia triples with consecutive ids, as here from
     * 0x7f0802ff to 0x7f080301. Not every base name has all three: a few lines later the progress
     * bar background has all three, while the vertical seek bar popover has only dark and light.
     */
    public static final int bg_audiobook_mojo_mini_player_border_dark=0x7f0802ff;
    public static final int bg_audiobook_mojo_mini_player_border_light=0x7f080300;
    public static final int bg_audiobook_mojo_mini_player_border_sepia=0x7f080301;
    public static final int bg_audiobook_mojo_player_down_arrow=0x7f080302;
    public static final int bg_audiobook_mojo_player_seekbar_progress_beta_dark=0x7f080303;
    public static final int bg_audiobook_mojo_player_seekbar_progress_beta_light=0x7f080304;
    public static final int bg_audiobook_mojo_player_seekbar_progress_dark=0x7f080305;
    public static final int bg_audiobook_mojo_player_seekbar_progress_light=0x7f080306;
    public static final int bg_audiobook_mojo_progress_bar_background_dark=0x7f080307;
    public static final int bg_audiobook_mojo_progress_bar_background_light=0x7f080308;
    public static final int bg_audiobook_mojo_progress_bar_background_sepia=0x7f080309;
    public static final int bg_audiobook_mojo_settings_dropdown_dark=0x7f08030a;
    public static final int bg_audiobook_mojo_settings_dropdown_light=0x7f08030b;
    public static final int bg_audiobook_mojo_settings_dropdown_sepia=0x7f08030c;
    public static final int bg_audiobook_mojo_vertical_seek_bar_popover_dark=0x7f08030d;
    public static final int bg_audiobook_mojo_vertical_seek_bar_popover_light=0x7f08030e;
    /**
     * This beta seekbar name has only a light form in this class, with no dark partner. Code that
     * picks among these fields by theme cannot assume a dark counterpart exists.
     */
    public static final int bg_audiobook_player_seekbar_progress_beta_light=0x7f08030f;
    public static final int bg_audiobook_player_seekbar_progress_dark=0x7f080310;
    /**
     * The disabled seekbar names come in plain, dark and sepia forms, 0x7f080311 to 0x7f080313,
     * and none ends in light.
     */
    public static final int bg_audiobook_player_seekbar_progress_disabled=0x7f080311;
    public static final int bg_audiobook_player_seekbar_progress_disabled_dark=0x7f080312;
    public static final int bg_audiobook_player_seekbar_progress_disabled_sepia=0x7f080313;
    public static final int bg_audiobook_player_seekbar_progress_global_app_beta_dark=0x7f080314;
    public static final int bg_audiobook_player_seekbar_progress_global_app_beta_light=0x7f080315;
    public static final int bg_audiobook_player_seekbar_progress_light=0x7f080316;
    /**
     * The three settings names, plain, radio button and toggle button, hold the ids 0x7f080317 to
     * 0x7f080319, right before the separate toggle off and toggle on fields at 0x7f08031a and
     * 0x7f08031b.
     */
    public static final int bg_audiobook_player_settings=0x7f080317;
    public static final int bg_audiobook_player_settings_radio_button=0x7f080318;
    public static final int bg_audiobook_player_settings_toggle_button=0x7f080319;
    public static final int bg_audiobook_player_toggle_off=0x7f08031a;
    public static final int bg_audiobook_player_toggle_on=0x7f08031b;
    public static final int bg_audiobook_player_tooltip_ppup=0x7f08031c;
    public static final int bg_audiobook_player_variable_speed=0x7f08031d;
    public static final int bg_audiobook_player_view=0x7f08031e;
    public static final int bg_audiobook_playlist_info_button=0x7f08031f;
    public static final int bg_audiobook_top_corner_dark=0x7f080320;
    public static final int bg_audiobook_top_corner_light=0x7f080321;
    public static final int bg_audiobook_top_corner_sepia=0x7f080322;
    /**
     * The black action group has button, focused and selected forms but no default form: three
     * fields, 0x7f080323 to 0x7f080325. The blue group after it adds a default form, giving four
     * fields, 0x7f080326 to 0x7f080329.
     */
    public static final int bg_black_action_button=0x7f080323;
    public static final int bg_black_action_focused=0x7f080324;
    public static final int bg_black_action_selected=0x7f080325;
    public static final int bg_blue_action_button=0x7f080326;
    public static final int bg_blue_action_default=0x7f080327;
    public static final int bg_blue_action_focused=0x7f080328;
    public static final int bg_blue_action_selected=0x7f080329;
    public static final int bg_clear_all_selected_state_dark=0x7f08032a;
    public static final int bg_clear_all_selected_state_default=0x7f08032b;
    public static final int bg_clear_all_unselected_state_dark=0x7f08032c;
    public static final int bg_clear_all_unselected_state_default=0x7f08032d;
    public static final int bg_coach_mark_circle=0x7f08032e;
    public static final int bg_coach_mark_rounded_corner=0x7f08032f;
    public static final int bg_content_selector=0x7f080330;
    public static final int bg_content_selector_dark=0x7f080331;
    public static final int bg_content_selector_divider=0x7f080332;
    public static final int bg_content_selector_sephia=0x7f080333;
    public static final int bg_content_selector_toggle_button=0x7f080334;
    public static final int bg_content_selector_tooltip_popup=0x7f080335;
    public static final int bg_cover_card=0x7f080336;
    public static final int bg_cs_drop_shadow=0x7f080337;
    public static final int bg_detail_card=0x7f080338;
    public static final int bg_green_action_button=0x7f080339;
    public static final int bg_green_action_button_light=0x7f08033a;
    public static final int bg_green_action_default=0x7f08033b;
    public static final int bg_green_action_selected=0x7f08033c;
    public static final int bg_hotspot_card=0x7f08033d;
    public static final int bg_hotspot_pin=0x7f08033e;
    public static final int bg_image_id_correct_choice_frame=0x7f08033f;
    public static final int bg_image_id_default_choice_frame=0x7f080340;
    public static final int bg_image_id_incorrect_choice_frame=0x7f080341;
    public static final int bg_image_id_selected_choice_frame=0x7f080342;
    public static final int bg_instructor_message=0x7f080343;
    /**
     * The know_it group holds a plain name plus dark, light and sepia forms, four ids from
     * 0x7f080344 to 0x7f080347. The study flashcard fields at 0x7f080393 to 0x7f080396 repeat the
     * same four-way pattern under a longer prefix.
     */
    public static final int bg_know_it=0x7f080344;
    public static final int bg_know_it_dark=0x7f080345;
    public static final int bg_know_it_light=0x7f080346;
    public static final int bg_know_it_sepia=0x7f080347;
    /**
     * Match card states pair a plain form with an oval form for correct, default and incorrect.
     * Selected has only the plain form, at 0x7f08034e, so these seven fields do not form a full
     * grid.
     */
    public static final int bg_match_card_correct=0x7f080348;
    public static final int bg_match_card_correct_oval=0x7f080349;
    public static final int bg_match_card_default=0x7f08034a;
    public static final int bg_match_card_default_oval=0x7f08034b;
    public static final int bg_match_card_incorrect=0x7f08034c;
    public static final int bg_match_card_incorrect_oval=0x7f08034d;
    public static final int bg_match_card_selected=0x7f08034e;
    /**
     * Twenty-one fields with the bg_mojo_notebook_ prefix run from 0x7f08034f to 0x7f080363. Pairs
     * such as empty_state and empty_state_landscape are separate names with adjacent ids, not one
     * name with an orientation setting.
     */
    public static final int bg_mojo_notebook_blur=0x7f08034f;
    public static final int bg_mojo_notebook_delete_image_potrait=0x7f080350;
    public static final int bg_mojo_notebook_delete_potrait=0x7f080351;
    public static final int bg_mojo_notebook_delete_state_tablet=0x7f080352;
    public static final int bg_mojo_notebook_editorview_chapter_selected=0x7f080353;
    public static final int bg_mojo_notebook_editorview_chapter_unselected=0x7f080354;
    public static final int bg_mojo_notebook_editorview_note=0x7f080355;
    public static final int bg_mojo_notebook_empty_state=0x7f080356;
    public static final int bg_mojo_notebook_empty_state_landscape=0x7f080357;
    public static final int bg_mojo_notebook_export_download=0x7f080358;
    public static final int bg_mojo_notebook_export_download_focused=0x7f080359;
    public static final int bg_mojo_notebook_export_toast=0x7f08035a;
    public static final int bg_mojo_notebook_filter_empty_state=0x7f08035b;
    public static final int bg_mojo_notebook_filter_empty_state_landscape=0x7f08035c;
    public static final int bg_mojo_notebook_old_note=0x7f08035d;
    public static final int bg_mojo_notebook_resetfilter_button_enable=0x7f08035e;
    /**
     * bg_mojo_notebook_snack_bar and bg_mojo_notebook_snackbar differ only by one underscore, yet
     * they are two fields with two ids, 0x7f08035f and 0x7f080360. Editing one leaves the other
     * unchanged.
     */
    public static final int bg_mojo_notebook_snack_bar=0x7f08035f;
    public static final int bg_mojo_notebook_snackbar=0x7f080360;
    public static final int bg_mojo_notebook_textview_note=0x7f080361;
    public static final int bg_mojo_notebook_toolbar_filter_group=0x7f080362;
    public static final int bg_mojo_notebook_toolbar_filter_group_disable=0x7f080363;
    public static final int bg_note_highlight_image=0x7f080364;
    public static final int bg_note_selector=0x7f080365;
    public static final int bg_notebook_card_rounded_corner=0x7f080366;
    public static final int bg_notebook_card_transparent_rounded_corner=0x7f080367;
    public static final int bg_notebook_checkbox=0x7f080368;
    public static final int bg_notebook_cursor_shape_black=0x7f080369;
    public static final int bg_notebook_empty_state=0x7f08036a;
    public static final int bg_notebook_thumbnail=0x7f08036b;
    public static final int bg_notebook_tour_popup=0x7f08036c;
    public static final int bg_notebook_zero_px_droplet=0x7f08036d;
    public static final int bg_notes_action_container=0x7f08036e;
    public static final int bg_rounded_corner=0x7f08036f;
    public static final int bg_rounded_corner_sign_up_btn=0x7f080370;
    public static final int bg_scanner=0x7f080371;
    public static final int bg_search_annotation_tag_item=0x7f080372;
    public static final int bg_search_filter_bottom=0x7f080373;
    public static final int bg_search_filter_checkbox=0x7f080374;
    public static final int bg_search_filter_clear=0x7f080375;
    public static final int bg_search_filter_dark=0x7f080376;
    public static final int bg_search_filter_default=0x7f080377;
    public static final int bg_search_filter_pills_tooltip_popup=0x7f080378;
    public static final int bg_search_filter_reset=0x7f080379;
    public static final int bg_search_filter_sepia=0x7f08037a;
    public static final int bg_search_filter_upper=0x7f08037b;
    public static final int bg_search_input=0x7f08037c;
    public static final int bg_search_input_container=0x7f08037d;
    public static final int bg_search_input_outline=0x7f08037e;
    public static final int bg_search_interactive_thumbnail=0x7f08037f;
    public static final int bg_search_item=0x7f080380;
    public static final int bg_search_see_all_button=0x7f080381;
    public static final int bg_search_selection_dark=0x7f080382;
    public static final int bg_sign_in_button=0x7f080383;
    public static final int bg_snackbar_view=0x7f080384;
    public static final int bg_spinner_item_dissabled=0x7f080385;
    public static final int bg_spinner_item_selected=0x7f080386;
    /**
     * The study card feedback names take ten ids, 0x7f080387 to 0x7f080390, and several come in
     * pairs with and without a with_stroke suffix, each pair member holding its own value.
     */
    public static final int bg_study_card_feedback=0x7f080387;
    public static final int bg_study_card_feedback_cancel_button=0x7f080388;
    public static final int bg_study_card_feedback_checkbox=0x7f080389;
    public static final int bg_study_card_feedback_dialog=0x7f08038a;
    public static final int bg_study_card_feedback_dialog_with_stroke=0x7f08038b;
    public static final int bg_study_card_feedback_input=0x7f08038c;
    public static final int bg_study_card_feedback_submit_button=0x7f08038d;
    public static final int bg_study_card_feedback_thanks_dialog=0x7f08038e;
    public static final int bg_study_card_feedback_thanks_dialog_with_stroke=0x7f08038f;
    public static final int bg_study_card_feedback_with_stroke=0x7f080390;
    public static final int bg_study_card_fill=0x7f080391;
    public static final int bg_study_child_button_black=0x7f080392;
    public static final int bg_study_flashcard_know_it=0x7f080393;
    public static final int bg_study_flashcard_know_it_dark=0x7f080394;
    public static final int bg_study_flashcard_know_it_light=0x7f080395;
    public static final int bg_study_flashcard_know_it_sepia=0x7f080396;
    public static final int bg_study_flashcard_tap_flip_toast=0x7f080397;
    /**
     * The study match card group splits each state into definition and term forms and adds an oval
     * form for correct, default and incorrect only. That gives eleven consecutive ids, from
     * 0x7f080398 to 0x7f0803a2.
     */
    public static final int bg_study_match_card_correct_definition=0x7f080398;
    public static final int bg_study_match_card_correct_oval=0x7f080399;
    public static final int bg_study_match_card_correct_term=0x7f08039a;
    public static final int bg_study_match_card_default_definition=0x7f08039b;
    public static final int bg_study_match_card_default_oval=0x7f08039c;
    public static final int bg_study_match_card_default_term=0x7f08039d;
    public static final int bg_study_match_card_incorrect_definition=0x7f08039e;
    public static final int bg_study_match_card_incorrect_oval=0x7f08039f;
    public static final int bg_study_match_card_incorrect_term=0x7f0803a0;
    public static final int bg_study_match_card_selected_definition=0x7f0803a1;
    public static final int bg_study_match_card_selected_term=0x7f0803a2;
    public static final int bg_study_matching_summary_card_fill=0x7f0803a3;
    public static final int bg_study_mcq_correct_border=0x7f0803a4;
    public static final int bg_study_mcq_grey_border=0x7f0803a5;
    public static final int bg_study_mcq_incorrect_border=0x7f0803a6;
    public static final int bg_study_mcq_selected_border=0x7f0803a7;
    public static final int bg_study_practice_button=0x7f0803a8;
    public static final int bg_study_practice_card_fill=0x7f0803a9;
    public static final int bg_study_practice_card_fill_correct_boarder=0x7f0803aa;
    public static final int bg_study_practice_card_fill_incorrect_boarder=0x7f0803ab;
    public static final int bg_study_practice_correct_count_background=0x7f0803ac;
    public static final int bg_study_practice_incorrect_count_background=0x7f0803ad;
    public static final int bg_study_practice_mcq_correct_border=0x7f0803ae;
    public static final int bg_study_practice_mcq_grey_border=0x7f0803af;
    public static final int bg_study_practice_mcq_incorrect_border=0x7f0803b0;
    public static final int bg_study_rating_card_fill=0x7f0803b1;
    public static final int bg_study_rounded_corner=0x7f0803b2;
    public static final int bg_study_rounded_corner_gray=0x7f0803b3;
    public static final int bg_study_spinner_dropdown_item=0x7f0803b4;
    public static final int bg_study_spinner_fill=0x7f0803b5;
    public static final int bg_study_summary_chart_card_fill=0x7f0803b6;
    public static final int bg_study_switch_track=0x7f0803b7;
    public static final int bg_study_view_all_button=0x7f0803b8;
    public static final int bg_study_view_all_button_black=0x7f0803b9;
    public static final int bg_study_view_all_button_secondary=0x7f0803ba;
    public static final int bg_study_view_all_card_fill=0x7f0803bb;
    public static final int bg_study_view_all_custom_input_layout=0x7f0803bc;
    public static final int bg_study_view_all_custom_input_layout_error=0x7f0803bd;
    public static final int bg_study_view_all_custom_input_layout_focus=0x7f0803be;
    /**
     * Here the names jump back to an earlier point in alphabetical order, while the ids keep
     * counting, from 0x7f0803be to 0x7f0803bf. The values therefore follow declaration order, not
     * name order.
     */
    public static final int bg_belvivio_action_button_frame=0x7f0803bf;
    public static final int bg_belvivio_dashboard_item=0x7f0803c0;
    public static final int bg_belvivio_matching_points=0x7f0803c1;
    public static final int bg_belvivio_matching_summary_banner=0x7f0803c2;
    public static final int bg_belvivio_prepare_progressbar=0x7f0803c3;
    public static final int bg_survey_action_button_frame=0x7f0803c4;
    public static final int bg_tab_layout=0x7f0803c5;
    public static final int bg_tab_selected=0x7f0803c6;
    public static final int bg_tap_flip_toast=0x7f0803c7;
    public static final int bg_tiny_quiz_card_correct=0x7f0803c8;
    public static final int bg_tiny_quiz_card_incorrect=0x7f0803c9;
    /**
     * Six toggle fields cover off and on in dark, light and sepia, with ids 0x7f0803ca to
     * 0x7f0803cf. All three off forms come before the three on forms.
     */
    public static final int bg_toggle_off_dark_theme=0x7f0803ca;
    public static final int bg_toggle_off_light_theme=0x7f0803cb;
    public static final int bg_toggle_off_sepia_theme=0x7f0803cc;
    public static final int bg_toggle_on_dark_theme=0x7f0803cd;
    public static final int bg_toggle_on_light_theme=0x7f0803ce;
    public static final int bg_toggle_on_sepia_theme=0x7f0803cf;
    public static final int bg_translation_language_search_dark=0x7f0803d0;
    public static final int bg_translation_language_search_light=0x7f0803d1;
    public static final int bg_translation_language_search_sepia=0x7f0803d2;
    public static final int bg_unboxing=0x7f0803d3;
    public static final int bg_unboxing_demo=0x7f0803d4;
    public static final int bg_video_mcq_progress=0x7f0803d5;
    public static final int bg_video_option_item=0x7f0803d6;
    public static final int bg_video_player_controller=0x7f0803d7;
    public static final int blockquote_feature=0x7f0803d8;
    public static final int blockquote_marginilia=0x7f0803d9;
    public static final int blockquote_marginilia_feature=0x7f0803da;
    public static final int blockquote_marginilia_transparent=0x7f0803db;
    public static final int blockquote_night_other=0x7f0803dc;
    public static final int blockquote_night_transparent=0x7f0803dd;
    public static final int blockquote_sepia_other=0x7f0803de;
    public static final int blockquote_sepia_transparent=0x7f0803df;
    public static final int book_placeholder=0x7f0803e0;
    /**
     * The bookmark names pair large or small with a plain or selected form, giving four ids from
     * 0x7f0803e1 to 0x7f0803e4.
     */
    public static final int bookmark_large=0x7f0803e1;
    public static final int bookmark_large_selected=0x7f0803e2;
    public static final int bookmark_small=0x7f0803e3;
    public static final int bookmark_small_selected=0x7f0803e4;
    public static final int bookshelf_header_bg=0x7f0803e5;
    public static final int bot_icon_bg_dark_theme=0x7f0803e6;
    public static final int bot_icon_bg_light_theme=0x7f0803e7;
    public static final int bot_icon_bg_sepia_theme=0x7f0803e8;
    public static final int bottom_border=0x7f0803e9;
    public static final int bottom_sheet_background=0x7f0803ea;
    public static final int bottom_sheet_close=0x7f0803eb;
    public static final int bottom_sheet_shape=0x7f0803ec;
    public static final int bottom_sheet_top_bar=0x7f0803ed;
    public static final int bottomsheet_top_round_corner_bg=0x7f0803ee;
    public static final int browser_progress_background=0x7f0803ef;
    /**
     * The checkbox names come as two still states and two animations between them, four ids from
     * 0x7f0803f0 to 0x7f0803f3. The radio names below follow the same pattern at 0x7f0803f8 to
     * 0x7f0803fb.
     */
    public static final int btn_checkbox_checked_mtrl=0x7f0803f0;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f0803f1;
    public static final int btn_checkbox_unchecked_mtrl=0x7f0803f2;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f0803f3;
    public static final int btn_fab_next=0x7f0803f4;
    /**
     * This ok background triple uses the word default where other triples use light, so a caller
     * that builds field choices from theme words must handle both spellings.
     */
    public static final int btn_ok_background_dark_theme=0x7f0803f5;
    public static final int btn_ok_background_default_theme=0x7f0803f6;
    public static final int btn_ok_background_sepia_theme=0x7f0803f7;
    public static final int btn_radio_off_mtrl=0x7f0803f8;
    public static final int btn_radio_off_to_on_mtrl_animation=0x7f0803f9;
    public static final int btn_radio_on_mtrl=0x7f0803fa;
    public static final int btn_radio_on_to_off_mtrl_animation=0x7f0803fb;
    public static final int btn_small_dark_blue=0x7f0803fc;
    public static final int btn_small_grey=0x7f0803fd;
    public static final int btn_small_submit_quiz=0x7f0803fe;
    public static final int button_alternate_selector=0x7f0803ff;
    public static final int button_alternate_selector_text=0x7f080400;
    public static final int button_assessment_enabled=0x7f080401;
    public static final int button_assessment_pressed=0x7f080402;
    public static final int button_background=0x7f080403;
    public static final int button_clear_all_disabled=0x7f080404;
    public static final int button_default_selector=0x7f080405;
    public static final int button_delete_background=0x7f080406;
    /**
     * These button names pair normal with pressed. The assessment button pairs enabled with
     * pressed, and show answer adds a disabled form; each state word is part of a distinct field
     * name with its own id.
     */
    public static final int button_next_submit_help_aid_normal=0x7f080407;
    public static final int button_next_submit_help_aid_pressed=0x7f080408;
    public static final int button_show_answer_disabled=0x7f080409;
    public static final int button_show_answer_normal=0x7f08040a;
    public static final int button_show_answer_pressed=0x7f08040b;
    public static final int button_try_similar_normal=0x7f08040c;
    public static final int button_try_similar_pressed=0x7f08040d;
    public static final int button_white_background=0x7f08040e;
    public static final int cancel_button_background=0x7f08040f;
    public static final int cancel_button_background_dark=0x7f080410;
    public static final int card_container_bg=0x7f080411;
    public static final int card_regular_bg=0x7f080412;
    public static final int card_regular_bg_small=0x7f080413;
    public static final int card_selection_bg=0x7f080414;
    /**
     * The channels player and tutor icons each have a plain, dark and sepia form, with none named
     * light. The six ids run from 0x7f080415 to 0x7f08041b, with the subscription background at
     * 0x7f080418 between the two triples.
     */
    public static final int channels_player_icon=0x7f080415;
    public static final int channels_player_icon_dark=0x7f080416;
    public static final int channels_player_icon_sepia=0x7f080417;
    public static final int channels_subscription_round_corner_bg=0x7f080418;
    public static final int channels_tutor_icon=0x7f080419;
    public static final int channels_tutor_icon_dark=0x7f08041a;
    public static final int channels_tutor_icon_sepia=0x7f08041b;
    public static final int chapter_highlight_bg=0x7f08041c;
    public static final int char_radio_color_selector_default=0x7f08041d;
    public static final int char_radio_selector_default=0x7f08041e;
    public static final int chat_history=0x7f08041f;
    public static final int chat_icon=0x7f080420;
    public static final int chat_icon_selected=0x7f080421;
    /**
     * These four choice frame states use the same state words as the four bg_image_id choice frame
     * fields at 0x7f08033f to 0x7f080342, but hold different values, so the two sets are not
     * interchangeable.
     */
    public static final int choice_frame_correct=0x7f080422;
    public static final int choice_frame_default=0x7f080423;
    public static final int choice_frame_incorrect=0x7f080424;
    public static final int choice_frame_selected=0x7f080425;
    /**
     * choice_item_highlight and choice_item_highlights differ only by their final letter and hold
     * the ids 0x7f080426 and 0x7f080427.
     */
    public static final int choice_item_highlight=0x7f080426;
    public static final int choice_item_highlights=0x7f080427;
    public static final int choice_list_navigation_icon_bg=0x7f080428;
    public static final int chromebook_ipad_icon=0x7f080429;
    public static final int chromebook_iphone_icon=0x7f08042a;
    public static final int chromebook_mac_icon=0x7f08042b;
    public static final int chromebook_mac_small_icon=0x7f08042c;
    /**
     * The circle-related names sit together from 0x7f08042d to 0x7f080432, and each has its own id
     * even where two names read alike, such as circle_shape and circular_shape.
     */
    public static final int circle_drawable=0x7f08042d;
    public static final int circle_shape=0x7f08042e;
    public static final int circular_progress=0x7f08042f;
    public static final int circular_progress_background=0x7f080430;
    public static final int circular_progress_bar=0x7f080431;
    public static final int circular_shape=0x7f080432;
    public static final int cite_assessment_quiz_button=0x7f080433;
    public static final int cite_assessment_summary=0x7f080434;
    public static final int cite_assessment_summary_start_button=0x7f080435;
    /**
     * Last field, at 0x7f080436. Counting from 0x7f0802c7 gives 0x436 minus 0x2c7 plus 1, which is
     * 368 ids, one per field. Since each field is a compile-time constant, it can serve as a case
     * label in a switch over ids, and two fields with the same value would then clash as duplicate
     * labels.
     */
    public static final int cite_bg_quickview=0x7f080436;
}
