/*
 * Declares 538 integer constants, the resource ids of type id for this Android app, so other code
 * can name a view, tag or option by field instead of by raw number. There are no methods and no
 * mutable state: every field is static final with a literal value, and a private constructor stops
 * instantiation. Values follow the character order of the names rather than the order the fields
 * are written, so neighbours in this file are not always neighbours in value, and gaps between
 * values are common.
 */
package com.melvivik.audiobook;

/**
 * Final with only static members, so it works as a namespace and cannot be subclassed. Each field
 * is a constant variable (static final, primitive, literal initializer), so a class that reads one
 * takes in the number when that class is built; editing a value here without rebuilding those
 * readers leaves them holding the old number.
 */
public final class R$id {
    /**
     * Lowest value in the class, 2131361794; the highest, zoom, is 2131366119, so the 538 fields
     * spread over 4326 possible values and many numbers in that span belong to no field. Uppercase
     * names come first because uppercase letters precede lowercase ones in character order.
     */
    public static final int BOTTOM_END = 2131361794;
    public static final int BOTTOM_START = 2131361795;
    /**
     * Adjacent fields need not differ by one: BOTTOM_START is 2131361795 and NO_DEBUG is
     * 2131361800, a step of five. Never derive an id by adding an offset to a neighbouring field;
     * refer to the field itself.
     */
    public static final int NO_DEBUG = 2131361800;
    public static final int SHOW_ALL = 2131361807;
    public static final int SHOW_PATH = 2131361808;
    public static final int SHOW_PROGRESS = 2131361809;
    public static final int TOP_END = 2131361812;
    public static final int TOP_START = 2131361813;
    /**
     * TOP_START (2131361813) is the last uppercase name and accelerate (2131361814) the first
     * lowercase one, so the numbering runs straight across the case boundary with consecutive
     * values.
     */
    public static final int accelerate = 2131361814;
    public static final int accessibility_action_clickable_span = 2131361815;
    /**
     * These 32 fields fill the contiguous range 2131361816 to 2131361847, but in text order of the
     * names, not suffix order: _0, _1, _10 through _19, then _2, _20 and so on. Computing action n
     * as _0 plus n fails; _0 plus 2 gives 2131361818, which is _10.
     */
    public static final int accessibility_custom_action_0 = 2131361816;
    public static final int accessibility_custom_action_1 = 2131361817;
    public static final int accessibility_custom_action_10 = 2131361818;
    public static final int accessibility_custom_action_11 = 2131361819;
    public static final int accessibility_custom_action_12 = 2131361820;
    public static final int accessibility_custom_action_13 = 2131361821;
    public static final int accessibility_custom_action_14 = 2131361822;
    public static final int accessibility_custom_action_15 = 2131361823;
    public static final int accessibility_custom_action_16 = 2131361824;
    public static final int accessibility_custom_action_17 = 2131361825;
    public static final int accessibility_custom_action_18 = 2131361826;
    public static final int accessibility_custom_action_19 = 2131361827;
    /**
     * Sorted after _19 because "2" is compared as a character after "1"; its value 2131361828 is
     * twelve above _0's 2131361816.
     */
    public static final int accessibility_custom_action_2 = 2131361828;
    public static final int accessibility_custom_action_20 = 2131361829;
    public static final int accessibility_custom_action_21 = 2131361830;
    public static final int accessibility_custom_action_22 = 2131361831;
    public static final int accessibility_custom_action_23 = 2131361832;
    public static final int accessibility_custom_action_24 = 2131361833;
    public static final int accessibility_custom_action_25 = 2131361834;
    public static final int accessibility_custom_action_26 = 2131361835;
    public static final int accessibility_custom_action_27 = 2131361836;
    public static final int accessibility_custom_action_28 = 2131361837;
    public static final int accessibility_custom_action_29 = 2131361838;
    public static final int accessibility_custom_action_3 = 2131361839;
    public static final int accessibility_custom_action_30 = 2131361840;
    /**
     * _31 at 2131361841 is followed by _4 at 2131361842, the last two-digit suffix before the
     * single digits 4 to 9 resume.
     */
    public static final int accessibility_custom_action_31 = 2131361841;
    public static final int accessibility_custom_action_4 = 2131361842;
    public static final int accessibility_custom_action_5 = 2131361843;
    public static final int accessibility_custom_action_6 = 2131361844;
    public static final int accessibility_custom_action_7 = 2131361845;
    public static final int accessibility_custom_action_8 = 2131361846;
    public static final int accessibility_custom_action_9 = 2131361847;
    /**
     * Eight above accessibility_custom_action_9 (2131361847), so 2131361848 to 2131361854 belong
     * to no field here. A digit sorts before letters, which places action0 ahead of actionDown.
     */
    public static final int action0 = 2131361855;
    /**
     * Names with an uppercase letter right after "action" (2131361859 to 2131361861) come before
     * action_bar (2131361866) because "D" and "U" precede "_" in character order.
     */
    public static final int actionDown = 2131361859;
    public static final int actionDownUp = 2131361860;
    public static final int actionUp = 2131361861;
    /**
     * The seven action_bar fields run without gaps from 2131361866 to 2131361872.
     */
    public static final int action_bar = 2131361866;
    public static final int action_bar_activity_content = 2131361867;
    public static final int action_bar_container = 2131361868;
    public static final int action_bar_root = 2131361869;
    public static final int action_bar_spinner = 2131361870;
    public static final int action_bar_subtitle = 2131361871;
    public static final int action_bar_title = 2131361872;
    public static final int action_container = 2131361876;
    public static final int action_context_bar = 2131361878;
    public static final int action_divider = 2131361880;
    public static final int action_image = 2131361891;
    public static final int action_menu_divider = 2131361896;
    public static final int action_menu_presenter = 2131361897;
    public static final int action_mode_bar = 2131361899;
    public static final int action_mode_bar_stub = 2131361900;
    public static final int action_mode_close_button = 2131361901;
    public static final int action_text = 2131361927;
    public static final int actions = 2131361935;
    public static final int activity_chooser_view_content = 2131361939;
    public static final int add = 2131361953;
    public static final int adjust_height = 2131361967;
    public static final int adjust_width = 2131361968;
    public static final int alertTitle = 2131361978;
    public static final int aligned = 2131361979;
    public static final int allStates = 2131361984;
    public static final int always = 2131361992;
    public static final int animateToEnd = 2131361998;
    public static final int animateToStart = 2131361999;
    public static final int antiClockwise = 2131362014;
    public static final int anticipate = 2131362015;
    public static final int asConfigured = 2131362156;
    public static final int async = 2131362182;
    /**
     * audioSettingsHeader and audioSettingsView are consecutive (2131362194, 2131362195), while
     * layout_audio_settings (2131364068) is a separate id; shared words in two names do not make
     * them aliases.
     */
    public static final int audioSettingsHeader = 2131362194;
    public static final int audioSettingsView = 2131362195;
    public static final int audio_control_layout = 2131362198;
    public static final int audio_playlist = 2131362207;
    public static final int audio_progress_bar = 2131362212;
    public static final int auto = 2131362249;
    public static final int autoComplete = 2131362250;
    public static final int autoCompleteToEnd = 2131362251;
    public static final int autoCompleteToStart = 2131362252;
    public static final int baseline = 2131362279;
    public static final int bestChoice = 2131362283;
    public static final int betaLabel = 2131362284;
    public static final int blocking = 2131362289;
    public static final int bottom = 2131362323;
    public static final int bounce = 2131362353;
    public static final int btnCarMode = 2131362365;
    public static final int buttonPanel = 2131362424;
    public static final int callMeasure = 2131362433;
    public static final int cancel_action = 2131362438;
    public static final int cancel_button = 2131362439;
    public static final int carryVelocity = 2131362476;
    public static final int center = 2131362485;
    public static final int chain = 2131362491;
    public static final int chain2 = 2131362492;
    /**
     * The chapter, module and track groups each have an item container, a pulse view and a title.
     * Within module (2131364276 to 2131364278) and track (2131365668 to 2131365670) the three
     * values are consecutive, while chapter's jump from 2131362522 to 2131362527 and 2131362529.
     */
    public static final int chapterItemContainer = 2131362522;
    public static final int chapterPulseView = 2131362527;
    public static final int chapterTitle = 2131362529;
    public static final int checkable_view = 2131362553;
    public static final int checkbox = 2131362554;
    public static final int checked = 2131362555;
    public static final int chronometer = 2131362586;
    public static final int clear_text = 2131362615;
    public static final int clockwise = 2131362619;
    public static final int closeButton = 2131362624;
    public static final int closeEmbeddedAudio = 2131362626;
    public static final int closeExpandContainer = 2131362627;
    public static final int closeIcon = 2131362628;
    public static final int closest = 2131362633;
    public static final int collapsedMinimizeIcon = 2131362657;
    public static final int confirm_button = 2131362807;
    public static final int constraint = 2131362814;
    /**
     * Generic names such as container and content can be given to views in more than one layout;
     * findViewById returns the first match in the tree it searches, so the same id can resolve to
     * different views depending on where the lookup starts.
     */
    public static final int container = 2131362820;
    public static final int content = 2131362824;
    public static final int contentContainer = 2131362825;
    public static final int contentPanel = 2131362827;
    public static final int content_placeholder = 2131362838;
    public static final int continuousVelocity = 2131362856;
    public static final int coordinator = 2131362862;
    public static final int cos = 2131362869;
    public static final int currentState = 2131362906;
    public static final int custom = 2131362908;
    public static final int customPanel = 2131362918;
    public static final int cut = 2131362923;
    public static final int dark = 2131362925;
    public static final int dataBinding = 2131362928;
    public static final int date_picker_actions = 2131362929;
    public static final int decelerate = 2131362930;
    public static final int decelerateAndComplete = 2131362931;
    public static final int decor_content_parent = 2131362934;
    public static final int default_activity_button = 2131362936;
    public static final int deltaRelative = 2131362960;
    public static final int design_bottom_sheet = 2131362974;
    public static final int design_menu_item_action_area = 2131362975;
    public static final int design_menu_item_action_area_stub = 2131362976;
    public static final int design_menu_item_text = 2131362977;
    public static final int design_navigation_view = 2131362978;
    public static final int dialog_button = 2131363002;
    public static final int divider_of_last_option = 2131363043;
    /**
     * The six divider_ fields are contiguous, 2131363043 to 2131363048, each a distinct id despite
     * the shared prefix.
     */
    public static final int divider_pause_at_end_of_page = 2131363044;
    public static final int divider_read_along = 2131363045;
    public static final int divider_rewind_forward_by = 2131363046;
    public static final int divider_speed = 2131363047;
    public static final int divider_view = 2131363048;
    /**
     * The drag fields have no fixed step: dragDown is 2131363089 and dragEnd 2131363091, then
     * dragLeft 2131363093, so a direction's id cannot be computed from another's.
     */
    public static final int dragAnticlockwise = 2131363087;
    public static final int dragClockwise = 2131363088;
    public static final int dragDown = 2131363089;
    public static final int dragEnd = 2131363091;
    public static final int dragLeft = 2131363093;
    public static final int dragRight = 2131363094;
    public static final int dragStart = 2131363095;
    public static final int dragUp = 2131363096;
    public static final int dropdownItem = 2131363103;
    public static final int dropdown_menu = 2131363104;
    public static final int easeIn = 2131363114;
    public static final int easeInOut = 2131363115;
    public static final int easeOut = 2131363116;
    public static final int east = 2131363117;
    public static final int edit_query = 2131363125;
    public static final int emptyContainer = 2131363155;
    public static final int end = 2131363180;
    public static final int end_padder = 2131363183;
    /**
     * The exo_ fields run from 2131363211 to 2131363263 with holes: exo_check is 2131363218 and
     * exo_content_frame 2131363220, and exo_minimal_fullscreen is 2131363235 while exo_next is
     * 2131363237.
     */
    public static final int exo_ad_overlay = 2131363211;
    public static final int exo_artwork = 2131363212;
    public static final int exo_audio_track = 2131363213;
    public static final int exo_basic_controls = 2131363214;
    public static final int exo_bottom_bar = 2131363215;
    public static final int exo_buffering = 2131363216;
    public static final int exo_center_controls = 2131363217;
    public static final int exo_check = 2131363218;
    public static final int exo_content_frame = 2131363220;
    public static final int exo_controller = 2131363221;
    public static final int exo_controller_placeholder = 2131363222;
    public static final int exo_controls_background = 2131363224;
    public static final int exo_duration = 2131363225;
    public static final int exo_error_message = 2131363226;
    public static final int exo_extra_controls = 2131363227;
    public static final int exo_extra_controls_scroll_view = 2131363228;
    public static final int exo_ffwd = 2131363229;
    public static final int exo_ffwd_with_amount = 2131363230;
    public static final int exo_fullscreen = 2131363231;
    public static final int exo_icon = 2131363232;
    public static final int exo_main_text = 2131363233;
    public static final int exo_minimal_controls = 2131363234;
    public static final int exo_minimal_fullscreen = 2131363235;
    public static final int exo_next = 2131363237;
    public static final int exo_overflow_hide = 2131363238;
    public static final int exo_overflow_show = 2131363239;
    public static final int exo_overlay = 2131363240;
    /**
     * exo_pause, exo_play and exo_play_pause are three separate values (2131363241 to 2131363243);
     * a view carrying one is not found by a lookup for another.
     */
    public static final int exo_pause = 2131363241;
    public static final int exo_play = 2131363242;
    public static final int exo_play_pause = 2131363243;
    public static final int exo_playback_speed = 2131363244;
    public static final int exo_position = 2131363246;
    public static final int exo_prev = 2131363247;
    public static final int exo_progress = 2131363248;
    public static final int exo_progress_placeholder = 2131363249;
    public static final int exo_repeat_toggle = 2131363250;
    public static final int exo_rew = 2131363251;
    public static final int exo_rew_with_amount = 2131363252;
    public static final int exo_settings = 2131363253;
    public static final int exo_settings_listview = 2131363254;
    public static final int exo_shuffle = 2131363255;
    public static final int exo_shutter = 2131363256;
    public static final int exo_sub_text = 2131363257;
    public static final int exo_subtitle = 2131363258;
    public static final int exo_subtitles = 2131363259;
    public static final int exo_text = 2131363260;
    public static final int exo_time = 2131363261;
    public static final int exo_track_selection_view = 2131363262;
    public static final int exo_vr = 2131363263;
    public static final int expandIcon = 2131363268;
    public static final int expand_activities_button = 2131363271;
    public static final int expanded_menu = 2131363276;
    public static final int fade = 2131363287;
    public static final int fill = 2131363338;
    public static final int filled = 2131363345;
    public static final int fit = 2131363375;
    public static final int fixed = 2131363387;
    public static final int fixed_height = 2131363388;
    public static final int fixed_width = 2131363389;
    public static final int flip = 2131363416;
    public static final int forever = 2131363439;
    /**
     * Four near-identical names, forwardButton, forwardButton1, forwardButton_container and
     * forward_button, hold the consecutive values 2131363441 to 2131363444; each is a distinct id,
     * so switching between spellings changes which view is targeted.
     */
    public static final int forwardButton = 2131363441;
    public static final int forwardButton1 = 2131363442;
    public static final int forwardButton_container = 2131363443;
    public static final int forward_button = 2131363444;
    public static final int fragment_container_view_tag = 2131363473;
    public static final int frost = 2131363489;
    public static final int ghost_view = 2131363523;
    public static final int ghost_view_holder = 2131363524;
    public static final int glide_custom_view_target_tag = 2131363525;
    public static final int gone = 2131363539;
    public static final int group_divider = 2131363565;
    public static final int guideline = 2131363571;
    public static final int headerDivider = 2131363592;
    public static final int headerMinimiseIcon = 2131363595;
    public static final int home = 2131363630;
    public static final int honorRequest = 2131363640;
    public static final int horizontalSeekBarContainer = 2131363642;
    public static final int horizontalplayPauseContainer = 2131363645;
    /**
     * Declared after horizontalplayPauseContainer yet one lower in value (2131363644 against
     * 2131363645), because "_" precedes "p" in character order; declaration order here is not
     * value order.
     */
    public static final int horizontal_only = 2131363644;
    public static final int icon = 2131363686;
    public static final int icon_group = 2131363688;
    public static final int icon_only = 2131363689;
    public static final int ignore = 2131363691;
    public static final int ignoreRequest = 2131363692;
    public static final int image = 2131363693;
    public static final int immediateStop = 2131363791;
    public static final int included = 2131363795;
    public static final int increaseSpeedButton = 2131363799;
    public static final int info = 2131363804;
    public static final int info_description = 2131363808;
    public static final int info_positive_button = 2131363810;
    public static final int info_title = 2131363811;
    public static final int invisible = 2131363844;
    public static final int italic = 2131363849;
    public static final int item_touch_helper_previous_elevation = 2131363856;
    public static final int jumpToEnd = 2131363894;
    public static final int jumpToStart = 2131363895;
    public static final int labeled = 2131363991;
    public static final int layerOne = 2131364009;
    public static final int layerTwo = 2131364010;
    public static final int layout = 2131364011;
    public static final int layout_audio_settings = 2131364068;
    public static final int layout_speed = 2131364069;
    public static final int layout_speed_control = 2131364070;
    public static final int left = 2131364082;
    public static final int light = 2131364092;
    public static final int line1 = 2131364102;
    public static final int line3 = 2131364104;
    public static final int linear = 2131364110;
    public static final int listMode = 2131364125;
    public static final int list_item = 2131364127;
    public static final int masked = 2131364181;
    public static final int match_constraint = 2131364183;
    public static final int match_parent = 2131364186;
    public static final int media_actions = 2131364227;
    public static final int media_controller_compat_view_tag = 2131364232;
    public static final int message = 2131364245;
    public static final int middle = 2131364258;
    public static final int mini = 2131364259;
    /**
     * miniPlayer, miniPlayerContainer and miniTabletPlayerContainer are consecutive (2131364260 to
     * 2131364262), while minimize_player at 2131364266 sorts after them because the lowercase "m"
     * in "minimize" follows "P" and "T".
     */
    public static final int miniPlayer = 2131364260;
    public static final int miniPlayerContainer = 2131364261;
    public static final int miniTabletPlayerContainer = 2131364262;
    public static final int minimize_player = 2131364266;
    public static final int moduleItemContainer = 2131364276;
    public static final int modulePulseView = 2131364277;
    public static final int moduleTitle = 2131364278;
    /**
     * The mojo fields are not consecutive: mojoAudioPlayerContainer is 2131364282 and
     * mojoParentContainer 2131364286, with the header and playlist fields following at 2131364287
     * and 2131364288.
     */
    public static final int mojoAudioPlayerContainer = 2131364282;
    public static final int mojoParentContainer = 2131364286;
    public static final int mojoPlayerViewHeader = 2131364287;
    public static final int mojoPlaylistRecyclerView = 2131364288;
    public static final int month_grid = 2131364292;
    public static final int month_navigation_bar = 2131364293;
    public static final int month_navigation_fragment_toggle = 2131364294;
    public static final int month_navigation_next = 2131364295;
    public static final int month_navigation_previous = 2131364296;
    public static final int month_title = 2131364297;
    public static final int motion_base = 2131364303;
    /**
     * The mtrl_ fields span 2131364305 to 2131364325 without gaps except between
     * mtrl_internal_children_alpha_tag (2131364315) and mtrl_picker_fullscreen (2131364317).
     */
    public static final int mtrl_calendar_day_selector_frame = 2131364305;
    public static final int mtrl_calendar_days_of_week = 2131364306;
    public static final int mtrl_calendar_frame = 2131364307;
    public static final int mtrl_calendar_main_pane = 2131364308;
    public static final int mtrl_calendar_months = 2131364309;
    public static final int mtrl_calendar_selection_frame = 2131364310;
    public static final int mtrl_calendar_text_input_frame = 2131364311;
    public static final int mtrl_calendar_year_selector_frame = 2131364312;
    public static final int mtrl_card_checked_layer_id = 2131364313;
    public static final int mtrl_child_content_container = 2131364314;
    public static final int mtrl_internal_children_alpha_tag = 2131364315;
    public static final int mtrl_picker_fullscreen = 2131364317;
    public static final int mtrl_picker_header = 2131364318;
    public static final int mtrl_picker_header_selection_text = 2131364319;
    public static final int mtrl_picker_header_title_and_selection = 2131364320;
    public static final int mtrl_picker_header_toggle = 2131364321;
    public static final int mtrl_picker_text_input_date = 2131364322;
    public static final int mtrl_picker_text_input_range_end = 2131364323;
    public static final int mtrl_picker_text_input_range_start = 2131364324;
    public static final int mtrl_picker_title_text = 2131364325;
    public static final int multiply = 2131364331;
    public static final int navigation_header_container = 2131364365;
    public static final int networkContainer = 2131364366;
    public static final int networkErrorMessageText = 2131364367;
    public static final int networkMessageText = 2131364368;
    public static final int never = 2131364373;
    public static final int neverCompleteToEnd = 2131364374;
    public static final int neverCompleteToStart = 2131364375;
    public static final int noState = 2131364403;
    public static final int none = 2131364410;
    public static final int normal = 2131364411;
    public static final int north = 2131364412;
    public static final int notification_background = 2131364453;
    public static final int notification_main_column = 2131364454;
    public static final int notification_main_column_container = 2131364455;
    /**
     * off (2131364461) lies below on (2131364474) only because of name order; the two values have
     * no arithmetic relation, such as on being off plus one, so code must not toggle between them
     * by calculation.
     */
    public static final int off = 2131364461;
    public static final int on = 2131364474;
    public static final int onAttachStateChangeListener = 2131364475;
    public static final int onDateChanged = 2131364476;
    public static final int outline = 2131364513;
    public static final int overshoot = 2131364526;
    public static final int packed = 2131364527;
    public static final int parallax = 2131364544;
    public static final int parent = 2131364545;
    public static final int parentCardView = 2131364549;
    /**
     * parentNestedScrollView and parentNestedScrollview differ only in the case of one letter and
     * hold 2131364554 and 2131364555; Java names are case sensitive, so each spelling reaches its
     * own id, and the uppercase spelling sorts first.
     */
    public static final int parentNestedScrollView = 2131364554;
    public static final int parentNestedScrollview = 2131364555;
    public static final int parentPanel = 2131364556;
    public static final int parentRelative = 2131364557;
    public static final int parent_matrix = 2131364565;
    public static final int password_toggle = 2131364589;
    public static final int path = 2131364596;
    public static final int pathRelative = 2131364597;
    public static final int pause_end_of_page_label = 2131364599;
    public static final int percent = 2131364604;
    public static final int pin = 2131364617;
    /**
     * playPauseButton (2131364622) and play_pause_button (2131364625) are separate ids, as are
     * playPauseContainer, horizontalplayPauseContainer and verticalPlayPauseBtn; a view found
     * through one will not answer to another.
     */
    public static final int playPauseButton = 2131364622;
    public static final int playPauseContainer = 2131364623;
    public static final int play_pause_button = 2131364625;
    public static final int play_pause_progress_bar = 2131364626;
    public static final int playback_control_layout = 2131364633;
    public static final int playback_speed = 2131364635;
    public static final int playback_speed_label = 2131364636;
    public static final int playlistHeader = 2131364642;
    public static final int playlistHeaderContainer = 2131364643;
    public static final int popover_parent = 2131364657;
    public static final int popover_pointer = 2131364658;
    public static final int position = 2131364666;
    public static final int postLayout = 2131364667;
    public static final int progressBar = 2131364703;
    public static final int progress_bar_layout = 2131364713;
    public static final int progress_circular = 2131364715;
    public static final int progress_horizontal = 2131364719;
    public static final int radio = 2131364763;
    /**
     * radioButton10Sec (2131364767) sorts before radioButtonParagraph (2131364768) because the
     * digit "1" precedes "P"; skipByRadioGroup at 2131365179 is a separate id.
     */
    public static final int radioButton10Sec = 2131364767;
    public static final int radioButtonParagraph = 2131364768;
    public static final int rectangles = 2131364810;
    public static final int recycleViewContainer = 2131364811;
    public static final int recyclerview_list = 2131364816;
    public static final int reduceSpeedButton = 2131364817;
    public static final int reverseSawtooth = 2131364910;
    /**
     * rewindButton, rewindButton_container and rewind_button are consecutive (2131364911 to
     * 2131364913) and distinct, in the same pattern as the forward fields.
     */
    public static final int rewindButton = 2131364911;
    public static final int rewindButton_container = 2131364912;
    public static final int rewind_button = 2131364913;
    public static final int right = 2131364915;
    public static final int right_icon = 2131364918;
    public static final int right_side = 2131364919;
    /**
     * root (2131364926) and rootContainer (2131364930) are unrelated values four apart; neither
     * stands in for the other.
     */
    public static final int root = 2131364926;
    public static final int rootContainer = 2131364930;
    public static final int rounded = 2131364954;
    public static final int save_non_transition_alpha = 2131364982;
    public static final int save_overlay_view = 2131364983;
    public static final int sawtooth = 2131364985;
    public static final int scale = 2131364986;
    public static final int screen = 2131364992;
    public static final int scrollIndicatorDown = 2131364998;
    public static final int scrollIndicatorUp = 2131364999;
    public static final int scrollView = 2131365001;
    public static final int scrollable = 2131365006;
    public static final int search_badge = 2131365028;
    public static final int search_bar = 2131365029;
    public static final int search_button = 2131365030;
    public static final int search_close_btn = 2131365031;
    public static final int search_edit_frame = 2131365032;
    public static final int search_go_btn = 2131365034;
    public static final int search_mag_icon = 2131365037;
    public static final int search_plate = 2131365038;
    public static final int search_src_text = 2131365039;
    public static final int search_voice_btn = 2131365040;
    public static final int seekBarExpandIcon = 2131365070;
    public static final int select_dialog_listview = 2131365076;
    public static final int selected = 2131365078;
    public static final int settingsButton = 2131365099;
    public static final int sharedValueSet = 2131365108;
    public static final int sharedValueUnset = 2131365109;
    public static final int shortcut = 2131365111;
    public static final int sin = 2131365175;
    public static final int skipByRadioGroup = 2131365179;
    public static final int skipParagraphLabel = 2131365185;
    public static final int skipParagraphValueLayout = 2131365186;
    public static final int skipped = 2131365188;
    public static final int slide = 2131365190;
    public static final int snackbar_action = 2131365209;
    public static final int snackbar_text = 2131365210;
    public static final int south = 2131365219;
    public static final int spacer = 2131365224;
    /**
     * Several fields mention speed, among them speed_label (2131365227), playback_speed_label
     * (2131364636) and layout_speed (2131364069); they are unrelated numbers, so each view must be
     * reached through its own field.
     */
    public static final int speed_label = 2131365227;
    public static final int speed_read_along_label = 2131365228;
    public static final int spherical_gl_surface_view = 2131365229;
    public static final int spline = 2131365244;
    public static final int split_action_bar = 2131365249;
    public static final int spread = 2131365250;
    public static final int spread_inside = 2131365251;
    public static final int spring = 2131365252;
    public static final int square = 2131365253;
    public static final int src_atop = 2131365254;
    public static final int src_in = 2131365255;
    public static final int src_over = 2131365256;
    public static final int standard = 2131365260;
    public static final int start = 2131365262;
    public static final int startHorizontal = 2131365265;
    public static final int startVertical = 2131365292;
    public static final int staticLayout = 2131365295;
    public static final int staticPostLayout = 2131365296;
    public static final int status_bar_latest_event_content = 2131365299;
    public static final int stop = 2131365301;
    public static final int stretch = 2131365302;
    public static final int submenuarrow = 2131365337;
    public static final int submit_area = 2131365347;
    public static final int surface_view = 2131365374;
    public static final int tabMode = 2131365394;
    /**
     * The 13 tag_ fields occupy 2131365416 to 2131365428 without gaps.
     */
    public static final int tag_accessibility_actions = 2131365416;
    public static final int tag_accessibility_clickable_spans = 2131365417;
    public static final int tag_accessibility_heading = 2131365418;
    public static final int tag_accessibility_pane_title = 2131365419;
    public static final int tag_on_apply_window_listener = 2131365420;
    public static final int tag_on_receive_content_listener = 2131365421;
    public static final int tag_on_receive_content_mime_types = 2131365422;
    public static final int tag_screen_reader_focusable = 2131365423;
    public static final int tag_state_description = 2131365424;
    public static final int tag_transition_group = 2131365425;
    public static final int tag_unhandled_key_event_manager = 2131365426;
    public static final int tag_unhandled_key_listeners = 2131365427;
    public static final int tag_window_insets_animation_callback = 2131365428;
    public static final int text = 2131365447;
    public static final int text2 = 2131365448;
    public static final int textSpacerNoButtons = 2131365489;
    public static final int textSpacerNoTitle = 2131365490;
    public static final int textWatcher = 2131365507;
    public static final int textinput_counter = 2131365519;
    public static final int textinput_error = 2131365521;
    public static final int textinput_helper_text = 2131365522;
    /**
     * text_input_end_icon (2131365514) and text_input_start_icon (2131365517) are lower than the
     * textinput_ fields written above them (2131365519 to 2131365522), because "_" precedes "i";
     * reading this file top to bottom does not give ascending values.
     */
    public static final int text_input_end_icon = 2131365514;
    public static final int text_input_start_icon = 2131365517;
    public static final int texture_view = 2131365526;
    public static final int time = 2131365543;
    /**
     * timeElapsed, timeElapsed_headspace, timeRemaining and timeRemaining_headspace are
     * consecutive (2131365544 to 2131365547); time_elapsed_text (2131365550) and
     * time_remaining_text (2131365554) are separate ids despite similar names.
     */
    public static final int timeElapsed = 2131365544;
    public static final int timeElapsed_headspace = 2131365545;
    public static final int timeRemaining = 2131365546;
    public static final int timeRemaining_headspace = 2131365547;
    public static final int time_elapsed_text = 2131365550;
    public static final int time_remaining_text = 2131365554;
    public static final int timer = 2131365558;
    public static final int title = 2131365564;
    public static final int title_header = 2131365588;
    /**
     * titleDivider (2131365567) and titleDividerNoCustom (2131365568) are written after
     * title_header but lie below its 2131365588, since "D" precedes "_"; title itself is
     * 2131365564.
     */
    public static final int titleDivider = 2131365567;
    public static final int titleDividerNoCustom = 2131365568;
    public static final int title_template = 2131365593;
    public static final int toggleButton = 2131365607;
    public static final int toggle_pause_end_of_page = 2131365618;
    public static final int toggle_read_along = 2131365621;
    public static final int top = 2131365650;
    public static final int topPanel = 2131365653;
    public static final int touch_outside = 2131365666;
    public static final int trackItemContainer = 2131365668;
    public static final int trackPulseView = 2131365669;
    /**
     * trackTitle (2131365670) and track_title (2131365673) are two different ids;
     * track_title_layout follows at 2131365674.
     */
    public static final int trackTitle = 2131365670;
    public static final int track_title = 2131365673;
    public static final int track_title_layout = 2131365674;
    public static final int transcript = 2131365676;
    public static final int transition_current_scene = 2131365692;
    public static final int transition_layout_save = 2131365694;
    public static final int transition_position = 2131365696;
    public static final int transition_scene_layoutid_cache = 2131365697;
    public static final int transition_transform = 2131365698;
    public static final int triangle = 2131365702;
    public static final int unchecked = 2131365904;
    public static final int uniform = 2131365915;
    public static final int unlabeled = 2131365916;
    public static final int up = 2131365918;
    /**
     * verticalPlayPauseBtn, verticalSeekBar and verticalSeekBarContainer are consecutive
     * (2131365954 to 2131365956), and vertical_only follows at 2131365957 because "_" comes after
     * uppercase letters.
     */
    public static final int verticalPlayPauseBtn = 2131365954;
    public static final int verticalSeekBar = 2131365955;
    public static final int verticalSeekBarContainer = 2131365956;
    public static final int vertical_only = 2131365957;
    public static final int video_decoder_gl_surface_view = 2131365979;
    public static final int view_offset_helper = 2131366026;
    public static final int view_transition = 2131366029;
    public static final int view_tree_lifecycle_owner = 2131366030;
    public static final int view_tree_saved_state_registry_owner = 2131366032;
    public static final int view_tree_view_model_store_owner = 2131366033;
    public static final int visible = 2131366036;
    public static final int visible_removing_fragment_view_tag = 2131366037;
    public static final int west = 2131366087;
    public static final int when_playing = 2131366088;
    public static final int wide = 2131366089;
    public static final int wrap = 2131366096;
    public static final int wrap_content = 2131366097;
    public static final int wrap_content_constrained = 2131366098;
    public static final int x_left = 2131366109;
    public static final int x_right = 2131366110;
    /**
     * Largest value in the class: 2147483647 minus 2131366119 leaves 16117528 below
     * Integer.MAX_VALUE, and every field here is positive, so none matches View.NO_ID, which is
     * -1.
     */
    public static final int zoom = 2131366119;

    /**
     * Private and empty, so no code outside the class can create an instance; none is needed
     * because every member is static.
     */
    private R$id() {
    }
}
