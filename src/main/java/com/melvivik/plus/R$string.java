/*
 * Gives fixed int values to a long list of names, so other code can refer to each entry through a
 * Java identifier instead of a raw number. Every member is a public static final int set from a
 * hex literal, so there are no methods, no mutable state and no call order to respect, and reading
 * a field needs no instance. Down the list the values rise in steps of one, apart from two skips,
 * from 0x7f1407b6 to 0x7f14095c, while the names run in character order beside them. Each field is
 * a constant variable, so callers can use the names wherever Java demands a constant expression,
 * such as switch case labels.
 */
package com.melvivik.plus;

/**
 * Being final, the class cannot be extended. With no declared constructor Java supplies a public
 * no-argument one, but an instance holds nothing, so all use goes through static access. The
 * dollar sign is an ordinary identifier character here, and because this is a top-level class it
 * is referenced as R$string, not through dotted nested-class syntax.
 */
public final class R$string {
    /**
     * As a signed int this first value is positive, because its top byte 0x7f is below 0x80. In
     * decimal it is 2,132,019,126: 0x7f14 times 65536 is 2,132,017,152, plus 0x07b6, which is
     * 1,974. Code that logs these fields in decimal will print numbers of that size.
     */
    public static final int inactive = 0x7f1407b6;
    public static final int inactive_message = 0x7f1407b7;
    public static final int incorrect = 0x7f1407b8;
    public static final int incorrect_answer_vq = 0x7f1407b9;
    /**
     * No field holds 0x7f1407ba: the value above is 0x7f1407b9 and this one is 0x7f1407bb. Code
     * must therefore not find a neighbouring entry by adding or subtracting one from a field,
     * since crossing this point lands on a value that no name here carries.
     */
    public static final int incorrect_try_again_vq = 0x7f1407bb;
    public static final int incorrect_vq = 0x7f1407bc;
    public static final int indeterminate = 0x7f1407bd;
    public static final int info_message = 0x7f1407be;
    public static final int info_translation = 0x7f1407bf;
    public static final int install_pdf_viewer = 0x7f1407c0;
    public static final int institution = 0x7f1407c1;
    public static final int instruction_one = 0x7f1407c2;
    public static final int instruction_three = 0x7f1407c3;
    public static final int instruction_two = 0x7f1407c4;
    public static final int instructor_resource_not_available = 0x7f1407c5;
    public static final int insufficient_storage = 0x7f1407c6;
    public static final int insufficient_storage_extra_content = 0x7f1407c7;
    public static final int internal_user_info = 0x7f1407c8;
    public static final int international_format = 0x7f1407c9;
    public static final int internet_disconnected = 0x7f1407ca;
    public static final int invalid_email_msg = 0x7f1407cb;
    public static final int invalid_qr_code = 0x7f1407cc;
    public static final int invalid_qr_code_error = 0x7f1407cd;
    public static final int invalid_url_error = 0x7f1407ce;
    public static final int invalid_url_message = 0x7f1407cf;
    public static final int invisible_toggle = 0x7f1407d0;
    public static final int is_first_h4_tag = 0x7f1407d1;
    public static final int is_header_view_visible = 0x7f1407d2;
    public static final int is_single_h4_tag = 0x7f1407d3;
    public static final int item_view_role_description = 0x7f1407d4;
    public static final int job_skills = 0x7f1407d5;
    public static final int job_skills_description = 0x7f1407d6;
    public static final int journal_default_title = 0x7f1407d7;
    public static final int journal_editor_hint = 0x7f1407d8;
    /**
     * The three journal_input_count entries follow the character order of their names, so the max
     * variant gets 0x7f1407d9, below the min variant at 0x7f1407da. The numbers carry no sense of
     * size and must not be compared to choose between them.
     */
    public static final int journal_input_count_max = 0x7f1407d9;
    public static final int journal_input_count_min = 0x7f1407da;
    public static final int journal_input_count_min_max = 0x7f1407db;
    public static final int journal_save_draft = 0x7f1407dc;
    public static final int journal_submission_in_progress = 0x7f1407dd;
    public static final int journal_submit = 0x7f1407de;
    public static final int just_now = 0x7f1407df;
    public static final int keep_it_up = 0x7f1407e0;
    public static final int keep_listening = 0x7f1407e1;
    public static final int keep_me_in_the_loop_for_product_improvements_and_offers = 0x7f1407e2;
    public static final int keep_reading = 0x7f1407e3;
    public static final int keep_studying = 0x7f1407e4;
    public static final int keep_track_of_your_journey = 0x7f1407e5;
    /**
     * The key_ run starts here at 0x7f1407e6 and ends at key_zero with 0x7f140854, with no skipped
     * value. 0x854 minus 0x7e6 is 0x6e, which is 110, giving 111 consecutive values for the 111
     * key_ names. A range test for key_ entries can therefore check that a value lies between
     * those two limits inclusive.
     */
    public static final int key_a = 0x7f1407e6;
    public static final int key_alpha = 0x7f1407e7;
    public static final int key_and = 0x7f1407e8;
    public static final int key_angle = 0x7f1407e9;
    public static final int key_arc_cos = 0x7f1407ea;
    public static final int key_arc_cot = 0x7f1407eb;
    public static final int key_arc_csc = 0x7f1407ec;
    public static final int key_arc_sec = 0x7f1407ed;
    public static final int key_arc_sin = 0x7f1407ee;
    public static final int key_arc_tan = 0x7f1407ef;
    /**
     * Letter names are not spaced by one: key_a is 0x7f1407e6 and key_b is 0x7f1407f0, a step of
     * 10, because the key_a names such as key_alpha and key_arc_tan sort between them. Mapping a
     * letter to its field needs the names, not arithmetic.
     */
    public static final int key_b = 0x7f1407f0;
    public static final int key_beta = 0x7f1407f1;
    public static final int key_biconditional = 0x7f1407f2;
    public static final int key_bullet = 0x7f1407f3;
    public static final int key_c = 0x7f1407f4;
    public static final int key_cartesian = 0x7f1407f5;
    public static final int key_chi = 0x7f1407f6;
    public static final int key_close_bracket = 0x7f1407f7;
    public static final int key_close_curly_bracket = 0x7f1407f8;
    public static final int key_close_square_bracket = 0x7f1407f9;
    public static final int key_comma = 0x7f1407fa;
    public static final int key_cos = 0x7f1407fb;
    public static final int key_cos_h = 0x7f1407fc;
    public static final int key_cot = 0x7f1407fd;
    public static final int key_cot_h = 0x7f1407fe;
    public static final int key_csc = 0x7f1407ff;
    /**
     * Across this pair the value moves from 0x7f1407ff to 0x7f140800. The low byte wraps and
     * carries, yet as whole ints the step is still exactly one. Comparisons and ranges should be
     * made on the full int, never on a single byte or on the last hex digits.
     */
    public static final int key_csc_h = 0x7f140800;
    public static final int key_d = 0x7f140801;
    public static final int key_del = 0x7f140802;
    public static final int key_delta = 0x7f140803;
    public static final int key_derivative = 0x7f140804;
    public static final int key_determinant = 0x7f140805;
    public static final int key_division = 0x7f140806;
    public static final int key_dot = 0x7f140807;
    public static final int key_eight = 0x7f140808;
    public static final int key_element = 0x7f140809;
    public static final int key_empty_set = 0x7f14080a;
    public static final int key_epsilon = 0x7f14080b;
    public static final int key_equal = 0x7f14080c;
    public static final int key_eta = 0x7f14080d;
    public static final int key_euler_number = 0x7f14080e;
    public static final int key_five = 0x7f14080f;
    public static final int key_four = 0x7f140810;
    public static final int key_g = 0x7f140811;
    public static final int key_gamma = 0x7f140812;
    public static final int key_greater = 0x7f140813;
    public static final int key_greater_equal = 0x7f140814;
    /**
     * key_greek_delta and key_delta (0x7f140803) are separate values, as are key_greek_sigma and
     * key_sigma, and key_greek_phi and key_greek_small_phi. No relation between the numbers links
     * them, so code that treats two of them as the same key has to list both fields explicitly.
     */
    public static final int key_greek_delta = 0x7f140815;
    public static final int key_greek_phi = 0x7f140816;
    public static final int key_greek_sigma = 0x7f140817;
    public static final int key_greek_small_phi = 0x7f140818;
    public static final int key_i = 0x7f140819;
    public static final int key_imaginary = 0x7f14081a;
    public static final int key_infinity = 0x7f14081b;
    public static final int key_integral = 0x7f14081c;
    public static final int key_intersection = 0x7f14081d;
    public static final int key_l = 0x7f14081e;
    public static final int key_lambda = 0x7f14081f;
    public static final int key_left_arrow = 0x7f140820;
    public static final int key_lesser = 0x7f140821;
    public static final int key_lesser_equal = 0x7f140822;
    public static final int key_midline_ellipse = 0x7f140823;
    public static final int key_minus = 0x7f140824;
    public static final int key_modulus = 0x7f140825;
    public static final int key_mu = 0x7f140826;
    public static final int key_multiply = 0x7f140827;
    public static final int key_n = 0x7f140828;
    public static final int key_nine = 0x7f140829;
    public static final int key_not = 0x7f14082a;
    public static final int key_not_an_element = 0x7f14082b;
    public static final int key_not_equal = 0x7f14082c;
    public static final int key_not_subset = 0x7f14082d;
    public static final int key_omega = 0x7f14082e;
    /**
     * Digit names are placed by name order, not numeric order: key_one is 0x7f14082f while key_two
     * is 0x7f14084f, 0x20 or 32 apart, and key_eight (0x7f140808) sits below both. A digit
     * therefore cannot be turned into its field as key_zero plus n; that needs a lookup table
     * keyed by digit.
     */
    public static final int key_one = 0x7f14082f;
    public static final int key_open_bracket = 0x7f140830;
    public static final int key_open_curly_bracket = 0x7f140831;
    public static final int key_open_square_bracket = 0x7f140832;
    public static final int key_or = 0x7f140833;
    public static final int key_pie = 0x7f140834;
    public static final int key_plus = 0x7f140835;
    public static final int key_plus_minus = 0x7f140836;
    public static final int key_psi = 0x7f140837;
    public static final int key_rho = 0x7f140838;
    public static final int key_right_arrow = 0x7f140839;
    public static final int key_sec = 0x7f14083a;
    public static final int key_sec_h = 0x7f14083b;
    public static final int key_seven = 0x7f14083c;
    public static final int key_sigma = 0x7f14083d;
    public static final int key_sin = 0x7f14083e;
    public static final int key_sin_h = 0x7f14083f;
    public static final int key_six = 0x7f140840;
    public static final int key_slash = 0x7f140841;
    public static final int key_space = 0x7f140842;
    public static final int key_square_ln = 0x7f140843;
    public static final int key_subset = 0x7f140844;
    public static final int key_subset_equal = 0x7f140845;
    public static final int key_subset_not_equal = 0x7f140846;
    public static final int key_t = 0x7f140847;
    public static final int key_tan = 0x7f140848;
    public static final int key_tan_h = 0x7f140849;
    public static final int key_tau = 0x7f14084a;
    public static final int key_terms = 0x7f14084b;
    public static final int key_theta = 0x7f14084c;
    public static final int key_three = 0x7f14084d;
    public static final int key_tilde = 0x7f14084e;
    public static final int key_two = 0x7f14084f;
    public static final int key_union = 0x7f140850;
    public static final int key_vertical_line = 0x7f140851;
    public static final int key_y = 0x7f140852;
    /**
     * key_z is a prefix of key_zero, and a prefix sorts before any longer name that starts with
     * it. That is why key_zero follows this field and closes the key_ run at 0x7f140854.
     */
    public static final int key_z = 0x7f140853;
    public static final int key_zero = 0x7f140854;
    /**
     * keyboard_abc takes 0x7f140855, one past key_zero, because '_' (0x5F) sorts below 'b' (0x62),
     * so every key_ name comes before every keyboard name. A test that only checks for a value
     * above 0x7f1407e5, with no upper bound of 0x7f140854, would also count this field and all
     * later fields as key_ entries.
     */
    public static final int keyboard_abc = 0x7f140855;
    public static final int keyboard_action_delete = 0x7f140856;
    public static final int keyboard_action_done = 0x7f140857;
    public static final int keyboard_action_left = 0x7f140858;
    public static final int keyboard_action_right = 0x7f140859;
    public static final int keyboard_advanced = 0x7f14085a;
    public static final int keyboard_basic = 0x7f14085b;
    /**
     * The seven keyboardview_keycode_ fields hold 0x7f14085c to 0x7f140862 without a skip,
     * directly after the keyboard_ entries. They are distinct from keyboard_action_delete and
     * keyboard_action_done above, whose values are 0x7f140856 and 0x7f140857.
     */
    public static final int keyboardview_keycode_alt = 0x7f14085c;
    public static final int keyboardview_keycode_cancel = 0x7f14085d;
    public static final int keyboardview_keycode_delete = 0x7f14085e;
    public static final int keyboardview_keycode_done = 0x7f14085f;
    public static final int keyboardview_keycode_enter = 0x7f140860;
    public static final int keyboardview_keycode_mode_change = 0x7f140861;
    public static final int keyboardview_keycode_shift = 0x7f140862;
    /**
     * The label_ run spans 0x7f140863 to 0x7f14087d. 0x87d minus 0x863 is 0x1a, or 26, so the 27
     * label_ names fill every value in between without a gap.
     */
    public static final int label_cancel = 0x7f140863;
    public static final int label_cancel_download = 0x7f140864;
    public static final int label_delete = 0x7f140865;
    public static final int label_device_offline = 0x7f140866;
    public static final int label_download_error = 0x7f140867;
    public static final int label_duplicate_email = 0x7f140868;
    public static final int label_edit = 0x7f140869;
    public static final int label_enable_sync = 0x7f14086a;
    public static final int label_fill_in_the_blank = 0x7f14086b;
    public static final int label_footer_next = 0x7f14086c;
    public static final int label_footer_previous = 0x7f14086d;
    public static final int label_help = 0x7f14086e;
    public static final int label_impersonate_user = 0x7f14086f;
    public static final int label_me = 0x7f140870;
    public static final int label_network_error = 0x7f140871;
    public static final int label_next = 0x7f140872;
    public static final int label_no = 0x7f140873;
    public static final int label_no_title = 0x7f140874;
    /**
     * label_ok and label_okay are two different constants, 0x7f140875 and 0x7f140876. Code
     * choosing between them must name the one it means, because equal-looking names do not share a
     * value.
     */
    public static final int label_ok = 0x7f140875;
    public static final int label_okay = 0x7f140876;
    public static final int label_prev = 0x7f140877;
    public static final int label_resource_tooltip = 0x7f140878;
    public static final int label_server_error = 0x7f140879;
    /**
     * label_storage_full and its _desc partner, at 0x7f14087a and 0x7f14087b, are separate from
     * insufficient_storage and insufficient_storage_extra_content near the top of the list, at
     * 0x7f1407c6 and 0x7f1407c7. Each pair is reached only through its own names.
     */
    public static final int label_storage_full = 0x7f14087a;
    public static final int label_storage_full_desc = 0x7f14087b;
    public static final int label_sync = 0x7f14087c;
    public static final int label_yes = 0x7f14087d;
    public static final int landing_page_message = 0x7f14087e;
    public static final int last_meaningful_for_your_courses = 0x7f14087f;
    public static final int last_meaningful_location_continue = 0x7f140880;
    public static final int last_meaningful_location_continue_of = 0x7f140881;
    public static final int last_meaningful_more_subjects = 0x7f140882;
    public static final int last_meaningful_pick_up_your_left_off = 0x7f140883;
    public static final int last_used = 0x7f140884;
    public static final int last_viewed = 0x7f140885;
    public static final int last_visited_topic = 0x7f140886;
    public static final int last_week = 0x7f140887;
    public static final int late_penalty = 0x7f140888;
    public static final int leading_icon = 0x7f140889;
    public static final int learn = 0x7f14088a;
    public static final int learn_footer_start_practice = 0x7f14088b;
    public static final int learn_more = 0x7f14088c;
    public static final int learn_section_footer_practice_problems = 0x7f14088d;
    public static final int learn_section_footer_pressure_units = 0x7f14088e;
    public static final int learn_section_footer_title = 0x7f14088f;
    public static final int learning_aid_button = 0x7f140890;
    public static final int leave = 0x7f140891;
    public static final int leave_conversation_confirm_body = 0x7f140892;
    public static final int leave_conversation_confirm_header = 0x7f140893;
    public static final int leave_journal_confirmation_header = 0x7f140894;
    public static final int legal = 0x7f140895;
    public static final int legal_collapsed = 0x7f140896;
    public static final int legal_expanded = 0x7f140897;
    public static final int legal_notice_text = 0x7f140898;
    public static final int let_get_going = 0x7f140899;
    public static final int lets_get_you_setup = 0x7f14089a;
    public static final int library = 0x7f14089b;
    public static final int library_filter_button = 0x7f14089c;
    public static final int library_link = 0x7f14089d;
    public static final int library_search_hint = 0x7f14089e;
    public static final int light_dark_mode_button = 0x7f14089f;
    public static final int light_mode_button = 0x7f1408a0;
    public static final int listen_to_audio = 0x7f1408a1;
    public static final int load_more = 0x7f1408a2;
    public static final int loading = 0x7f1408a3;
    public static final int loading_journal = 0x7f1408a4;
    public static final int loading_question = 0x7f1408a5;
    public static final int lock_state = 0x7f1408a6;
    public static final int logout_message = 0x7f1408a7;
    public static final int long_description_data = 0x7f1408a8;
    public static final int looking_for_something = 0x7f1408a9;
    public static final int loref = 0x7f1408aa;
    /**
     * The 16 m3_ fields, from 0x7f1408ab to 0x7f1408ba, all come before every m3c_ name because
     * '_' (0x5F) sorts below 'c' (0x63). So the last m3_sys_motion_easing field sits one below the
     * first m3c_ value, and the two families share no range.
     */
    public static final int m3_exceed_max_badge_text_suffix = 0x7f1408ab;
    public static final int m3_ref_typeface_brand_medium = 0x7f1408ac;
    public static final int m3_ref_typeface_brand_regular = 0x7f1408ad;
    public static final int m3_ref_typeface_plain_medium = 0x7f1408ae;
    public static final int m3_ref_typeface_plain_regular = 0x7f1408af;
    public static final int m3_sys_motion_easing_emphasized = 0x7f1408b0;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f1408b1;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f1408b2;
    public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f1408b3;
    public static final int m3_sys_motion_easing_legacy = 0x7f1408b4;
    public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f1408b5;
    public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f1408b6;
    public static final int m3_sys_motion_easing_linear = 0x7f1408b7;
    public static final int m3_sys_motion_easing_standard = 0x7f1408b8;
    public static final int m3_sys_motion_easing_standard_accelerate = 0x7f1408b9;
    public static final int m3_sys_motion_easing_standard_decelerate = 0x7f1408ba;
    /**
     * The m3c_ run covers 0x7f1408bb to 0x7f1408f3, a difference of 0x38 or 56, so its 57 names
     * take every value in between. It ends just before manage_multimedia at 0x7f1408f4.
     */
    public static final int m3c_bottom_sheet_collapse_description = 0x7f1408bb;
    public static final int m3c_bottom_sheet_dismiss_description = 0x7f1408bc;
    public static final int m3c_bottom_sheet_drag_handle_description = 0x7f1408bd;
    public static final int m3c_bottom_sheet_expand_description = 0x7f1408be;
    public static final int m3c_bottom_sheet_pane_title = 0x7f1408bf;
    public static final int m3c_date_input_headline = 0x7f1408c0;
    public static final int m3c_date_input_headline_description = 0x7f1408c1;
    public static final int m3c_date_input_invalid_for_pattern = 0x7f1408c2;
    public static final int m3c_date_input_invalid_not_allowed = 0x7f1408c3;
    public static final int m3c_date_input_invalid_year_range = 0x7f1408c4;
    public static final int m3c_date_input_label = 0x7f1408c5;
    public static final int m3c_date_input_no_input_description = 0x7f1408c6;
    public static final int m3c_date_input_title = 0x7f1408c7;
    public static final int m3c_date_picker_headline = 0x7f1408c8;
    public static final int m3c_date_picker_headline_description = 0x7f1408c9;
    public static final int m3c_date_picker_navigate_to_year_description = 0x7f1408ca;
    public static final int m3c_date_picker_no_selection_description = 0x7f1408cb;
    public static final int m3c_date_picker_scroll_to_earlier_years = 0x7f1408cc;
    public static final int m3c_date_picker_scroll_to_later_years = 0x7f1408cd;
    public static final int m3c_date_picker_switch_to_calendar_mode = 0x7f1408ce;
    public static final int m3c_date_picker_switch_to_day_selection = 0x7f1408cf;
    public static final int m3c_date_picker_switch_to_input_mode = 0x7f1408d0;
    public static final int m3c_date_picker_switch_to_next_month = 0x7f1408d1;
    public static final int m3c_date_picker_switch_to_previous_month = 0x7f1408d2;
    public static final int m3c_date_picker_switch_to_year_selection = 0x7f1408d3;
    public static final int m3c_date_picker_title = 0x7f1408d4;
    public static final int m3c_date_picker_today_description = 0x7f1408d5;
    public static final int m3c_date_picker_year_picker_pane_title = 0x7f1408d6;
    public static final int m3c_date_range_input_invalid_range_input = 0x7f1408d7;
    public static final int m3c_date_range_input_title = 0x7f1408d8;
    public static final int m3c_date_range_picker_day_in_range = 0x7f1408d9;
    public static final int m3c_date_range_picker_end_headline = 0x7f1408da;
    public static final int m3c_date_range_picker_scroll_to_next_month = 0x7f1408db;
    public static final int m3c_date_range_picker_scroll_to_previous_month = 0x7f1408dc;
    public static final int m3c_date_range_picker_start_headline = 0x7f1408dd;
    public static final int m3c_date_range_picker_title = 0x7f1408de;
    public static final int m3c_dialog = 0x7f1408df;
    public static final int m3c_dropdown_menu_collapsed = 0x7f1408e0;
    public static final int m3c_dropdown_menu_expanded = 0x7f1408e1;
    public static final int m3c_dropdown_menu_toggle = 0x7f1408e2;
    public static final int m3c_search_bar_search = 0x7f1408e3;
    public static final int m3c_snackbar_dismiss = 0x7f1408e4;
    public static final int m3c_suggestions_available = 0x7f1408e5;
    /**
     * m3c_time_picker_am is 0x7f1408e6 and m3c_time_picker_pm is 0x7f1408f1, eleven apart, because
     * the hour and minute names sort between "am" and "pm". A period toggle therefore cannot get
     * one from the other by a fixed offset of one.
     */
    public static final int m3c_time_picker_am = 0x7f1408e6;
    public static final int m3c_time_picker_hour = 0x7f1408e7;
    public static final int m3c_time_picker_hour_24h_suffix = 0x7f1408e8;
    public static final int m3c_time_picker_hour_selection = 0x7f1408e9;
    public static final int m3c_time_picker_hour_suffix = 0x7f1408ea;
    public static final int m3c_time_picker_hour_text_field = 0x7f1408eb;
    public static final int m3c_time_picker_minute = 0x7f1408ec;
    public static final int m3c_time_picker_minute_selection = 0x7f1408ed;
    public static final int m3c_time_picker_minute_suffix = 0x7f1408ee;
    public static final int m3c_time_picker_minute_text_field = 0x7f1408ef;
    public static final int m3c_time_picker_period_toggle_description = 0x7f1408f0;
    public static final int m3c_time_picker_pm = 0x7f1408f1;
    public static final int m3c_tooltip_long_press_label = 0x7f1408f2;
    public static final int m3c_tooltip_pane_description = 0x7f1408f3;
    public static final int manage_multimedia = 0x7f1408f4;
    public static final int mandatory_concept_check_yes = 0x7f1408f5;
    public static final int match = 0x7f1408f6;
    /**
     * No field holds 0x7f1408f7, 0x7f1408f8 or 0x7f1408f9: match above is 0x7f1408f6 and this one
     * is 0x7f1408fa. This is the second and last skip in the list. Together with the one near the
     * top, it means the span 0x7f1407b6 to 0x7f14095c contains 423 values, of which 419 are named
     * here.
     */
    public static final int matching_feedback_incorrect = 0x7f1408fa;
    public static final int matching_game_image = 0x7f1408fb;
    public static final int matching_sorting_zoom_icon = 0x7f1408fc;
    /**
     * The material_ run has 22 fields from 0x7f1408fd to 0x7f140912 with no gap. Its timepicker am
     * and pm fields are separate from the m3c_ time picker ones: material_timepicker_am is
     * 0x7f14090c, not 0x7f1408e6, so code that supports both sets must map each field on its own.
     */
    public static final int material_clock_display_divider = 0x7f1408fd;
    public static final int material_clock_toggle_content_description = 0x7f1408fe;
    public static final int material_hour_24h_suffix = 0x7f1408ff;
    public static final int material_hour_selection = 0x7f140900;
    public static final int material_hour_suffix = 0x7f140901;
    public static final int material_minute_selection = 0x7f140902;
    public static final int material_minute_suffix = 0x7f140903;
    public static final int material_motion_easing_accelerated = 0x7f140904;
    public static final int material_motion_easing_decelerated = 0x7f140905;
    public static final int material_motion_easing_emphasized = 0x7f140906;
    public static final int material_motion_easing_linear = 0x7f140907;
    public static final int material_motion_easing_standard = 0x7f140908;
    public static final int material_slider_range_end = 0x7f140909;
    public static final int material_slider_range_start = 0x7f14090a;
    public static final int material_slider_value = 0x7f14090b;
    public static final int material_timepicker_am = 0x7f14090c;
    public static final int material_timepicker_clock_mode_description = 0x7f14090d;
    public static final int material_timepicker_hour = 0x7f14090e;
    public static final int material_timepicker_minute = 0x7f14090f;
    public static final int material_timepicker_pm = 0x7f140910;
    public static final int material_timepicker_select_time = 0x7f140911;
    public static final int material_timepicker_text_input_mode_description = 0x7f140912;
    public static final int math = 0x7f140913;
    public static final int math_disclaimer = 0x7f140914;
    public static final int math_editor_input_error = 0x7f140915;
    public static final int max_range_label_default = 0x7f140916;
    public static final int maximize = 0x7f140917;
    public static final int maybe_later_btn = 0x7f140918;
    /**
     * The twelve mcq_ fields fill 0x7f140919 to 0x7f140924 in name order, so mcq_next (0x7f14091f)
     * sits below mcq_submit (0x7f140922) and mcq_try_again comes last. Their value order comes
     * from spelling alone and says nothing about the order of any flow that uses them.
     */
    public static final int mcq_ally_feedback_correct_answer = 0x7f140919;
    public static final int mcq_answer = 0x7f14091a;
    public static final int mcq_done = 0x7f14091b;
    public static final int mcq_element_image = 0x7f14091c;
    public static final int mcq_feedback_correct_title = 0x7f14091d;
    public static final int mcq_feedback_incorrect_title = 0x7f14091e;
    public static final int mcq_next = 0x7f14091f;
    public static final int mcq_solution = 0x7f140920;
    public static final int mcq_submission_in_progress = 0x7f140921;
    public static final int mcq_submit = 0x7f140922;
    public static final int mcq_toolbar_title = 0x7f140923;
    public static final int mcq_try_again = 0x7f140924;
    public static final int media_audio_status_message = 0x7f140925;
    public static final int media_document_status_message = 0x7f140926;
    public static final int media_image_status_message = 0x7f140927;
    public static final int media_share_delete_btn = 0x7f140928;
    public static final int media_video_status_message = 0x7f140929;
    public static final int menu_action_delete = 0x7f14092a;
    public static final int menu_action_edit = 0x7f14092b;
    public static final int menu_action_report = 0x7f14092c;
    public static final int menu_action_save = 0x7f14092d;
    public static final int menu_action_unsave = 0x7f14092e;
    public static final int menu_action_view = 0x7f14092f;
    public static final int message_icon = 0x7f140930;
    public static final int message_navigator_icon = 0x7f140931;
    public static final int message_server_error = 0x7f140932;
    public static final int messages = 0x7f140933;
    /**
     * min_range_label_default here is 0x7f140934, which is 0x1e or 30 above
     * max_range_label_default at 0x7f140916, only because "mi" sorts after "ma". The gap between
     * the two is not a fixed pairing offset.
     */
    public static final int min_range_label_default = 0x7f140934;
    public static final int mo_menu = 0x7f140935;
    public static final int mobile_number = 0x7f140936;
    public static final int mobile_number_verified = 0x7f140937;
    /**
     * The mojo_ entries run from here, at 0x7f140938, to the end of the class at 0x7f14095c. The
     * difference is 0x24, or 36, so all 37 mojo_ names hold consecutive values with no skip.
     */
    public static final int mojo_audio_player_beta_label = 0x7f140938;
    public static final int mojo_book_download_alert_message = 0x7f140939;
    public static final int mojo_book_download_alert_title = 0x7f14093a;
    public static final int mojo_clear = 0x7f14093b;
    public static final int mojo_color_mode = 0x7f14093c;
    public static final int mojo_confirm_new_password = 0x7f14093d;
    public static final int mojo_device_count = 0x7f14093e;
    public static final int mojo_display_settings = 0x7f14093f;
    public static final int mojo_email_hint = 0x7f140940;
    public static final int mojo_everything_good = 0x7f140941;
    public static final int mojo_everything_good_desc = 0x7f140942;
    public static final int mojo_fishing_activity_header = 0x7f140943;
    public static final int mojo_fishing_activity_header_desc = 0x7f140944;
    public static final int mojo_fit_to_page = 0x7f140945;
    public static final int mojo_fit_to_width = 0x7f140946;
    public static final int mojo_menu = 0x7f140947;
    public static final int mojo_new_password = 0x7f140948;
    /**
     * Because "noe" sorts before "not", this field lands at 0x7f140949, just below the
     * mojo_notebook_ fields. A value-range test for the notebook names has to start at 0x7f14094a,
     * or it will take this field in too.
     */
    public static final int mojo_noebook_tags_title = 0x7f140949;
    public static final int mojo_notebook_chapter_count = 0x7f14094a;
    public static final int mojo_notebook_chapter_description = 0x7f14094b;
    public static final int mojo_notebook_chapters_filter_count = 0x7f14094c;
    public static final int mojo_notebook_chapters_text = 0x7f14094d;
    public static final int mojo_notebook_color_text = 0x7f14094e;
    public static final int mojo_notebook_colors_filter_count = 0x7f14094f;
    public static final int mojo_notebook_colors_text = 0x7f140950;
    public static final int mojo_notebook_create = 0x7f140951;
    public static final int mojo_notebook_create_mode = 0x7f140952;
    public static final int mojo_notebook_create_note_text_hint = 0x7f140953;
    public static final int mojo_notebook_create_note_title_chapter = 0x7f140954;
    /**
     * The delete-related notebook fields do not form their own block.
     * mojo_notebook_delete_all_notes is 0x7f140955 and mojo_notebook_delete_title_toolbar is
     * 0x7f14095c, and the confirmation, description and note entries sit between them, all ordered
     * by spelling.
     */
    public static final int mojo_notebook_delete_all_notes = 0x7f140955;
    public static final int mojo_notebook_delete_confirmation = 0x7f140956;
    public static final int mojo_notebook_delete_confirmation_all_notes = 0x7f140957;
    public static final int mojo_notebook_delete_confirmation_selected_notes = 0x7f140958;
    public static final int mojo_notebook_delete_description = 0x7f140959;
    public static final int mojo_notebook_delete_note = 0x7f14095a;
    public static final int mojo_notebook_delete_selected_notes = 0x7f14095b;
    /**
     * This is the largest value in the class, 0x7f14095c, which is 2,132,019,548 in decimal
     * (2,132,017,152 plus 0x095c, or 2,396), so it is the upper bound for any range check over the
     * whole table. No two fields share a value, so a reverse map from value to field name, for
     * example one built by reflection over the public fields, has no collisions.
     */
    public static final int mojo_notebook_delete_title_toolbar = 0x7f14095c;
}
