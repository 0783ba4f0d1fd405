/*
 * Holds int ids for drawable resources as public static final fields, with no methods, no changing
 * state and no logic that picks among related names. A field's value is what the platform's
 * resource APIs, such as Resources.getDrawable(int), take to find the matching drawable; the class
 * itself loads nothing. Every initialized value starts with the hex prefix 0x7f08, and the values
 * grow strictly in declaration order, so no two initialized fields share a number. An initialized
 * static final int is a compile-time constant that javac copies into each class that reads it, so
 * a changed value reaches callers only once they are recompiled.
 */
package com.melvivik.vegareader;

// Drawable resource identifiers.
public final class R$drawable {

    /**
     * The ten cite_ ids run without a gap from 0x7f080437 to 0x7f080440. As a decimal, 0x7f080437
     * is 2131231799. The top byte 0x7f is below 0x80, so each value here is a positive int, and a
     * signed comparison of two ids gives the same order as their hex form.
     */
    public static final int cite_embedded_action_button=0x7f080437;
    public static final int cite_exp_collapse=0x7f080438;
    public static final int cite_exp_expand=0x7f080439;
    /**
     * Each sidebar05 variant, with a global_ or mojo_ prefix and a night or sepia part, has its
     * own id. Nothing in the class links one variant to another, so using a different variant
     * means reading a different field.
     */
    public static final int cite_global_night_sidebar05=0x7f08043a;
    public static final int cite_journal_border=0x7f08043b;
    public static final int cite_mojo_night_sidebar05=0x7f08043c;
    public static final int cite_mojo_sepia_sidebar05=0x7f08043d;
    /**
     * The black, brown and white playlist ids sit one apart at 0x43e, 0x43f and 0x440. That
     * spacing follows from the declaration order only, not from any rule in the code.
     */
    public static final int cite_playlist_black=0x7f08043e;
    public static final int cite_playlist_brown=0x7f08043f;
    public static final int cite_playlist_white=0x7f080440;
    /**
     * closebtn is 0x7f080443, but the field before it is 0x7f080440, so no field here holds
     * 0x7f080441 or 0x7f080442. Because the ids are not dense, an id can't be found by adding an
     * offset to a neighbour's value.
     */
    public static final int closebtn=0x7f080443;
    /**
     * The five code_ ids run from 0x444 to 0x448. The header table cell is one greater than the
     * plain cell, but only because of where it is declared.
     */
    public static final int code_compile_button_bg=0x7f080444;
    public static final int code_input_bg=0x7f080445;
    public static final int code_input_feedback_table_cell=0x7f080446;
    public static final int code_input_feedback_table_cell_header=0x7f080447;
    public static final int code_reset_button_bg=0x7f080448;
    /**
     * color_cursor (0x44a) and cursor (0x478, further down) are separate ids with similar names. A
     * field's name says nothing the compiler checks about its value.
     */
    public static final int color_circle_view=0x7f080449;
    public static final int color_cursor=0x7f08044a;
    /**
     * Between color_cursor at 0x44a and this field at 0x45e, the 19 values 0x44b through 0x45d
     * have no field. The 19 common_ fields that follow fill 0x45e through 0x470 with no gap.
     */
    public static final int common_full_open_on_phone=0x7f08045e;
    /**
     * Icon and text sign-in ids come in dark, light and disabled forms, each split into focused,
     * normal and normal_background. Each such state is its own int, and nothing in this class
     * combines them into one selector.
     */
    public static final int common_google_signin_btn_icon_dark=0x7f08045f;
    public static final int common_google_signin_btn_icon_dark_focused=0x7f080460;
    public static final int common_google_signin_btn_icon_dark_normal=0x7f080461;
    public static final int common_google_signin_btn_icon_dark_normal_background=0x7f080462;
    public static final int common_google_signin_btn_icon_disabled=0x7f080463;
    public static final int common_google_signin_btn_icon_light=0x7f080464;
    public static final int common_google_signin_btn_icon_light_focused=0x7f080465;
    public static final int common_google_signin_btn_icon_light_normal=0x7f080466;
    public static final int common_google_signin_btn_icon_light_normal_background=0x7f080467;
    public static final int common_google_signin_btn_text_dark=0x7f080468;
    public static final int common_google_signin_btn_text_dark_focused=0x7f080469;
    public static final int common_google_signin_btn_text_dark_normal=0x7f08046a;
    public static final int common_google_signin_btn_text_dark_normal_background=0x7f08046b;
    public static final int common_google_signin_btn_text_disabled=0x7f08046c;
    public static final int common_google_signin_btn_text_light=0x7f08046d;
    public static final int common_google_signin_btn_text_light_focused=0x7f08046e;
    public static final int common_google_signin_btn_text_light_normal=0x7f08046f;
    public static final int common_google_signin_btn_text_light_normal_background=0x7f080470;
    /**
     * The contextual_ ids form two triples, each with a plain, a _dark and a _sepia name: the
     * seekbar progress ones at 0x471 to 0x473 and the player backgrounds at 0x474 to 0x476.
     */
    public static final int contextual_audio_player_seekbar_progress=0x7f080471;
    public static final int contextual_audio_player_seekbar_progress_dark=0x7f080472;
    public static final int contextual_audio_player_seekbar_progress_sepia=0x7f080473;
    public static final int contextual_player_bg=0x7f080474;
    public static final int contextual_player_bg_dark=0x7f080475;
    public static final int contextual_player_bg_sepia=0x7f080476;
    public static final int cornor_top_radius_white=0x7f080477;
    public static final int cursor=0x7f080478;
    /**
     * In both date_ pairs the _selected id is the base id plus one (0x47a to 0x47b, 0x47c to
     * 0x47d). This comes from the declaration order, so no code can derive one from the other with
     * certainty.
     */
    public static final int date_large=0x7f08047a;
    public static final int date_large_selected=0x7f08047b;
    public static final int date_small=0x7f08047c;
    public static final int date_small_selected=0x7f08047d;
    /**
     * delete_animation has a _dark partner, and the queue confirmation background has _dark and
     * _sepia partners. delete_button_background stands alone with no themed variants.
     */
    public static final int delete_animation=0x7f08047e;
    public static final int delete_animation_dark=0x7f08047f;
    public static final int delete_button_background=0x7f080480;
    public static final int delete_queue_confirmation_bg=0x7f080481;
    public static final int delete_queue_confirmation_bg_dark=0x7f080482;
    public static final int delete_queue_confirmation_bg_sepia=0x7f080483;
    /**
     * The design_ ids fill 0x484 to 0x488. No field here holds 0x489, the value just before
     * dialog_layer_rounded_corners.
     */
    public static final int design_fab_background=0x7f080484;
    public static final int design_ic_visibility=0x7f080485;
    public static final int design_ic_visibility_off=0x7f080486;
    public static final int design_password_eye=0x7f080487;
    public static final int design_snackbar_background=0x7f080488;
    public static final int dialog_layer_rounded_corners=0x7f08048a;
    /**
     * The values 0x48e and 0x490 have no field here, between double_prime and
     * drawable_coach_mark_tips and before edit_text_background.
     */
    public static final int divider=0x7f08048b;
    public static final int document_background_placeholder_fill=0x7f08048c;
    public static final int double_prime=0x7f08048d;
    public static final int drawable_coach_mark_tips=0x7f08048f;
    public static final int edit_text_background=0x7f080491;
    public static final int empty_state_bookmarks;
    /**
     * The 79 exo_ fields fill 0x495 through 0x4e3 without a gap, since 0x4e3 minus 0x495 is 78.
     * The controls_, ic_, icon_, notification_ and styled_controls_ subgroups repeat the same
     * actions under different ids. For example, exo_controls_play is 0x7f08049a while
     * exo_icon_play is 0x7f0804bb, so each place that shows a play image depends on which field it
     * reads.
     */
    public static final int exo_controls_fastforward=0x7f080495;
    public static final int exo_controls_fullscreen_enter=0x7f080496;
    public static final int exo_controls_fullscreen_exit=0x7f080497;
    public static final int exo_controls_next=0x7f080498;
    public static final int exo_controls_pause=0x7f080499;
    public static final int exo_controls_play=0x7f08049a;
    public static final int exo_controls_previous=0x7f08049b;
    public static final int exo_controls_repeat_all=0x7f08049c;
    public static final int exo_controls_repeat_off=0x7f08049d;
    public static final int exo_controls_repeat_one=0x7f08049e;
    public static final int exo_controls_rewind=0x7f08049f;
    public static final int exo_controls_shuffle_off=0x7f0804a0;
    public static final int exo_controls_shuffle_on=0x7f0804a1;
    public static final int exo_controls_vr=0x7f0804a2;
    public static final int exo_edit_mode_logo=0x7f0804a3;
    public static final int exo_ic_audiotrack=0x7f0804a4;
    public static final int exo_ic_check=0x7f0804a5;
    public static final int exo_ic_chevron_left=0x7f0804a6;
    public static final int exo_ic_chevron_right=0x7f0804a7;
    public static final int exo_ic_default_album_image=0x7f0804a8;
    public static final int exo_ic_forward=0x7f0804a9;
    public static final int exo_ic_fullscreen_enter=0x7f0804aa;
    public static final int exo_ic_fullscreen_exit=0x7f0804ab;
    /**
     * The pause and play circle ids sit next to each other at 0x4ac and 0x4ad. They are separate
     * resources, not two states of one resource.
     */
    public static final int exo_ic_pause_circle_filled=0x7f0804ac;
    public static final int exo_ic_play_circle_filled=0x7f0804ad;
    public static final int exo_ic_rewind=0x7f0804ae;
    public static final int exo_ic_settings=0x7f0804af;
    public static final int exo_ic_skip_next=0x7f0804b0;
    public static final int exo_ic_skip_previous=0x7f0804b1;
    public static final int exo_ic_speed=0x7f0804b2;
    public static final int exo_ic_subtitle_off=0x7f0804b3;
    public static final int exo_ic_subtitle_on=0x7f0804b4;
    public static final int exo_icon_circular_play=0x7f0804b5;
    public static final int exo_icon_fastforward=0x7f0804b6;
    public static final int exo_icon_fullscreen_enter=0x7f0804b7;
    public static final int exo_icon_fullscreen_exit=0x7f0804b8;
    public static final int exo_icon_next=0x7f0804b9;
    public static final int exo_icon_pause=0x7f0804ba;
    public static final int exo_icon_play=0x7f0804bb;
    public static final int exo_icon_previous=0x7f0804bc;
    public static final int exo_icon_repeat_all=0x7f0804bd;
    public static final int exo_icon_repeat_off=0x7f0804be;
    public static final int exo_icon_repeat_one=0x7f0804bf;
    public static final int exo_icon_rewind=0x7f0804c0;
    public static final int exo_icon_shuffle_off=0x7f0804c1;
    public static final int exo_icon_shuffle_on=0x7f0804c2;
    public static final int exo_icon_stop=0x7f0804c3;
    public static final int exo_icon_vr=0x7f0804c4;
    /**
     * The eight notification ids run from 0x4c5 to 0x4cc and include a small_icon entry besides
     * the action images.
     */
    public static final int exo_notification_fastforward=0x7f0804c5;
    public static final int exo_notification_next=0x7f0804c6;
    public static final int exo_notification_pause=0x7f0804c7;
    public static final int exo_notification_play=0x7f0804c8;
    public static final int exo_notification_previous=0x7f0804c9;
    public static final int exo_notification_rewind=0x7f0804ca;
    public static final int exo_notification_small_icon=0x7f0804cb;
    public static final int exo_notification_stop=0x7f0804cc;
    public static final int exo_rounded_rectangle=0x7f0804cd;
    public static final int exo_styled_controls_audiotrack=0x7f0804ce;
    public static final int exo_styled_controls_check=0x7f0804cf;
    public static final int exo_styled_controls_fastforward=0x7f0804d0;
    public static final int exo_styled_controls_fullscreen_enter=0x7f0804d1;
    public static final int exo_styled_controls_fullscreen_exit=0x7f0804d2;
    public static final int exo_styled_controls_next=0x7f0804d3;
    /**
     * The overflow ids come as a hide and show pair at 0x4d4 and 0x4d5, with each state held as
     * its own int.
     */
    public static final int exo_styled_controls_overflow_hide=0x7f0804d4;
    public static final int exo_styled_controls_overflow_show=0x7f0804d5;
    public static final int exo_styled_controls_pause=0x7f0804d6;
    public static final int exo_styled_controls_play=0x7f0804d7;
    public static final int exo_styled_controls_previous=0x7f0804d8;
    public static final int exo_styled_controls_repeat_all=0x7f0804d9;
    public static final int exo_styled_controls_repeat_off=0x7f0804da;
    public static final int exo_styled_controls_repeat_one=0x7f0804db;
    public static final int exo_styled_controls_rewind=0x7f0804dc;
    public static final int exo_styled_controls_settings=0x7f0804dd;
    public static final int exo_styled_controls_shuffle_off=0x7f0804de;
    public static final int exo_styled_controls_shuffle_on=0x7f0804df;
    public static final int exo_styled_controls_speed=0x7f0804e0;
    public static final int exo_styled_controls_subtitle_off=0x7f0804e1;
    public static final int exo_styled_controls_subtitle_on=0x7f0804e2;
    public static final int exo_styled_controls_vr=0x7f0804e3;
    /**
     * The ids from extended_due_date_icon through fib_popup_close_btn continue the exo_ run with
     * no gap, from 0x4e4 to 0x4f6.
     */
    public static final int extended_due_date_icon=0x7f0804e4;
    public static final int fab_bg_default_theme=0x7f0804e5;
    public static final int faqicon=0x7f0804e6;
    public static final int fast_scroller_drawable=0x7f0804e7;
    public static final int fast_scroller_thumb=0x7f0804e8;
    /**
     * The plain feature_bar_bg is a fourth id next to its _dark_theme, _default and _sepia forms.
     * The plain name and _default are different values, 0x4e9 and 0x4eb.
     */
    public static final int feature_bar_bg=0x7f0804e9;
    public static final int feature_bar_bg_dark_theme=0x7f0804ea;
    public static final int feature_bar_bg_default=0x7f0804eb;
    public static final int feature_bar_bg_sepia=0x7f0804ec;
    public static final int feedback_export_unselected=0x7f0804ed;
    public static final int feedback_switch_background=0x7f0804ee;
    public static final int feedback_switch_thumb=0x7f0804ef;
    /**
     * Each thumbs direction has a selected and an unselected id. Showing a change of state means
     * swapping between two fields.
     */
    public static final int feedback_thumbs_down_selected=0x7f0804f0;
    public static final int feedback_thumbs_down_unselected=0x7f0804f1;
    public static final int feedback_thumbs_up_selected=0x7f0804f2;
    public static final int feedback_thumbs_up_unselected=0x7f0804f3;
    public static final int fib_choice_divider=0x7f0804f4;
    public static final int fib_choice_item_bg=0x7f0804f5;
    public static final int fib_popup_close_btn=0x7f0804f6;
    /**
     * filter_tag_default is 0x4fb while the field before it is 0x4f6, so the four values 0x4f7 to
     * 0x4fa have no field in this class.
     */
    public static final int filter_tag_default=0x7f0804fb;
    /**
     * The three flashcard background ids carry a _theme suffix (dark, light, sepia), unlike most
     * themed names above, which end in a bare _dark or _sepia.
     */
    public static final int flashcard_bg_dark_theme=0x7f0804fc;
    public static final int flashcard_bg_light_theme=0x7f0804fd;
    public static final int flashcard_bg_sepia_theme=0x7f0804fe;
    public static final int flashcard_border=0x7f0804ff;
    public static final int flashcard_focus=0x7f080500;
    public static final int footer_channels_button_bg;
    public static final int footer_channels_button_bg_dark;
    public static final int footer_channels_button_bg_sepia;
    /**
     * The blockquote names use both global_blockquote_night_ and global_night_blockquote_ orders,
     * and the sepia ones use both orders too. A search by a single name pattern misses some
     * entries.
     */
    public static final int global_blockquote_marginilia=0x7f080505;
    public static final int global_blockquote_night_other=0x7f080506;
    public static final int global_blockquote_night_transparent=0x7f080507;
    public static final int global_blockquote_sepia_other=0x7f080508;
    public static final int global_blockquote_sepia_transparent=0x7f080509;
    public static final int global_blockquote_transparent=0x7f08050a;
    public static final int global_night_blockquote_marginilia=0x7f08050b;
    public static final int global_sepia_blockquote_feature=0x7f08050c;
    public static final int global_sepia_blockquote_marginilia=0x7f08050d;
    /**
     * The 36 global_stack_ fields fill 0x50e through 0x531 without a gap. They combine a position
     * (first, first_expand, item, item_last, last, single, first_element_empty_child) with a
     * selected state and a plain, night or sepia form. Not every combination exists. For example,
     * there is no global_stack_element_first_selected, so a selected look for that position can
     * come only from another field.
     */
    public static final int global_stack_element_first=0x7f08050e;
    public static final int global_stack_element_first_expand=0x7f08050f;
    public static final int global_stack_element_first_expand_night=0x7f080510;
    public static final int global_stack_element_first_expand_selected=0x7f080511;
    public static final int global_stack_element_first_expand_selected_night=0x7f080512;
    public static final int global_stack_element_first_expand_selected_sepia=0x7f080513;
    public static final int global_stack_element_first_expand_sepia=0x7f080514;
    public static final int global_stack_element_first_night=0x7f080515;
    public static final int global_stack_element_first_sepia=0x7f080516;
    public static final int global_stack_element_item=0x7f080517;
    public static final int global_stack_element_item_last=0x7f080518;
    public static final int global_stack_element_item_last_night=0x7f080519;
    public static final int global_stack_element_item_last_selected=0x7f08051a;
    public static final int global_stack_element_item_last_selected_night=0x7f08051b;
    public static final int global_stack_element_item_last_selected_sepia=0x7f08051c;
    public static final int global_stack_element_item_last_sepia=0x7f08051d;
    public static final int global_stack_element_item_night=0x7f08051e;
    public static final int global_stack_element_item_selected=0x7f08051f;
    public static final int global_stack_element_item_selected_night=0x7f080520;
    public static final int global_stack_element_item_selected_sepia=0x7f080521;
    public static final int global_stack_element_item_sepia=0x7f080522;
    public static final int global_stack_element_last=0x7f080523;
    public static final int global_stack_element_last_night=0x7f080524;
    public static final int global_stack_element_last_selected=0x7f080525;
    public static final int global_stack_element_last_selected_night=0x7f080526;
    public static final int global_stack_element_last_selected_sepia=0x7f080527;
    public static final int global_stack_element_last_sepia=0x7f080528;
    /**
     * The empty-child first element has only _selected forms, at 0x529 to 0x52b. No unselected id
     * exists for it here.
     */
    public static final int global_stack_first_element_empty_child_selected=0x7f080529;
    public static final int global_stack_first_element_empty_child_selected_night=0x7f08052a;
    public static final int global_stack_first_element_empty_child_selected_sepia=0x7f08052b;
    /**
     * The single_element names put the theme before the state (night_selected, sepia_selected),
     * while the element names put the state first (selected_night). Building a name from parts in
     * a single fixed order would miss half of them.
     */
    public static final int global_stack_single_element=0x7f08052c;
    public static final int global_stack_single_element_night=0x7f08052d;
    public static final int global_stack_single_element_night_selected=0x7f08052e;
    public static final int global_stack_single_element_selected=0x7f08052f;
    public static final int global_stack_single_element_sepia=0x7f080530;
    public static final int global_stack_single_element_sepia_selected=0x7f080531;
    /**
     * The glossary ids fill 0x532 to 0x534. No field here holds 0x535, the value just before
     * googleg_disabled_color_18.
     */
    public static final int glossary_bg=0x7f080532;
    public static final int glossary_scrollbar=0x7f080533;
    public static final int glossary_scrollbar_track=0x7f080534;
    public static final int googleg_disabled_color_18=0x7f080536;
    public static final int googleg_standard_color_18=0x7f080537;
    /**
     * The footer ids use dark, sepia and white, while the input ids use black, sepia and white.
     * The darkest entry in each set goes by a different word.
     */
    public static final int goto_footer_bg_dark=0x7f080538;
    public static final int goto_footer_bg_sepia=0x7f080539;
    public static final int goto_footer_bg_white=0x7f08053a;
    public static final int goto_input_bg_black=0x7f08053b;
    public static final int goto_input_bg_sepia=0x7f08053c;
    public static final int goto_input_bg_white=0x7f08053d;
    public static final int gradient_past_version_btn=0x7f08053e;
    public static final int gradient_past_version_btn_sepia_theme=0x7f08053f;
    /**
     * The graph button selector, normal and pressed ids are three independent ints. This class
     * holds nothing that ties the selector to the other two.
     */
    public static final int graph_button_default_selector=0x7f080540;
    public static final int graph_button_normal=0x7f080541;
    public static final int graph_button_pressed=0x7f080542;
    /**
     * Of the grey_ ids, key_background and normal each have a _more form, but pressed appears only
     * as grey_pressed_more, with no plain grey_pressed field.
     */
    public static final int grey_key_background=0x7f080543;
    public static final int grey_key_background_more=0x7f080544;
    public static final int grey_normal=0x7f080545;
    public static final int grey_normal_more=0x7f080546;
    public static final int grey_pressed_more=0x7f080547;
    public static final int group_indicator=0x7f080548;
    public static final int header_bg_gradiant_dark=0x7f080549;
    public static final int header_bg_gradiant_sepia=0x7f08054a;
    public static final int header_bg_gradiant_white=0x7f08054b;
    public static final int highlight_shadow_border=0x7f08054c;
    public static final int horizontal_divider=0x7f08054f;
    public static final int hotspot_description_border=0x7f080550;
    /**
     * ic_100tb is 0x551, and the next field, ic_account_black_24dp, is 0x555. The values 0x552 to
     * 0x554 have no field here.
     */
    public static final int ic_100tb=0x7f080551;
    public static final int ic_account_black_24dp=0x7f080555;
    /**
     * Five ic_active ids take 0x558 to 0x55c. ic_add at 0x560 follows the ic_activities ids
     * without a gap.
     */
    public static final int ic_active=0x7f080558;
    public static final int ic_active_bg=0x7f080559;
    public static final int ic_active_gray_bg=0x7f08055a;
    public static final int ic_active_new=0x7f08055b;
    public static final int ic_active_social_icon=0x7f08055c;
    public static final int ic_activities_bg_default=0x7f08055d;
    public static final int ic_activities_dark=0x7f08055e;
    public static final int ic_activities_default=0x7f08055f;
    public static final int ic_add=0x7f080560;
    /**
     * The ai_ ids take 0x562 to 0x564. 0x561 comes before them and has no field.
     */
    public static final int ic_ai_study_bot=0x7f080562;
    public static final int ic_ai_turor_content=0x7f080563;
    public static final int ic_ai_tutor=0x7f080564;
    public static final int ic_ai_tutor_copilot;
    /**
     * The 16 ic_altair_ ids fill 0x568 to 0x577, since 0x577 minus 0x568 is 15. The expand ids
     * pair each theme with an _inverted form, giving six entries next to the plain expand and
     * collapse.
     */
    public static final int ic_altair_bookmark_off_black_24=0x7f080568;
    public static final int ic_altair_collapse=0x7f080569;
    public static final int ic_altair_expand=0x7f08056a;
    public static final int ic_altair_expand_inverted=0x7f08056b;
    public static final int ic_altair_expand_night=0x7f08056c;
    public static final int ic_altair_expand_night_inverted=0x7f08056d;
    public static final int ic_altair_expand_sepia=0x7f08056e;
    public static final int ic_altair_expand_sepia_inverted=0x7f08056f;
    public static final int ic_altair_flashcard=0x7f080570;
    public static final int ic_altair_quickview_black=0x7f080571;
    public static final int ic_altair_quickview_sepia=0x7f080572;
    public static final int ic_altair_social_post=0x7f080573;
    public static final int ic_altair_social_post_white=0x7f080574;
    public static final int ic_altair_view_html_24dp=0x7f080575;
    public static final int ic_altair_view_html_brown_24dp=0x7f080576;
    public static final int ic_altair_view_html_white=0x7f080577;
    public static final int ic_android_black_24dp=0x7f080578;
    /**
     * The eight animated pulse ids each come as a base plus three numbered 24dp frames, first for
     * the plain set and then for the purple set. Nothing here orders the frames beyond their
     * names.
     */
    public static final int ic_animated_pulse=0x7f080579;
    public static final int ic_animated_pulse_1_24dp=0x7f08057a;
    public static final int ic_animated_pulse_2_24dp=0x7f08057b;
    public static final int ic_animated_pulse_3_24dp=0x7f08057c;
    public static final int ic_animated_pulse_purple=0x7f08057d;
    public static final int ic_animated_pulse_purple_1_24dp=0x7f08057e;
    public static final int ic_animated_pulse_purple_2_24dp=0x7f08057f;
    public static final int ic_animated_pulse_purple_3_24dp=0x7f080580;
    public static final int ic_answer_line=0x7f080581;
    public static final int ic_aquila_audio_icon_black_active_24dp=0x7f080582;
    public static final int ic_aquila_audio_icon_black_inactive_24dp=0x7f080583;
    public static final int ic_arrow_back_24;
    /**
     * The arrow-back ids use several suffix styles (_24_sepia, _24dp, _black_24dp, _black_rtl,
     * _brown_24dp), so no single pattern picks a size or color.
     */
    public static final int ic_arrow_back_24_sepia=0x7f080587;
    public static final int ic_arrow_back_24_white=0x7f080588;
    public static final int ic_arrow_back_24dp=0x7f080589;
    public static final int ic_arrow_back_black=0x7f08058a;
    public static final int ic_arrow_back_black_24dp=0x7f08058c;
    public static final int ic_arrow_back_black_rtl=0x7f08058d;
    public static final int ic_arrow_back_brown_24dp=0x7f08058e;
    public static final int ic_arrow_back_white_24dp=0x7f08058f;
    public static final int ic_arrow_black=0x7f080590;
    public static final int ic_arrow_down=0x7f080591;
    public static final int ic_arrow_down_20dp=0x7f080592;
    public static final int ic_arrow_downward_black_24dp=0x7f080593;
    /**
     * ic_arrow_drop_down is 0x594 and the next field is 0x596, so 0x595 has no field. 0x599,
     * before ic_arrow_right_24dp, has none either.
     */
    public static final int ic_arrow_drop_down=0x7f080594;
    public static final int ic_arrow_left_black_24dp=0x7f080596;
    public static final int ic_arrow_next_enabled=0x7f080597;
    public static final int ic_arrow_prev_enabled=0x7f080598;
    public static final int ic_arrow_right_24dp=0x7f08059a;
    public static final int ic_arrow_right_black_24dp=0x7f08059b;
    public static final int ic_arrow_up=0x7f08059c;
    public static final int ic_arrow_upward_black_24dp=0x7f08059d;
    public static final int ic_assessment_dark_mode=0x7f08059e;
    public static final int ic_assessment_light_mode=0x7f08059f;
    public static final int ic_attempt_history_icon_enabled=0x7f0805a2;
    /**
     * The ic_audio ids run from 0x5a3 to the end of the class, with no field for 0x5ab, 0x5b2,
     * 0x5b3 or 0x5b9.
     */
    public static final int ic_audio=0x7f0805a3;
    public static final int ic_audio_arrow_down_black_24dp=0x7f0805a4;
    public static final int ic_audio_arrow_up_black_24dp=0x7f0805a5;
    public static final int ic_audio_bg_dark=0x7f0805a6;
    public static final int ic_audio_bg_default=0x7f0805a7;
    public static final int ic_audio_black_24dp=0x7f0805a8;
    public static final int ic_audio_dark=0x7f0805a9;
    public static final int ic_audio_default=0x7f0805aa;
    public static final int ic_audio_maximise=0x7f0805ac;
    public static final int ic_audio_menu_24dp=0x7f0805ad;
    public static final int ic_audio_menu_black_24dp=0x7f0805ae;
    public static final int ic_audio_menu_on_30dp=0x7f0805af;
    public static final int ic_audio_menu_on_black_30dp=0x7f0805b0;
    public static final int ic_audio_minimise_18dp=0x7f0805b1;
    /**
     * Seekbar thumb ids exist per theme (dark, light, sepia, mojo_ forms, black and white) and per
     * size. Each combination is a separate int with no lookup table tying them together.
     */
    public static final int ic_audio_player_seekbar_thumb_dark=0x7f0805b4;
    public static final int ic_audio_player_seekbar_thumb_light=0x7f0805b5;
    public static final int ic_audio_player_seekbar_thumb_sepia=0x7f0805b6;
    public static final int ic_audio_playlist_item_play_dark_14dp=0x7f0805b7;
    public static final int ic_audio_playlist_item_play_light_14dp=0x7f0805b8;
    public static final int ic_audio_seekbar_thumb_beta_dark_15dp=0x7f0805ba;
    public static final int ic_audio_seekbar_thumb_beta_light_15dp=0x7f0805bb;
    public static final int ic_audio_seekbar_thumb_black_18dp=0x7f0805bc;
    public static final int ic_audio_seekbar_thumb_dark_15dp=0x7f0805bd;
    public static final int ic_audio_seekbar_thumb_light_15dp=0x7f0805be;
    public static final int ic_audio_seekbar_thumb_mojo_dark=0x7f0805bf;
    public static final int ic_audio_seekbar_thumb_mojo_light=0x7f0805c0;
    public static final int ic_audio_seekbar_thumb_mojo_sepia=0x7f0805c1;
    public static final int ic_audio_seekbar_thumb_new_contextual_dark_15dp=0x7f0805c2;
    public static final int ic_audio_seekbar_thumb_white_18dp=0x7f0805c3;
    public static final int ic_audio_speaker=0x7f0805c4;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_dark=0x7f0805c5;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_light=0x7f0805c6;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_sepia=0x7f0805c7;
    /**
     * The last field holds 0x7f0805ca, the largest value here. From the first value, 0x7f080437,
     * that range spans 404 values, yet only 344 fields carry a value, so counting fields does not
     * give the span of ids.
     */
    public static final int ic_audiobook_check_state_list_24dp_dark=0x7f0805c8;
    public static final int ic_audiobook_check_state_list_24dp_light=0x7f0805c9;
    public static final int ic_audiobook_check_state_list_24dp_sepia=0x7f0805ca;
}
