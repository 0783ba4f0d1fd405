/*
 * Gives 771 names fixed int values, each a static field of R$id that other code reads by name. Of
 * these, 479 take their value in the declaration and are compile-time constants, and the other 292
 * are blank finals that get their value in the static block at the end. Both kinds draw on one
 * rising sequence from 0x7f0a0002 to 0x7f0a10e7. Declarations run in the character-code order of
 * their names and the values climb strictly in that same order, so no two fields share a number.
 * No instance is ever created, and nothing can change once the class has been initialized.
 */
package com.dratetia.aquila.media;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated, so every use is a static read such as R$id.zoom. All fields are static final int,
 * so callers compare them with == and get plain number equality.
 */
public final class R$id {
  /**
   * The inline initializer makes this a compile-time constant. In decimal, 0x7f0a0002 is 127·2^24
   * + 10·2^16 + 2 = 2131361792 + 2 = 2131361794. Callers get that number inlined when they are
   * compiled, so changing it here reaches them only once they are compiled again. Every value in
   * the class starts with 0x7f, so all of them are positive ints well below Integer.MAX_VALUE
   * (0x7fffffff).
   */
  public static final int BOTTOM_END = 0x7f0a0002;
  public static final int BOTTOM_START = 0x7f0a0003;
  /**
   * The jump from BOTTOM_START at 0x7f0a0003 to 0x7f0a0008 shows that the sequence has holes:
   * 0x7f0a0004 through 0x7f0a0007 belong to no field here. Code must never reach one field by
   * adding an offset to another.
   */
  public static final int NO_DEBUG = 0x7f0a0008;
  /**
   * Mixed-case names sit among the uppercase ones because the order is by character code, where
   * 'Q' (0x51) comes after 'N' (0x4e) and before 'S' (0x53). The two dividers get the adjacent
   * values 0x7f0a000c and 0x7f0a000d, following NO_DEBUG at 0x7f0a0008.
   */
  public static final int QuestionCardDivider1 = 0x7f0a000c;
  public static final int QuestionCardDivider2 = 0x7f0a000d;
  /**
   * These are three consecutive values, 0x7f0a000f, 0x7f0a0010 and 0x7f0a0011, and all three are
   * inline constants. They can therefore serve as case labels in an int switch.
   */
  public static final int SHOW_ALL = 0x7f0a000f;
  public static final int SHOW_PATH = 0x7f0a0010;
  public static final int SHOW_PROGRESS = 0x7f0a0011;
  public static final int TOP_END = 0x7f0a0014;
  public static final int TOP_START = 0x7f0a0015;
  /**
   * This is the first lowercase name, and it continues the same numbering: TOP_START is 0x7f0a0015
   * and this field is 0x7f0a0016. Names beginning with 'T' (0x54) end before those beginning with
   * 'a' (0x61) only because of character order, not because lowercase names have a separate range.
   */
  public static final int accelerate = 0x7f0a0016;
  public static final int accessibility_action_clickable_span = 0x7f0a0017;
  /**
   * These 32 fields span 0x7f0a0018 to 0x7f0a0037 in text order of their suffixes, not numeric
   * order: _1 is 0x7f0a0019, _10 is 0x7f0a001a, and _2 comes only at 0x7f0a0024, after _19.
   * Computing a field as 0x7f0a0018 + N gives the right one only for N = 0 and N = 1. For N = 3 it
   * yields 0x7f0a001b, which is _11.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0018;
  public static final int accessibility_custom_action_1 = 0x7f0a0019;
  public static final int accessibility_custom_action_10 = 0x7f0a001a;
  public static final int accessibility_custom_action_11 = 0x7f0a001b;
  public static final int accessibility_custom_action_12 = 0x7f0a001c;
  public static final int accessibility_custom_action_13 = 0x7f0a001d;
  public static final int accessibility_custom_action_14 = 0x7f0a001e;
  public static final int accessibility_custom_action_15 = 0x7f0a001f;
  public static final int accessibility_custom_action_16 = 0x7f0a0020;
  public static final int accessibility_custom_action_17 = 0x7f0a0021;
  public static final int accessibility_custom_action_18 = 0x7f0a0022;
  public static final int accessibility_custom_action_19 = 0x7f0a0023;
  /**
   * _2 follows _19 (0x7f0a0023) because "2" sorts after "19" as text, and _20 then follows at
   * 0x7f0a0025. Looking these up by index needs a table of the fields, not arithmetic.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a0024;
  public static final int accessibility_custom_action_20 = 0x7f0a0025;
  public static final int accessibility_custom_action_21 = 0x7f0a0026;
  public static final int accessibility_custom_action_22 = 0x7f0a0027;
  public static final int accessibility_custom_action_23 = 0x7f0a0028;
  public static final int accessibility_custom_action_24 = 0x7f0a0029;
  public static final int accessibility_custom_action_25 = 0x7f0a002a;
  public static final int accessibility_custom_action_26 = 0x7f0a002b;
  public static final int accessibility_custom_action_27 = 0x7f0a002c;
  public static final int accessibility_custom_action_28 = 0x7f0a002d;
  public static final int accessibility_custom_action_29 = 0x7f0a002e;
  public static final int accessibility_custom_action_3 = 0x7f0a002f;
  public static final int accessibility_custom_action_30 = 0x7f0a0030;
  public static final int accessibility_custom_action_31 = 0x7f0a0031;
  public static final int accessibility_custom_action_4 = 0x7f0a0032;
  public static final int accessibility_custom_action_5 = 0x7f0a0033;
  public static final int accessibility_custom_action_6 = 0x7f0a0034;
  public static final int accessibility_custom_action_7 = 0x7f0a0035;
  public static final int accessibility_custom_action_8 = 0x7f0a0036;
  public static final int accessibility_custom_action_9 = 0x7f0a0037;
  /**
   * Values 0x7f0a0038 through 0x7f0a003e are unused between accessibility_custom_action_9 and this
   * field. The range of the class is therefore not dense, even where neighbouring names look
   * related.
   */
  public static final int action0 = 0x7f0a003f;
  /**
   * action0, actionDown and action_bar share the prefix "action" and are ordered by the next
   * character: '0' (0x30) < 'D' (0x44) < '_' (0x5f). Their values, 0x7f0a003f, 0x7f0a0043 and
   * 0x7f0a004a, rise in the same order.
   */
  public static final int actionDown = 0x7f0a0043;
  public static final int actionDownUp = 0x7f0a0044;
  public static final int actionUp = 0x7f0a0045;
  public static final int action_bar = 0x7f0a004a;
  public static final int action_bar_activity_content = 0x7f0a004b;
  public static final int action_bar_container = 0x7f0a004c;
  public static final int action_bar_root = 0x7f0a004d;
  public static final int action_bar_spinner = 0x7f0a004e;
  public static final int action_bar_subtitle = 0x7f0a004f;
  public static final int action_bar_title = 0x7f0a0050;
  public static final int action_container = 0x7f0a0054;
  public static final int action_context_bar = 0x7f0a0056;
  public static final int action_divider = 0x7f0a0058;
  public static final int action_image = 0x7f0a0063;
  /**
   * This is the first blank final. It has no initializer, so it is not a constant expression, and
   * the static block gives it 0x7f0a0065 (2131361893), which sits between action_image
   * (0x7f0a0063) and action_menu_divider (0x7f0a0068). Callers read its value from this class when
   * they run, so it cannot be a switch case label or an annotation element value that requires a
   * constant.
   */
  public static final int action_long_alt;
  public static final int action_long_description;
  /**
   * The list is back to inline constants. Blank and inline fields alternate freely in one list, so
   * a field's kind says nothing about its place or its value, and both kinds must keep the rising
   * order.
   */
  public static final int action_menu_divider = 0x7f0a0068;
  public static final int action_menu_presenter = 0x7f0a0069;
  public static final int action_mode_bar = 0x7f0a006b;
  public static final int action_mode_bar_stub = 0x7f0a006c;
  public static final int action_mode_close_button = 0x7f0a006d;
  /**
   * The static block assigns 0x7f0a0081 and 0x7f0a0084 to these two fields. With
   * action_mode_close_button at 0x7f0a006d and action_text at 0x7f0a0087, they keep the strict
   * rise even though their numbers are written far from their declarations.
   */
  public static final int action_scale_marker;
  public static final int action_settings;
  public static final int action_text = 0x7f0a0087;
  public static final int action_transcript = 0x7f0a0089;
  public static final int actions = 0x7f0a008f;
  public static final int activity_chooser_view_content = 0x7f0a0093;
  public static final int add = 0x7f0a00a1;
  public static final int adjust_height = 0x7f0a00af;
  public static final int adjust_width = 0x7f0a00b0;
  public static final int alertTitle = 0x7f0a00ba;
  public static final int aligned = 0x7f0a00bb;
  public static final int allStates = 0x7f0a00c0;
  public static final int always = 0x7f0a00c8;
  public static final int animateToEnd = 0x7f0a00ce;
  public static final int animateToStart = 0x7f0a00cf;
  /**
   * The static block gives this field 0x7f0a00d0, one after animateToStart at 0x7f0a00cf. Giving
   * it an inline initializer with the same number would make it a constant again, and callers
   * compiled against it would then hold on to that number through later edits here.
   */
  public static final int animation_image;
  public static final int antiClockwise = 0x7f0a00de;
  public static final int anticipate = 0x7f0a00df;
  /**
   * The 21 aquila_ fields from here to aquila_video_player_view are all blank finals. They receive
   * the consecutive values 0x7f0a0154 to 0x7f0a0168 (0x168 − 0x154 = 20, so 21 numbers with no
   * hole), in the same order as they are declared.
   */
  public static final int aquila_transcript_frame;
  public static final int aquila_video_player_container;
  public static final int aquila_video_player_control_container;
  public static final int aquila_video_player_duration;
  public static final int aquila_video_player_duration_landscape;
  public static final int aquila_video_player_position;
  public static final int aquila_video_player_position_landscape;
  public static final int aquila_video_player_progress;
  public static final int aquila_video_player_root;
  public static final int aquila_video_player_thumbnail;
  /**
   * The capital L belongs to the field name, and Java names are case-sensitive, so every reference
   * must match it exactly. It sorts ahead of _transcript_back_button because 'L' (0x4c) is below
   * 'b' (0x62), and its value, 0x7f0a015e, is one below that field's value.
   */
  public static final int aquila_video_player_transcript_List;
  public static final int aquila_video_player_transcript_back_button;
  public static final int aquila_video_player_transcript_close_button;
  public static final int aquila_video_player_transcript_container;
  public static final int aquila_video_player_transcript_search_button;
  public static final int aquila_video_player_transcript_search_button_down;
  public static final int aquila_video_player_transcript_search_button_up;
  public static final int aquila_video_player_transcript_search_text;
  public static final int aquila_video_player_transcript_search_text_count;
  public static final int aquila_video_player_transcript_text;
  public static final int aquila_video_player_view;
  /**
   * The static block assigns 0x7f0a016b here, and asConfigured on the next line is the inline
   * constant 0x7f0a016c. Adjacent numbers can therefore belong to fields of different kinds.
   * Changing a field from one kind to the other must keep its number so that order and uniqueness
   * both hold.
   */
  public static final int areYouSure;
  public static final int asConfigured = 0x7f0a016c;
  public static final int async = 0x7f0a0186;
  /**
   * From here to audio_progress_bar, most fields are blank finals; audio_player_container
   * (0x7f0a019c) and audio_playlist_view (0x7f0a01a2) are the inline exceptions. The group covers
   * 0x7f0a018e to 0x7f0a01a4 with holes: nothing sits at 0x7f0a0190 through 0x7f0a0193, between
   * audioPlayer and audioTitleText.
   */
  public static final int audioDescriptionButton;
  public static final int audioPlayer;
  public static final int audioTitleText;
  public static final int audio_control_layout;
  /**
   * audio_player (0x7f0a019b) and audioPlayer (0x7f0a018f) are separate fields with different
   * values. Names that differ only in underscores or letter case are never aliases here, because
   * every value in the class is distinct.
   */
  public static final int audio_player;
  public static final int audio_player_container = 0x7f0a019c;
  public static final int audio_playlist;
  public static final int audio_playlist_view = 0x7f0a01a2;
  public static final int audio_progress;
  public static final int audio_progress_bar;
  public static final int auto = 0x7f0a01c9;
  public static final int autoComplete = 0x7f0a01ca;
  public static final int autoCompleteToEnd = 0x7f0a01cb;
  public static final int autoCompleteToStart = 0x7f0a01cc;
  /**
   * backButton is assigned 0x7f0a01d0, which falls between autoCompleteToStart (0x7f0a01cc) and
   * balloon (0x7f0a01d8). The rising order holds even where a blank final sits between two inline
   * constants that are several numbers apart.
   */
  public static final int backButton;
  public static final int balloon = 0x7f0a01d8;
  public static final int balloon_arrow = 0x7f0a01d9;
  public static final int balloon_content = 0x7f0a01da;
  public static final int balloon_detail = 0x7f0a01db;
  public static final int balloon_icon = 0x7f0a01dc;
  public static final int balloon_text = 0x7f0a01dd;
  public static final int baseline = 0x7f0a01e7;
  public static final int beginning = 0x7f0a01ea;
  public static final int bestChoice = 0x7f0a01eb;
  /**
   * betaLabel (0x7f0a01ec) falls between bestChoice (0x7f0a01eb) and beta_textView (0x7f0a01ed),
   * three consecutive values split across both kinds. 'L' (0x4c) precedes '_' (0x5f), so the
   * camelCase name comes first.
   */
  public static final int betaLabel;
  public static final int beta_textView = 0x7f0a01ed;
  public static final int blocking = 0x7f0a01f1;
  public static final int bottom = 0x7f0a0213;
  public static final int bounce = 0x7f0a0231;
  public static final int bubble_layout = 0x7f0a0268;
  public static final int buttonPanel = 0x7f0a0278;
  public static final int callMeasure = 0x7f0a0281;
  /**
   * cancel is blank (0x7f0a0282), while cancel_action and cancel_button are inline (0x7f0a0286 and
   * 0x7f0a0287). Only the latter two may appear where Java demands a constant expression, even
   * though all three look alike at a call site.
   */
  public static final int cancel;
  public static final int cancel_action = 0x7f0a0286;
  public static final int cancel_button = 0x7f0a0287;
  /**
   * The eight blank finals from captionScrollContainer to caption_container hold 0x7f0a028a
   * through 0x7f0a0291 without a hole. The inline caption_text takes the next number, 0x7f0a0292,
   * so a run of consecutive values can cross from one kind to the other.
   */
  public static final int captionScrollContainer;
  public static final int captionTextContainer;
  public static final int captionTextShowhide;
  public static final int captionTextView;
  public static final int captionWebContainer;
  public static final int captionWebShowhide;
  public static final int captionWebView;
  public static final int caption_container;
  public static final int caption_text = 0x7f0a0292;
  public static final int carryVelocity = 0x7f0a02ac;
  public static final int castButton;
  public static final int ccButton;
  public static final int ccText;
  public static final int center = 0x7f0a02b5;
  public static final int chain = 0x7f0a02bb;
  public static final int chain2 = 0x7f0a02bc;
  /**
   * The camelCase chapter fields (0x7f0a02da, 0x7f0a02df and 0x7f0a02e1) come before the
   * snake_case ones because 'I', 'P' and 'T' are all below '_' in character order. Of the
   * snake_case three, only chapter_item_container is inline (0x7f0a02e8); the static block assigns
   * the other two.
   */
  public static final int chapterItemContainer;
  public static final int chapterPulseView;
  public static final int chapterTitle;
  public static final int chapter_item_container = 0x7f0a02e8;
  public static final int chapter_pulse_view;
  public static final int chapter_title;
  public static final int checkbox = 0x7f0a02fa;
  public static final int checked = 0x7f0a02fb;
  public static final int choiceContainer = 0x7f0a0308;
  public static final int chronometer = 0x7f0a031a;
  public static final int clear_text = 0x7f0a0337;
  public static final int clockwise = 0x7f0a033b;
  /**
   * closeButton precedes closeButtonTranscript because a name that is a prefix of another sorts
   * first. Their values, 0x7f0a0340 and 0x7f0a0341, follow that rule, and closest (0x7f0a0349)
   * comes after closeIcon (0x7f0a0344) because 's' is above 'I'.
   */
  public static final int closeButton;
  public static final int closeButtonTranscript;
  public static final int closeExpandContainer;
  public static final int closeIcon;
  public static final int closest = 0x7f0a0349;
  public static final int collapseActionView = 0x7f0a035e;
  public static final int collapsedMinimizeIcon;
  public static final int collapsed_caption;
  public static final int confirm_button = 0x7f0a03f7;
  public static final int constraint = 0x7f0a03fe;
  /**
   * constraintroot (0x7f0a0402) falls between constraint (0x7f0a03fe) and container (0x7f0a0404),
   * following the same prefix-first rule. The gaps on either side show that neighbouring fields
   * need not hold neighbouring numbers.
   */
  public static final int constraintroot;
  public static final int container;
  public static final int content = 0x7f0a0408;
  public static final int contentContainer = 0x7f0a0409;
  public static final int contentPanel = 0x7f0a040b;
  public static final int content_placeholder;
  public static final int contextualOptionList;
  public static final int continuousVelocity = 0x7f0a0428;
  public static final int controlsContainer;
  public static final int coordinator = 0x7f0a042e;
  public static final int cos = 0x7f0a0435;
  /**
   * The blank currentQueue and currentSectionCount (0x7f0a0458 and 0x7f0a0459) run straight into
   * the inline currentState at 0x7f0a045a. These are three consecutive numbers that callers must
   * treat differently in switch labels.
   */
  public static final int currentQueue;
  public static final int currentSectionCount;
  public static final int currentState = 0x7f0a045a;
  public static final int custom = 0x7f0a045c;
  public static final int customPanel = 0x7f0a0466;
  public static final int cut = 0x7f0a046b;
  public static final int dark = 0x7f0a046d;
  public static final int date_picker_actions = 0x7f0a0471;
  public static final int decelerate = 0x7f0a0472;
  public static final int decelerateAndComplete = 0x7f0a0473;
  public static final int decor_content_parent = 0x7f0a0476;
  public static final int default_activity_button = 0x7f0a0478;
  /**
   * delete (0x7f0a047f) and deleteContainer (0x7f0a0481) are assigned in the static block, while
   * deltaRelative (0x7f0a0490) is inline. The hole at 0x7f0a0480 is another case where the next
   * number has no field.
   */
  public static final int delete;
  public static final int deleteContainer;
  public static final int deltaRelative = 0x7f0a0490;
  public static final int description;
  public static final int descriptionContainer;
  public static final int description_text = 0x7f0a049c;
  public static final int design_bottom_sheet = 0x7f0a049e;
  public static final int design_menu_item_action_area = 0x7f0a049f;
  public static final int design_menu_item_action_area_stub = 0x7f0a04a0;
  public static final int design_menu_item_text = 0x7f0a04a1;
  public static final int design_navigation_view = 0x7f0a04a2;
  public static final int dialog_button = 0x7f0a04ba;
  public static final int disableHome = 0x7f0a04bf;
  /**
   * divider (0x7f0a04cc) and divider_view (0x7f0a04e8) are 28 apart (0x4e8 − 0x4cc = 0x1c),
   * although no name in this class falls between them. Sorted neighbours are not guaranteed to be
   * numeric neighbours.
   */
  public static final int divider;
  public static final int divider_view;
  public static final int dragAnticlockwise = 0x7f0a050f;
  public static final int dragClockwise = 0x7f0a0510;
  public static final int dragDown = 0x7f0a0511;
  public static final int dragEnd = 0x7f0a0513;
  public static final int dragLeft = 0x7f0a0515;
  public static final int dragRight = 0x7f0a0516;
  public static final int dragStart = 0x7f0a0517;
  public static final int dragUp = 0x7f0a0518;
  public static final int dropdown_menu = 0x7f0a0520;
  /**
   * dueDate takes 0x7f0a0521, immediately after dropdown_menu at 0x7f0a0520, and easeIn follows at
   * 0x7f0a052a.
   */
  public static final int dueDate;
  public static final int easeIn = 0x7f0a052a;
  public static final int easeInOut = 0x7f0a052b;
  public static final int easeOut = 0x7f0a052c;
  public static final int east = 0x7f0a052d;
  public static final int edit_query = 0x7f0a0535;
  /**
   * These two blank finals (0x7f0a0551 and 0x7f0a0552) are followed by emptyContainer at
   * 0x7f0a0553 and then a hole before emptyListMessage at 0x7f0a0558.
   */
  public static final int embedded_video_player_seekbar_fullscreen;
  public static final int embedded_video_question_card;
  public static final int emptyContainer;
  public static final int emptyListMessage;
  public static final int end = 0x7f0a056c;
  public static final int end_padder = 0x7f0a056f;
  /**
   * The 53 exo_ fields from here to exo_vr fill 0x7f0a058b to 0x7f0a05bf with no hole (0x5bf −
   * 0x58b = 52). Eleven of them are blank finals and the rest are inline constants, so one
   * contiguous block still mixes both kinds.
   */
  public static final int exo_ad_overlay = 0x7f0a058b;
  public static final int exo_artwork = 0x7f0a058c;
  public static final int exo_audio_track = 0x7f0a058d;
  public static final int exo_basic_controls = 0x7f0a058e;
  public static final int exo_bottom_bar = 0x7f0a058f;
  public static final int exo_buffering = 0x7f0a0590;
  public static final int exo_center_controls = 0x7f0a0591;
  public static final int exo_check = 0x7f0a0592;
  public static final int exo_close;
  public static final int exo_content_frame;
  public static final int exo_controller = 0x7f0a0595;
  public static final int exo_controller_placeholder = 0x7f0a0596;
  public static final int exo_controls;
  public static final int exo_controls_background = 0x7f0a0598;
  public static final int exo_duration;
  public static final int exo_error_message = 0x7f0a059a;
  public static final int exo_extra_controls = 0x7f0a059b;
  public static final int exo_extra_controls_scroll_view = 0x7f0a059c;
  /**
   * exo_ffwd (blank, 0x7f0a059d) and exo_ffwd_with_amount (inline, 0x7f0a059e) are distinct fields
   * with consecutive values. The longer name follows because the shorter one is its prefix.
   */
  public static final int exo_ffwd;
  public static final int exo_ffwd_with_amount = 0x7f0a059e;
  public static final int exo_fullscreen = 0x7f0a059f;
  public static final int exo_icon = 0x7f0a05a0;
  public static final int exo_main_text = 0x7f0a05a1;
  public static final int exo_minimal_controls = 0x7f0a05a2;
  public static final int exo_minimal_fullscreen = 0x7f0a05a3;
  public static final int exo_minimize;
  public static final int exo_next = 0x7f0a05a5;
  public static final int exo_overflow_hide = 0x7f0a05a6;
  public static final int exo_overflow_show = 0x7f0a05a7;
  public static final int exo_overlay = 0x7f0a05a8;
  public static final int exo_pause;
  public static final int exo_play;
  public static final int exo_play_pause = 0x7f0a05ab;
  public static final int exo_playback_speed = 0x7f0a05ac;
  public static final int exo_player_view;
  public static final int exo_position = 0x7f0a05ae;
  public static final int exo_prev = 0x7f0a05af;
  public static final int exo_progress;
  public static final int exo_progress_placeholder = 0x7f0a05b1;
  public static final int exo_repeat_toggle = 0x7f0a05b2;
  public static final int exo_rew;
  public static final int exo_rew_with_amount = 0x7f0a05b4;
  public static final int exo_settings = 0x7f0a05b5;
  public static final int exo_settings_listview = 0x7f0a05b6;
  public static final int exo_shuffle = 0x7f0a05b7;
  public static final int exo_shutter = 0x7f0a05b8;
  public static final int exo_sub_text = 0x7f0a05b9;
  public static final int exo_subtitle = 0x7f0a05ba;
  public static final int exo_subtitles = 0x7f0a05bb;
  public static final int exo_text = 0x7f0a05bc;
  public static final int exo_time = 0x7f0a05bd;
  public static final int exo_track_selection_view = 0x7f0a05be;
  public static final int exo_vr = 0x7f0a05bf;
  public static final int expandIcon;
  public static final int expand_activities_button = 0x7f0a05c7;
  public static final int expanded_caption;
  public static final int expanded_caption_container;
  public static final int expanded_menu = 0x7f0a05cc;
  public static final int fade = 0x7f0a05d7;
  public static final int fill = 0x7f0a060a;
  public static final int fill_and_stroke = 0x7f0a060e;
  public static final int filled = 0x7f0a0611;
  public static final int fit = 0x7f0a062f;
  public static final int fixed = 0x7f0a063b;
  public static final int fixed_height = 0x7f0a063c;
  public static final int fixed_width = 0x7f0a063d;
  public static final int flip = 0x7f0a0658;
  public static final int forever = 0x7f0a066f;
  /**
   * forwardButton (0x7f0a0671) and forward_button (0x7f0a0674) are both blank finals with
   * different values. Code that reads one never matches a value taken from the other.
   */
  public static final int forwardButton;
  public static final int forward_button;
  public static final int fragment_container_view_tag = 0x7f0a0691;
  public static final int frameFragmentContainer;
  public static final int frost = 0x7f0a06a1;
  public static final int gallery_item_caption;
  public static final int gallery_item_hero;
  public static final int gallery_item_title;
  public static final int ghost_view = 0x7f0a06c3;
  public static final int ghost_view_holder = 0x7f0a06c4;
  public static final int glide_custom_view_target_tag = 0x7f0a06c5;
  public static final int gone = 0x7f0a06d3;
  public static final int group_divider = 0x7f0a06ed;
  public static final int guidelineBottom = 0x7f0a06f9;
  public static final int guidelineEnd = 0x7f0a06fa;
  public static final int guidelineStart = 0x7f0a06fb;
  public static final int guidelineTop = 0x7f0a06fc;
  /**
   * guideline_center (0x7f0a06fd) follows guidelineTop (0x7f0a06fc) because 'T' (0x54) is below
   * '_' (0x5f). The static block assigns it, while the four guideline fields above it are inline.
   */
  public static final int guideline_center;
  public static final int headerBottom;
  public static final int headerDivider;
  public static final int headerMinimiseIcon;
  public static final int height = 0x7f0a0716;
  public static final int home = 0x7f0a072e;
  public static final int homeAsUp = 0x7f0a072f;
  public static final int honorRequest = 0x7f0a0738;
  public static final int horizontalSeekBarContainer;
  public static final int horizontal_only = 0x7f0a073c;
  public static final int hotspotContainer;
  public static final int ic_transcript_search;
  public static final int icon = 0x7f0a0766;
  public static final int iconContainer;
  public static final int icon_group = 0x7f0a0768;
  public static final int icon_only = 0x7f0a0769;
  public static final int ifRoom = 0x7f0a076a;
  public static final int ignore = 0x7f0a076b;
  public static final int ignoreRequest = 0x7f0a076c;
  /**
   * The image fields run from image (0x7f0a076d) through image_viewer_description_layout
   * (0x7f0a079f), all assigned in the static block. The gaps in between, such as 0x7f0a0783 to
   * 0x7f0a079a, hold no field here.
   */
  public static final int image;
  public static final int imageBrisaBex;
  public static final int imageLightboxViewV2;
  public static final int image_gallery;
  public static final int image_list;
  public static final int image_viewer_description_layout;
  public static final int immediateStop = 0x7f0a07cf;
  public static final int included = 0x7f0a07d3;
  public static final int increaseVolumeButton;
  public static final int info = 0x7f0a07dc;
  public static final int info_description = 0x7f0a07e0;
  public static final int info_icon;
  public static final int info_positive_button;
  public static final int info_title = 0x7f0a07e3;
  public static final int invisible = 0x7f0a0804;
  public static final int italic = 0x7f0a0809;
  public static final int item_touch_helper_previous_elevation = 0x7f0a0810;
  public static final int jumpToEnd = 0x7f0a0836;
  public static final int jumpToStart = 0x7f0a0837;
  public static final int label = 0x7f0a0891;
  public static final int labeled = 0x7f0a0897;
  /**
   * The three landscape fields take the consecutive values 0x7f0a0899 to 0x7f0a089b, right after
   * the inline labeled at 0x7f0a0897.
   */
  public static final int landscapeCCText;
  public static final int landscapeTranscriptHeader;
  public static final int landscapeTranscriptList;
  public static final int layout = 0x7f0a08ab;
  public static final int layoutDuration;
  public static final int layoutSeekbarContainer;
  public static final int left = 0x7f0a08f2;
  public static final int light = 0x7f0a08fc;
  public static final int line1 = 0x7f0a0906;
  public static final int line3 = 0x7f0a0908;
  public static final int linear = 0x7f0a090e;
  /**
   * list is blank (0x7f0a091c), and listMode is the inline 0x7f0a091d directly after it. Only
   * listMode can serve as a switch case label.
   */
  public static final int list;
  public static final int listMode = 0x7f0a091d;
  public static final int list_item = 0x7f0a091f;
  public static final int mainMenuList;
  public static final int masked = 0x7f0a0955;
  public static final int match_constraint = 0x7f0a0957;
  public static final int match_parent = 0x7f0a095a;
  public static final int maximizeButton;
  public static final int media_actions = 0x7f0a0983;
  public static final int media_controller_compat_view_tag = 0x7f0a0988;
  public static final int media_view;
  public static final int menuButton;
  public static final int menuOptionList;
  public static final int message;
  public static final int middle = 0x7f0a09a2;
  public static final int mini = 0x7f0a09a3;
  /**
   * miniPlayer (blank, 0x7f0a09a4) sits between the inline mini (0x7f0a09a3) and
   * miniPlayerContainer (0x7f0a09a5), three consecutive numbers of mixed kinds.
   */
  public static final int miniPlayer;
  public static final int miniPlayerContainer = 0x7f0a09a5;
  public static final int miniTabletPlayerContainer = 0x7f0a09a6;
  /**
   * minimiseButton and minimize_player are spelled differently and hold different values
   * (0x7f0a09a7 and 0x7f0a09aa). 'i' (0x69) is below 'z' (0x7a), so the minimise names come first.
   */
  public static final int minimiseButton;
  public static final int minimiseButtonTranscript;
  public static final int minimize_player;
  public static final int miscSettingsContainer;
  /**
   * moduleItemContainer, modulePulseView and moduleTitle hold 0x7f0a09b4 to 0x7f0a09b6, and the
   * snake_case trio holds 0x7f0a09b7 to 0x7f0a09b9. Of the six, module_item_container alone is
   * inline.
   */
  public static final int moduleItemContainer;
  public static final int modulePulseView;
  public static final int moduleTitle;
  public static final int module_item_container = 0x7f0a09b7;
  public static final int module_pulse_view;
  public static final int module_title;
  /**
   * The first two mojo fields are inline (0x7f0a09ba and 0x7f0a09be), while mojoPlayerViewHeader
   * and mojoPlaylistRecyclerView are blank (0x7f0a09bf and 0x7f0a09c0).
   */
  public static final int mojoAudioPlayerContainer = 0x7f0a09ba;
  public static final int mojoParentContainer = 0x7f0a09be;
  public static final int mojoPlayerViewHeader;
  public static final int mojoPlaylistRecyclerView;
  public static final int month_grid = 0x7f0a09c4;
  public static final int month_navigation_bar = 0x7f0a09c5;
  public static final int month_navigation_fragment_toggle = 0x7f0a09c6;
  public static final int month_navigation_next = 0x7f0a09c7;
  public static final int month_navigation_previous = 0x7f0a09c8;
  public static final int month_title = 0x7f0a09c9;
  public static final int motion_base = 0x7f0a09cf;
  /**
   * The mtrl_ fields are all inline constants, running from 0x7f0a09d1 to 0x7f0a09e5. They have a
   * single hole at 0x7f0a09dc, between mtrl_internal_children_alpha_tag and
   * mtrl_picker_fullscreen.
   */
  public static final int mtrl_calendar_day_selector_frame = 0x7f0a09d1;
  public static final int mtrl_calendar_days_of_week = 0x7f0a09d2;
  public static final int mtrl_calendar_frame = 0x7f0a09d3;
  public static final int mtrl_calendar_main_pane = 0x7f0a09d4;
  public static final int mtrl_calendar_months = 0x7f0a09d5;
  public static final int mtrl_calendar_selection_frame = 0x7f0a09d6;
  public static final int mtrl_calendar_text_input_frame = 0x7f0a09d7;
  public static final int mtrl_calendar_year_selector_frame = 0x7f0a09d8;
  public static final int mtrl_card_checked_layer_id = 0x7f0a09d9;
  public static final int mtrl_child_content_container = 0x7f0a09da;
  public static final int mtrl_internal_children_alpha_tag = 0x7f0a09db;
  public static final int mtrl_picker_fullscreen = 0x7f0a09dd;
  public static final int mtrl_picker_header = 0x7f0a09de;
  public static final int mtrl_picker_header_selection_text = 0x7f0a09df;
  public static final int mtrl_picker_header_title_and_selection = 0x7f0a09e0;
  public static final int mtrl_picker_header_toggle = 0x7f0a09e1;
  public static final int mtrl_picker_text_input_date = 0x7f0a09e2;
  public static final int mtrl_picker_text_input_range_end = 0x7f0a09e3;
  public static final int mtrl_picker_text_input_range_start = 0x7f0a09e4;
  public static final int mtrl_picker_title_text = 0x7f0a09e5;
  public static final int multiply = 0x7f0a09eb;
  /**
   * The static block assigns navigate 0x7f0a0a03, which falls between multiply (0x7f0a09eb) and
   * navigation_header_container (0x7f0a0a0d).
   */
  public static final int navigate;
  public static final int navigation_header_container = 0x7f0a0a0d;
  public static final int never = 0x7f0a0a15;
  public static final int neverCompleteToEnd = 0x7f0a0a16;
  public static final int neverCompleteToStart = 0x7f0a0a17;
  public static final int nextButton;
  public static final int nextSectionButton;
  public static final int next_image;
  public static final int noState = 0x7f0a0a33;
  public static final int none = 0x7f0a0a3a;
  public static final int normal = 0x7f0a0a3b;
  public static final int north = 0x7f0a0a3c;
  public static final int notification_background = 0x7f0a0a65;
  public static final int notification_main_column = 0x7f0a0a66;
  public static final int notification_main_column_container = 0x7f0a0a67;
  public static final int off = 0x7f0a0a6d;
  public static final int on = 0x7f0a0a7a;
  /**
   * optionContainer to optionText take 0x7f0a0a90 to 0x7f0a0a95, and optionItem (0x7f0a0a92) is
   * the only inline field in that run. option_icon, option_item and option_text then jump to
   * 0x7f0a0a98, 0x7f0a0a99 and 0x7f0a0a9b.
   */
  public static final int optionContainer;
  public static final int optionIcon;
  public static final int optionItem = 0x7f0a0a92;
  public static final int optionSelectionText;
  public static final int optionSwitch;
  public static final int optionText;
  public static final int option_icon;
  public static final int option_item;
  public static final int option_text;
  public static final int outline = 0x7f0a0aa1;
  /**
   * overlayView (0x7f0a0aa6) and overlay_view (0x7f0a0aad) are different fields, 7 apart. Each
   * must be read by its exact name.
   */
  public static final int overlayView;
  public static final int overlay_view;
  public static final int overshoot = 0x7f0a0aae;
  public static final int packed = 0x7f0a0aaf;
  public static final int pager;
  public static final int parallax = 0x7f0a0ac0;
  public static final int parent = 0x7f0a0ac1;
  public static final int parentPanel = 0x7f0a0acc;
  public static final int parentRelative = 0x7f0a0acd;
  public static final int parent_matrix = 0x7f0a0ad5;
  public static final int password_toggle = 0x7f0a0aed;
  public static final int path = 0x7f0a0af4;
  public static final int pathRelative = 0x7f0a0af5;
  public static final int pause_button;
  public static final int percent = 0x7f0a0afc;
  public static final int pin = 0x7f0a0b09;
  public static final int placeholder = 0x7f0a0b0b;
  public static final int playPauseButton;
  public static final int playPauseContainer;
  public static final int play_button;
  public static final int play_pause_button;
  /**
   * playbackSpeedButton (blank, 0x7f0a0b13) and playbackSpeedButton1 (inline, 0x7f0a0b14) are
   * separate fields. A switch may use the second as a case label, but not the first.
   */
  public static final int playbackSpeedButton;
  public static final int playbackSpeedButton1 = 0x7f0a0b14;
  public static final int playbackSpeedFrameLayout;
  public static final int playbackSpeedHeaderText;
  public static final int playbackSpeedText;
  public static final int playbackSpeedTextBackground;
  public static final int playback_control_layout;
  public static final int playback_control_view;
  public static final int playback_speed;
  public static final int playerContainer;
  public static final int player_container;
  public static final int player_root;
  /**
   * The seven playlist fields take the consecutive values 0x7f0a0b21 to 0x7f0a0b27, all assigned
   * in the static block. The inline playpause continues the run at 0x7f0a0b28.
   */
  public static final int playlistButton;
  public static final int playlistHeader;
  public static final int playlistHeaderContainer;
  public static final int playlistHeaderDivider;
  public static final int playlistItemContainer;
  public static final int playlistParentContainer;
  public static final int playlistRightSideContainer;
  public static final int playpause = 0x7f0a0b28;
  public static final int popover_parent = 0x7f0a0b31;
  public static final int popover_pointer = 0x7f0a0b32;
  public static final int position = 0x7f0a0b3a;
  public static final int postLayout = 0x7f0a0b3b;
  public static final int preview_thumbnail;
  public static final int previousButton;
  public static final int previousSectionButton;
  public static final int previous_image;
  /**
   * progressBar sorts before every progress_ name because 'B' (0x42) is below '_' (0x5f), and
   * progressbar sorts after them because 'b' (0x62) is above it. Their values, 0x7f0a0b5f and
   * 0x7f0a0b74, bear this out, with progress_circular (0x7f0a0b6b) the one inline field between
   * them.
   */
  public static final int progress;
  public static final int progressBar;
  public static final int progress_bar_layout;
  public static final int progress_circular = 0x7f0a0b6b;
  public static final int progress_control;
  public static final int progress_horizontal = 0x7f0a0b6f;
  public static final int progress_loader = 0x7f0a0b71;
  public static final int progressbar;
  public static final int pulseAnimation;
  public static final int question = 0x7f0a0b7b;
  public static final int queueEmpty;
  public static final int queueEmptyMessage;
  public static final int radio = 0x7f0a0b9b;
  public static final int rectangles = 0x7f0a0bca;
  public static final int recycleViewContainer;
  public static final int reduceVolumeButton;
  public static final int relParent;
  public static final int removeAndUndoContainer;
  public static final int removeFromQueue;
  public static final int reverseSawtooth = 0x7f0a0c2e;
  public static final int rewindButton;
  public static final int rewind_button;
  public static final int right = 0x7f0a0c33;
  public static final int right_icon = 0x7f0a0c36;
  public static final int right_side = 0x7f0a0c37;
  public static final int rippleView = 0x7f0a0c38;
  /**
   * root (0x7f0a0c3e) and root_container (0x7f0a0c55) are blank, while rootContainer (0x7f0a0c42)
   * is inline, so three similar names come in two kinds and hold three values.
   */
  public static final int root;
  public static final int rootContainer = 0x7f0a0c42;
  public static final int root_container;
  public static final int rounded = 0x7f0a0c5a;
  public static final int rvAudioPlaylist;
  public static final int save_non_transition_alpha = 0x7f0a0c76;
  public static final int save_overlay_view = 0x7f0a0c77;
  public static final int sawtooth = 0x7f0a0c79;
  public static final int scale = 0x7f0a0c7a;
  public static final int screen = 0x7f0a0c80;
  public static final int scrollIndicatorDown = 0x7f0a0c86;
  public static final int scrollIndicatorUp = 0x7f0a0c87;
  public static final int scrollView = 0x7f0a0c89;
  public static final int scroll_container = 0x7f0a0c8c;
  public static final int scrollable = 0x7f0a0c8e;
  public static final int search_badge = 0x7f0a0ca4;
  public static final int search_bar = 0x7f0a0ca5;
  public static final int search_button = 0x7f0a0ca6;
  public static final int search_close_btn = 0x7f0a0ca7;
  public static final int search_edit_frame = 0x7f0a0ca8;
  public static final int search_go_btn = 0x7f0a0caa;
  public static final int search_mag_icon = 0x7f0a0cad;
  public static final int search_plate = 0x7f0a0cae;
  public static final int search_src_text = 0x7f0a0caf;
  public static final int search_voice_btn = 0x7f0a0cb0;
  /**
   * The section fields run from 0x7f0a0cb1 to 0x7f0a0cbf with small holes (for example
   * 0x7f0a0cb5). sectionItemContainer (0x7f0a0cb3) is the only inline one among them.
   */
  public static final int sectionCountContainer;
  public static final int sectionDivider;
  public static final int sectionItemContainer = 0x7f0a0cb3;
  public static final int sectionItemPopupContainer;
  public static final int sectionSelectedImage;
  public static final int sectionTimeText;
  public static final int sectionTitleText;
  public static final int sectionsIconContainer;
  public static final int sectionsListIcon;
  public static final int sectionsListPopup;
  public static final int sectionsViewContainer;
  /**
   * seekBarContainer and seekBarExpandIcon (blank, 0x7f0a0ccd and 0x7f0a0cce) lead into the inline
   * seekBarParent and seek_bar_view (0x7f0a0ccf and 0x7f0a0cd0). The blank seekbar_bg then comes
   * at 0x7f0a0cd2 because 'b' is above both 'B' and '_'.
   */
  public static final int seekBarContainer;
  public static final int seekBarExpandIcon;
  public static final int seekBarParent = 0x7f0a0ccf;
  public static final int seek_bar_view = 0x7f0a0cd0;
  public static final int seekbar_bg;
  public static final int select_dialog_listview = 0x7f0a0cd4;
  public static final int selected = 0x7f0a0cd6;
  public static final int selectedStateImage;
  public static final int settingsContainer;
  public static final int settingsHeaderContainer;
  public static final int settingsHeaderText;
  public static final int settings_notification_close_button;
  public static final int settings_notification_container;
  public static final int settings_notification_message;
  public static final int shapeView;
  public static final int sharedValueSet = 0x7f0a0cf4;
  public static final int sharedValueUnset = 0x7f0a0cf5;
  public static final int shortcut = 0x7f0a0cf7;
  public static final int showCustom = 0x7f0a0cfe;
  public static final int showHome = 0x7f0a0d04;
  public static final int showTitle = 0x7f0a0d0a;
  /**
   * show_less, show_more and show_more_container hold the consecutive values 0x7f0a0d0c to
   * 0x7f0a0d0e. They follow the inline showTitle (0x7f0a0d0a) because 'T' is below '_'.
   */
  public static final int show_less;
  public static final int show_more;
  public static final int show_more_container;
  public static final int sin = 0x7f0a0d37;
  public static final int skipped = 0x7f0a0d44;
  public static final int slashed;
  public static final int slide = 0x7f0a0d46;
  public static final int snackbar_action = 0x7f0a0d59;
  public static final int snackbar_text = 0x7f0a0d5a;
  public static final int south = 0x7f0a0d63;
  public static final int spacer = 0x7f0a0d68;
  public static final int speakerButton;
  public static final int special_effects_controller_view_tag = 0x7f0a0d6a;
  public static final int spherical_gl_surface_view = 0x7f0a0d6d;
  public static final int spline = 0x7f0a0d7c;
  public static final int split_action_bar = 0x7f0a0d81;
  public static final int spread = 0x7f0a0d82;
  public static final int spread_inside = 0x7f0a0d83;
  public static final int spring = 0x7f0a0d84;
  public static final int square = 0x7f0a0d85;
  public static final int src_atop = 0x7f0a0d86;
  public static final int src_in = 0x7f0a0d87;
  public static final int src_over = 0x7f0a0d88;
  public static final int standard = 0x7f0a0d8c;
  public static final int start = 0x7f0a0d8e;
  public static final int startHorizontal = 0x7f0a0d91;
  /**
   * startTime (0x7f0a0daa) falls between startHorizontal (0x7f0a0d91) and startVertical
   * (0x7f0a0dac), ordered by 'H' < 'T' < 'V'.
   */
  public static final int startTime;
  public static final int startVertical = 0x7f0a0dac;
  public static final int staticLayout = 0x7f0a0daf;
  public static final int staticPostLayout = 0x7f0a0db0;
  public static final int status;
  public static final int status_bar_latest_event_content = 0x7f0a0db3;
  public static final int stop = 0x7f0a0db5;
  public static final int stretch = 0x7f0a0db6;
  public static final int stroke = 0x7f0a0db7;
  public static final int submenuarrow = 0x7f0a0dd9;
  public static final int submit = 0x7f0a0dde;
  public static final int submit_area = 0x7f0a0de3;
  public static final int surface_view = 0x7f0a0dfe;
  public static final int tabMode = 0x7f0a0e12;
  public static final int tag_accessibility_actions = 0x7f0a0e28;
  public static final int tag_accessibility_clickable_spans = 0x7f0a0e29;
  public static final int tag_accessibility_heading = 0x7f0a0e2a;
  public static final int tag_accessibility_pane_title = 0x7f0a0e2b;
  public static final int tag_on_apply_window_listener = 0x7f0a0e2c;
  public static final int tag_on_receive_content_listener = 0x7f0a0e2d;
  public static final int tag_on_receive_content_mime_types = 0x7f0a0e2e;
  public static final int tag_screen_reader_focusable = 0x7f0a0e2f;
  public static final int tag_state_description = 0x7f0a0e30;
  public static final int tag_transition_group = 0x7f0a0e31;
  public static final int tag_unhandled_key_event_manager = 0x7f0a0e32;
  public static final int tag_unhandled_key_listeners = 0x7f0a0e33;
  public static final int tag_window_insets_animation_callback = 0x7f0a0e34;
  public static final int text = 0x7f0a0e47;
  public static final int text2 = 0x7f0a0e48;
  public static final int textSpacerNoButtons = 0x7f0a0e71;
  public static final int textSpacerNoTitle = 0x7f0a0e72;
  public static final int text_input_end_icon = 0x7f0a0e8a;
  public static final int text_input_start_icon = 0x7f0a0e8d;
  public static final int textinput_counter = 0x7f0a0e8f;
  public static final int textinput_error = 0x7f0a0e91;
  public static final int textinput_helper_text = 0x7f0a0e92;
  public static final int texture_view = 0x7f0a0e96;
  public static final int thumbnailView = 0x7f0a0e9e;
  public static final int thumbnail_detail = 0x7f0a0e9f;
  public static final int thumbnail_holder;
  public static final int thumbnail_sectionTitle;
  public static final int thumbnail_time;
  public static final int time = 0x7f0a0ea7;
  /**
   * timeElapsed and timeRemaining (0x7f0a0ea8 and 0x7f0a0eaa) follow time (0x7f0a0ea7). The
   * snake_case time_ fields come next, and the inline timer is last at 0x7f0a0eb6.
   */
  public static final int timeElapsed;
  public static final int timeRemaining;
  public static final int time_divider;
  public static final int time_elapsed_text;
  public static final int time_remaining_text;
  public static final int timer = 0x7f0a0eb6;
  public static final int title;
  public static final int titleContainer;
  public static final int titleDividerNoCustom = 0x7f0a0ec0;
  public static final int title_group;
  public static final int title_template = 0x7f0a0ed9;
  public static final int title_text = 0x7f0a0eda;
  /**
   * toggleButton (0x7f0a0ee7) and toggle_button (0x7f0a0ee9) are distinct values. The four
   * toggle_orientation and toggle_picture_on_picture fields sit in two adjacent pairs,
   * 0x7f0a0ef0/0x7f0a0ef1 and 0x7f0a0ef3/0x7f0a0ef4.
   */
  public static final int toggleButton;
  public static final int toggle_button;
  public static final int toggle_button_container;
  public static final int toggle_orientation;
  public static final int toggle_orientation_landscape;
  public static final int toggle_picture_on_picture;
  public static final int toggle_picture_on_picture_landscape;
  public static final int toolbar;
  public static final int toolbar_container = 0x7f0a0f04;
  public static final int toolbar_shadow;
  public static final int toolbar_title;
  public static final int top = 0x7f0a0f12;
  public static final int topPanel = 0x7f0a0f15;
  public static final int totalSectionCount;
  public static final int touch_outside = 0x7f0a0f22;
  /**
   * The seven track fields take the consecutive values 0x7f0a0f24 to 0x7f0a0f2a, and the static
   * block assigns all of them.
   */
  public static final int trackItemContainer;
  public static final int trackPulseView;
  public static final int trackTitle;
  public static final int track_item_container;
  public static final int track_pulse_view;
  public static final int track_title;
  public static final int track_title_layout;
  /**
   * The 13 transcript fields from here to transcript_search_bar fill 0x7f0a0f2c to 0x7f0a0f38 with
   * no hole. transcriptItemContainer (0x7f0a0f32) is the single inline constant in the middle of
   * the run.
   */
  public static final int transcript;
  public static final int transcriptCloseButton;
  public static final int transcriptContainer;
  public static final int transcriptDivider1;
  public static final int transcriptHeader;
  public static final int transcriptHeaderText;
  public static final int transcriptItemContainer = 0x7f0a0f32;
  public static final int transcriptList;
  public static final int transcriptMinimiseButton;
  public static final int transcriptText;
  public static final int transcript_frame;
  public static final int transcript_group;
  public static final int transcript_search_bar;
  public static final int transition_current_scene = 0x7f0a0f3c;
  public static final int transition_layout_save = 0x7f0a0f3e;
  public static final int transition_position = 0x7f0a0f40;
  public static final int transition_scene_layoutid_cache = 0x7f0a0f41;
  public static final int transition_transform = 0x7f0a0f42;
  public static final int triangle = 0x7f0a0f46;
  public static final int tvTitle = 0x7f0a0f84;
  public static final int txtStatus;
  public static final int ucaView;
  public static final int unchecked = 0x7f0a1010;
  public static final int undoDelete;
  public static final int uniform = 0x7f0a101b;
  public static final int unlabeled = 0x7f0a101c;
  public static final int unlistenedMarker;
  public static final int up = 0x7f0a101e;
  public static final int useLogo = 0x7f0a1027;
  /**
   * verticalPlayPauseBtn, verticalSeekBar and verticalSeekBarContainer (0x7f0a1042 to 0x7f0a1044)
   * are blank, and the inline vertical_only takes 0x7f0a1045 right after them.
   */
  public static final int verticalPlayPauseBtn;
  public static final int verticalSeekBar;
  public static final int verticalSeekBarContainer;
  public static final int vertical_only = 0x7f0a1045;
  /**
   * video (0x7f0a1046) through videoTranscriptButton (0x7f0a1057) are all blank. The inline
   * video_concept_check_pin follows at 0x7f0a1058, and the blank video_ fields resume at
   * 0x7f0a105d.
   */
  public static final int video;
  public static final int videoChapterMarkerGroup;
  public static final int videoPlayerProgressBar;
  public static final int videoSelectedStateImage;
  public static final int videoSettingsButton;
  public static final int videoTitle;
  public static final int videoTranscriptButton;
  public static final int video_concept_check_pin = 0x7f0a1058;
  public static final int video_control_layout = 0x7f0a105a;
  public static final int video_decoder_gl_surface_view = 0x7f0a105b;
  public static final int video_hotspot_view;
  public static final int video_player_seekbar;
  public static final int video_question_card;
  /**
   * viewFlipper (0x7f0a1078) comes before every view_ name because 'F' (0x46) is below '_'. The
   * view_ fields then alternate between blank and inline between 0x7f0a1086 and 0x7f0a1095.
   */
  public static final int viewFlipper;
  public static final int view_change_button;
  public static final int view_end;
  public static final int view_offset_helper = 0x7f0a108a;
  public static final int view_pager;
  public static final int view_transition = 0x7f0a108d;
  public static final int view_tree_lifecycle_owner = 0x7f0a108e;
  public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0a108f;
  public static final int view_tree_saved_state_registry_owner = 0x7f0a1090;
  public static final int view_tree_view_model_store_owner = 0x7f0a1091;
  public static final int visible = 0x7f0a1094;
  public static final int visible_removing_fragment_view_tag = 0x7f0a1095;
  public static final int volumeContainer;
  public static final int web_view;
  public static final int west = 0x7f0a10c7;
  public static final int when_playing = 0x7f0a10c8;
  public static final int wide = 0x7f0a10c9;
  public static final int width = 0x7f0a10ca;
  public static final int withText = 0x7f0a10cb;
  public static final int wrap = 0x7f0a10d0;
  public static final int wrap_content = 0x7f0a10d1;
  public static final int wrap_content_constrained = 0x7f0a10d2;
  public static final int x_left = 0x7f0a10dd;
  public static final int x_right = 0x7f0a10de;
  /**
   * This is the last blank final, assigned 0x7f0a10e0, seven below zoom on the next line.
   */
  public static final int youTubePlayer;
  /**
   * This is the highest value in the class: 0x7f0a10e7 is 2131366119 in decimal. Its low 16 bits,
   * 0x10e7 = 4327, are far more than the 771 fields, which reflects the holes seen throughout the
   * sequence.
   */
  public static final int zoom = 0x7f0a10e7;

  // Assigned here rather than inline so these ids are not compile-time constants.
  static {
    // This block runs once, when the class is initialized, for example on the first read of one of
    // these fields from another class. JVM class initialization makes the assigned values visible
    // to every thread that reads them afterwards. Each of the 292 blank finals above must be
    // assigned here exactly once or the class will not compile, so a new field without an
    // initializer also needs its line here.
    action_long_alt = 0x7f0a0065;
    action_long_description = 0x7f0a0066;
    action_scale_marker = 0x7f0a0081;
    action_settings = 0x7f0a0084;
    animation_image = 0x7f0a00d0;
    // These assignments follow the declaration order of the blank finals, but correctness does not
    // depend on that order, since each right-hand side is a literal and none reads another field.
    aquila_transcript_frame = 0x7f0a0154;
    aquila_video_player_container = 0x7f0a0155;
    aquila_video_player_control_container = 0x7f0a0156;
    aquila_video_player_duration = 0x7f0a0157;
    aquila_video_player_duration_landscape = 0x7f0a0158;
    aquila_video_player_position = 0x7f0a0159;
    aquila_video_player_position_landscape = 0x7f0a015a;
    aquila_video_player_progress = 0x7f0a015b;
    aquila_video_player_root = 0x7f0a015c;
    aquila_video_player_thumbnail = 0x7f0a015d;
    aquila_video_player_transcript_List = 0x7f0a015e;
    aquila_video_player_transcript_back_button = 0x7f0a015f;
    aquila_video_player_transcript_close_button = 0x7f0a0160;
    aquila_video_player_transcript_container = 0x7f0a0161;
    aquila_video_player_transcript_search_button = 0x7f0a0162;
    aquila_video_player_transcript_search_button_down = 0x7f0a0163;
    aquila_video_player_transcript_search_button_up = 0x7f0a0164;
    aquila_video_player_transcript_search_text = 0x7f0a0165;
    aquila_video_player_transcript_search_text_count = 0x7f0a0166;
    aquila_video_player_transcript_text = 0x7f0a0167;
    aquila_video_player_view = 0x7f0a0168;
    areYouSure = 0x7f0a016b;
    audioDescriptionButton = 0x7f0a018e;
    audioPlayer = 0x7f0a018f;
    audioTitleText = 0x7f0a0194;
    audio_control_layout = 0x7f0a0196;
    audio_player = 0x7f0a019b;
    audio_playlist = 0x7f0a019f;
    audio_progress = 0x7f0a01a3;
    audio_progress_bar = 0x7f0a01a4;
    backButton = 0x7f0a01d0;
    betaLabel = 0x7f0a01ec;
    // Here the value sits far from its declaration, so keeping the strict rise means checking it
    // against the neighbours at the field's own line, for example callMeasure (0x7f0a0281) and
    // cancel_action (0x7f0a0286).
    cancel = 0x7f0a0282;
    captionScrollContainer = 0x7f0a028a;
    captionTextContainer = 0x7f0a028b;
    captionTextShowhide = 0x7f0a028c;
    captionTextView = 0x7f0a028d;
    captionWebContainer = 0x7f0a028e;
    captionWebShowhide = 0x7f0a028f;
    captionWebView = 0x7f0a0290;
    caption_container = 0x7f0a0291;
    castButton = 0x7f0a02ad;
    ccButton = 0x7f0a02b1;
    ccText = 0x7f0a02b2;
    chapterItemContainer = 0x7f0a02da;
    chapterPulseView = 0x7f0a02df;
    chapterTitle = 0x7f0a02e1;
    chapter_pulse_view = 0x7f0a02eb;
    chapter_title = 0x7f0a02ed;
    closeButton = 0x7f0a0340;
    closeButtonTranscript = 0x7f0a0341;
    closeExpandContainer = 0x7f0a0343;
    closeIcon = 0x7f0a0344;
    collapsedMinimizeIcon = 0x7f0a0361;
    collapsed_caption = 0x7f0a0362;
    constraintroot = 0x7f0a0402;
    container = 0x7f0a0404;
    content_placeholder = 0x7f0a0416;
    contextualOptionList = 0x7f0a041e;
    controlsContainer = 0x7f0a0429;
    currentQueue = 0x7f0a0458;
    currentSectionCount = 0x7f0a0459;
    delete = 0x7f0a047f;
    deleteContainer = 0x7f0a0481;
    description = 0x7f0a0496;
    descriptionContainer = 0x7f0a0497;
    divider = 0x7f0a04cc;
    divider_view = 0x7f0a04e8;
    dueDate = 0x7f0a0521;
    embedded_video_player_seekbar_fullscreen = 0x7f0a0551;
    embedded_video_question_card = 0x7f0a0552;
    emptyContainer = 0x7f0a0553;
    emptyListMessage = 0x7f0a0558;
    // These are the eleven blank exo_ fields. Together with the inline ones declared above, they
    // fill 0x7f0a058b to 0x7f0a05bf with no hole, so any value added to that range would collide
    // with an existing field.
    exo_close = 0x7f0a0593;
    exo_content_frame = 0x7f0a0594;
    exo_controls = 0x7f0a0597;
    exo_duration = 0x7f0a0599;
    exo_ffwd = 0x7f0a059d;
    exo_minimize = 0x7f0a05a4;
    exo_pause = 0x7f0a05a9;
    exo_play = 0x7f0a05aa;
    exo_player_view = 0x7f0a05ad;
    exo_progress = 0x7f0a05b0;
    exo_rew = 0x7f0a05b3;
    expandIcon = 0x7f0a05c4;
    expanded_caption = 0x7f0a05ca;
    expanded_caption_container = 0x7f0a05cb;
    forwardButton = 0x7f0a0671;
    forward_button = 0x7f0a0674;
    frameFragmentContainer = 0x7f0a0697;
    gallery_item_caption = 0x7f0a06a7;
    gallery_item_hero = 0x7f0a06a8;
    gallery_item_title = 0x7f0a06a9;
    guideline_center = 0x7f0a06fd;
    headerBottom = 0x7f0a0705;
    headerDivider = 0x7f0a0708;
    headerMinimiseIcon = 0x7f0a070b;
    horizontalSeekBarContainer = 0x7f0a073a;
    hotspotContainer = 0x7f0a073f;
    ic_transcript_search = 0x7f0a0765;
    iconContainer = 0x7f0a0767;
    image = 0x7f0a076d;
    imageBrisaBex = 0x7f0a076f;
    imageLightboxViewV2 = 0x7f0a0782;
    image_gallery = 0x7f0a079b;
    image_list = 0x7f0a079c;
    image_viewer_description_layout = 0x7f0a079f;
    increaseVolumeButton = 0x7f0a07d8;
    info_icon = 0x7f0a07e1;
    info_positive_button = 0x7f0a07e2;
    landscapeCCText = 0x7f0a0899;
    landscapeTranscriptHeader = 0x7f0a089a;
    landscapeTranscriptList = 0x7f0a089b;
    layoutDuration = 0x7f0a08b3;
    layoutSeekbarContainer = 0x7f0a08d8;
    list = 0x7f0a091c;
    mainMenuList = 0x7f0a0945;
    maximizeButton = 0x7f0a097e;
    media_view = 0x7f0a098e;
    menuButton = 0x7f0a098f;
    menuOptionList = 0x7f0a0992;
    message = 0x7f0a0995;
    miniPlayer = 0x7f0a09a4;
    minimiseButton = 0x7f0a09a7;
    minimiseButtonTranscript = 0x7f0a09a8;
    minimize_player = 0x7f0a09aa;
    miscSettingsContainer = 0x7f0a09ac;
    moduleItemContainer = 0x7f0a09b4;
    modulePulseView = 0x7f0a09b5;
    moduleTitle = 0x7f0a09b6;
    module_pulse_view = 0x7f0a09b8;
    module_title = 0x7f0a09b9;
    mojoPlayerViewHeader = 0x7f0a09bf;
    mojoPlaylistRecyclerView = 0x7f0a09c0;
    navigate = 0x7f0a0a03;
    nextButton = 0x7f0a0a1b;
    nextSectionButton = 0x7f0a0a21;
    next_image = 0x7f0a0a25;
    optionContainer = 0x7f0a0a90;
    optionIcon = 0x7f0a0a91;
    optionSelectionText = 0x7f0a0a93;
    optionSwitch = 0x7f0a0a94;
    optionText = 0x7f0a0a95;
    option_icon = 0x7f0a0a98;
    option_item = 0x7f0a0a99;
    option_text = 0x7f0a0a9b;
    overlayView = 0x7f0a0aa6;
    overlay_view = 0x7f0a0aad;
    pager = 0x7f0a0abe;
    pause_button = 0x7f0a0af6;
    playPauseButton = 0x7f0a0b0e;
    playPauseContainer = 0x7f0a0b0f;
    play_button = 0x7f0a0b10;
    play_pause_button = 0x7f0a0b11;
    playbackSpeedButton = 0x7f0a0b13;
    playbackSpeedFrameLayout = 0x7f0a0b15;
    playbackSpeedHeaderText = 0x7f0a0b16;
    playbackSpeedText = 0x7f0a0b17;
    playbackSpeedTextBackground = 0x7f0a0b18;
    playback_control_layout = 0x7f0a0b19;
    playback_control_view = 0x7f0a0b1a;
    playback_speed = 0x7f0a0b1b;
    playerContainer = 0x7f0a0b1e;
    player_container = 0x7f0a0b1f;
    player_root = 0x7f0a0b20;
    playlistButton = 0x7f0a0b21;
    playlistHeader = 0x7f0a0b22;
    playlistHeaderContainer = 0x7f0a0b23;
    playlistHeaderDivider = 0x7f0a0b24;
    playlistItemContainer = 0x7f0a0b25;
    playlistParentContainer = 0x7f0a0b26;
    playlistRightSideContainer = 0x7f0a0b27;
    preview_thumbnail = 0x7f0a0b4f;
    previousButton = 0x7f0a0b51;
    previousSectionButton = 0x7f0a0b54;
    previous_image = 0x7f0a0b56;
    progress = 0x7f0a0b5e;
    progressBar = 0x7f0a0b5f;
    progress_bar_layout = 0x7f0a0b69;
    progress_control = 0x7f0a0b6d;
    progressbar = 0x7f0a0b74;
    pulseAnimation = 0x7f0a0b77;
    queueEmpty = 0x7f0a0b97;
    queueEmptyMessage = 0x7f0a0b98;
    recycleViewContainer = 0x7f0a0bcb;
    reduceVolumeButton = 0x7f0a0bd2;
    relParent = 0x7f0a0bd4;
    removeAndUndoContainer = 0x7f0a0bd7;
    removeFromQueue = 0x7f0a0bd8;
    rewindButton = 0x7f0a0c2f;
    rewind_button = 0x7f0a0c31;
    root = 0x7f0a0c3e;
    root_container = 0x7f0a0c55;
    rvAudioPlaylist = 0x7f0a0c65;
    sectionCountContainer = 0x7f0a0cb1;
    sectionDivider = 0x7f0a0cb2;
    sectionItemPopupContainer = 0x7f0a0cb4;
    sectionSelectedImage = 0x7f0a0cb6;
    sectionTimeText = 0x7f0a0cb7;
    sectionTitleText = 0x7f0a0cb9;
    sectionsIconContainer = 0x7f0a0cbc;
    sectionsListIcon = 0x7f0a0cbd;
    sectionsListPopup = 0x7f0a0cbe;
    sectionsViewContainer = 0x7f0a0cbf;
    seekBarContainer = 0x7f0a0ccd;
    seekBarExpandIcon = 0x7f0a0cce;
    seekbar_bg = 0x7f0a0cd2;
    selectedStateImage = 0x7f0a0cd8;
    settingsContainer = 0x7f0a0cec;
    settingsHeaderContainer = 0x7f0a0ced;
    settingsHeaderText = 0x7f0a0cee;
    settings_notification_close_button = 0x7f0a0cf0;
    settings_notification_container = 0x7f0a0cf1;
    settings_notification_message = 0x7f0a0cf2;
    shapeView = 0x7f0a0cf3;
    show_less = 0x7f0a0d0c;
    show_more = 0x7f0a0d0d;
    show_more_container = 0x7f0a0d0e;
    slashed = 0x7f0a0d45;
    speakerButton = 0x7f0a0d69;
    startTime = 0x7f0a0daa;
    status = 0x7f0a0db1;
    thumbnail_holder = 0x7f0a0ea0;
    thumbnail_sectionTitle = 0x7f0a0ea1;
    thumbnail_time = 0x7f0a0ea2;
    timeElapsed = 0x7f0a0ea8;
    timeRemaining = 0x7f0a0eaa;
    time_divider = 0x7f0a0ead;
    time_elapsed_text = 0x7f0a0eae;
    time_remaining_text = 0x7f0a0eb2;
    title = 0x7f0a0ebc;
    titleContainer = 0x7f0a0ebe;
    title_group = 0x7f0a0ed3;
    toggleButton = 0x7f0a0ee7;
    toggle_button = 0x7f0a0ee9;
    toggle_button_container = 0x7f0a0eea;
    toggle_orientation = 0x7f0a0ef0;
    toggle_orientation_landscape = 0x7f0a0ef1;
    toggle_picture_on_picture = 0x7f0a0ef3;
    toggle_picture_on_picture_landscape = 0x7f0a0ef4;
    toolbar = 0x7f0a0eff;
    toolbar_shadow = 0x7f0a0f08;
    toolbar_title = 0x7f0a0f09;
    totalSectionCount = 0x7f0a0f1f;
    trackItemContainer = 0x7f0a0f24;
    trackPulseView = 0x7f0a0f25;
    trackTitle = 0x7f0a0f26;
    track_item_container = 0x7f0a0f27;
    track_pulse_view = 0x7f0a0f28;
    track_title = 0x7f0a0f29;
    track_title_layout = 0x7f0a0f2a;
    // This run gives consecutive numbers to the transcript fields, except 0x7f0a0f32, which
    // belongs to the inline transcriptItemContainer. Assigning that number here as well would
    // break the rule that no two fields share a value.
    transcript = 0x7f0a0f2c;
    transcriptCloseButton = 0x7f0a0f2d;
    transcriptContainer = 0x7f0a0f2e;
    transcriptDivider1 = 0x7f0a0f2f;
    transcriptHeader = 0x7f0a0f30;
    transcriptHeaderText = 0x7f0a0f31;
    transcriptList = 0x7f0a0f33;
    transcriptMinimiseButton = 0x7f0a0f34;
    transcriptText = 0x7f0a0f35;
    transcript_frame = 0x7f0a0f36;
    transcript_group = 0x7f0a0f37;
    transcript_search_bar = 0x7f0a0f38;
    txtStatus = 0x7f0a0fe1;
    ucaView = 0x7f0a0ff7;
    undoDelete = 0x7f0a1016;
    unlistenedMarker = 0x7f0a101d;
    verticalPlayPauseBtn = 0x7f0a1042;
    verticalSeekBar = 0x7f0a1043;
    verticalSeekBarContainer = 0x7f0a1044;
    video = 0x7f0a1046;
    videoChapterMarkerGroup = 0x7f0a1047;
    videoPlayerProgressBar = 0x7f0a104d;
    videoSelectedStateImage = 0x7f0a1052;
    videoSettingsButton = 0x7f0a1053;
    videoTitle = 0x7f0a1056;
    videoTranscriptButton = 0x7f0a1057;
    video_hotspot_view = 0x7f0a105d;
    video_player_seekbar = 0x7f0a1064;
    video_question_card = 0x7f0a1065;
    viewFlipper = 0x7f0a1078;
    view_change_button = 0x7f0a1086;
    view_end = 0x7f0a1088;
    view_pager = 0x7f0a108b;
    volumeContainer = 0x7f0a109e;
    web_view = 0x7f0a10c2;
    // This final assignment closes the block. After it runs, all 771 fields hold their values, and
    // a read from any other class sees these numbers.
    youTubePlayer = 0x7f0a10e0;
  }

  /**
   * The empty private constructor is the only one, so outside code cannot create an instance.
   * Every value is reached through the class name.
   */
  private R$id() {}
}
