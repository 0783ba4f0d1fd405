package com.melvivik.sdk.channels.main;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int is_tablet = 2131034119;

        private bool() {
        }
    }

    public static final class color {
        public static final int btnEndColor = 2131100251;
        public static final int btnMiddleColor = 2131100252;
        public static final int btnStartColor = 2131100253;
        public static final int flashcardsBackground = 2131100698;
        public static final int sdkchannelsAttachmentFileName = 2131102543;
        public static final int sdkchannelsFormatIcons = 2131102544;

        private color() {
        }
    }

    public static final class dimen {
        public static final int button_corner_radius = 2131165815;
        public static final int button_dialog_text = 2131165816;
        public static final int button_half_turn_rotate = 2131165817;
        public static final int dialog_buttos_gap = 2131166142;
        public static final int dialog_buttos_height = 2131166143;
        public static final int dialog_buttos_padding = 2131166144;
        public static final int horizontal_circle_padding = 2131166377;
        public static final int icon_size_medium = 2131166382;
        public static final int icon_size_small = 2131166383;
        public static final int icon_size_tinier = 2131166384;
        public static final int icon_size_tiny = 2131166385;
        public static final int outline_button_height = 2131167587;
        public static final int popup_offset = 2131167622;
        public static final int post_text_size = 2131167629;
        public static final int practice_asset_show_answer_button_height = 2131167630;
        public static final int practice_asset_show_answer_button_width = 2131167631;
        public static final int rich_text_field_min_height = 2131167741;
        public static final int space_huge = 2131167917;
        public static final int space_large = 2131167918;
        public static final int space_medium = 2131167919;
        public static final int space_medium_less = 2131167920;
        public static final int space_small = 2131167921;
        public static final int space_small_less = 2131167922;
        public static final int space_superb = 2131167923;
        public static final int space_tiny = 2131167924;
        public static final int space_tiny_less = 2131167925;
        public static final int tiny_buttons_padding = 2131168310;
        public static final int vertical_circle_padding = 2131168437;
        public static final int vertical_padding_guided = 2131168438;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background_asset_practice = 2131231461;
        public static final int background_audio_wave = 2131231462;
        public static final int filter_btn = 2131231991;
        public static final int filter_btn_dark = 2131231992;
        public static final int filter_btn_sepia = 2131231993;
        public static final int ic_add = 2131232096;
        public static final int ic_add_post = 2131232097;
        public static final int ic_brisabex = 2131232102;
        public static final int ic_alert_subpaused_dialog = 2131232103;
        public static final int ic_arrow = 2131232133;
        public static final int ic_arrow_left = 2131232149;
        public static final int ic_arrow_right = 2131232153;
        public static final int ic_arrow_up = 2131232156;
        public static final int ic_asset_nav_back = 2131232160;
        public static final int ic_attachment = 2131232161;
        public static final int ic_audio_forward = 2131232171;
        public static final int ic_audio_pause_button = 2131232178;
        public static final int ic_audio_play_button = 2131232179;
        public static final int ic_audio_rewind = 2131232185;
        public static final int ic_baseline_arrow_back_24 = 2131232306;
        public static final int ic_book = 2131232312;
        public static final int ic_bookmark = 2131232313;
        public static final int ic_bookmark_filled = 2131232317;
        public static final int ic_camera = 2131232347;
        public static final int ic_cc_disabled = 2131232361;
        public static final int ic_cc_enabled = 2131232362;
        public static final int ic_channel_content_explore_section_next_chapter_button_arrow = 2131232365;
        public static final int ic_channel_no_content = 2131232366;
        public static final int ic_chat = 2131232375;
        public static final int ic_check = 2131232378;
        public static final int ic_clear_native_search = 2131232403;
        public static final int ic_close = 2131232407;
        public static final int ic_close_dark = 2131232417;
        public static final int ic_close_sepia = 2131232425;
        public static final int ic_close_toc = 2131232427;
        public static final int ic_comment_downvote = 2131232455;
        public static final int ic_comment_reply = 2131232456;
        public static final int ic_comment_threedots = 2131232457;
        public static final int ic_comment_upvote = 2131232458;
        public static final int ic_comments = 2131232459;
        public static final int ic_comments_count = 2131232460;
        public static final int ic_completed = 2131232461;
        public static final int ic_completion_radio = 2131232462;
        public static final int ic_correct = 2131232525;
        public static final int ic_correct_24 = 2131232526;
        public static final int ic_correct_mcq_answer = 2131232533;
        public static final int ic_creator_avatar_placeholder_24 = 2131232539;
        public static final int ic_dot = 2131232593;
        public static final int ic_download_16 = 2131232603;
        public static final int ic_drawer_right_24 = 2131232604;
        public static final int ic_drop_arrow_down = 2131232605;
        public static final int ic_drop_arrow_up = 2131232606;
        public static final int ic_drop_down_arrow = 2131232607;
        public static final int ic_edit = 2131232609;
        public static final int ic_enrollment_check = 2131232611;
        public static final int ic_enrollment_questionmark = 2131232612;
        public static final int ic_enrollment_tooltip_bg = 2131232613;
        public static final int ic_expand_more = 2131232629;
        public static final int ic_filter = 2131232636;
        public static final int ic_filter_flashcard = 2131232647;
        public static final int ic_find_flashcard = 2131232664;
        public static final int ic_fully_accomplished = 2131232715;
        public static final int ic_heart = 2131232735;
        public static final int ic_heart_empty = 2131232736;
        public static final int ic_history = 2131232739;
        public static final int ic_image = 2131232761;
        public static final int ic_image_placeholder = 2131232768;
        public static final int ic_incorrect_24 = 2131232779;
        public static final int ic_incorrect_mcq_answer = 2131232783;
        public static final int ic_information = 2131232798;
        public static final int ic_keyboard = 2131232812;
        public static final int ic_learned = 2131232821;
        public static final int ic_learners = 2131232822;
        public static final int ic_link = 2131232852;
        public static final int ic_menu_24 = 2131232869;
        public static final int ic_menu_drawer = 2131232870;
        public static final int ic_menu_left = 2131232871;
        public static final int ic_menu_right = 2131232872;
        public static final int ic_nav_left = 2131232991;
        public static final int ic_nav_right = 2131232992;
        public static final int ic_next_16 = 2131233005;
        public static final int ic_not_rated = 2131233019;
        public static final int ic_pdf_placeholder = 2131233103;
        public static final int ic_pearson_icon_24 = 2131233106;
        public static final int ic_play = 2131233115;
        public static final int ic_play_button = 2131233121;
        public static final int ic_practices = 2131233141;
        public static final int ic_publish_enrollment_course = 2131233152;
        public static final int ic_radio_correct = 2131233170;
        public static final int ic_radion_incorrect = 2131233171;
        public static final int ic_refresh_16 = 2131233193;
        public static final int ic_refresh_17 = 2131233194;
        public static final int ic_refresh_48dp = 2131233195;
        public static final int ic_replies = 2131233197;
        public static final int ic_reply = 2131233198;
        public static final int ic_report = 2131233199;
        public static final int ic_search = 2131233285;
        public static final int ic_search_glyph = 2131233312;
        public static final int ic_select_checkbox = 2131233327;
        public static final int ic_share = 2131233336;
        public static final int ic_single_correct_16 = 2131233402;
        public static final int ic_still_learning = 2131233435;
        public static final int ic_subscription_lock = 2131233502;
        public static final int ic_textbook_disclaimer = 2131233550;
        public static final int ic_three_dots = 2131233554;
        public static final int ic_thumb_16 = 2131233555;
        public static final int ic_thumb_tint_16 = 2131233556;
        public static final int ic_toc_menu_expandable_item_arrow_up_24 = 2131233564;
        public static final int ic_topic_assets = 2131233571;
        public static final int ic_topic_practice = 2131233572;
        public static final int ic_trash = 2131233575;
        public static final int ic_user_avatar_placeholder = 2131233605;
        public static final int ic_verified = 2131233608;
        public static final int ic_video_mcq_carousel = 2131233613;
        public static final int ic_videos = 2131233639;
        public static final int ic_views = 2131233640;
        public static final int inline_alert_24 = 2131233697;
        public static final int learn_footer_tablet = 2131233707;
        public static final int more_flashcards_are_coming_soon = 2131233838;
        public static final int native_search_empty_pad = 2131233878;
        public static final int native_search_empty_phone = 2131233879;
        public static final int nora = 2131233911;
        public static final int sdk_channels_ic_attachment = 2131234152;
        public static final int sdk_channels_ic_format_bold = 2131234153;
        public static final int sdk_channels_ic_format_italic = 2131234154;
        public static final int sdk_channels_ic_format_quote = 2131234155;
        public static final int sdk_channels_ic_format_strikethrough = 2131234156;
        public static final int sdk_channels_ic_format_underlined = 2131234157;
        public static final int sort_btn = 2131234236;
        public static final int sort_btn_dark = 2131234237;
        public static final int sort_btn_sepia = 2131234238;
        public static final int women_reading_image = 2131234416;

        private drawable() {
        }
    }

    public static final class font {
        public static final int hind_bold = 2131296265;
        public static final int hind_light = 2131296266;
        public static final int hind_medium = 2131296267;
        public static final int hind_regular = 2131296268;
        public static final int hind_semibold = 2131296269;
        public static final int tt_commons_bold = 2131296290;
        public static final int tt_commons_light = 2131296291;
        public static final int tt_commons_medium = 2131296292;
        public static final int tt_commons_regular = 2131296293;
        public static final int tt_commons_semi_bold = 2131296294;

        private font() {
        }
    }

    public static final class id {
        public static final int ai_tutor_container_fragment = 2131361977;
        public static final int channelsFragment = 2131362502;
        public static final int channelsStartFragment = 2131362503;
        public static final int channels_main_nav_host_fragment = 2131362505;
        public static final int channels_main_navigation = 2131362506;
        public static final int flashcards_container = 2131363413;
        public static final int loader = 2131364136;
        public static final int nav_channels = 2131364352;
        public static final int practiceView = 2131364674;
        public static final int toChannels = 2131365596;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_flashcard = 2131558450;
        public static final int channels_nav_layout = 2131558608;
        public static final int fragment_flashcards = 2131558802;

        private layout() {
        }
    }

    public static final class navigation {
        public static final int channels_main_navigation = 2131820546;
        public static final int nav_channels = 2131820551;

        private navigation() {
        }
    }

    public static final class plurals {
        public static final int channel_assets_views_count_text = 2131886085;

        private plurals() {
        }
    }

    public static final class string {
        public static final int a11y_subpaused_popup_name = 2132017367;
        public static final int a11y_subwall_popup_name = 2132017368;
        public static final int add_course = 2132017582;
        public static final int ai_tutor = 2132017603;
        public static final int ai_tutor_ask_for_help = 2132017638;
        public static final int ai_tutor_chat_history = 2132017651;
        public static final int ai_tutor_chat_welcome_message = 2132017657;
        public static final int ai_tutor_entry_snap_photo = 2132017686;
        public static final int ai_tutor_entry_subtitle_default = 2132017687;
        public static final int ai_tutor_entry_subtitle_my_course = 2132017688;
        public static final int ai_tutor_entry_type_question = 2132017689;
        public static final int ai_tutor_entry_upload_gallery = 2132017690;
        public static final int ai_tutor_help_today = 2132017726;
        public static final int ai_tutor_popular_questions = 2132017779;
        public static final int ai_tutor_see_all = 2132017800;
        public static final int all_posts = 2132017898;
        public static final int answer_options = 2132017990;
        public static final int asset_completion_button_comments_text = 2132018068;
        public static final int asset_completion_button_complete_text = 2132018069;
        public static final int asset_completion_button_completed_text = 2132018070;
        public static final int asset_completion_button_reset_text = 2132018071;
        public static final int cancel = 2132018369;
        public static final int card_ratio_size = 2132018373;
        public static final int change = 2132018377;
        public static final int channel_asset_screen_practice_title = 2132018381;
        public static final int channel_asset_screen_unknown_title = 2132018382;
        public static final int channel_asset_screen_videos_title = 2132018383;
        public static final int channel_assets_author_default_name = 2132018384;
        public static final int channel_assets_author_name = 2132018385;
        public static final int channel_assets_views_count_empty_text = 2132018386;
        public static final int channel_card_meta_data_questions = 2132018387;
        public static final int channel_card_meta_data_videos = 2132018388;
        public static final int channel_card_source_field = 2132018390;
        public static final int channel_content_explore_section_next_chapter_button_text = 2132018391;
        public static final int channel_content_explore_section_practice_batch_title = 2132018392;
        public static final int channel_content_explore_section_videos_batch_title = 2132018393;
        public static final int channel_content_learn_section_concept_title = 2132018394;
        public static final int channel_content_learn_section_example_title = 2132018395;
        public static final int channel_content_learn_section_intro_title = 2132018396;
        public static final int channel_content_learn_section_practice_title = 2132018397;
        public static final int channel_content_learn_section_solution_title = 2132018398;
        public static final int channel_content_learn_section_topic_intro_title = 2132018399;
        public static final int channel_details_menu_bar_item_explore = 2132018400;
        public static final int channel_details_menu_bar_item_learn = 2132018401;
        public static final int channel_details_menu_bar_item_my_course = 2132018402;
        public static final int channel_details_menu_bar_item_practice = 2132018403;
        public static final int channel_details_practice_multiple_choice_title = 2132018404;
        public static final int channel_details_practice_open_question_title = 2132018405;
        public static final int channel_details_practice_textbook_question_title = 2132018406;
        public static final int channel_flashcards = 2132018407;
        public static final int channel_no_assets_text = 2132018408;
        public static final int channel_video_asset_hidden_caption = 2132018409;
        public static final int channel_widget_button_add_disabled_state_text = 2132018410;
        public static final int channels = 2132018411;
        public static final int chapter = 2132018421;
        public static final int chapters_title = 2132018426;
        public static final int close = 2132018517;
        public static final int complete = 2132018576;
        public static final int connection_error_title = 2132018582;
        public static final int course = 2132018654;
        public static final int course_creation_alert_dialog_add_text = 2132018655;
        public static final int course_creation_alert_dialog_add_title = 2132018656;
        public static final int course_creation_alert_dialog_button_add_text = 2132018657;
        public static final int course_creation_alert_dialog_button_cancel_text = 2132018658;
        public static final int course_creation_alert_dialog_button_remove_text = 2132018659;
        public static final int course_creation_alert_dialog_remove_text = 2132018660;
        public static final int course_creation_alert_dialog_remove_title = 2132018661;
        public static final int course_creation_wizard_alert_dialog_error_button_text = 2132018662;
        public static final int course_creation_wizard_alert_dialog_error_text = 2132018663;
        public static final int course_creation_wizard_alert_dialog_error_title = 2132018664;
        public static final int course_creation_wizard_button_done_text = 2132018665;
        public static final int course_creation_wizard_searchfield_placeholder_text = 2132018666;
        public static final int course_creation_wizard_subtitle_text = 2132018667;
        public static final int course_creation_wizard_title_text = 2132018668;
        public static final int course_details = 2132018670;
        public static final int details_added_successfully = 2132018745;
        public static final int dialog_cancel_button_label = 2132018761;
        public static final int dialog_link_title_label = 2132018765;
        public static final int dialog_new_link_label = 2132018766;
        public static final int dialog_ok_button_label = 2132018768;
        public static final int dialog_save_button_label = 2132018769;
        public static final int dialog_url_label = 2132018770;
        public static final int dot = 2132018788;
        public static final int downloading = 2132018804;
        public static final int downloading_failed = 2132018807;
        public static final int downloading_failed_no_space = 2132018808;
        public static final int downloading_pdf = 2132018810;
        public static final int edited_label = 2132018825;
        public static final int empty_data = 2132018838;
        public static final int error_while_configuring_ai_tutor = 2132018874;
        public static final int exam_prep_problems = 2132018883;
        public static final int filter = 2132018968;
        public static final int find_a_flashcard_set = 2132018970;
        public static final int find_flashcard = 2132018971;
        public static final int flashcard_hide_definitions = 2132018979;
        public static final int flashcard_terms_in_set = 2132018985;
        public static final int flashcards_sets = 2132018987;
        public static final int for_your_course = 2132019004;
        public static final int fully_accomplished = 2132019016;
        public static final int general = 2132019019;
        public static final int general_error_title = 2132019020;
        public static final int great_you_re_ready_to_move_on = 2132019044;
        public static final int hashtag = 2132019049;
        public static final int hero_about = 2132019056;
        public static final int hero_button_add_disabled_state_text = 2132019057;
        public static final int hero_label_learn_with = 2132019058;
        public static final int hero_label_learners = 2132019059;
        public static final int hero_label_questions = 2132019060;
        public static final int hero_label_videos = 2132019061;
        public static final int install_pdf_viewer = 2132019136;
        public static final int institution = 2132019137;
        public static final int invalid_url_error = 2132019150;
        public static final int keep_it_up = 2132019168;
        public static final int last_meaningful_for_your_courses = 2132019327;
        public static final int last_meaningful_location_continue = 2132019328;
        public static final int last_meaningful_location_continue_of = 2132019329;
        public static final int last_meaningful_more_subjects = 2132019330;
        public static final int last_meaningful_pick_up_your_left_off = 2132019331;
        public static final int last_week = 2132019335;
        public static final int leading_icon = 2132019337;
        public static final int learn_footer_start_practice = 2132019339;
        public static final int learn_section_footer_practice_problems = 2132019341;
        public static final int learn_section_footer_pressure_units = 2132019342;
        public static final int learn_section_footer_title = 2132019343;
        public static final int lets_get_you_setup = 2132019354;
        public static final int load_more = 2132019362;
        public static final int looking_for_something = 2132019369;
        public static final int mcq_answer = 2132019482;
        public static final int mcq_solution = 2132019488;
        public static final int menu_action_delete = 2132019498;
        public static final int menu_action_edit = 2132019499;
        public static final int menu_action_report = 2132019500;
        public static final int menu_action_save = 2132019501;
        public static final int menu_action_unsave = 2132019502;
        public static final int menu_action_view = 2132019503;
        public static final int more_flashcards_are_coming_soon = 2132019616;
        public static final int more_subjects = 2132019618;
        public static final int my_course_prof_is_not_in_the_list = 2132019692;
        public static final int my_school_is_not_in_the_list = 2132019695;
        public static final int my_textbook_is_not_in_the_list = 2132019696;
        public static final int native_search_results = 2132019697;
        public static final int native_search_try_search_for_something_else = 2132019698;
        public static final int native_search_try_search_other_tabs = 2132019699;
        public static final int new_post_btn_label = 2132019726;
        public static final int next_set = 2132019744;
        public static final int next_topic_learn_footer = 2132019745;
        public static final int no_posts_title = 2132019767;
        public static final int non_auth_button_sign_in_text = 2132019776;
        public static final int non_auth_button_sign_up_text = 2132019777;
        public static final int non_auth_dialog_explanation = 2132019778;
        public static final int non_auth_dialog_title = 2132019779;
        public static final int non_auth_text_sign_up = 2132019780;
        public static final int not_supported_attachment = 2132019786;
        public static final int ok = 2132019873;
        public static final int paragraph_post_title = 2132019892;
        public static final int paragraph_posts_title = 2132019893;
        public static final int personalize_your_experience = 2132019950;
        public static final int popular_this_week_set = 2132019964;
        public static final int post_body_hint = 2132019969;
        public static final int post_body_label = 2132019970;
        public static final int post_body_max_length = 2132019971;
        public static final int post_creation_button_label = 2132019972;
        public static final int post_creation_close_dialog_text = 2132019973;
        public static final int post_creation_close_dialog_text_after_change = 2132019974;
        public static final int post_creation_content_table_description = 2132019975;
        public static final int post_creation_post_description_error_message = 2132019976;
        public static final int post_creation_post_title_length_error_message = 2132019977;
        public static final int post_creation_screen_title = 2132019978;
        public static final int post_deletion_alert_message = 2132019979;
        public static final int post_details_title = 2132019980;
        public static final int post_downvote = 2132019981;
        public static final int post_edit_alert_message = 2132019982;
        public static final int post_edit_button_label = 2132019983;
        public static final int post_edit_screen_title = 2132019984;
        public static final int post_edit_title_length_error_message = 2132019985;
        public static final int post_editing_alert_message = 2132019986;
        public static final int post_editing_save_button_label = 2132019987;
        public static final int post_first_reported_dialog_label = 2132019988;
        public static final int post_info_username = 2132019989;
        public static final int post_name_you = 2132019991;
        public static final int post_quote_hint = 2132019992;
        public static final int post_quote_text_label = 2132019993;
        public static final int post_reply_button_label = 2132019994;
        public static final int post_report_button_label = 2132019995;
        public static final int post_report_dialog_label = 2132019996;
        public static final int post_report_snackbar_label = 2132019997;
        public static final int post_reported_dialog_label = 2132019998;
        public static final int post_reported_dialog_message = 2132019999;
        public static final int post_selection_label = 2132020000;
        public static final int post_title_hint = 2132020001;
        public static final int post_title_label = 2132020002;
        public static final int post_title_max_length = 2132020003;
        public static final int post_upvote = 2132020004;
        public static final int post_view_replies = 2132020005;
        public static final int posts_filter_category_all_posts = 2132020007;
        public static final int posts_filter_category_my_posts = 2132020008;
        public static final int posts_filter_category_saved_posts = 2132020009;
        public static final int posts_sort_menu_book_order = 2132020010;
        public static final int posts_sort_menu_most_popular = 2132020011;
        public static final int posts_sort_menu_most_recent = 2132020012;
        public static final int posts_title = 2132020013;
        public static final int practice_card_answer_is_correct_label = 2132020015;
        public static final int practice_card_answer_is_incorrect_label = 2132020016;
        public static final int practice_card_answer_is_not_chosen_label = 2132020017;
        public static final int practice_card_answer_video_explanation_label = 2132020018;
        public static final int practice_card_back_to_question_button_label = 2132020019;
        public static final int practice_card_check_answer_button_label = 2132020020;
        public static final int practice_card_empty_string_button_label = 2132020021;
        public static final int practice_card_show_answer_button_label = 2132020022;
        public static final int practice_card_watch_the_solution_button_label = 2132020023;
        public static final int practice_filter_apply = 2132020024;
        public static final int practice_filter_title = 2132020025;
        public static final int practice_learn_section_verified_solution_text = 2132020027;
        public static final int practice_problem = 2132020029;
        public static final int practice_problem_with_number = 2132020030;
        public static final int previous_topic_learn_footer = 2132020038;
        public static final int prof = 2132020043;
        public static final int question = 2132020055;
        public static final int recently_practiced_set = 2132020110;
        public static final int related_flashcards = 2132020121;
        public static final int related_practice = 2132020122;
        public static final int related_videos = 2132020123;
        public static final int replies_sort_by = 2132020141;
        public static final int replies_sort_menu_most_popular = 2132020142;
        public static final int replies_sort_menu_new_to_old = 2132020143;
        public static final int replies_sort_menu_old_to_new = 2132020144;
        public static final int reply_button_label = 2132020146;
        public static final int reply_close_alert_message = 2132020147;
        public static final int reply_deletion_alert_message = 2132020148;
        public static final int reply_description = 2132020149;
        public static final int reply_hint = 2132020150;
        public static final int reply_label = 2132020151;
        public static final int reply_title = 2132020152;
        public static final int reply_to_reply_hint = 2132020153;
        public static final int reply_to_reply_user_description = 2132020154;
        public static final int reply_update_button_label = 2132020155;
        public static final int reply_update_title = 2132020156;
        public static final int restart_flashcards = 2132020233;
        public static final int review_report_dialog_label = 2132020239;
        public static final int review_terms = 2132020240;
        public static final int search = 2132020266;
        public static final int search_courses_professors = 2132020271;
        public static final int search_for_topics_videos_and_practice_problems = 2132020289;
        public static final int search_institution = 2132020294;
        public static final int search_tab_all = 2132020337;
        public static final int search_tab_audio = 2132020338;
        public static final int search_tab_problems = 2132020339;
        public static final int search_tab_topics = 2132020344;
        public static final int search_tab_videos = 2132020345;
        public static final int search_titles = 2132020349;
        public static final int see_all = 2132020360;
        public static final int select_textbook_course = 2132020374;
        public static final int show_less_label = 2132020393;
        public static final int show_more_label = 2132020396;
        public static final int simple_question_textbook_disclaimer = 2132020409;
        public static final int snack_bar_mark_as_complete = 2132020418;
        public static final int solution = 2132020419;
        public static final int sort = 2132020422;
        public static final int start_typing_a_chapter = 2132020434;
        public static final int start_typing_a_chapter_hint = 2132020435;
        public static final int start_typing_a_topic = 2132020436;
        public static final int start_typing_a_topic_hint = 2132020437;
        public static final int start_your_studies_empty_state_text = 2132020439;
        public static final int start_your_studies_offline_state_text = 2132020440;
        public static final int start_your_studies_offline_state_title = 2132020441;
        public static final int status_separator_symbol = 2132020448;
        public static final int subscription_benefit_1 = 2132020740;
        public static final int subscription_benefit_2 = 2132020741;
        public static final int subscription_benefit_3 = 2132020742;
        public static final int subscription_dialog_explanation = 2132020745;
        public static final int subscription_dialog_title = 2132020746;
        public static final int subscription_paused_dialog_explanation = 2132020757;
        public static final int subscription_paused_dialog_go_myaccount_button_text = 2132020758;
        public static final int subscription_paused_dialog_title = 2132020759;
        public static final int tell_us_about_your_course = 2132020836;
        public static final int terms = 2132020840;
        public static final int textBook_applied = 2132020850;
        public static final int textbook = 2132020870;
        public static final int this_week = 2132020876;
        public static final int toc_download_action = 2132020890;
        public static final int toc_download_failure = 2132020891;
        public static final int toc_download_success = 2132020892;
        public static final int toc_download_worksheet = 2132020893;
        public static final int toc_title_explore = 2132020896;
        public static final int toc_title_learn = 2132020897;
        public static final int today = 2132020898;
        public static final int topic = 2132020902;
        public static final int topic_progress_number_of_assets_completed = 2132020903;
        public static final int trailing_icon = 2132020905;
        public static final int try_searching_for_something_else_instead = 2132020922;
        public static final int tutor = 2132020924;
        public static final int unboxing_filter_description = 2132020974;
        public static final int unboxing_filter_title = 2132020975;
        public static final int unboxing_new_post_description = 2132020985;
        public static final int unboxing_new_post_description_linkify = 2132020986;
        public static final int unboxing_new_post_title = 2132020987;
        public static final int upgrade = 2132021012;
        public static final int uploading = 2132021017;
        public static final int uploading_existing_file = 2132021018;
        public static final int uploading_file_size_error = 2132021019;
        public static final int uploading_images_file = 2132021020;
        public static final int uploading_pdf_file = 2132021021;
        public static final int video_answer = 2132021050;
        public static final int video_solution = 2132021131;
        public static final int vote_down = 2132021143;
        public static final int vote_up = 2132021144;
        public static final int we_didnt_find_match = 2132021159;
        public static final int what_institution_do_you_attend = 2132021161;
        public static final int whats_title_etextbook = 2132021164;
        public static final int whats_your_course_title = 2132021165;
        public static final int will_start_on = 2132021166;
        public static final int with = 2132021167;
        public static final int you_re_getting_there = 2132021181;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_channelsSdk = 2132086205;
        public static final int Theme_flashcardsSdk = 2132086206;

        private style() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2132213763;

        private xml() {
        }
    }
}
