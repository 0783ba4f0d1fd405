/*
 * Gives named int ids to strings as public static final fields of a class that cannot be
 * instantiated. Most fields take their value in the declaration, so they are compile-time
 * constants, and the compiler copies the number into any code that uses them. The other fields are
 * blank finals that the static initializer at the end assigns during class initialization, so
 * readers fetch those values at run time. The class has no methods that read or combine the
 * fields, and callers reach each one by name. Apart from the first nine fields, declarations
 * follow ASCII name order and their values rise with it, which helps place a new or changed id.
 */
package com.dratetia.resource;

/**
 * The class is final and its only constructor is private, so it works purely as a holder of
 * statics and is referenced as R$string.name; the '$' is a legal Java identifier character, not a
 * nested-class access here.
 */
public final class R$string {
	/**
	 * These nine fields sit outside the sorted run that starts below, but their place in the file
	 * does not affect their values; for example a11y_back is 2132017190, which falls between
	 * a11y_audio_transcript 2132017170 and a11y_change_playback_speed 2132017196.
	 */
	public static final int a11y_back = 2132017190;
	public static final int a11y_close = 2132017202;
	public static final int a11y_collapse = 2132017204;
	/**
	 * a11y_play is 2132017285, which slots between a11y_pause 2132017283 and a11y_playlist_info
	 * 2132017286 in the sorted run below, with no other field between them.
	 */
	public static final int a11y_play = 2132017285;
	public static final int res_clear_all = 2132020166;
	public static final int res_removing_count = 2132020180;
	public static final int res_search_hint = 2132020185;
	public static final int res_tab_page = 2132020215;
	/**
	 * volume is 2132021142, the largest value in the class, and belongs after video_view_question
	 * 2132021135 at the end of the sorted run.
	 */
	public static final int volume = 2132021142;
	/**
	 * The sorted run begins here, and Continue comes first because ASCII uppercase 'C' (0x43)
	 * sorts before lowercase 'a' (0x61); its value 2132017152 is also the smallest in the class.
	 */
	public static final int Continue = 2132017152;
	/**
	 * The ids skip values, for example 2132017163 here and 2132017167 on the next line, so no id
	 * should be derived from a neighbour by adding an offset; always refer to the field by name.
	 */
	public static final int a11y_affiliate_message_2 = 2132017163;
	public static final int a11y_audio_playback_speed_changed = 2132017167;
	public static final int a11y_audio_player_view = 2132017168;
	public static final int a11y_audio_pulse_animation = 2132017169;

	public static final int a11y_audio_transcript = 2132017170;
	public static final int a11y_change_playback_speed = 2132017196;
    public static final int a11y_disable_captions = 2132017225;
	public static final int a11y_enable_captions = 2132017232;
	public static final int a11y_expand = 2132017233;
	public static final int a11y_expand_audio = 2132017234;

	/**
	 * Because these fields are compile-time constants, they may serve as case labels in a switch
	 * or as annotation element values, and javac copies their literal into each compiled caller.
	 */
	public static final int a11y_fast_forward = 2132017238;
	public static final int a11y_image_viewer_show_less_button = 2132017257;
	public static final int a11y_image_viewer_show_more_button = 2132017258;
	public static final int a11y_new_playlist_item_navigate = 2132017269;
	public static final int a11y_new_playlist_item_unlistened_marker = 2132017270;
	public static final int a11y_next_track = 2132017271;
	public static final int a11y_pause = 2132017283;
    public static final int a11y_playlist_info = 2132017286;
    public static final int a11y_points = 2132017287;
	public static final int a11y_previous_track = 2132017289;
	public static final int a11y_replay = 2132017296;
	public static final int a11y_rewind = 2132017297;
    public static final int a11y_stop = 2132017307;
	public static final int a11y_uca_pause = 2132017378;
	public static final int a11y_uca_play = 2132017379;

	/**
	 * The eight seekbar fields take 2132017380 through 2132017387 with no gap, but code should
	 * still compare against each named field rather than compute a state from
	 * a11y_uca_seekbar_position plus an offset.
	 */
	public static final int a11y_uca_seekbar_position = 2132017380;
	public static final int a11y_uca_seekbar_position_state = 2132017381;
	public static final int a11y_uca_seekbar_state_complete = 2132017382;
	public static final int a11y_uca_seekbar_state_completed = 2132017383;
	public static final int a11y_uca_seekbar_state_paused = 2132017384;
	public static final int a11y_uca_seekbar_state_played = 2132017385;
	public static final int a11y_uca_seekbar_state_playing = 2132017386;
	public static final int a11y_uca_seekbar_state_undefined = 2132017387;

	public static final int a11y_video_change_captions = 2132017390;
	public static final int a11y_video_change_speed = 2132017391;
	public static final int a11y_video_disable_captions = 2132017392;
	public static final int a11y_video_enable_captions = 2132017393;
	public static final int a11y_video_thumbnail = 2132017394;
	public static final int a11y_video_title = 2132017395;
	public static final int a11y_voice_input = 2132017398;
	/**
	 * The abc_ fields fill 2132017403 to 2132017429 without a gap, one value for each of the 27
	 * declarations through abc_toolbar_collapse_description.
	 */
	public static final int abc_action_bar_home_description = 2132017403;

	public static final int abc_action_bar_up_description = 2132017404;
	public static final int abc_action_menu_overflow_description = 2132017405;
	public static final int abc_action_mode_done = 2132017406;
	public static final int abc_activity_chooser_view_see_all = 2132017407;
	public static final int abc_activitychooserview_choose_application = 2132017408;
	public static final int abc_capital_off = 2132017409;
	public static final int abc_capital_on = 2132017410;
	public static final int abc_menu_alt_shortcut_label = 2132017411;
	public static final int abc_menu_ctrl_shortcut_label = 2132017412;
	public static final int abc_menu_delete_shortcut_label = 2132017413;
	public static final int abc_menu_enter_shortcut_label = 2132017414;
	public static final int abc_menu_function_shortcut_label = 2132017415;
	public static final int abc_menu_meta_shortcut_label = 2132017416;
	public static final int abc_menu_shift_shortcut_label = 2132017417;
	public static final int abc_menu_space_shortcut_label = 2132017418;
	public static final int abc_menu_sym_shortcut_label = 2132017419;
	public static final int abc_prepend_shortcut_label = 2132017420;
	public static final int abc_search_hint = 2132017421;

	public static final int abc_searchview_description_clear = 2132017422;
	public static final int abc_searchview_description_query = 2132017423;
	public static final int abc_searchview_description_search = 2132017424;
	public static final int abc_searchview_description_submit = 2132017425;
	public static final int abc_searchview_description_voice = 2132017426;
	public static final int abc_shareactionprovider_share_with = 2132017427;
	public static final int abc_shareactionprovider_share_with_application = 2132017428;
	public static final int abc_toolbar_collapse_description = 2132017429;
	/**
	 * Ids jump from 2132017429 to 2132017594 here, so values reflect order only, not distance
	 * between names.
	 */
	public static final int add_tracks = 2132017594;
    public static final int ally_coach_mark_action_close = 2132017921;

	public static final int ally_coach_mark_button = 2132017922;

    public static final int ally_double_tap_message = 2132017925;
    /**
     * This is a blank final: it has no initializer here and gets 2132017935 in the static block,
     * so it is not a constant variable and cannot be a switch case label or annotation value; any
     * new field declared this way needs exactly one assignment in that block or the class will not
     * compile.
     */
    public static final int ally_new_coaching_tip_launched;
    /**
     * Ordering still holds with the static-block value included: 2132017925 for
     * ally_double_tap_message, 2132017935 for ally_new_coaching_tip_launched, then 2132017984
     * here.
     */
    public static final int amazon_polly_audio_playlist_info = 2132017984;
    public static final int amazon_polly_audio_playlist_info_title = 2132017985;
    public static final int amazon_polly_audio_playlist_text_title = 2132017986;
    /**
     * A name that is a prefix of another sorts first: "and" gets 2132017987 and "androidx_startup"
     * gets 2132017988.
     */
    public static final int and = 2132017987;
	public static final int androidx_startup = 2132017988;
	public static final int appbar_scrolling_view_behavior = 2132017998;
	public static final int are_you_sure = 2132018033;
	// Audio Player
	public static final int audio_buffering = 2132018080;
    /**
     * Inside this block audio_play 2132018096, audio_play_again 2132018097 and
     * audio_play_talk_back 2132018098 come before audio_playback_speed_format 2132018099 because
     * '_' (0x5F) sorts before 'b' (0x62).
     */
    public static final int audio_collapsed_talk_back = 2132018081;
    public static final int audio_default_artist = 2132018082;
    public static final int audio_default_time = 2132018083;
    public static final int audio_default_title = 2132018084;
    public static final int audio_expanded_talk_back = 2132018086;
    public static final int audio_info_positive_button_title = 2132018087;
    public static final int audio_loading = 2132018088;
    public static final int audio_next_track = 2132018089;
    public static final int audio_notification_now_playing = 2132018090;
    public static final int audio_notification_paused = 2132018091;
    public static final int audio_now_playing = 2132018092;
    public static final int audio_pause = 2132018093;
    public static final int audio_paused = 2132018094;
    public static final int audio_paused_talk_back = 2132018095;
    public static final int audio_play = 2132018096;
    public static final int audio_play_again = 2132018097;
    public static final int audio_play_talk_back = 2132018098;
    public static final int audio_playback_speed_format = 2132018099;
    public static final int audio_player_cc = 2132018100;
    public static final int audio_player_close = 2132018101;
    public static final int audio_player_expand = 2132018102;
    public static final int audio_player_minimise = 2132018103;
    public static final int audio_player_option = 2132018104;
    public static final int audio_player_playlist = 2132018105;
    public static final int audio_player_volume = 2132018106;
    public static final int audio_playing_talk_back = 2132018107;
    public static final int audio_playlist_expanding = 2132018108;
    public static final int audio_playlist_header = 2132018109;
    public static final int audio_previous_track = 2132018110;
    public static final int audio_progress_bar = 2132018111;
    public static final int audio_replay = 2132018112;
    public static final int audio_skip_backward = 2132018113;
    public static final int audio_skip_forward = 2132018114;
    public static final int audio_timer_format = 2132018115;
    /**
     * audio_track_title is 2132018117, one past the skipped 2132018116, so audio_timer_format
     * 2132018115 and this field are not adjacent values.
     */
    public static final int audio_track_title = 2132018117;
    public static final int audio_transcript = 2132018118;
    public static final int audio_transcript_colon = 2132018119;
    public static final int audio_transcript_header = 2132018120;
    public static final int audio_transcript_tablet = 2132018121;
	public static final int back = 2132018296;
	public static final int begin = 2132018301;
	public static final int blank_string = 2132018305;
	/**
	 * Assigned 2132018314 in the static block, this value lies between blank_string 2132018305 and
	 * bottom_sheet_behavior 2132018331; reading it from another class triggers initialization of
	 * this class if it has not already run, whereas reading a constant field does not.
	 */
	public static final int book_resource_not_available;
	public static final int bottom_sheet_behavior = 2132018331;
	/**
	 * bottomsheet_action_expand_halfway 2132018339 follows bottom_sheet_behavior 2132018331
	 * because '_' (0x5F) sorts before 's' (0x73).
	 */
	public static final int bottomsheet_action_expand_halfway = 2132018339;
	public static final int buffering = 2132018343;
	public static final int button = 2132018349;
	public static final int cancel = 2132018369;
    public static final int captions = 2132018372;
	public static final int character_counter_content_description = 2132018427;
	public static final int character_counter_overflowed_content_description = 2132018428;
    public static final int character_counter_pattern = 2132018429;
	public static final int clear_text_end_icon_content_description = 2132018516;
	public static final int close = 2132018517;
	public static final int closed_caption = 2132018523;
	/**
	 * Both coach_mark_action fields are blank finals that get 2132018524 and 2132018525 at class
	 * initialization, right after closed_caption 2132018523, so code that must branch on them has
	 * to use if/else comparisons rather than switch labels.
	 */
	public static final int coach_mark_action_got_it;
	public static final int coach_mark_action_next;

	/**
	 * The common_ fields fill 2132018554 to 2132018571 without a gap, eighteen values for eighteen
	 * declarations.
	 */
	public static final int common_google_play_services_enable_button = 2132018554;
	public static final int common_google_play_services_enable_text = 2132018555;
	public static final int common_google_play_services_enable_title = 2132018556;
	public static final int common_google_play_services_install_button = 2132018557;
	public static final int common_google_play_services_install_text = 2132018558;
	public static final int common_google_play_services_install_title = 2132018559;
	public static final int common_google_play_services_notification_channel_name = 2132018560;
	public static final int common_google_play_services_notification_ticker = 2132018561;
	public static final int common_google_play_services_unknown_issue = 2132018562;
	public static final int common_google_play_services_unsupported_text = 2132018563;
	public static final int common_google_play_services_update_button = 2132018564;
	public static final int common_google_play_services_update_text = 2132018565;
	public static final int common_google_play_services_update_title = 2132018566;
	public static final int common_google_play_services_updating_text = 2132018567;
	public static final int common_google_play_services_wear_update_text = 2132018568;
	public static final int common_open_on_phone = 2132018569;
	public static final int common_signin_button_text = 2132018570;
	public static final int common_signin_button_text_long = 2132018571;
	/**
	 * The two confirmation_message fields, 2132018580 and 2132018581, sort before correct
	 * 2132018647 because "conf" precedes "corr".
	 */
	public static final int confirmation_message_when_audio_not_playing = 2132018580;
	public static final int confirmation_message_when_audio_playing = 2132018581;
	public static final int correct = 2132018647;
	public static final int default_duration_time = 2132018717;
	public static final int delete = 2132018724;
	public static final int done = 2132018787;
	public static final int empty_tracks = 2132018844;
	public static final int empty_transcript = 2132018845;
	public static final int error_icon_content_description = 2132018862;
	public static final int error_video_media_playback = 2132018872;
	public static final int error_video_media_playback_unknown = 2132018873;
	// ExoPlayer strings
    public static final int exo_controls_cc_disabled_description = 2132018884;

    public static final int exo_controls_cc_enabled_description = 2132018885;
    public static final int exo_controls_custom_playback_speed = 2132018886;
    public static final int exo_controls_fastforward_description = 2132018887;
    public static final int exo_controls_fullscreen_enter_description = 2132018888;
    public static final int exo_controls_fullscreen_exit_description = 2132018889;
    public static final int exo_controls_hide = 2132018890;
    public static final int exo_controls_next_description = 2132018891;
    public static final int exo_controls_overflow_hide_description = 2132018892;
    public static final int exo_controls_overflow_show_description = 2132018893;
    public static final int exo_controls_pause_description = 2132018894;
    public static final int exo_controls_play_description = 2132018895;
    public static final int exo_controls_playback_speed = 2132018896;
    public static final int exo_controls_playback_speed_normal = 2132018897;
    public static final int exo_controls_previous_description = 2132018898;
    public static final int exo_controls_repeat_all_description = 2132018899;
    public static final int exo_controls_repeat_off_description = 2132018900;
    public static final int exo_controls_repeat_one_description = 2132018901;
    public static final int exo_controls_rewind_description = 2132018902;
    public static final int exo_controls_seek_bar_description = 2132018903;
    public static final int exo_controls_settings_description = 2132018904;
    public static final int exo_controls_show = 2132018905;
    public static final int exo_controls_shuffle_off_description = 2132018906;
    public static final int exo_controls_shuffle_on_description = 2132018907;
    public static final int exo_controls_stop_description = 2132018908;

    public static final int exo_controls_time_placeholder = 2132018909;
    public static final int exo_controls_vr_description = 2132018910;
    /**
     * exo_download_completed 2132018911 follows exo_controls_vr_description 2132018910 because
     * "controls" sorts before "download".
     */
    public static final int exo_download_completed = 2132018911;
    public static final int exo_download_description = 2132018912;
    public static final int exo_download_downloading = 2132018913;
    public static final int exo_download_failed = 2132018914;
    public static final int exo_download_notification_channel_name = 2132018915;
    public static final int exo_download_removing = 2132018916;
    public static final int exo_item_list = 2132018917;

    public static final int exo_track_bitrate = 2132018918;
    public static final int exo_track_mono = 2132018919;
    public static final int exo_track_resolution = 2132018920;
    public static final int exo_track_role_alternate = 2132018921;
    public static final int exo_track_role_closed_captions = 2132018922;
    public static final int exo_track_role_commentary = 2132018923;
    public static final int exo_track_role_supplementary = 2132018924;
    public static final int exo_track_selection_auto = 2132018925;
    public static final int exo_track_selection_none = 2132018926;
    public static final int exo_track_selection_title_audio = 2132018927;
    public static final int exo_track_selection_title_text = 2132018928;
    public static final int exo_track_selection_title_video = 2132018929;
    /**
     * exo_track_stereo 2132018930 follows the exo_track_selection fields because "se" sorts before
     * "st".
     */
    public static final int exo_track_stereo = 2132018930;
    public static final int exo_track_surround = 2132018931;
    public static final int exo_track_surround_5_point_1 = 2132018932;
    public static final int exo_track_surround_7_point_1 = 2132018933;
    public static final int exo_track_unknown = 2132018934;

	public static final int exposed_dropdown_menu_content_description = 2132018942;
	public static final int fab_transformation_scrim_behavior = 2132018945;
	public static final int fab_transformation_sheet_behavior = 2132018946;
	public static final int hide_bottom_view_on_scroll_behavior = 2132019066;
	public static final int hotspot_placeholder = 2132019078;

	public static final int icon_content_description = 2132019103;
	public static final int image_viewer_hide_caption = 2132019115;
	public static final int image_viewer_long_alt = 2132019116;
	public static final int image_viewer_scale_marker = 2132019117;
	public static final int image_viewer_show_caption = 2132019118;
	public static final int image_viewer_show_less = 2132019119;
	public static final int image_viewer_show_more = 2132019120;
	public static final int image_viewer_transcript = 2132019121;
	public static final int incorrect = 2132019128;
	/**
	 * This blank final gets 2132019141 in the static block, placing it between incorrect
	 * 2132019128 and item_view_role_description 2132019156, which matches its name position since
	 * "ins" falls between "inc" and "ite".
	 */
	public static final int instructor_resource_not_available;
	public static final int item_view_role_description = 2132019156;
	public static final int loading = 2132019363;
	public static final int mandatory_concept_check_yes = 2132019445;
	/**
	 * The material_clock fields are 2132019453 and 2132019454, then material_hour_selection jumps
	 * to 2132019456, another skipped value.
	 */
	public static final int material_clock_display_divider = 2132019453;
	public static final int material_clock_toggle_content_description = 2132019454;
	public static final int material_hour_selection = 2132019456;
	public static final int material_hour_suffix = 2132019457;
	public static final int material_minute_selection = 2132019458;
	public static final int material_minute_suffix = 2132019459;
	public static final int material_motion_easing_accelerated = 2132019460;
	public static final int material_motion_easing_decelerated = 2132019461;
	public static final int material_motion_easing_emphasized = 2132019462;
	public static final int material_motion_easing_linear = 2132019463;
	public static final int material_motion_easing_standard = 2132019464;

	public static final int material_slider_range_end = 2132019465;
	public static final int material_slider_range_start = 2132019466;
	public static final int material_timepicker_am = 2132019468;
	public static final int material_timepicker_clock_mode_description = 2132019469;
	public static final int material_timepicker_hour = 2132019470;
    public static final int material_timepicker_minute = 2132019471;
    public static final int material_timepicker_pm = 2132019472;
	public static final int material_timepicker_select_time = 2132019473;
	public static final int material_timepicker_text_input_mode_description = 2132019474;
	public static final int maximize = 2132019479;
    public static final int mojo_audio_player_beta_label = 2132019512;
	public static final int mtrl_badge_numberless_content_description = 2132019623;
	public static final int mtrl_chip_close_icon_content_description = 2132019635;
	public static final int mtrl_exceed_max_badge_number_content_description = 2132019636;
	public static final int mtrl_exceed_max_badge_number_suffix = 2132019637;
    /**
     * The two mtrl_picker_a11y fields, 2132019638 and 2132019639, come after
     * mtrl_exceed_max_badge_number_suffix 2132019637 because 'e' sorts before 'p'.
     */
    public static final int mtrl_picker_a11y_next_month = 2132019638; // Accessibility
	public static final int mtrl_picker_a11y_prev_month = 2132019639; // Accessibility
	public static final int mtrl_picker_announce_current_selection = 2132019641;
	public static final int mtrl_picker_cancel = 2132019643;
	public static final int mtrl_picker_confirm = 2132019644;
	public static final int mtrl_picker_date_header_selected = 2132019645;
	public static final int mtrl_picker_date_header_title = 2132019646;
	public static final int mtrl_picker_date_header_unselected = 2132019647;
	public static final int mtrl_picker_day_of_week_column_header = 2132019648;
	/**
	 * The three invalid_format fields take 2132019650 to 2132019652, and mtrl_picker_invalid_range
	 * follows with 2132019653.
	 */
	public static final int mtrl_picker_invalid_format = 2132019650;
	public static final int mtrl_picker_invalid_format_example = 2132019651;
	public static final int mtrl_picker_invalid_format_use = 2132019652;
	public static final int mtrl_picker_invalid_range = 2132019653;
	public static final int mtrl_picker_navigate_to_year_description = 2132019655;
	public static final int mtrl_picker_out_of_range = 2132019656;
	public static final int mtrl_picker_range_header_only_end_selected = 2132019657;
	public static final int mtrl_picker_range_header_only_start_selected = 2132019658;
	public static final int mtrl_picker_range_header_selected = 2132019659;
	public static final int mtrl_picker_range_header_title = 2132019660;
    public static final int mtrl_picker_range_header_unselected = 2132019661;
    public static final int mtrl_picker_save = 2132019662;
	public static final int mtrl_picker_text_input_date_hint = 2132019664;
	public static final int mtrl_picker_text_input_date_range_end_hint = 2132019665;
	public static final int mtrl_picker_text_input_date_range_start_hint = 2132019666;
	public static final int mtrl_picker_text_input_day_abbr = 2132019667;
	public static final int mtrl_picker_text_input_month_abbr = 2132019668;
	public static final int mtrl_picker_text_input_year_abbr = 2132019669;
	public static final int mtrl_picker_toggle_to_calendar_input_mode = 2132019671;
	public static final int mtrl_picker_toggle_to_day_selection = 2132019672;
	public static final int mtrl_picker_toggle_to_text_input_mode = 2132019673;
	public static final int mtrl_picker_toggle_to_year_selection = 2132019674;
	/**
	 * Both network fields are blank finals assigned 2132019708 and 2132019709 at class
	 * initialization, so callers read them from this class at run time instead of holding copied
	 * literals.
	 */
	public static final int network_connection_error;
	public static final int network_error;
	/**
	 * The new_playlist fields fill 2132019715 to 2132019725 without a gap; next 2132019737 follows
	 * after a skip.
	 */
	public static final int new_playlist_clear_queue_dialog_header = 2132019715;
	public static final int new_playlist_clear_queue_dialog_message = 2132019716;
	public static final int new_playlist_current_queue = 2132019717;
	public static final int new_playlist_empty_queue = 2132019718;
	public static final int new_playlist_item_assigned = 2132019719;
	public static final int new_playlist_item_assigned_and_due_date = 2132019720;
	public static final int new_playlist_item_delete_queue = 2132019721;
	public static final int new_playlist_item_delete_undo = 2132019722;
	public static final int new_playlist_item_due_date = 2132019723;
	public static final int new_playlist_remove_from_queue = 2132019724;
	public static final int new_playlist_removed_from_queue = 2132019725;
	public static final int next = 2132019737;
	/**
	 * These six no_illustration fields are all blank finals, assigned 2132019757 through
	 * 2132019762 in the static block; Java only requires one assignment each, so the order of
	 * those assignments carries no meaning.
	 */
	public static final int no_illustration_book_description;
	public static final int no_illustration_book_title;
	public static final int no_illustration_page_description;
	public static final int no_illustration_page_title;
	public static final int no_illustration_search_description;
	public static final int no_illustration_search_title;
    public static final int no_search_item = 2132019773;
	public static final int ok = 2132019873;
	public static final int page_resource_not_available;

	public static final int password_toggle_content_description = 2132019908;
	public static final int path_password_eye = 2132019911;
	public static final int path_password_eye_mask_strike_through = 2132019912;
	public static final int path_password_eye_mask_visible = 2132019913;
	public static final int path_password_strike_through = 2132019914;
	public static final int pause = 2132019915;
	public static final int paused = 2132019916;
	public static final int play = 2132019953;
	public static final int playback_speed = 2132019954;
    /**
     * Digits sort before letters in ASCII, so playback_speed_1_25x 2132019955 and
     * playback_speed_1_5x 2132019956 come before playback_speed_double 2132019957, and "1_2"
     * precedes "1_5".
     */
    public static final int playback_speed_1_25x = 2132019955;
    public static final int playback_speed_1_5x = 2132019956;
    public static final int playback_speed_double = 2132019957;
    public static final int playback_speed_half = 2132019958;
    public static final int playback_speed_normal = 2132019959;
    public static final int playback_speed_normal_text = 2132019960;
	public static final int practice_more = 2132020028;
    public static final int previous = 2132020032;
    public static final int queue_empty = 2132020060;
	public static final int replay = 2132020140;
	/**
	 * res_a11y_cancel 2132020158 comes before the res_ally fields 2132020159 to 2132020163 because
	 * '1' (0x31) sorts before 'l' (0x6C).
	 */
	public static final int res_a11y_cancel = 2132020158;
	public static final int res_ally_search_action_video_play = 2132020159;
	public static final int res_ally_search_imageview = 2132020160;
	public static final int res_ally_search_interactive_view = 2132020161;
	public static final int res_ally_search_options = 2132020162;
	public static final int res_ally_search_videoview = 2132020163;
	public static final int res_apply = 2132020164;
	public static final int res_cancel_btn = 2132020165;
	public static final int res_clear_all_recent = 2132020167;
	/**
	 * res_completed_count takes 2132020168 in the static block, filling the slot between
	 * res_clear_all_recent 2132020167 here and res_dialog_btn_cancel 2132020169; res_clear_all,
	 * listed near the top at 2132020166, belongs just above res_clear_all_recent.
	 */
	public static final int res_completed_count;

	public static final int res_dialog_btn_cancel = 2132020169;
	public static final int res_dialog_btn_retry = 2132020170;
	public static final int res_dialog_failed_message = 2132020171;
	public static final int res_dialog_failed_title;
	public static final int res_download_btn = 2132020173;
	/**
	 * res_downloading_count takes 2132020174 in the static block and follows res_download_btn
	 * 2132020173 because '_' (0x5F) sorts before 'i'.
	 */
	public static final int res_downloading_count;

	public static final int res_failed_count;
	public static final int res_filter = 2132020176;
	public static final int res_filter_hint;
	public static final int res_filter_selected;
	public static final int res_remove_btn = 2132020179;
	public static final int res_retry_btn = 2132020181;
	public static final int res_retry_completed;

	/**
	 * res_search_hint, listed near the top at 2132020185, belongs between
	 * res_search_filter_result_count 2132020184 and res_search_history_icon 2132020186, since
	 * "hin" precedes "his".
	 */
	public static final int res_search_action_filter = 2132020183;
	public static final int res_search_filter_result_count = 2132020184;
	public static final int res_search_history_icon = 2132020186;
	public static final int res_search_input_hint_default = 2132020187;
	public static final int res_search_media_action_open_in_book = 2132020188;
	public static final int res_search_media_action_open_inline = 2132020189;
	public static final int res_search_no_result_default;
	public static final int res_search_no_result_inline_error = 2132020191;
	public static final int res_search_result_pageNumber = 2132020192;
	public static final int res_search_result_retry = 2132020193;
	/**
	 * The seventeen res_search_result_section fields take 2132020194 to 2132020210 without a gap,
	 * but only some of them are compile-time constants; a switch over this family can use only
	 * those as case labels.
	 */
	public static final int res_search_result_section_activities;

	public static final int res_search_result_section_all = 2132020195;
	public static final int res_search_result_section_all_results;
	public static final int res_search_result_section_audio;
    public static final int res_search_result_section_document;
    public static final int res_search_result_section_history = 2132020199;
    /**
     * res_search_result_section_interactive 2132020200 precedes internal_link 2132020201 because
     * "intera" sorts before "intern".
     */
    public static final int res_search_result_section_interactive = 2132020200;
    public static final int res_search_result_section_internal_link;
    public static final int res_search_result_section_page = 2132020202;
    public static final int res_search_result_section_pictures;
    public static final int res_search_result_section_quiz;
    public static final int res_search_result_section_showall = 2132020205;
    public static final int res_search_result_section_showless = 2132020206;
    public static final int res_search_result_section_sparklab;

	public static final int res_search_result_section_unknown;
	public static final int res_search_result_section_videos;
	public static final int res_search_result_section_weblink;
	public static final int res_search_welcome_default;

	public static final int res_selected_count;
	/**
	 * res_tab_page, listed near the top at 2132020215, fits between res_tab_instructor 2132020214
	 * and res_tab_student 2132020216, which is set in the static block.
	 */
	public static final int res_tab_book;
	public static final int res_tab_instructor = 2132020214;
	public static final int res_tab_student;

	public static final int res_tab_teacher;
    /**
     * resource_ names follow all res_ names because '_' (0x5F) sorts before 'o' (0x6F), so
     * res_title_activity_resource_filter 2132020218 precedes resource_book_filter_all 2132020222.
     */
    public static final int res_title_activity_resource_filter = 2132020218;
    public static final int resource_book_filter_all = 2132020222;
    public static final int resource_filter_all;
    public static final int resource_hint = 2132020225;
    public static final int resource_invalid_url;
    public static final int resource_no_items_default = 2132020229;
    public static final int resource_student_filter_all = 2132020230;
    public static final int resource_tab_title = 2132020231;

	public static final int resume = 2132020234;
	/**
	 * scrubber_des gets 2132020263 at class initialization while scrubber_title holds the constant
	 * 2132020264, so adjacent values can differ in whether they are inlined.
	 */
	public static final int scrubber_des;
    public static final int scrubber_title = 2132020264;

    public static final int search_menu_title = 2132020300;
	/**
	 * The four search_tab_title fields fill 2132020340 to 2132020343 without a gap.
	 */
	public static final int search_tab_title_book = 2132020340;
	public static final int search_tab_title_instructor = 2132020341;

	public static final int search_tab_title_page = 2132020342;
	public static final int search_tab_title_student = 2132020343;
	public static final int section_icon = 2132020356;
	public static final int section_selected = 2132020357;
	public static final int sections = 2132020358;
	public static final int selected = 2132020375;

	public static final int skip = 2132020413;
	public static final int speed = 2132020428;
	public static final int status_bar_notification_info_overflow = 2132020447;
	public static final int stop = 2132020451;
	/**
	 * This blank final gets 2132020454 at class initialization, between stop 2132020451 and submit
	 * 2132020735.
	 */
	public static final int student_resource_not_available;
	public static final int submit = 2132020735;
	public static final int summary = 2132020772;
	public static final int tagmanager_preview_dialog_button = 2132020812;

	public static final int tagmanager_preview_dialog_message = 2132020813;
	public static final int tagmanager_preview_dialog_title = 2132020814;
	public static final int try_again = 2132020920;
	public static final int uca_tag_view = 2132020930;
	/**
	 * unsupported_format is the last blank final, and its value 2132021005 falls between
	 * uca_tag_view 2132020930 and video_accessibility_close_full_screen_view 2132021041.
	 */
	public static final int unsupported_format;
    /**
     * The video_accessibility fields fill 2132021041 to 2132021049 without a gap.
     */
    public static final int video_accessibility_close_full_screen_view = 2132021041;
    public static final int video_accessibility_current_duration = 2132021042;
    public static final int video_accessibility_forward_10_seconds = 2132021043;
    public static final int video_accessibility_open_full_screen_view = 2132021044;
    public static final int video_accessibility_open_pip = 2132021045;
    public static final int video_accessibility_replay = 2132021046;
    public static final int video_accessibility_rewind_10_seconds = 2132021047;
    public static final int video_accessibility_seekbar = 2132021048;
    public static final int video_accessibility_total_duration = 2132021049;
    public static final int video_change_speed = 2132021051;
    public static final int video_default_time = 2132021053;
    public static final int video_mcq_disabled = 2132021057;
    /**
     * With an uppercase 'T', video_option_Transcript 2132021067 and its _language partner
     * 2132021068 come before video_option_audio 2132021069, because 'T' (0x54) sorts before 'a'.
     */
    public static final int video_option_Transcript = 2132021067;
    public static final int video_option_Transcript_language = 2132021068;

    public static final int video_option_audio = 2132021069;
    public static final int video_option_audio_description = 2132021070;
    public static final int video_option_audio_language = 2132021071;
    public static final int video_option_auto_reply = 2132021072;
    public static final int video_option_captions = 2132021073;
    public static final int video_option_captions_language = 2132021074;
    public static final int video_option_cast = 2132021075;
    public static final int video_option_header_settings = 2132021076;
    public static final int video_option_item = 2132021077;
    public static final int video_option_mini_player = 2132021078;
    public static final int video_option_speed = 2132021079;
    public static final int video_option_subtitle_cc = 2132021080;
    public static final int video_option_unknown_language = 2132021081;
    public static final int video_option_video_quality = 2132021082;
    /**
     * video_overlay 2132021083 follows the video_option fields because "op" precedes "ov"; the
     * video_player fields then skip to 2132021086.
     */
    public static final int video_overlay = 2132021083;
    public static final int video_player_audio_description_default = 2132021086;
    public static final int video_player_caption_default = 2132021087;
    public static final int video_quality_auto = 2132021088;

    /**
     * Values jump from video_quality_auto 2132021088 to 2132021121 here.
     */
    public static final int video_replay = 2132021121;
    public static final int video_restart = 2132021122;
    public static final int video_resume = 2132021123;
    public static final int video_resume_from = 2132021124;
    public static final int video_section_list = 2132021125;
    public static final int video_section_previous = 2132021126;
    /**
     * The name video_secton_next is used as spelled; it takes 2132021127 after
     * video_section_previous 2132021126 because "secti" sorts before "secto".
     */
    public static final int video_secton_next = 2132021127;
    public static final int video_settings = 2132021128;
    public static final int video_settings_notification_message = 2132021129;
    public static final int video_thumbnail = 2132021132;
    public static final int video_toggle_caption = 2132021133;

    /**
     * This is the last field in sorted order at 2132021135; volume, declared near the top at
     * 2132021142, would come next.
     */
    public static final int video_view_question = 2132021135;

	// These ids are assigned at class initialization, so they are not compile-time constants
	static {
		// The block runs once during class initialization and gives every blank final declared
		// above its only value; code that reads one of these fields by qualified name while that
		// initialization is still in progress would see 0, and a second assignment to any field
		// here is a compile error.
		ally_new_coaching_tip_launched = 2132017935;
		book_resource_not_available = 2132018314;
		coach_mark_action_got_it = 2132018524;
		coach_mark_action_next = 2132018525;
		instructor_resource_not_available = 2132019141;
		network_connection_error = 2132019708;
		network_error = 2132019709;
		no_illustration_book_description = 2132019757;
		no_illustration_book_title = 2132019758;
		no_illustration_page_description = 2132019759;
		no_illustration_page_title = 2132019760;
		no_illustration_search_description = 2132019761;
		no_illustration_search_title = 2132019762;
		page_resource_not_available = 2132019891;
		// The res_ assignments rise from 2132020168 to 2132020217 in the same order as their
		// declarations, and each fills a gap left between the constant fields.
		res_completed_count = 2132020168;
		res_dialog_failed_title = 2132020172;
		res_downloading_count = 2132020174;
		res_failed_count = 2132020175;
		res_filter_hint = 2132020177;
		res_filter_selected = 2132020178;
		res_retry_completed = 2132020182;
		res_search_no_result_default = 2132020190;
		res_search_result_section_activities = 2132020194;
		res_search_result_section_all_results = 2132020196;
		res_search_result_section_audio = 2132020197;
		res_search_result_section_document = 2132020198;
		res_search_result_section_internal_link = 2132020201;
		res_search_result_section_pictures = 2132020203;
		res_search_result_section_quiz = 2132020204;
		res_search_result_section_sparklab = 2132020207;
		res_search_result_section_unknown = 2132020208;
		res_search_result_section_videos = 2132020209;
		res_search_result_section_weblink = 2132020210;
		res_search_welcome_default = 2132020211;
		res_selected_count = 2132020212;
		res_tab_book = 2132020213;
		res_tab_student = 2132020216;
		res_tab_teacher = 2132020217;
		// resource_filter_all 2132020224 sits between resource_book_filter_all 2132020222 and
		// resource_hint 2132020225, and resource_invalid_url 2132020227 sits between resource_hint
		// and resource_no_items_default 2132020229.
		resource_filter_all = 2132020224;
		resource_invalid_url = 2132020227;
		scrubber_des = 2132020263;
		student_resource_not_available = 2132020454;
		unsupported_format = 2132021005;
	}

	/**
	 * Declaring this private constructor stops javac from generating a public default constructor,
	 * so no code outside this class can create an instance with new.
	 */
	private R$string() {
	}
}
