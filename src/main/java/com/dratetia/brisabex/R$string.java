/*
 * Defines a fixed table of named int constants, one per string entry, with no methods, no mutable
 * state and no instances. Every field is public static final and set from a literal, so each one
 * is a compile-time constant that Java copies into any class that reads it. Editing a value here
 * therefore has no effect on already compiled callers until they are rebuilt. Fields are laid out
 * by ascending value rather than by name, and the values climb without a repeat from first to
 * last, so each name maps to one distinct number.
 */
package com.dratetia.brisabex;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated; callers reach every member through the class name, for example R$string.and. The
 * dollar sign is an ordinary identifier character in this top-level class name.
 */
public final class R$string {
    /**
     * This is the first and smallest value, 2132017403; each later field holds a larger number
     * than the one before it, and a new field should keep that order. The abc fields run without a
     * jump: abc_toolbar_collapse_description holds 2132017429, exactly 26 above this one, which
     * matches the 26 fields that follow it in the group.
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
    /**
     * The five abc_searchview fields take consecutive values from 2132017422 to 2132017426, so
     * their order here is also their numeric order.
     */
    public static final int abc_searchview_description_clear = 2132017422;
    public static final int abc_searchview_description_query = 2132017423;
    public static final int abc_searchview_description_search = 2132017424;
    public static final int abc_searchview_description_submit = 2132017425;
    public static final int abc_searchview_description_voice = 2132017426;
    public static final int abc_shareactionprovider_share_with = 2132017427;
    public static final int abc_shareactionprovider_share_with_application = 2132017428;
    public static final int abc_toolbar_collapse_description = 2132017429;
    /**
     * The sequence jumps here: the field above holds 2132017429 and this one holds 2132017601, a
     * gap of 172. A value cannot be found by counting fields from an earlier constant across this
     * boundary.
     */
    public static final int ai_study_tool_title = 2132017601;
    public static final int ai_study_tool_title_mobile = 2132017602;
    /**
     * Value 2132017604 follows 2132017602 on the line above and skips 2132017603. Adding one to a
     * constant therefore does not always give the next field's value, and stepping through these
     * numbers by increment reaches numbers that no field here holds.
     */
    public static final int ai_tutor_2_months_ago = 2132017604;
    public static final int ai_tutor_2_weeks_ago = 2132017605;
    public static final int ai_tutor_3_weeks_ago = 2132017606;
    /**
     * This begins the ai_tutor_a11y fields, 28 of them, with contiguous values from 2132017607 to
     * 2132017634. The last, ai_tutor_a11y_voice_interaction_icon, is 27 above this one. A range
     * check built on those two bounds stays correct only while nothing is inserted into the middle
     * of the run.
     */
    public static final int ai_tutor_a11y_add_attachment = 2132017607;
    public static final int ai_tutor_a11y_attached_image = 2132017608;
    public static final int ai_tutor_a11y_back = 2132017609;
    public static final int ai_tutor_a11y_camera_icon = 2132017610;
    public static final int ai_tutor_a11y_chat_history_text = 2132017611;
    public static final int ai_tutor_a11y_chat_icon = 2132017612;
    public static final int ai_tutor_a11y_clear = 2132017613;
    public static final int ai_tutor_a11y_close = 2132017614;
    public static final int ai_tutor_a11y_confirm = 2132017615;
    public static final int ai_tutor_a11y_copy = 2132017616;
    public static final int ai_tutor_a11y_delete = 2132017617;
    public static final int ai_tutor_a11y_feedback_cancel_button = 2132017618;
    public static final int ai_tutor_a11y_gallery_icon = 2132017619;
    public static final int ai_tutor_a11y_image_preview = 2132017620;
    public static final int ai_tutor_a11y_mic_off = 2132017621;
    public static final int ai_tutor_a11y_mic_on = 2132017622;
    public static final int ai_tutor_a11y_more_options = 2132017623;
    public static final int ai_tutor_a11y_negative_feedback_title = 2132017624;
    public static final int ai_tutor_a11y_new_topic = 2132017625;
    public static final int ai_tutor_a11y_no_chat_history_text = 2132017626;
    public static final int ai_tutor_a11y_positive_feedback = 2132017627;
    public static final int ai_tutor_a11y_positive_feedback_title = 2132017628;
    public static final int ai_tutor_a11y_remove_icon = 2132017629;
    public static final int ai_tutor_a11y_rename = 2132017630;
    public static final int ai_tutor_a11y_save_as_flashcards = 2132017631;
    public static final int ai_tutor_a11y_search = 2132017632;
    public static final int ai_tutor_a11y_voice_icon = 2132017633;
    public static final int ai_tutor_a11y_voice_interaction_icon = 2132017634;
    /**
     * The values do not break after the ai_tutor_a11y run: this field holds 2132017635, one above
     * the run's end, so no gap marks where that run stops.
     */
    public static final int ai_tutor_accept = 2132017635;
    public static final int ai_tutor_accept_settings = 2132017636;
    public static final int ai_tutor_as_always_ask = 2132017637;
    /**
     * This field holds 2132017639 after 2132017637 on the line above; 2132017638 lies between them
     * and no field holds it.
     */
    public static final int ai_tutor_ask_me_anything = 2132017639;
    public static final int ai_tutor_audio_grant_permission = 2132017640;
    public static final int ai_tutor_audio_permission_declined = 2132017641;
    public static final int ai_tutor_audiobook_feature = 2132017642;
    public static final int ai_tutor_beta_text = 2132017643;
    public static final int ai_tutor_can_i_help_with_anything_else = 2132017644;
    public static final int ai_tutor_can_you_generate_practice_questions = 2132017645;
    public static final int ai_tutor_can_you_summarize = 2132017646;
    public static final int ai_tutor_channel_welcome_message = 2132017647;
    public static final int ai_tutor_chapter = 2132017648;
    public static final int ai_tutor_chapter_summaries = 2132017649;
    public static final int ai_tutor_chat_deleted = 2132017650;
    /**
     * This field holds 2132017652, two above the field before it. A table indexed by value minus
     * 2132017601 would therefore have an empty slot at index 50, the position of the skipped
     * 2132017651.
     */
    public static final int ai_tutor_chat_history_empty_text = 2132017652;
    public static final int ai_tutor_chat_history_filter = 2132017653;
    public static final int ai_tutor_chat_history_no_matches = 2132017654;
    public static final int ai_tutor_chat_history_text = 2132017655;
    public static final int ai_tutor_chat_voice_ended = 2132017656;
    /**
     * This field holds 2132017658 after 2132017656 on ai_tutor_chat_voice_ended, another single
     * skipped value inside the ai_tutor group.
     */
    public static final int ai_tutor_check_internet_connection = 2132017658;
    public static final int ai_tutor_check_my_understanding = 2132017659;
    public static final int ai_tutor_choose_options = 2132017660;
    public static final int ai_tutor_click_here = 2132017661;
    public static final int ai_tutor_collapse = 2132017662;
    public static final int ai_tutor_common_requests = 2132017663;
    public static final int ai_tutor_comprehension_check = 2132017664;
    public static final int ai_tutor_connection_error = 2132017665;
    public static final int ai_tutor_contact_support_canned_message = 2132017666;
    public static final int ai_tutor_content_selector = 2132017667;
    public static final int ai_tutor_content_selector_cnd_msg = 2132017668;
    public static final int ai_tutor_content_selector_max_count_msg = 2132017669;
    public static final int ai_tutor_content_selector_min_count_msg = 2132017670;
    public static final int ai_tutor_content_selector_msg = 2132017671;
    public static final int ai_tutor_copy = 2132017672;
    public static final int ai_tutor_current_section = 2132017673;
    public static final int ai_tutor_customer_support = 2132017674;
    public static final int ai_tutor_default_error_message = 2132017675;
    public static final int ai_tutor_default_error_message_for_channel = 2132017676;
    public static final int ai_tutor_default_text = 2132017677;
    public static final int ai_tutor_delete = 2132017678;
    /**
     * This field holds 2132017680, two above ai_tutor_delete at 2132017678.
     */
    public static final int ai_tutor_disable_premium_videos = 2132017680;
    public static final int ai_tutor_disclaimer_text = 2132017681;
    public static final int ai_tutor_dismiss_text = 2132017682;
    public static final int ai_tutor_does_not_seem_right = 2132017683;
    public static final int ai_tutor_e_conn_aborted_error_message = 2132017684;
    public static final int ai_tutor_edit_title = 2132017685;
    /**
     * This is the widest jump inside the ai_tutor group. ai_tutor_edit_title above holds
     * 2132017685 and this field holds 2132017691, so the five values from 2132017686 through
     * 2132017690 fall between them with no field here.
     */
    public static final int ai_tutor_error_code_400 = 2132017691;
    public static final int ai_tutor_error_code_500 = 2132017692;
    public static final int ai_tutor_error_code_504 = 2132017693;
    public static final int ai_tutor_error_intent_type = 2132017694;
    public static final int ai_tutor_error_intent_type_voice = 2132017695;
    public static final int ai_tutor_etextbook_not_page_number = 2132017696;
    public static final int ai_tutor_exam_like_questions = 2132017697;
    public static final int ai_tutor_expand_text = 2132017698;
    public static final int ai_tutor_expanded_text = 2132017699;
    public static final int ai_tutor_explain = 2132017700;
    public static final int ai_tutor_explain_it_to_me = 2132017701;
    public static final int ai_tutor_explain_key_topic_from_page = 2132017702;
    public static final int ai_tutor_explain_text_for_higher_order = 2132017703;
    public static final int ai_tutor_faq_info = 2132017704;
    public static final int ai_tutor_faqs = 2132017705;
    public static final int ai_tutor_feedback_cancel_button = 2132017706;
    public static final int ai_tutor_feedback_great = 2132017707;
    public static final int ai_tutor_feedback_negative = 2132017708;
    public static final int ai_tutor_feedback_not_correct = 2132017709;
    public static final int ai_tutor_feedback_not_helpful = 2132017710;
    public static final int ai_tutor_feedback_please_explain = 2132017711;
    public static final int ai_tutor_feedback_something_else = 2132017712;
    public static final int ai_tutor_feedback_stop_button = 2132017713;
    public static final int ai_tutor_feedback_submit_button = 2132017714;
    public static final int ai_tutor_feedback_type_reason = 2132017715;
    public static final int ai_tutor_feedback_unsafe_harmful = 2132017716;
    public static final int ai_tutor_flashcards_created = 2132017717;
    public static final int ai_tutor_follow_up_practice_questions = 2132017718;
    public static final int ai_tutor_format = 2132017719;
    public static final int ai_tutor_format_it = 2132017720;
    public static final int ai_tutor_get_started = 2132017721;
    public static final int ai_tutor_give_me_a_question = 2132017722;
    public static final int ai_tutor_go_to_settings = 2132017723;
    public static final int ai_tutor_grant_audio_permission = 2132017724;
    public static final int ai_tutor_help_request = 2132017725;
    /**
     * This field holds 2132017727 after 2132017725 on ai_tutor_help_request. As with the other
     * skips, the field order is unchanged and only the arithmetic from one neighbour to the next
     * breaks.
     */
    public static final int ai_tutor_here_to_help = 2132017727;
    public static final int ai_tutor_hi_there_intro = 2132017728;
    public static final int ai_tutor_hint_text = 2132017729;
    public static final int ai_tutor_how_can_i_help = 2132017730;
    public static final int ai_tutor_im_done = 2132017731;
    public static final int ai_tutor_in_text = 2132017732;
    public static final int ai_tutor_instructor_disabled_msg = 2132017733;
    public static final int ai_tutor_just_practice = 2132017734;
    public static final int ai_tutor_last_month = 2132017735;
    public static final int ai_tutor_last_week = 2132017736;
    public static final int ai_tutor_learn_concepts_simple_explanations = 2132017737;
    public static final int ai_tutor_learn_tricky_concepts = 2132017738;
    public static final int ai_tutor_lets_break_down_explanation = 2132017739;
    public static final int ai_tutor_more_actions = 2132017740;
    public static final int ai_tutor_more_on_topic = 2132017741;
    public static final int ai_tutor_move_on = 2132017742;
    public static final int ai_tutor_move_on_canned_message = 2132017743;
    public static final int ai_tutor_move_on_next = 2132017744;
    public static final int ai_tutor_multiple_choice = 2132017745;
    public static final int ai_tutor_need_something_explained = 2132017746;
    public static final int ai_tutor_negative_feedback = 2132017747;
    public static final int ai_tutor_new_content_selected = 2132017748;
    public static final int ai_tutor_new_topic = 2132017749;
    public static final int ai_tutor_new_topic_conversation_canned_message = 2132017750;
    public static final int ai_tutor_new_topic_it_is = 2132017751;
    public static final int ai_tutor_new_topic_upper = 2132017752;
    public static final int ai_tutor_newtopic_conversation_text = 2132017753;
    public static final int ai_tutor_next_button = 2132017754;
    public static final int ai_tutor_next_question = 2132017755;
    public static final int ai_tutor_next_question_canned_message = 2132017756;
    public static final int ai_tutor_next_question_help_canned_message = 2132017757;
    public static final int ai_tutor_next_question_help_canned_message_text = 2132017758;
    public static final int ai_tutor_no_let_s_move_on = 2132017759;
    public static final int ai_tutor_no_more_videos = 2132017760;
    public static final int ai_tutor_no_problem_prefix_text_with_topic_name = 2132017761;
    public static final int ai_tutor_no_problem_prefix_text_without_topic_name = 2132017762;
    public static final int ai_tutor_no_problem_video_from_premium_study = 2132017763;
    public static final int ai_tutor_not_related_topic = 2132017764;
    public static final int ai_tutor_note_created = 2132017765;
    public static final int ai_tutor_of_text = 2132017766;
    public static final int ai_tutor_ok_button = 2132017767;
    public static final int ai_tutor_older = 2132017768;
    public static final int ai_tutor_on_it_text = 2132017769;
    public static final int ai_tutor_one_text_holder_template_with_p_tag = 2132017770;
    public static final int ai_tutor_oops_error = 2132017771;
    public static final int ai_tutor_open_in_etextbook = 2132017772;
    public static final int ai_tutor_open_in_flashcards = 2132017773;
    public static final int ai_tutor_or_try_common_requests = 2132017774;
    public static final int ai_tutor_out_of_free_videos = 2132017775;
    public static final int ai_tutor_permission_needed = 2132017776;
    public static final int ai_tutor_personalized_study_plans = 2132017777;
    public static final int ai_tutor_pg = 2132017778;
    /**
     * This field holds 2132017780, two above ai_tutor_pg at 2132017778.
     */
    public static final int ai_tutor_positive_feedback = 2132017780;
    public static final int ai_tutor_practice = 2132017781;
    public static final int ai_tutor_practice_canned_message = 2132017782;
    public static final int ai_tutor_practice_problem_title = 2132017783;
    public static final int ai_tutor_premium_video_offer = 2132017784;
    public static final int ai_tutor_premium_videos_disabled = 2132017785;
    public static final int ai_tutor_question = 2132017786;
    public static final int ai_tutor_question_type_request = 2132017787;
    public static final int ai_tutor_questions_prompt = 2132017788;
    public static final int ai_tutor_quiz_submit_quit_canned_message = 2132017789;
    public static final int ai_tutor_ready_to_go_deeper = 2132017790;
    public static final int ai_tutor_record_audio_permission = 2132017791;
    public static final int ai_tutor_reenabled_later = 2132017792;
    public static final int ai_tutor_reference_from = 2132017793;
    public static final int ai_tutor_rename = 2132017794;
    public static final int ai_tutor_request_after_reading = 2132017795;
    public static final int ai_tutor_salutation_canned_message = 2132017796;
    public static final int ai_tutor_save_as_a_note = 2132017797;
    public static final int ai_tutor_save_as_flashcards = 2132017798;
    public static final int ai_tutor_section_text = 2132017799;
    /**
     * This field holds 2132017801 after 2132017799 on ai_tutor_section_text.
     */
    public static final int ai_tutor_see_less_text = 2132017801;
    public static final int ai_tutor_see_more_text = 2132017802;
    public static final int ai_tutor_see_similar_question = 2132017803;
    public static final int ai_tutor_select_more_content = 2132017804;
    public static final int ai_tutor_send_button = 2132017805;
    public static final int ai_tutor_short_answer = 2132017806;
    public static final int ai_tutor_show_me_video_lessons = 2132017807;
    public static final int ai_tutor_show_premium_video = 2132017808;
    public static final int ai_tutor_show_videos = 2132017809;
    public static final int ai_tutor_single_topic_content_selector = 2132017810;
    public static final int ai_tutor_skip_text = 2132017811;
    public static final int ai_tutor_something_else = 2132017812;
    public static final int ai_tutor_something_else_canned_message = 2132017813;
    public static final int ai_tutor_specific_topic = 2132017814;
    public static final int ai_tutor_specific_topic_cnd_msg = 2132017815;
    public static final int ai_tutor_stop_generating = 2132017816;
    public static final int ai_tutor_study_tool = 2132017817;
    public static final int ai_tutor_study_tool_intro = 2132017818;
    public static final int ai_tutor_subscribe = 2132017819;
    public static final int ai_tutor_subscribe_now = 2132017820;
    public static final int ai_tutor_summarize = 2132017821;
    public static final int ai_tutor_summarize_prompt = 2132017822;
    public static final int ai_tutor_summary_current_section = 2132017823;
    public static final int ai_tutor_summary_of_content_from_current_page = 2132017824;
    public static final int ai_tutor_summary_of_specific_chapter_prefix = 2132017825;
    public static final int ai_tutor_summary_whole_chapter = 2132017826;
    public static final int ai_tutor_support = 2132017827;
    public static final int ai_tutor_taking_longer_than_expected = 2132017828;
    public static final int ai_tutor_tell_me_more = 2132017829;
    public static final int ai_tutor_temporarily_disabled = 2132017830;
    public static final int ai_tutor_test_ready_practice = 2132017831;
    public static final int ai_tutor_test_ready_with_practice = 2132017832;
    public static final int ai_tutor_test_understanding = 2132017833;
    public static final int ai_tutor_text_copied_successfully = 2132017834;
    public static final int ai_tutor_thank_you_feedback = 2132017835;
    public static final int ai_tutor_this_week = 2132017836;
    /**
     * This field holds 2132017838, two above ai_tutor_this_week at 2132017836.
     */
    public static final int ai_tutor_to_text = 2132017838;
    public static final int ai_tutor_today = 2132017839;
    public static final int ai_tutor_tool_description = 2132017840;
    public static final int ai_tutor_topic_content_selector = 2132017841;
    public static final int ai_tutor_topic_or_term_explanation = 2132017842;
    public static final int ai_tutor_try_a_similar_question = 2132017843;
    public static final int ai_tutor_try_common_requests = 2132017844;
    public static final int ai_tutor_two_text_holder_template_with_p_tag_new_line = 2132017845;
    public static final int ai_tutor_two_text_placeholder = 2132017846;
    public static final int ai_tutor_unavailable_offline = 2132017847;
    public static final int ai_tutor_undo = 2132017848;
    public static final int ai_tutor_unknown_type_canned_message = 2132017849;
    public static final int ai_tutor_unlimited_access_offer = 2132017850;
    public static final int ai_tutor_unlimited_video_lessons = 2132017851;
    public static final int ai_tutor_use_bullet_points = 2132017852;
    public static final int ai_tutor_use_content_about_topic = 2132017853;
    public static final int ai_tutor_use_content_from = 2132017854;
    public static final int ai_tutor_use_paragraphs = 2132017855;
    public static final int ai_tutor_use_rectifier_msg = 2132017856;
    public static final int ai_tutor_use_selected_content = 2132017857;
    public static final int ai_tutor_video_lesson_prefix_text_with_topic_name = 2132017858;
    public static final int ai_tutor_view_in_content = 2132017859;
    public static final int ai_tutor_voice_bookmarking = 2132017860;
    public static final int ai_tutor_voice_error_message = 2132017861;
    public static final int ai_tutor_voice_highlight = 2132017862;
    public static final int ai_tutor_voice_not_bookmarked = 2132017863;
    public static final int ai_tutor_voice_page_bookmarked = 2132017864;
    public static final int ai_tutor_voice_pause_audio = 2132017865;
    public static final int ai_tutor_voice_play_audio = 2132017866;
    public static final int ai_tutor_voice_play_next_chapter = 2132017867;
    public static final int ai_tutor_voice_play_next_page = 2132017868;
    public static final int ai_tutor_voice_play_next_paragraph = 2132017869;
    public static final int ai_tutor_voice_remove_bookmark = 2132017870;
    public static final int ai_tutor_watch_videos = 2132017871;
    public static final int ai_tutor_welcome = 2132017872;
    public static final int ai_tutor_welcome_back = 2132017873;
    public static final int ai_tutor_welcome_message = 2132017874;
    public static final int ai_tutor_what_content_should_i_use = 2132017875;
    public static final int ai_tutor_whole_chapter = 2132017876;
    public static final int ai_tutor_yes = 2132017877;
    /**
     * This field closes the ai_tutor group at 2132017878. Counted from ai_tutor_2_months_ago at
     * 2132017604, the group spans 275 values, and 262 of them are held by fields. The other 13 are
     * the skipped numbers noted above.
     */
    public static final int ai_tutor_yes_quiz_me = 2132017878;
    /**
     * The brisabex prefix sorts after every ai_tutor name, which matches the rise in values from
     * 2132017878 to 2132017879. A caller choosing a constant by prefix must treat ai_tutor and
     * brisabex as separate groups.
     */
    public static final int brisabex_camera_permission_message = 2132017879;
    public static final int brisabex_camera_permission_title = 2132017880;
    public static final int brisabex_cancel = 2132017881;
    public static final int brisabex_crop_instruction = 2132017882;
    public static final int brisabex_done = 2132017883;
    public static final int brisabex_explain_channel_video = 2132017884;
    public static final int brisabex_photo_camera = 2132017885;
    /**
     * This is the last of the eight brisabex fields, whose values run without a gap from
     * 2132017879 to this 2132017886.
     */
    public static final int brisabex_upload_gallery = 2132017886;
    /**
     * The values jump from 2132017886 to 2132017903, a gap of 17. allow_permission sits after the
     * brisabex fields even though its name would sort before them, because placement here follows
     * value.
     */
    public static final int allow_permission = 2132017903;
    /**
     * The two ally_audiobook fields are three apart, 2132017912 and 2132017915, even though they
     * share a prefix and sit on adjacent lines.
     */
    public static final int ally_audiobook_remaining_time = 2132017912;
    public static final int ally_audiobook_total_time = 2132017915;
    public static final int and = 2132017987;
    public static final int appbar_scrolling_view_behavior = 2132017998;
    /**
     * This is a jump of 301 from appbar_scrolling_view_behavior at 2132017998. From here on,
     * neighbouring fields often differ by tens or hundreds rather than by one.
     */
    public static final int backward_10_seconds = 2132018299;
    public static final int bottom_sheet_behavior = 2132018331;
    public static final int bottomsheet_action_expand_halfway = 2132018339;
    /**
     * The three character_counter fields hold consecutive values, 2132018427 through 2132018429.
     */
    public static final int character_counter_content_description = 2132018427;
    public static final int character_counter_overflowed_content_description = 2132018428;
    public static final int character_counter_pattern = 2132018429;
    public static final int clear_text_end_icon_content_description = 2132018516;
    public static final int close_drawer = 2132018519;
    public static final int close_sheet = 2132018522;
    public static final int current_time = 2132018696;
    public static final int default_error_message = 2132018718;
    public static final int default_popup_window_title = 2132018720;
    public static final int dropdown_menu = 2132018818;
    public static final int error_icon_content_description = 2132018862;
    public static final int exposed_dropdown_menu_content_description = 2132018942;
    /**
     * The two fab_transformation fields hold consecutive values, 2132018945 and 2132018946, three
     * above error_icon_content_description's neighbour exposed_dropdown_menu_content_description
     * at 2132018942.
     */
    public static final int fab_transformation_scrim_behavior = 2132018945;
    public static final int fab_transformation_sheet_behavior = 2132018946;
    public static final int forward_10_seconds = 2132019009;
    public static final int hide_bottom_view_on_scroll_behavior = 2132019066;
    public static final int icon_content_description = 2132019103;
    public static final int in_progress = 2132019125;
    public static final int indeterminate = 2132019133;
    public static final int item_view_role_description = 2132019156;
    /**
     * This begins a material run at 2132019453. Values rise by one through
     * material_slider_range_start at 2132019466, except for a skip after
     * material_clock_toggle_content_description, where 2132019455 has no field.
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
    /**
     * This field holds 2132019468 after material_slider_range_start at 2132019466; 2132019467
     * falls between them with no field.
     */
    public static final int material_timepicker_am = 2132019468;
    public static final int material_timepicker_clock_mode_description = 2132019469;
    public static final int material_timepicker_hour = 2132019470;
    public static final int material_timepicker_minute = 2132019471;
    public static final int material_timepicker_pm = 2132019472;
    public static final int material_timepicker_select_time = 2132019473;
    public static final int material_timepicker_text_input_mode_description = 2132019474;
    /**
     * The mtrl fields start at 2132019623. The next field,
     * mtrl_chip_close_icon_content_description, is 12 higher at 2132019635.
     */
    public static final int mtrl_badge_numberless_content_description = 2132019623;
    public static final int mtrl_chip_close_icon_content_description = 2132019635;
    public static final int mtrl_exceed_max_badge_number_content_description = 2132019636;
    public static final int mtrl_exceed_max_badge_number_suffix = 2132019637;
    public static final int mtrl_picker_a11y_next_month = 2132019638;
    public static final int mtrl_picker_a11y_prev_month = 2132019639;
    /**
     * This field holds 2132019641 after mtrl_picker_a11y_prev_month at 2132019639, skipping one
     * value.
     */
    public static final int mtrl_picker_announce_current_selection = 2132019641;
    public static final int mtrl_picker_cancel = 2132019643;
    public static final int mtrl_picker_confirm = 2132019644;
    public static final int mtrl_picker_date_header_selected = 2132019645;
    public static final int mtrl_picker_date_header_title = 2132019646;
    public static final int mtrl_picker_date_header_unselected = 2132019647;
    public static final int mtrl_picker_day_of_week_column_header = 2132019648;
    /**
     * This field holds 2132019650 after mtrl_picker_day_of_week_column_header at 2132019648.
     */
    public static final int mtrl_picker_invalid_format = 2132019650;
    public static final int mtrl_picker_invalid_format_example = 2132019651;
    public static final int mtrl_picker_invalid_format_use = 2132019652;
    public static final int mtrl_picker_invalid_range = 2132019653;
    /**
     * This field holds 2132019655, two above mtrl_picker_invalid_range at 2132019653.
     */
    public static final int mtrl_picker_navigate_to_year_description = 2132019655;
    public static final int mtrl_picker_out_of_range = 2132019656;
    public static final int mtrl_picker_range_header_only_end_selected = 2132019657;
    public static final int mtrl_picker_range_header_only_start_selected = 2132019658;
    public static final int mtrl_picker_range_header_selected = 2132019659;
    public static final int mtrl_picker_range_header_title = 2132019660;
    public static final int mtrl_picker_range_header_unselected = 2132019661;
    public static final int mtrl_picker_save = 2132019662;
    /**
     * This field holds 2132019664 after mtrl_picker_save at 2132019662.
     */
    public static final int mtrl_picker_text_input_date_hint = 2132019664;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2132019665;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2132019666;
    public static final int mtrl_picker_text_input_day_abbr = 2132019667;
    public static final int mtrl_picker_text_input_month_abbr = 2132019668;
    public static final int mtrl_picker_text_input_year_abbr = 2132019669;
    /**
     * This field holds 2132019671 after mtrl_picker_text_input_year_abbr at 2132019669. The four
     * mtrl_picker_toggle fields then run without a gap to 2132019674.
     */
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2132019671;
    public static final int mtrl_picker_toggle_to_day_selection = 2132019672;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2132019673;
    public static final int mtrl_picker_toggle_to_year_selection = 2132019674;
    public static final int navigation_menu = 2132019707;
    public static final int not_selected = 2132019783;
    public static final int password_toggle_content_description = 2132019908;
    /**
     * The four path_password fields take consecutive values from 2132019911 to 2132019914, three
     * above password_toggle_content_description.
     */
    public static final int path_password_eye = 2132019911;
    public static final int path_password_eye_mask_strike_through = 2132019912;
    public static final int path_password_eye_mask_visible = 2132019913;
    public static final int path_password_strike_through = 2132019914;
    /**
     * range_end holds 2132020071, below range_start at 2132020074. The numbers follow name order
     * only, so any comparison of these two values says nothing about start and end.
     */
    public static final int range_end = 2132020071;
    public static final int range_start = 2132020074;
    public static final int remaining_time = 2132020124;
    public static final int search_menu_title = 2132020300;
    public static final int selected = 2132020375;
    public static final int status_bar_notification_info_overflow = 2132020447;
    /**
     * This is a gap of 351 from status_bar_notification_info_overflow at 2132020447.
     */
    public static final int switch_role = 2132020798;
    public static final int tab = 2132020804;
    public static final int template_percent = 2132020838;
    /**
     * This is the last and largest value, 2132021141, which is 3738 above the first field. It is
     * 15462506 below Integer.MAX_VALUE, and since the values ascend from a positive start, none is
     * zero or negative.
     */
    public static final int voice_interaction_voice_mode = 2132021141;

    /**
     * The private, empty constructor is the only constructor, so no instance can be created.
     * Because every field is a constant variable, reading one does not initialise this class at
     * run time.
     */
    private R$string() {
    }
}
