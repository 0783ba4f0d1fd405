/*
 * Gives each string name a fixed int identifier through public static final int constants, so
 * other code can name a string with a checked symbol instead of a bare number. The class holds
 * nothing but these constants and cannot be instantiated, so members are read through the class
 * name, as in R$string.cancel. Each initializer is a constant expression, so javac copies the
 * number into every class that reads it, and a changed value only reaches those classes once they
 * are recompiled. Every value is distinct, and the values rise from the first constant to the
 * last, often with gaps between neighbours.
 */
package com.dratetia.aquila.basics;

public final class R$string {
    /**
     * The only name that starts with an uppercase letter, so it sorts first and holds the smallest
     * value here, 2132017152. The next constant is 2132017167, a gap of 15. Identifiers are
     * therefore not consecutive, and no identifier can be computed by adding an offset to another.
     */
    public static final int Continue = 2132017152;
    public static final int a11y_audio_playback_speed_changed = 2132017167;
    public static final int a11y_audio_player_view = 2132017168;
    public static final int a11y_audio_pulse_animation = 2132017169;
    public static final int a11y_audio_transcript = 2132017170;
    public static final int a11y_back = 2132017190;
    public static final int a11y_card_is_flipped = 2132017192;
    public static final int a11y_cards_are_flipped_to_definition = 2132017193;
    public static final int a11y_cards_are_flipped_to_term = 2132017194;
    public static final int a11y_cards_are_shuffled = 2132017195;
    public static final int a11y_change_playback_speed = 2132017196;
    public static final int a11y_chapter_list_item = 2132017198;
    public static final int a11y_close = 2132017202;
    public static final int a11y_collapse = 2132017204;
    public static final int a11y_disable_captions = 2132017225;
    public static final int a11y_enable_captions = 2132017232;
    public static final int a11y_expand = 2132017233;
    public static final int a11y_expand_audio = 2132017234;
    public static final int a11y_fast_forward = 2132017238;
    public static final int a11y_flashcard_audio_active = 2132017242;
    public static final int a11y_flashcard_audio_inactive = 2132017243;
    public static final int a11y_flashcard_definition = 2132017244;
    public static final int a11y_flashcard_do_not_know_it = 2132017245;
    public static final int a11y_flashcard_favorited = 2132017246;
    public static final int a11y_flashcard_favourite = 2132017247;
    public static final int a11y_flashcard_feedback_container = 2132017248;
    public static final int a11y_flashcard_know_it = 2132017249;
    public static final int a11y_flashcard_not_favorited = 2132017250;
    public static final int a11y_flashcard_review = 2132017251;
    public static final int a11y_flashcard_tap_to_flip_toast = 2132017252;
    public static final int a11y_flashcard_term = 2132017253;
    public static final int a11y_guided_example_position = 2132017254;
    public static final int a11y_guided_example_scroll_up = 2132017255;
    public static final int a11y_image_viewer_show_less_button = 2132017257;
    public static final int a11y_image_viewer_show_more_button = 2132017258;
    public static final int a11y_new_playlist_item_navigate = 2132017269;
    public static final int a11y_new_playlist_item_unlistened_marker = 2132017270;
    public static final int a11y_next_track = 2132017271;
    /**
     * a11y_pause (2132017283), audio_pause (2132018093) and pause (2132019915) are three separate
     * identifiers. Swapping one name for another still compiles but refers to a different string.
     */
    public static final int a11y_pause = 2132017283;
    public static final int a11y_play = 2132017285;
    public static final int a11y_playlist_info = 2132017286;
    public static final int a11y_points = 2132017287;
    public static final int a11y_previous_track = 2132017289;
    public static final int a11y_replay = 2132017296;
    public static final int a11y_rewind = 2132017297;
    public static final int a11y_stop = 2132017307;
    public static final int a11y_survey_tap_to_continue = 2132017369;
    public static final int a11y_uca_pause = 2132017378;
    public static final int a11y_uca_play = 2132017379;
    public static final int a11y_uca_seekbar_position = 2132017380;
    public static final int a11y_uca_seekbar_position_state = 2132017381;
    /**
     * a11y_uca_seekbar_state_complete is 2132017382 and a11y_uca_seekbar_state_completed is
     * 2132017383. The names differ by one letter and the values by one, and either choice
     * compiles, so the exact name has to be checked where it is referenced.
     */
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
     * The value jumps from 2132017429 on the line above to 2132017594 here, a gap of 165.
     * Alphabetical neighbours can be far apart in value.
     */
    public static final int add_tracks = 2132017594;
    /**
     * ally_ is a separate prefix from a11y_. It sorts after add_tracks, and its values, 2132017917
     * to 2132017931, sit well away from the a11y_ run.
     */
    public static final int ally_chapter_image = 2132017917;
    public static final int ally_chapter_key_terms = 2132017918;
    public static final int ally_chapter_media = 2132017919;
    public static final int ally_header_indicator = 2132017931;
    public static final int amazon_polly_audio_playlist_info = 2132017984;
    public static final int amazon_polly_audio_playlist_info_title = 2132017985;
    public static final int amazon_polly_audio_playlist_text_title = 2132017986;
    public static final int and = 2132017987;
    public static final int androidx_startup = 2132017988;
    public static final int appbar_scrolling_view_behavior = 2132017998;
    public static final int aquila_card_count = 2132018019;
    public static final int aquila_flashcard_mojo_flip = 2132018020;
    public static final int aquila_flashcard_mojo_got_it = 2132018021;
    public static final int aquila_flashcard_mojo_needs_work = 2132018022;
    public static final int aquila_flashcard_mojo_of = 2132018023;
    public static final int aquila_progress_bar_close = 2132018024;
    public static final int aquila_progress_bar_next_item = 2132018025;
    public static final int aquila_progress_bar_previous_item = 2132018026;
    public static final int are_you_sure = 2132018033;
    public static final int audio_buffering = 2132018080;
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
    /**
     * audio_play_again (2132018097) and audio_play_talk_back (2132018098) sort after audio_play
     * (2132018096), because a name that is a prefix of another comes first in character order.
     */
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
    public static final int audio_track_title = 2132018117;
    public static final int audio_transcript = 2132018118;
    public static final int audio_transcript_colon = 2132018119;
    public static final int audio_transcript_header = 2132018120;
    public static final int audio_transcript_tablet = 2132018121;
    public static final int begin = 2132018301;
    public static final int blank_string = 2132018305;
    public static final int bottom_sheet_behavior = 2132018331;
    public static final int buffering = 2132018343;
    public static final int button = 2132018349;
    public static final int cancel = 2132018369;
    public static final int captions = 2132018372;
    /**
     * The four chapter_ constants take the consecutive values 2132018422 to 2132018425.
     */
    public static final int chapter_favourites_default = 2132018422;
    public static final int chapter_header_default = 2132018423;
    public static final int chapter_last_reviewed = 2132018424;
    public static final int chapter_not_yet_reviewed = 2132018425;
    /**
     * The three character_counter_ constants take 2132018427 to 2132018429. That leaves 2132018426
     * unused between chapter_not_yet_reviewed and this line.
     */
    public static final int character_counter_content_description = 2132018427;
    public static final int character_counter_overflowed_content_description = 2132018428;
    public static final int character_counter_pattern = 2132018429;
    public static final int clear_text_end_icon_content_description = 2132018516;
    public static final int close = 2132018517;
    public static final int closed_caption = 2132018523;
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
     * confirmation_message_when_audio_not_playing (2132018580) sorts before
     * confirmation_message_when_audio_playing (2132018581), because "n" comes before "p". Both are
     * distinct identifiers despite the shared stem.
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
    public static final int exo_track_stereo = 2132018930;
    public static final int exo_track_surround = 2132018931;
    public static final int exo_track_surround_5_point_1 = 2132018932;
    public static final int exo_track_surround_7_point_1 = 2132018933;
    public static final int exo_track_unknown = 2132018934;
    public static final int exposed_dropdown_menu_content_description = 2132018942;
    public static final int fab_transformation_scrim_behavior = 2132018945;
    public static final int fab_transformation_sheet_behavior = 2132018946;
    public static final int flashcard = 2132018976;
    public static final int flashcard_do_not_know_it = 2132018977;
    public static final int flashcard_flip_all = 2132018978;
    public static final int flashcard_know_it = 2132018980;
    public static final int flashcard_review = 2132018982;
    public static final int flashcard_shuffle = 2132018983;
    public static final int flashcard_tap_to_flip_toast = 2132018984;
    public static final int graph_invalid_numeric_entry = 2132019043;
    public static final int guided_example_header = 2132019046;
    public static final int guided_example_scroll_up = 2132019047;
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
    public static final int loading = 2132019363;
    public static final int mandatory_concept_check_yes = 2132019445;
    public static final int maximize = 2132019479;
    public static final int mojo_audio_player_beta_label = 2132019512;
    public static final int mtrl_badge_numberless_content_description = 2132019623;
    public static final int mtrl_chip_close_icon_content_description = 2132019635;
    public static final int mtrl_exceed_max_badge_number_suffix = 2132019637;
    public static final int mtrl_picker_a11y_next_month = 2132019638;
    public static final int mtrl_picker_a11y_prev_month = 2132019639;
    public static final int mtrl_picker_announce_current_selection = 2132019641;
    public static final int mtrl_picker_cancel = 2132019643;
    public static final int mtrl_picker_confirm = 2132019644;
    public static final int mtrl_picker_date_header_selected = 2132019645;
    public static final int mtrl_picker_date_header_title = 2132019646;
    public static final int mtrl_picker_date_header_unselected = 2132019647;
    public static final int mtrl_picker_day_of_week_column_header = 2132019648;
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
    public static final int ok = 2132019873;
    public static final int password_toggle_content_description = 2132019908;
    /**
     * The four path_password_ constants take the consecutive values 2132019911 to 2132019914,
     * directly before pause and paused at 2132019915 and 2132019916.
     */
    public static final int path_password_eye = 2132019911;
    public static final int path_password_eye_mask_strike_through = 2132019912;
    public static final int path_password_eye_mask_visible = 2132019913;
    public static final int path_password_strike_through = 2132019914;
    public static final int pause = 2132019915;
    public static final int paused = 2132019916;
    public static final int play = 2132019953;
    public static final int playback_speed = 2132019954;
    public static final int playback_speed_1_25x = 2132019955;
    public static final int playback_speed_1_5x = 2132019956;
    public static final int playback_speed_double = 2132019957;
    public static final int playback_speed_half = 2132019958;
    public static final int playback_speed_normal = 2132019959;
    public static final int playback_speed_normal_text = 2132019960;
    public static final int practice_more = 2132020028;
    public static final int previous = 2132020032;
    public static final int queue_empty = 2132020060;
    /**
     * replay (2132020140) is separate from a11y_replay (2132017296), audio_replay (2132018112) and
     * video_replay (2132021121). These are four identifiers for four names.
     */
    public static final int replay = 2132020140;
    public static final int resume = 2132020234;
    public static final int search_menu_title = 2132020300;
    public static final int section_icon = 2132020356;
    public static final int section_selected = 2132020357;
    public static final int sections = 2132020358;
    public static final int selected = 2132020375;
    public static final int skip = 2132020413;
    public static final int speed = 2132020428;
    public static final int status_bar_notification_info_overflow = 2132020447;
    public static final int stop = 2132020451;
    public static final int submit = 2132020735;
    public static final int summary = 2132020772;
    public static final int survey_choice_position = 2132020780;
    public static final int survey_exit = 2132020781;
    public static final int survey_likert_choice_description = 2132020782;
    public static final int survey_likert_choice_feedback = 2132020783;
    public static final int survey_likert_choice_frequency = 2132020784;
    public static final int survey_likert_score_range = 2132020785;
    public static final int survey_likert_score_range_paragraph_format = 2132020786;
    public static final int survey_menu_next_button = 2132020787;
    public static final int survey_menu_previous_button = 2132020788;
    public static final int survey_restart = 2132020789;
    public static final int survey_results = 2132020790;
    public static final int survey_review_answers = 2132020791;
    public static final int survey_summary = 2132020792;
    public static final int survey_total = 2132020793;
    /**
     * The three tagmanager_ constants take 2132020812 to 2132020814.
     */
    public static final int tagmanager_preview_dialog_button = 2132020812;
    public static final int tagmanager_preview_dialog_message = 2132020813;
    public static final int tagmanager_preview_dialog_title = 2132020814;
    public static final int try_again = 2132020920;
    public static final int uca_tag_view = 2132020930;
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
    public static final int video_overlay = 2132021083;
    public static final int video_player_audio_description_default = 2132021086;
    public static final int video_player_caption_default = 2132021087;
    public static final int video_quality_auto = 2132021088;
    public static final int video_replay = 2132021121;
    public static final int video_restart = 2132021122;
    /**
     * video_resume (2132021123) and video_resume_from (2132021124) are adjacent and distinct. Both
     * also differ from resume at 2132020234.
     */
    public static final int video_resume = 2132021123;
    public static final int video_resume_from = 2132021124;
    public static final int video_section_list = 2132021125;
    public static final int video_section_previous = 2132021126;
    /**
     * Callers must reference this constant by the exact name shown. Its value, 2132021127, falls
     * between video_section_previous (2132021126) and video_settings (2132021128). That matches
     * character order: "secti" sorts before "secto", and "sec" sorts before "set".
     */
    public static final int video_secton_next = 2132021127;
    public static final int video_settings = 2132021128;
    public static final int video_settings_notification_message = 2132021129;
    public static final int video_thumbnail = 2132021132;
    public static final int video_toggle_caption = 2132021133;
    public static final int video_view_question = 2132021135;
    /**
     * The largest value here is 2132021142. It is 15462505 below Integer.MAX_VALUE (2147483647),
     * so every constant fits in a positive int and none equals 0. The whole set spans 2132021142 −
     * 2132017152 = 3990 numbers for 417 names.
     */
    public static final int volume = 2132021142;

    /**
     * The only constructor, and it is private. Together with the final class, this means no
     * instance or subclass can be created from outside. Nothing inside the class calls it either,
     * so the constants are reached only through static access.
     */
    private R$string() {
    }
}
