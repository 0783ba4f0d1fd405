/*
 * Gives each drawable name a fixed int through public static final fields, so other code can refer
 * to a drawable by a named compile-time constant instead of a bare literal. Nothing here runs:
 * there are no methods, no mutable state and no instances, so the values can be read in any order.
 * The names are in alphabetical order and the values rise with them, but the numbering has gaps,
 * so a field's place in the list says nothing about its distance from another field. Every field
 * is a constant variable, so javac copies its value into each class that reads it, and a changed
 * value reaches those classes only after they are compiled again.
 */
package com.dratetia.aquila.media;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside, and it works purely as a namespace for the int constants below.
 * Reading one of these fields does not trigger initialization of this class, because references to
 * constant variables are resolved at compile time rather than through a field access at run time.
 */
public final class R$drawable {
    /**
     * The abc_ entries run without gaps from 2131231086 here to 2131231164 at abc_vector_test: 79
     * names over 79 consecutive values. Nothing in the class ties one value to the next, so a loop
     * over that numeric span would depend on the values as they happen to stand now, not on any
     * rule this class keeps.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231086;
    public static final int abc_action_bar_item_background_material = 2131231087;
    public static final int abc_btn_borderless_material = 2131231088;
    /**
     * The check-button drawable has four separate constants: the plain one 2131231089, the _anim
     * one 2131231090, and two numbered frames 2131231091 and 2131231092. The class provides no
     * mapping between them, so code that wants the animated form has to name the _anim field
     * directly.
     */
    public static final int abc_btn_check_material = 2131231089;
    public static final int abc_btn_check_material_anim = 2131231090;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231091;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231092;
    public static final int abc_btn_colored_material = 2131231093;
    public static final int abc_btn_default_mtrl_shape = 2131231094;
    /**
     * The radio-button entries follow the same four-constant pattern as the check-button ones,
     * with values 2131231095 to 2131231098. The numbers in the frame names, such as 000 and 015,
     * are part of the names only and are unrelated to the values.
     */
    public static final int abc_btn_radio_material = 2131231095;
    public static final int abc_btn_radio_material_anim = 2131231096;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231097;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231098;
    /**
     * Only two numbered switch frames appear, 00001 and 00012, at the neighbouring values
     * 2131231099 and 2131231100. The gap between the frame numbers in the names does not carry
     * over into the values.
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
    /**
     * The holo entries come in dark and light pairs with adjacent values, for example
     * abc_list_pressed_holo_dark at 2131231126 and abc_list_pressed_holo_light at 2131231127. Code
     * chooses a shade by naming one field or the other, because this class has no lookup by theme.
     */
    public static final int abc_item_background_holo_dark = 2131231120;
    public static final int abc_item_background_holo_light = 2131231121;
    public static final int abc_list_divider_material = 2131231122;
    public static final int abc_list_divider_mtrl_alpha = 2131231123;
    public static final int abc_list_focused_holo = 2131231124;
    public static final int abc_list_longpressed_holo = 2131231125;
    public static final int abc_list_pressed_holo_dark = 2131231126;
    public static final int abc_list_pressed_holo_light = 2131231127;
    /**
     * The selector_background_transition names are the longest in the abc_ group, but they are
     * ordinary int constants like their neighbours, at 2131231128 and 2131231129.
     */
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
    public static final int abc_star_black_48dp = 2131231149;
    public static final int abc_star_half_black_48dp = 2131231150;
    public static final int abc_switch_thumb_material = 2131231151;
    public static final int abc_switch_track_mtrl_alpha = 2131231152;
    public static final int abc_tab_indicator_material = 2131231153;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231154;
    public static final int abc_text_cursor_material = 2131231155;
    public static final int abc_text_select_handle_left_mtrl = 2131231156;
    public static final int abc_text_select_handle_middle_mtrl = 2131231157;
    public static final int abc_text_select_handle_right_mtrl = 2131231158;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231159;
    public static final int abc_textfield_default_mtrl_alpha = 2131231160;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231161;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231162;
    public static final int abc_textfield_search_material = 2131231163;
    /**
     * abc_vector_test closes the contiguous abc_ run at 2131231164. The next field starts at
     * 2131231328, a jump of 164, which is the first of several gaps in the class.
     */
    public static final int abc_vector_test = 2131231164;
    /**
     * Even within one prefix the values can skip: the aquila_ fields go 2131231328, 2131231329,
     * and then 2131231331. So aquila_bg_view_question + 1 equals 2131231330, which no field here
     * holds, and it does not reach aquila_bg_yellow_selected.
     */
    public static final int aquila_bg_video_hotspot_pin = 2131231328;
    public static final int aquila_bg_view_question = 2131231329;
    public static final int aquila_bg_yellow_selected = 2131231331;
    public static final int aquila_bg_yellow_submit = 2131231332;
    public static final int aquila_ic_concept_check = 2131231337;
    /**
     * The two startover fields differ only in their size suffix and hold neighbouring values,
     * 2131231345 and 2131231346. Callers pick a size by choosing a field, not by scaling anything.
     */
    public static final int aquila_ic_video_player_startover_18dp = 2131231345;
    public static final int aquila_ic_video_player_startover_52dp = 2131231346;
    public static final int aquila_text_selector = 2131231347;
    public static final int aquila_tooltip_arrow = 2131231348;
    public static final int aquila_video_controller_selector = 2131231349;
    public static final int aquila_video_objective_dot = 2131231350;
    public static final int aquila_video_question_placeholder = 2131231351;
    /**
     * The audio_player_ entries run from 2131231418 to 2131231431. Eleven of them are seekbar
     * progress variants that differ only by suffix. If a caller names a variant that does not
     * exist, the result is a compile-time error at the call site; this class has no runtime
     * fallback to a default variant.
     */
    public static final int audio_player_down_arrow_mojo = 2131231418;
    public static final int audio_player_seekbar_progress_beta_dark = 2131231419;
    public static final int audio_player_seekbar_progress_beta_light = 2131231420;
    public static final int audio_player_seekbar_progress_dark = 2131231421;
    public static final int audio_player_seekbar_progress_global_app_beta_dark = 2131231422;
    public static final int audio_player_seekbar_progress_global_app_beta_light = 2131231423;
    public static final int audio_player_seekbar_progress_light = 2131231424;
    public static final int audio_player_seekbar_progress_mojo_beta_dark = 2131231425;
    public static final int audio_player_seekbar_progress_mojo_beta_light = 2131231426;
    public static final int audio_player_seekbar_progress_mojo_dark = 2131231427;
    public static final int audio_player_seekbar_progress_mojo_light = 2131231428;
    public static final int audio_player_seekbar_progress_newcontextual = 2131231429;
    public static final int audio_player_view_bg = 2131231430;
    public static final int audio_playlist_info_button_bg = 2131231431;
    /**
     * The hide and show password entries are a pair of adjacent constants, 2131231446 and
     * 2131231447. Toggling between them means swapping which field is passed, because neither
     * value is derived from the other.
     */
    public static final int avd_hide_password = 2131231446;
    public static final int avd_show_password = 2131231447;
    /**
     * The plain variable_speed field is followed by _mojo_dark and _mojo_light variants at
     * 2131231485 and 2131231486. Each is a separate value, so a caller picks the styled one by
     * name.
     */
    public static final int bg_audio_player_variable_speed = 2131231484;
    public static final int bg_audio_player_variable_speed_mojo_dark = 2131231485;
    public static final int bg_audio_player_variable_speed_mojo_light = 2131231486;
    /**
     * The bg_blue_action_ and bg_green_action_ families are not parallel in value.
     * bg_blue_action_default is 2131231527 and bg_green_action_default is 2131231547, a difference
     * of 20, while the two selected fields differ by 19 (2131231529 and 2131231548). Switching
     * colour therefore cannot be done by adding a fixed offset.
     */
    public static final int bg_blue_action_button = 2131231526;
    public static final int bg_blue_action_default = 2131231527;
    public static final int bg_blue_action_focused = 2131231528;
    public static final int bg_blue_action_selected = 2131231529;
    public static final int bg_green_action_button = 2131231545;
    public static final int bg_green_action_button_light = 2131231546;
    public static final int bg_green_action_default = 2131231547;
    public static final int bg_green_action_selected = 2131231548;
    /**
     * The two hotspot entries sit at 2131231549 and 2131231550. The next field jumps to
     * 2131231702, so the bg_ prefix is split across two distant runs of values.
     */
    public static final int bg_hotspot_card = 2131231549;
    public static final int bg_hotspot_pin = 2131231550;
    public static final int bg_video_option_item = 2131231702;
    public static final int bg_video_player_controller = 2131231703;
    public static final int browser_progress_background = 2131231727;
    /**
     * Each checkbox state and each animation between states is its own constant: checked is
     * 2131231728, checked_to_unchecked is 2131231729, unchecked is 2131231730, and
     * unchecked_to_checked is 2131231731. A caller needing the transition must name the matching
     * _animation field.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231728;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231729;
    public static final int btn_checkbox_unchecked_mtrl = 2131231730;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231731;
    /**
     * The radio set begins at 2131231736, skipping four values after the checkbox set ends at
     * 2131231731. Within the set, off, off_to_on, on and on_to_off are consecutive.
     */
    public static final int btn_radio_off_mtrl = 2131231736;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231737;
    public static final int btn_radio_on_mtrl = 2131231738;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231739;
    /**
     * The values jump from 2131231739 to 2131231759 here. This is another sign that the values are
     * fixed numbers tied to each name, not positions in this list.
     */
    public static final int cancel_button_background = 2131231759;
    public static final int cancel_button_background_dark = 2131231760;
    /**
     * common_full_open_on_phone at 2131231838 is immediately followed by the eighteen
     * common_google_signin_btn_ fields, which run without gaps from 2131231839 to 2131231856. Each
     * focused, normal, normal_background and disabled form is its own constant.
     */
    public static final int common_full_open_on_phone = 2131231838;
    public static final int common_google_signin_btn_icon_dark = 2131231839;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231840;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231841;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231842;
    public static final int common_google_signin_btn_icon_disabled = 2131231843;
    public static final int common_google_signin_btn_icon_light = 2131231844;
    public static final int common_google_signin_btn_icon_light_focused = 2131231845;
    public static final int common_google_signin_btn_icon_light_normal = 2131231846;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231847;
    public static final int common_google_signin_btn_text_dark = 2131231848;
    public static final int common_google_signin_btn_text_dark_focused = 2131231849;
    public static final int common_google_signin_btn_text_dark_normal = 2131231850;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231851;
    public static final int common_google_signin_btn_text_disabled = 2131231852;
    public static final int common_google_signin_btn_text_light = 2131231853;
    public static final int common_google_signin_btn_text_light_focused = 2131231854;
    public static final int common_google_signin_btn_text_light_normal = 2131231855;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231856;
    /**
     * The contextual_ fields continue directly from 2131231857, one above the last signin field.
     * This shows that the end of one prefix and the start of the next can be adjacent, so a prefix
     * boundary cannot be found from the values alone.
     */
    public static final int contextual_audio_player_seekbar_progress = 2131231857;
    public static final int contextual_audio_player_seekbar_progress_dark = 2131231858;
    public static final int contextual_audio_player_seekbar_progress_sepia = 2131231859;
    /**
     * The background comes as plain, _dark and _sepia constants at 2131231860, 2131231861 and
     * 2131231862. Selecting a theme means picking among three fields.
     */
    public static final int contextual_player_bg = 2131231860;
    public static final int contextual_player_bg_dark = 2131231861;
    public static final int contextual_player_bg_sepia = 2131231862;
    public static final int delete_button_background = 2131231872;
    /**
     * The delete_queue_confirmation_bg entries form another base, dark and sepia triple, at
     * 2131231873 to 2131231875.
     */
    public static final int delete_queue_confirmation_bg = 2131231873;
    public static final int delete_queue_confirmation_bg_dark = 2131231874;
    public static final int delete_queue_confirmation_bg_sepia = 2131231875;
    /**
     * The design_ entries run from 2131231876 to 2131231880. The visibility icon and its _off form
     * are adjacent separate values.
     */
    public static final int design_fab_background = 2131231876;
    public static final int design_ic_visibility = 2131231877;
    public static final int design_ic_visibility_off = 2131231878;
    public static final int design_password_eye = 2131231879;
    public static final int design_snackbar_background = 2131231880;
    /**
     * divider has no prefix. Its value is 2131231883, two values past design_snackbar_background
     * at 2131231880.
     */
    public static final int divider = 2131231883;
    /**
     * The exo_ fields fill 79 consecutive values, from 2131231893 here to 2131231971 at
     * exo_styled_controls_vr. The same action appears under different families with unrelated
     * values: fastforward is 2131231893 under exo_controls_, 2131231926 under exo_icon_, and
     * 2131231952 under exo_styled_controls_.
     */
    public static final int exo_controls_fastforward = 2131231893;
    public static final int exo_controls_fullscreen_enter = 2131231894;
    public static final int exo_controls_fullscreen_exit = 2131231895;
    public static final int exo_controls_next = 2131231896;
    public static final int exo_controls_pause = 2131231897;
    public static final int exo_controls_play = 2131231898;
    public static final int exo_controls_previous = 2131231899;
    public static final int exo_controls_repeat_all = 2131231900;
    public static final int exo_controls_repeat_off = 2131231901;
    public static final int exo_controls_repeat_one = 2131231902;
    public static final int exo_controls_rewind = 2131231903;
    public static final int exo_controls_shuffle_off = 2131231904;
    public static final int exo_controls_shuffle_on = 2131231905;
    public static final int exo_controls_vr = 2131231906;
    public static final int exo_edit_mode_logo = 2131231907;
    /**
     * The exo_ic_ family has names of its own, such as exo_ic_speed and the subtitle on and off
     * pair. It shares no values with the exo_controls_ or exo_icon_ families.
     */
    public static final int exo_ic_audiotrack = 2131231908;
    public static final int exo_ic_check = 2131231909;
    public static final int exo_ic_chevron_left = 2131231910;
    public static final int exo_ic_chevron_right = 2131231911;
    public static final int exo_ic_default_album_image = 2131231912;
    public static final int exo_ic_forward = 2131231913;
    public static final int exo_ic_fullscreen_enter = 2131231914;
    public static final int exo_ic_fullscreen_exit = 2131231915;
    public static final int exo_ic_pause_circle_filled = 2131231916;
    public static final int exo_ic_play_circle_filled = 2131231917;
    public static final int exo_ic_rewind = 2131231918;
    public static final int exo_ic_settings = 2131231919;
    public static final int exo_ic_skip_next = 2131231920;
    public static final int exo_ic_skip_previous = 2131231921;
    public static final int exo_ic_speed = 2131231922;
    public static final int exo_ic_subtitle_off = 2131231923;
    public static final int exo_ic_subtitle_on = 2131231924;
    public static final int exo_icon_circular_play = 2131231925;
    public static final int exo_icon_fastforward = 2131231926;
    public static final int exo_icon_fullscreen_enter = 2131231927;
    public static final int exo_icon_fullscreen_exit = 2131231928;
    public static final int exo_icon_next = 2131231929;
    public static final int exo_icon_pause = 2131231930;
    public static final int exo_icon_play = 2131231931;
    public static final int exo_icon_previous = 2131231932;
    public static final int exo_icon_repeat_all = 2131231933;
    public static final int exo_icon_repeat_off = 2131231934;
    public static final int exo_icon_repeat_one = 2131231935;
    public static final int exo_icon_rewind = 2131231936;
    public static final int exo_icon_shuffle_off = 2131231937;
    public static final int exo_icon_shuffle_on = 2131231938;
    public static final int exo_icon_stop = 2131231939;
    public static final int exo_icon_vr = 2131231940;
    /**
     * The eight exo_notification_ constants run from 2131231941 to 2131231948. They are separate
     * from the exo_icon_ constants that carry the same action names.
     */
    public static final int exo_notification_fastforward = 2131231941;
    public static final int exo_notification_next = 2131231942;
    public static final int exo_notification_pause = 2131231943;
    public static final int exo_notification_play = 2131231944;
    public static final int exo_notification_previous = 2131231945;
    public static final int exo_notification_rewind = 2131231946;
    public static final int exo_notification_small_icon = 2131231947;
    public static final int exo_notification_stop = 2131231948;
    public static final int exo_rounded_rectangle = 2131231949;
    public static final int exo_styled_controls_audiotrack = 2131231950;
    public static final int exo_styled_controls_check = 2131231951;
    public static final int exo_styled_controls_fastforward = 2131231952;
    public static final int exo_styled_controls_fullscreen_enter = 2131231953;
    public static final int exo_styled_controls_fullscreen_exit = 2131231954;
    public static final int exo_styled_controls_next = 2131231955;
    /**
     * The overflow entries come as a hide and show pair, 2131231956 and 2131231957. A caller
     * toggles between them by choosing the field.
     */
    public static final int exo_styled_controls_overflow_hide = 2131231956;
    public static final int exo_styled_controls_overflow_show = 2131231957;
    public static final int exo_styled_controls_pause = 2131231958;
    public static final int exo_styled_controls_play = 2131231959;
    public static final int exo_styled_controls_previous = 2131231960;
    public static final int exo_styled_controls_repeat_all = 2131231961;
    public static final int exo_styled_controls_repeat_off = 2131231962;
    public static final int exo_styled_controls_repeat_one = 2131231963;
    public static final int exo_styled_controls_rewind = 2131231964;
    public static final int exo_styled_controls_settings = 2131231965;
    public static final int exo_styled_controls_shuffle_off = 2131231966;
    public static final int exo_styled_controls_shuffle_on = 2131231967;
    public static final int exo_styled_controls_speed = 2131231968;
    public static final int exo_styled_controls_subtitle_off = 2131231969;
    public static final int exo_styled_controls_subtitle_on = 2131231970;
    public static final int exo_styled_controls_vr = 2131231971;
    /**
     * The two googleg_ entries differ only in their state word and are adjacent, at 2131232054 and
     * 2131232055.
     */
    public static final int googleg_disabled_color_18 = 2131232054;
    public static final int googleg_standard_color_18 = 2131232055;
    public static final int hotspot_description_border = 2131232080;
    /**
     * The ic_animated_pulse entries fill 2131232121 to 2131232128. The digits in names such as
     * _1_24dp are part of the name only: ic_animated_pulse_1_24dp is 2131232122, not a value
     * derived from 1.
     */
    public static final int ic_animated_pulse = 2131232121;
    public static final int ic_animated_pulse_1_24dp = 2131232122;
    public static final int ic_animated_pulse_2_24dp = 2131232123;
    public static final int ic_animated_pulse_3_24dp = 2131232124;
    public static final int ic_animated_pulse_purple = 2131232125;
    public static final int ic_animated_pulse_purple_1_24dp = 2131232126;
    public static final int ic_animated_pulse_purple_2_24dp = 2131232127;
    public static final int ic_animated_pulse_purple_3_24dp = 2131232128;
    /**
     * The back arrows skip a value: black is 2131232140 and brown is 2131232142. So no arithmetic
     * step exists from one colour to the next.
     */
    public static final int ic_arrow_back_black_24dp = 2131232140;
    public static final int ic_arrow_back_brown_24dp = 2131232142;
    public static final int ic_arrow_back_white_24dp = 2131232143;
    public static final int ic_arrow_black = 2131232144;
    /**
     * The ic_audio_ arrows are adjacent, with down at 2131232164 and up at 2131232165. The rest of
     * the ic_audio_ fields start after a gap, at 2131232172.
     */
    public static final int ic_audio_arrow_down_black_24dp = 2131232164;
    public static final int ic_audio_arrow_up_black_24dp = 2131232165;
    public static final int ic_audio_maximise = 2131232172;
    public static final int ic_audio_menu_24dp = 2131232173;
    public static final int ic_audio_menu_black_24dp = 2131232174;
    public static final int ic_audio_menu_on_30dp = 2131232175;
    public static final int ic_audio_menu_on_black_30dp = 2131232176;
    public static final int ic_audio_minimise_18dp = 2131232177;
    public static final int ic_audio_playlist_item_play_dark_14dp = 2131232183;
    public static final int ic_audio_playlist_item_play_light_14dp = 2131232184;
    /**
     * The seekbar thumb entries run from 2131232186 to 2131232195 in mixed styles and sizes. Each
     * one is a separate constant that a caller picks by name.
     */
    public static final int ic_audio_seekbar_thumb_beta_dark_15dp = 2131232186;
    public static final int ic_audio_seekbar_thumb_beta_light_15dp = 2131232187;
    public static final int ic_audio_seekbar_thumb_black_18dp = 2131232188;
    public static final int ic_audio_seekbar_thumb_dark_15dp = 2131232189;
    public static final int ic_audio_seekbar_thumb_light_15dp = 2131232190;
    /**
     * The mojo thumb entries come in dark, light and sepia at 2131232191 to 2131232193. The tablet
     * form of the same triple sits at 2131232197 to 2131232199, four values further on.
     */
    public static final int ic_audio_seekbar_thumb_mojo_dark = 2131232191;
    public static final int ic_audio_seekbar_thumb_mojo_light = 2131232192;
    public static final int ic_audio_seekbar_thumb_mojo_sepia = 2131232193;
    public static final int ic_audio_seekbar_thumb_new_contextual_dark_15dp = 2131232194;
    public static final int ic_audio_seekbar_thumb_white_18dp = 2131232195;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_dark = 2131232197;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_light = 2131232198;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_sepia = 2131232199;
    public static final int ic_bot = 2131232329;
    /**
     * The cardboard entries come in three sizes at 2131232353 to 2131232355. The grey 48dp entry
     * sits first because of alphabetical order, not because of size.
     */
    public static final int ic_cardboard_grey_48dp = 2131232353;
    public static final int ic_cardboard_white_24dp = 2131232354;
    public static final int ic_cardboard_white_36dp = 2131232355;
    public static final int ic_chapterlist_white_18dp = 2131232374;
    public static final int ic_circle_blue = 2131232395;
    public static final int ic_circle_grey = 2131232396;
    public static final int ic_circle_purple = 2131232397;
    /**
     * The close icons are not evenly spaced. Black 19dp is 2131232412, black 24dp is 2131232413,
     * brown 24dp is 2131232414, and white 24dp is 2131232429, fifteen values later.
     */
    public static final int ic_close_black_19dp = 2131232412;
    public static final int ic_close_black_24dp = 2131232413;
    public static final int ic_close_brown_24dp = 2131232414;
    public static final int ic_close_white_24dp = 2131232429;
    /**
     * The closed caption entries skip 2131232431 between the black 19dp field and the on_30dp
     * field.
     */
    public static final int ic_closed_caption_black_19dp = 2131232430;
    public static final int ic_closed_caption_on_30dp = 2131232432;
    public static final int ic_closed_caption_on_black_30dp = 2131232433;
    public static final int ic_closed_caption_transparent_19dp = 2131232434;
    /**
     * ic_collapse_black_24dp is 2131232444 and ic_collapse_mojo is 2131232446. The skipped value
     * means these two are related by name only.
     */
    public static final int ic_collapse_black_24dp = 2131232444;
    public static final int ic_collapse_mojo = 2131232446;
    public static final int ic_contextual_audio_selected_state = 2131232518;
    public static final int ic_contextual_next_black_17dp = 2131232519;
    public static final int ic_contextual_previous_black_17dp = 2131232520;
    public static final int ic_delete_20dp = 2131232575;
    public static final int ic_done_white_24dp = 2131232592;
    public static final int ic_exit_fullscreen_white_18dp = 2131232620;
    /**
     * The expand entries are spread over 2131232622 to 2131232628, and the mojo dark and light
     * pair is adjacent at the end of that span.
     */
    public static final int ic_expand_16dp = 2131232622;
    public static final int ic_expand_black_24dp = 2131232625;
    public static final int ic_expand_mojo_dark = 2131232627;
    public static final int ic_expand_mojo_light = 2131232628;
    public static final int ic_forward_10_white_48dp = 2131232711;
    public static final int ic_forward_black_18dp = 2131232712;
    public static final int ic_fullscreen_white_18dp = 2131232714;
    /**
     * The hotspot long_alt pair is adjacent, with off at 2131232754 and on at 2131232755. The
     * pairing is by name, and this class keeps no rule that on equals off + 1.
     */
    public static final int ic_hotspot_long_alt_off = 2131232754;
    public static final int ic_hotspot_long_alt_on = 2131232755;
    public static final int ic_image_long_alt_24dp = 2131232767;
    public static final int ic_image_placeholder_gray_36dp = 2131232769;
    public static final int ic_image_scale_marker_18dp = 2131232771;
    /**
     * The image viewer icons form six consecutive values, from 2131232772 to 2131232777: collapse
     * and expand, each in black, brown and white. Changing colour or action means picking a
     * different field.
     */
    public static final int ic_image_viewer_collapse_black_16dp = 2131232772;
    public static final int ic_image_viewer_collapse_brown_16dp = 2131232773;
    public static final int ic_image_viewer_collapse_white_16dp = 2131232774;
    public static final int ic_image_viewer_expand_black_16dp = 2131232775;
    public static final int ic_image_viewer_expand_brown_16dp = 2131232776;
    public static final int ic_image_viewer_expand_white_16dp = 2131232777;
    public static final int ic_information_18 = 2131232799;
    public static final int ic_long_description_white_24dp = 2131232854;
    public static final int ic_maximize_contextual = 2131232861;
    public static final int ic_mini_speaker = 2131232879;
    public static final int ic_minus_circle_24dp = 2131232881;
    public static final int ic_minus_circle_transparent_24dp = 2131232882;
    /**
     * The ic_mojo_ entries run from 2131232899 to 2131232905, then jump to 2131232968 for the
     * popover pointer dark and light pair.
     */
    public static final int ic_mojo_audio_close_icon = 2131232899;
    public static final int ic_mojo_audio_expand_icon = 2131232900;
    public static final int ic_mojo_audio_minimize_icon = 2131232901;
    public static final int ic_mojo_audio_playlist_bar_dark = 2131232902;
    public static final int ic_mojo_audio_playlist_bar_light = 2131232903;
    public static final int ic_mojo_audio_pulse_animation_dark = 2131232904;
    public static final int ic_mojo_audio_pulse_animation_light = 2131232905;
    public static final int ic_mojo_popover_pointer_dark = 2131232968;
    public static final int ic_mojo_popover_pointer_light = 2131232969;
    /**
     * The ic_mtrl_ entries are four consecutive constants, from 2131232984 to 2131232987.
     */
    public static final int ic_mtrl_checked_circle = 2131232984;
    public static final int ic_mtrl_chip_checked_black = 2131232985;
    public static final int ic_mtrl_chip_checked_circle = 2131232986;
    public static final int ic_mtrl_chip_close_circle = 2131232987;
    public static final int ic_next_black_12dp = 2131233009;
    /**
     * The ic_notification_ entries are five consecutive constants, from 2131233061 to 2131233065.
     */
    public static final int ic_notification_book_48dp = 2131233061;
    public static final int ic_notification_forward_10_36dp = 2131233062;
    public static final int ic_notification_pause_36dp = 2131233063;
    public static final int ic_notification_play_36dp = 2131233064;
    public static final int ic_notification_replay_10_36dp = 2131233065;
    public static final int ic_novy_video_player_settings_audio_language = 2131233066;
    /**
     * There are seventeen ic_pause fields, and their values are not offset by a fixed amount from
     * the play fields that follow. ic_pause_blue_48dp is 2131233088 and ic_play_blue_48dp is
     * 2131233119, a difference of 31, while the mojo_dark_48dp pair is 2131233090 and 2131233123,
     * a difference of 33. A play/pause toggle must therefore map field to field.
     */
    public static final int ic_pause = 2131233085;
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
    public static final int ic_pip_white_18dp = 2131233113;
    public static final int ic_placeholder = 2131233114;
    /**
     * There are thirteen ic_play fields, from 2131233117 to 2131233132, with gaps. Some pause
     * variants, such as purple_24dp and white_24dp, have no same-named play field here, so a
     * toggle cannot assume a counterpart for every variant.
     */
    public static final int ic_play_arrow_white_24dp = 2131233117;
    public static final int ic_play_blue_48dp = 2131233119;
    public static final int ic_play_blue_light_48dp = 2131233120;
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
    public static final int ic_playlist_audio_minimise = 2131233135;
    /**
     * The playlist queue entries form four consecutive constants, off and on each with a plain and
     * a _black form. They are ordered by name, so off comes before on.
     */
    public static final int ic_playlist_queue_off = 2131233136;
    public static final int ic_playlist_queue_off_black = 2131233137;
    public static final int ic_playlist_queue_on = 2131233138;
    public static final int ic_playlist_queue_on_black = 2131233139;
    public static final int ic_previous_black_12dp = 2131233146;
    public static final int ic_replay_10_white_48dp = 2131233196;
    public static final int ic_rewind_black_18dp = 2131233272;
    /**
     * ic_scurbber_bar has to be referenced by exactly this spelling. A field is matched by its
     * full name, and any other spelling fails to compile.
     */
    public static final int ic_scurbber_bar = 2131233284;
    public static final int ic_speaker_black_19dp = 2131233411;
    public static final int ic_speaker_black_24dp = 2131233412;
    public static final int ic_speaker_on_30dp = 2131233413;
    public static final int ic_speaker_on_black_30dp = 2131233414;
    public static final int ic_speaker_white_19dp = 2131233415;
    public static final int ic_timebar_scrubber = 2131233558;
    public static final int ic_transcript_24dp = 2131233573;
    public static final int ic_transcript_search = 2131233574;
    public static final int ic_uca_forward_white_24dp = 2131233580;
    public static final int ic_uca_rewind_white_24dp = 2131233581;
    public static final int ic_unlistened_track_marker_12dp = 2131233599;
    /**
     * The ic_video_pause fields sit at 2131233617 and 2131233618, and the play fields start at
     * 2131233621. Here too pause and play are not interleaved pairs.
     */
    public static final int ic_video_pause_white_24dp = 2131233617;
    public static final int ic_video_pause_white_48dp = 2131233618;
    public static final int ic_video_play_filled_white_48dp = 2131233621;
    public static final int ic_video_play_white_24dp = 2131233622;
    public static final int ic_video_play_white_48dp = 2131233623;
    /**
     * The ic_video_player_ entries run from 2131233624 to 2131233634. Each setting icon has its
     * own constant with a fixed size or colour in its name.
     */
    public static final int ic_video_player_backward_24dp = 2131233624;
    public static final int ic_video_player_backward_48dp = 2131233625;
    public static final int ic_video_player_close_18dp = 2131233626;
    public static final int ic_video_player_forward_24dp = 2131233627;
    public static final int ic_video_player_forward_48dp = 2131233628;
    public static final int ic_video_player_settings_audio_language_white = 2131233629;
    public static final int ic_video_player_settings_audio_white_20dp = 2131233630;
    public static final int ic_video_player_settings_caption_white_18dp = 2131233631;
    public static final int ic_video_player_settings_speed_white_18dp = 2131233632;
    public static final int ic_video_player_settings_transcript_white_24dp = 2131233633;
    public static final int ic_video_player_settings_white_24dp = 2131233634;
    public static final int ic_video_replay_filled_black_48dp = 2131233635;
    public static final int ic_video_replay_filled_white_48dp = 2131233636;
    /**
     * The volume mute entry comes as plain and _black, at 2131233645 and 2131233646.
     */
    public static final int ic_volume_mute_on = 2131233645;
    public static final int ic_volume_mute_on_black = 2131233646;
    public static final int ic_white_outline_background = 2131233666;
    public static final int icon_play = 2131233677;
    /**
     * The mojo_mini_player_border entries form a dark, light and sepia triple, from 2131233790 to
     * 2131233792. The popover backgrounds come only as dark and light, at 2131233828 and
     * 2131233829.
     */
    public static final int mojo_mini_player_border_dark = 2131233790;
    public static final int mojo_mini_player_border_light = 2131233791;
    public static final int mojo_mini_player_border_sepia = 2131233792;
    public static final int mojo_vertical_seek_bar_popover_bg_dark = 2131233828;
    public static final int mojo_vertical_seek_bar_popover_bg_light = 2131233829;
    /**
     * The mtrl_ values run from 2131233852 to 2131233856 and then skip to 2131233860, 2131233863
     * and 2131233877.
     */
    public static final int mtrl_dialog_background = 2131233852;
    public static final int mtrl_dropdown_arrow = 2131233853;
    public static final int mtrl_ic_arrow_drop_down = 2131233854;
    public static final int mtrl_ic_arrow_drop_up = 2131233855;
    public static final int mtrl_ic_cancel = 2131233856;
    public static final int mtrl_ic_error = 2131233860;
    public static final int mtrl_popupmenu_background = 2131233863;
    public static final int mtrl_tabs_default_indicator = 2131233877;
    public static final int navigation_empty_icon = 2131233881;
    /**
     * The new_ entries come in triples, often a base, _dark and _sepia form such as
     * new_playlist_header_rounded_corner at 2131233887 to 2131233889. The set is not uniform,
     * though: the volume progress drawable has only _dark and _sepia forms.
     */
    public static final int new_contextual_option_popup_text_background = 2131233884;
    public static final int new_contextual_option_popup_text_background_dark = 2131233885;
    public static final int new_contextual_option_popup_text_background_sepia = 2131233886;
    public static final int new_playlist_header_rounded_corner = 2131233887;
    public static final int new_playlist_header_rounded_corner_dark = 2131233888;
    public static final int new_playlist_header_rounded_corner_sepia = 2131233889;
    public static final int new_playlist_item_seekbar_progress_dark = 2131233890;
    public static final int new_playlist_item_volume_progress_drawable_dark = 2131233891;
    public static final int new_playlist_item_volume_progress_drawable_sepia = 2131233892;
    public static final int new_playlist_seekbar_progress = 2131233893;
    public static final int new_playlist_seekbar_progress_sepia = 2131233894;
    public static final int new_playlist_shape_view_background = 2131233895;
    public static final int new_playlist_shape_view_background_dark = 2131233896;
    public static final int new_playlist_shape_view_background_sepia = 2131233897;
    public static final int nosize_edittext_bubble = 2131233912;
    /**
     * The notification_ entries run from 2131233918 to 2131233925 and then skip to 2131233927, so
     * the template icon fields do not follow directly from notification_icon_background.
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
     * The nvp_ block is contiguous: 55 names over 2131233931 to 2131233985. Its pairs such as
     * captions_off at 2131233955 and captions_on at 2131233956 still have to be chosen by field
     * name.
     */
    public static final int nvp_bg_circular_white_card = 2131233931;
    public static final int nvp_bg_darkgrey_selected = 2131233932;
    public static final int nvp_bg_darkgrey_submit = 2131233933;
    public static final int nvp_bg_lightgrey_unselected = 2131233934;
    public static final int nvp_bg_question_card = 2131233935;
    public static final int nvp_bottomsheet_grabber_rounded_grey = 2131233936;
    public static final int nvp_ic_bottomsheet_playbackspeed_dark = 2131233937;
    public static final int nvp_ic_bottomsheet_replay_dark = 2131233938;
    public static final int nvp_ic_concept_check_embedded = 2131233939;
    public static final int nvp_ic_concept_check_embedded_gray = 2131233940;
    public static final int nvp_ic_concept_check_embedded_outlined = 2131233941;
    public static final int nvp_ic_embedded_timebar_scrubber = 2131233942;
    public static final int nvp_ic_embedded_video_forward = 2131233943;
    public static final int nvp_ic_embedded_video_menu_option_expand = 2131233944;
    public static final int nvp_ic_embedded_video_pause = 2131233945;
    public static final int nvp_ic_embedded_video_play = 2131233946;
    public static final int nvp_ic_embedded_video_rewind = 2131233947;
    public static final int nvp_ic_embedded_video_selected_state = 2131233948;
    public static final int nvp_ic_next_section = 2131233949;
    public static final int nvp_ic_previous_section = 2131233950;
    public static final int nvp_ic_section_icon_backgroud = 2131233951;
    public static final int nvp_ic_section_list = 2131233952;
    /**
     * The audio description, captions, settings and transcript toggles each get an _off and an _on
     * constant. A caller shows a toggle's state by choosing between the two fields.
     */
    public static final int nvp_ic_video_audio_description_off = 2131233953;
    public static final int nvp_ic_video_audio_description_on = 2131233954;
    public static final int nvp_ic_video_captions_off = 2131233955;
    public static final int nvp_ic_video_captions_on = 2131233956;
    public static final int nvp_ic_video_cast = 2131233957;
    public static final int nvp_ic_video_full_screen_collapse = 2131233958;
    public static final int nvp_ic_video_full_screen_expand = 2131233959;
    public static final int nvp_ic_video_mini_player = 2131233960;
    /**
     * The four 56dp player controls are consecutive, from 2131233961 to 2131233964, in the
     * alphabetical order backward, forward, pause and play, not in any order of use.
     */
    public static final int nvp_ic_video_player_backward_56dp = 2131233961;
    public static final int nvp_ic_video_player_forward_56dp = 2131233962;
    public static final int nvp_ic_video_player_pause_56dp = 2131233963;
    public static final int nvp_ic_video_player_play_56dp = 2131233964;
    public static final int nvp_ic_video_settings_off = 2131233965;
    public static final int nvp_ic_video_settings_on = 2131233966;
    public static final int nvp_ic_video_settings_quality_off = 2131233967;
    public static final int nvp_ic_video_speed_text_background = 2131233968;
    public static final int nvp_ic_video_transcript_off = 2131233969;
    public static final int nvp_ic_video_transcript_on = 2131233970;
    public static final int nvp_ic_white_outline_background = 2131233971;
    public static final int nvp_ic_white_outline_embed_background = 2131233972;
    public static final int nvp_icon_pause = 2131233973;
    public static final int nvp_layout_rounded_corners_16dp = 2131233974;
    public static final int nvp_layout_rounded_corners_2dp = 2131233975;
    public static final int nvp_pip_to_embedded = 2131233976;
    public static final int nvp_playhead_embedded_shadow = 2131233977;
    public static final int nvp_progress_dark_background_translucent = 2131233978;
    public static final int nvp_rounded_corner_embedded_progress_bar = 2131233979;
    public static final int nvp_rounded_corner_scroll_track = 2131233980;
    public static final int nvp_rounded_corner_thumbnail_view = 2131233981;
    public static final int nvp_rounded_corner_transparent_progress_bar = 2131233982;
    public static final int nvp_setting_panel_back_arrow = 2131233983;
    public static final int nvp_vertical_thumb = 2131233984;
    public static final int nvp_video_objective_dot_embedded = 2131233985;
    public static final int pearson_logo = 2131234012;
    /**
     * The value jumps from 2131234012 to 2131234055 here.
     */
    public static final int picture_in_picture_placeholder_com = 2131234055;
    /**
     * progress_toolbar, _complete and _empty are three independent constants, at 2131234067 to
     * 2131234069. A caller picks the one that matches the state it wants to show.
     */
    public static final int progress_toolbar = 2131234067;
    public static final int progress_toolbar_complete = 2131234068;
    public static final int progress_toolbar_empty = 2131234069;
    public static final int rounded_pip_container = 2131234144;
    /**
     * The shadow gradients come as a bottom and top pair, at 2131234187 and 2131234188.
     */
    public static final int shadow_gradient_bottom = 2131234187;
    public static final int shadow_gradient_top = 2131234188;
    public static final int state_layer = 2131234288;
    public static final int test_level_drawable = 2131234337;
    /**
     * The tooltip frames are a dark and light pair, at 2131234353 and 2131234354. The top_corner
     * fields after them add a sepia form, at 2131234357 to 2131234359.
     */
    public static final int tooltip_frame_dark = 2131234353;
    public static final int tooltip_frame_light = 2131234354;
    public static final int top_corner_dark = 2131234357;
    public static final int top_corner_light = 2131234358;
    public static final int top_corner_sepia = 2131234359;
    /**
     * The uca_ seekbar entries are consecutive, at 2131234361 to 2131234363, with separate default
     * and enabled thumbs.
     */
    public static final int uca_seekbar_progress = 2131234361;
    public static final int uca_seekbar_thumb_default = 2131234362;
    public static final int uca_seekbar_thumb_enabled = 2131234363;
    public static final int video_controller_button_background = 2131234375;
    public static final int view_border = 2131234378;
    /**
     * view_playlist_item_delete_gradient at 2131234379 is the highest value in the class.
     */
    public static final int view_playlist_item_delete_gradient = 2131234379;

    /**
     * This is the only constructor, and it is private, which stops javac from adding a public
     * default constructor. Since the class has no instance fields or methods, an instance would
     * hold nothing.
     */
    private R$drawable() {
    }
}
