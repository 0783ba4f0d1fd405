/*
 * Maps names to fixed int values so that other code can refer to a value by name instead of by a
 * literal. Apart from the private constructor, every member is a public static final int set from
 * a literal. That makes each one a compile-time constant, which the Java compiler copies into any
 * class that reads it, so a caller keeps the old value until it is recompiled. There is no
 * changing state, no required order of calls and no behaviour beyond these fields. The
 * declarations form two runs: the first is sorted by name with values rising line by line, and the
 * second is grouped by name stem instead.
 */
package com.dratetia.contentselector;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or
 * instantiated from outside, and every use goes through the class name, as in R$id.textNote.
 * Because the fields are constant expressions they can be used as case labels in a switch. Two
 * fields with the same value could not both label cases in one switch, so a value added here has
 * to differ from any other value it would be switched against.
 */
public final class R$id {
    /**
     * Names in capitals come first because this run is sorted by character code, where uppercase
     * letters come before lowercase ones. BOTTOM_END, at 2131361794, is the smallest value in the
     * run. Each later line in the run has a larger value than the line before it, up to x_right at
     * 2131366110.
     */
    public static final int BOTTOM_END = 2131361794;
    public static final int BOTTOM_START = 2131361795;
    public static final int NO_DEBUG = 2131361800;
    public static final int SHOW_ALL = 2131361807;
    public static final int SHOW_PATH = 2131361808;
    public static final int SHOW_PROGRESS = 2131361809;
    public static final int TOP_END = 2131361812;
    public static final int TOP_START = 2131361813;
    public static final int accelerate = 2131361814;
    public static final int accessibility_action_clickable_span = 2131361815;
    /**
     * The 32 numbered names, _0 through _31, are sorted as text, so _10 to _19 sit between _1 and
     * _2, and their values follow that text order rather than the number. _0 is 2131361816, _1 is
     * 2131361817, _10 is 2131361818, and _2 only comes at 2131361828. Code that builds a table
     * from index to value must name each field, not add the index to _0.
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
    public static final int accessibility_custom_action_31 = 2131361841;
    public static final int accessibility_custom_action_4 = 2131361842;
    public static final int accessibility_custom_action_5 = 2131361843;
    public static final int accessibility_custom_action_6 = 2131361844;
    public static final int accessibility_custom_action_7 = 2131361845;
    public static final int accessibility_custom_action_8 = 2131361846;
    public static final int accessibility_custom_action_9 = 2131361847;
    /**
     * Values leave gaps between neighbours, so one constant cannot be reached from another by
     * arithmetic. actionUp is 2131361861, but the next field, action_bar, is 2131361866, and no
     * field in this class holds any of the four values in between.
     */
    public static final int actionDown = 2131361859;
    public static final int actionDownUp = 2131361860;
    public static final int actionUp = 2131361861;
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
    public static final int alertTitle = 2131361978;
    public static final int aligned = 2131361979;
    public static final int allStates = 2131361984;
    public static final int animateToEnd = 2131361998;
    public static final int animateToStart = 2131361999;
    public static final int antiClockwise = 2131362014;
    public static final int anticipate = 2131362015;
    public static final int asConfigured = 2131362156;
    public static final int async = 2131362182;
    public static final int auto = 2131362249;
    public static final int autoComplete = 2131362250;
    public static final int autoCompleteToEnd = 2131362251;
    public static final int autoCompleteToStart = 2131362252;
    public static final int barrier = 2131362275;
    public static final int baseline = 2131362279;
    public static final int bestChoice = 2131362283;
    public static final int blocking = 2131362289;
    public static final int bottom = 2131362323;
    public static final int bounce = 2131362353;
    public static final int buttonPanel = 2131362424;
    public static final int callMeasure = 2131362433;
    public static final int cancel_button = 2131362439;
    public static final int carryVelocity = 2131362476;
    public static final int center = 2131362485;
    public static final int chain = 2131362491;
    public static final int chain2 = 2131362492;
    public static final int checkbox = 2131362554;
    public static final int checked = 2131362555;
    public static final int chronometer = 2131362586;
    public static final int circle_center = 2131362590;
    public static final int clear_text = 2131362615;
    public static final int clockwise = 2131362619;
    public static final int closest = 2131362633;
    public static final int confirm_button = 2131362807;
    public static final int constraint = 2131362814;
    public static final int container = 2131362820;
    public static final int content = 2131362824;
    public static final int contentPanel = 2131362827;
    public static final int contiguous = 2131362849;
    public static final int continuousVelocity = 2131362856;
    public static final int coordinator = 2131362862;
    public static final int cos = 2131362869;
    public static final int counterclockwise = 2131362874;
    public static final int currentState = 2131362906;
    public static final int custom = 2131362908;
    public static final int customPanel = 2131362918;
    public static final int cut = 2131362923;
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
    public static final int disjoint = 2131363018;
    /**
     * The dragX names are mostly one apart, but the run skips values. dragDown is 2131363089 and
     * dragEnd is 2131363091, with no field at 2131363090, and dragLeft is 2131363093 after another
     * skipped value. A new name slotted in here by sort order does not take a predictable value
     * from its neighbours.
     */
    public static final int dragAnticlockwise = 2131363087;
    public static final int dragClockwise = 2131363088;
    public static final int dragDown = 2131363089;
    public static final int dragEnd = 2131363091;
    public static final int dragLeft = 2131363093;
    public static final int dragRight = 2131363094;
    public static final int dragStart = 2131363095;
    public static final int dragUp = 2131363096;
    public static final int dropdown_menu = 2131363104;
    public static final int easeIn = 2131363114;
    public static final int easeInOut = 2131363115;
    public static final int easeOut = 2131363116;
    public static final int east = 2131363117;
    public static final int edit_query = 2131363125;
    public static final int elastic = 2131363132;
    public static final int end = 2131363180;
    public static final int endToStart = 2131363182;
    public static final int expand_activities_button = 2131363271;
    public static final int expanded_menu = 2131363276;
    public static final int fade = 2131363287;
    public static final int fill = 2131363338;
    public static final int filled = 2131363345;
    public static final int fixed = 2131363387;
    public static final int flip = 2131363416;
    public static final int floating = 2131363417;
    public static final int forever = 2131363439;
    public static final int frost = 2131363489;
    public static final int ghost_view = 2131363523;
    public static final int ghost_view_holder = 2131363524;
    public static final int gone = 2131363539;
    public static final int group_divider = 2131363565;
    public static final int guideline = 2131363571;
    public static final int header_title = 2131363605;
    public static final int home = 2131363630;
    public static final int honorRequest = 2131363640;
    public static final int horizontal_only = 2131363644;
    /**
     * The same three colour words appear under two prefixes. ic_content_selector_green_checked_bg
     * is 2131363657, while ic_cs_highlight_green_checked_bg, declared in the later run, is
     * 2131363666. Swapping one prefix for the other still compiles and simply yields a different
     * value.
     */
    public static final int ic_content_selector_green_checked_bg = 2131363657;
    public static final int ic_content_selector_green_checked_tick = 2131363658;
    public static final int ic_content_selector_pink_checked_bg = 2131363659;
    public static final int ic_content_selector_pink_checked_tick = 2131363660;
    public static final int ic_content_selector_yellow_checked_bg = 2131363661;
    public static final int ic_content_selector_yellow_checked_tick = 2131363662;
    /**
     * These three unchecked_bg values, 2131363669, 2131363674 and 2131363679, are five apart. Each
     * matching unchecked_bottom field in the later run takes the next value: green is 2131363670,
     * pink 2131363675 and yellow 2131363680. A search for a stem in only one run therefore misses
     * part of its set.
     */
    public static final int ic_cs_highlight_green_unchecked_bg = 2131363669;
    public static final int ic_cs_highlight_pink_unchecked_bg = 2131363674;
    public static final int ic_cs_highlight_yellow_unchecked_bg = 2131363679;
    public static final int icon = 2131363686;
    public static final int icon_group = 2131363688;
    public static final int ignore = 2131363691;
    public static final int ignoreRequest = 2131363692;
    public static final int image = 2131363693;
    public static final int immediateStop = 2131363791;
    public static final int included = 2131363795;
    public static final int info = 2131363804;
    public static final int invisible = 2131363844;
    public static final int inward = 2131363845;
    public static final int italic = 2131363849;
    public static final int item_touch_helper_previous_elevation = 2131363856;
    public static final int jumpToEnd = 2131363894;
    public static final int jumpToStart = 2131363895;
    public static final int labeled = 2131363991;
    public static final int layout = 2131364011;
    public static final int layoutHeader = 2131364028;
    public static final int left = 2131364082;
    public static final int leftToRight = 2131364086;
    public static final int line1 = 2131364102;
    public static final int line3 = 2131364104;
    public static final int linear = 2131364110;
    public static final int listMode = 2131364125;
    public static final int list_item = 2131364127;
    public static final int masked = 2131364181;
    public static final int match_constraint = 2131364183;
    public static final int match_parent = 2131364186;
    public static final int material_clock_display = 2131364198;
    public static final int material_clock_face = 2131364200;
    public static final int material_clock_hand = 2131364201;
    public static final int material_clock_period_am_button = 2131364203;
    public static final int material_clock_period_pm_button = 2131364204;
    public static final int material_clock_period_toggle = 2131364205;
    public static final int material_hour_text_input = 2131364206;
    public static final int material_hour_tv = 2131364207;
    public static final int material_label = 2131364208;
    public static final int material_minute_text_input = 2131364209;
    public static final int material_minute_tv = 2131364210;
    public static final int material_textinput_timepicker = 2131364211;
    public static final int material_timepicker_cancel_button = 2131364212;
    public static final int material_timepicker_container = 2131364213;
    public static final int material_timepicker_mode_button = 2131364214;
    public static final int material_timepicker_ok_button = 2131364215;
    public static final int material_timepicker_view = 2131364216;
    public static final int material_value_index = 2131364217;
    public static final int message = 2131364245;
    public static final int middle = 2131364258;
    public static final int mini = 2131364259;
    public static final int month_grid = 2131364292;
    public static final int month_navigation_bar = 2131364293;
    public static final int month_navigation_fragment_toggle = 2131364294;
    public static final int month_navigation_next = 2131364295;
    public static final int month_navigation_previous = 2131364296;
    public static final int month_title = 2131364297;
    public static final int motion_base = 2131364303;
    /**
     * From mtrl_anchor_parent to mtrl_view_tag_bottom_padding, the 23 fields take every value from
     * 2131364304 through 2131364326 with no gap, so adding a name inside this stretch cannot keep
     * both the sort order and the rising-value pattern of the run.
     */
    public static final int mtrl_anchor_parent = 2131364304;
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
    public static final int mtrl_motion_snapshot_view = 2131364316;
    public static final int mtrl_picker_fullscreen = 2131364317;
    public static final int mtrl_picker_header = 2131364318;
    public static final int mtrl_picker_header_selection_text = 2131364319;
    public static final int mtrl_picker_header_title_and_selection = 2131364320;
    public static final int mtrl_picker_header_toggle = 2131364321;
    public static final int mtrl_picker_text_input_date = 2131364322;
    public static final int mtrl_picker_text_input_range_end = 2131364323;
    public static final int mtrl_picker_text_input_range_start = 2131364324;
    public static final int mtrl_picker_title_text = 2131364325;
    public static final int mtrl_view_tag_bottom_padding = 2131364326;
    public static final int multiply = 2131364331;
    public static final int navigation_header_container = 2131364365;
    public static final int neverCompleteToEnd = 2131364374;
    public static final int neverCompleteToStart = 2131364375;
    public static final int noState = 2131364403;
    public static final int none = 2131364410;
    public static final int normal = 2131364411;
    public static final int north = 2131364412;
    public static final int notification_background = 2131364453;
    public static final int notification_main_column = 2131364454;
    public static final int notification_main_column_container = 2131364455;
    public static final int off = 2131364461;
    public static final int on = 2131364474;
    public static final int onAttachStateChangeListener = 2131364475;
    public static final int onDateChanged = 2131364476;
    public static final int outline = 2131364513;
    public static final int outward = 2131364514;
    public static final int overshoot = 2131364526;
    public static final int packed = 2131364527;
    public static final int parallax = 2131364544;
    public static final int parent = 2131364545;
    public static final int parentPanel = 2131364556;
    public static final int parentRelative = 2131364557;
    public static final int parent_matrix = 2131364565;
    public static final int password_toggle = 2131364589;
    public static final int path = 2131364596;
    public static final int pathRelative = 2131364597;
    public static final int percent = 2131364604;
    public static final int pin = 2131364617;
    public static final int position = 2131364666;
    public static final int postLayout = 2131364667;
    public static final int progress_circular = 2131364715;
    public static final int progress_horizontal = 2131364719;
    public static final int radio = 2131364763;
    public static final int rectangles = 2131364810;
    public static final int reverseSawtooth = 2131364910;
    public static final int right = 2131364915;
    public static final int rightToLeft = 2131364917;
    public static final int right_icon = 2131364918;
    public static final int right_side = 2131364919;
    public static final int rounded = 2131364954;
    public static final int row_index_key = 2131364957;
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
    public static final int select_dialog_listview = 2131365076;
    public static final int selected = 2131365078;
    public static final int selection_type = 2131365082;
    public static final int sharedValueSet = 2131365108;
    public static final int sharedValueUnset = 2131365109;
    public static final int shortcut = 2131365111;
    public static final int sin = 2131365175;
    public static final int skipped = 2131365188;
    public static final int slide = 2131365190;
    public static final int snackbar_action = 2131365209;
    public static final int snackbar_text = 2131365210;
    public static final int south = 2131365219;
    public static final int spacer = 2131365224;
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
    public static final int startToEnd = 2131365291;
    public static final int startVertical = 2131365292;
    public static final int staticLayout = 2131365295;
    public static final int staticPostLayout = 2131365296;
    public static final int stop = 2131365301;
    public static final int stretch = 2131365302;
    public static final int submenuarrow = 2131365337;
    public static final int submit_area = 2131365347;
    public static final int tabMode = 2131365394;
    /**
     * The 13 tag_ fields likewise fill 2131365416 through 2131365428 without a gap. The rising
     * order holds only because each literal was written to match its position; nothing in the
     * language enforces it.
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
    public static final int text_input_end_icon = 2131365514;
    public static final int text_input_error_icon = 2131365515;
    public static final int text_input_start_icon = 2131365517;
    public static final int textinput_counter = 2131365519;
    public static final int textinput_error = 2131365521;
    public static final int textinput_helper_text = 2131365522;
    public static final int textinput_placeholder = 2131365523;
    public static final int textinput_prefix_text = 2131365524;
    public static final int textinput_suffix_text = 2131365525;
    public static final int time = 2131365543;
    public static final int title = 2131365564;
    public static final int titleDividerNoCustom = 2131365568;
    public static final int title_layout = 2131365590;
    public static final int title_template = 2131365593;
    public static final int top = 2131365650;
    public static final int topPanel = 2131365653;
    public static final int touch_outside = 2131365666;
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
    public static final int upArrowOptions = 2131365919;
    public static final int vertical_only = 2131365957;
    public static final int view_offset_helper = 2131366026;
    public static final int view_transition = 2131366029;
    public static final int view_tree_lifecycle_owner = 2131366030;
    public static final int view_tree_view_model_store_owner = 2131366033;
    public static final int visible = 2131366036;
    public static final int west = 2131366087;
    public static final int withinBounds = 2131366093;
    public static final int wrap = 2131366096;
    public static final int wrap_content = 2131366097;
    public static final int wrap_content_constrained = 2131366098;
    public static final int x_left = 2131366109;
    public static final int x_right = 2131366110;
    /**
     * From here the layout changes. Fields are grouped by name stem rather than sorted, and values
     * no longer rise line by line: containerLayout at 2131362822 follows x_right at 2131366110.
     * Declaration order has no effect on any value, because each field is set from its own
     * literal, so a new field gives the same result wherever it is placed.
     */
    public static final int containerLayout = 2131362822;
    public static final int contentScroll = 2131362828;
    public static final int contentSelector = 2131362831;
    public static final int contentSelectorMain = 2131362832;
    public static final int content_selector_anchor_view = 2131362840;
    public static final int content_selector_tooltip_anchor_layer = 2131362841;
    public static final int content_selector_tooltip_bg_layer = 2131362842;
    public static final int highlighter_view = 2131363626;
    /**
     * Blue appears here only in checked forms: a bottom field, a tick field and
     * ic_cs_highlight_bluechecked_bg. Green, pink and yellow also have unchecked_bg and
     * unchecked_bottom fields. Code that loops over colours by name must handle blue's smaller set
     * and use each name exactly as spelled.
     */
    public static final int ic_cs_highlight_blue_checked_bottom = 2131363663;
    public static final int ic_cs_highlight_blue_checked_tick = 2131363664;
    public static final int ic_cs_highlight_bluechecked_bg = 2131363665;
    public static final int ic_cs_highlight_green_checked_bg = 2131363666;
    public static final int ic_cs_highlight_green_checked_bottom = 2131363667;
    public static final int ic_cs_highlight_green_checked_tick = 2131363668;
    public static final int ic_cs_highlight_green_unchecked_bottom = 2131363670;
    public static final int ic_cs_highlight_pink_checked_bg = 2131363671;
    public static final int ic_cs_highlight_pink_checked_bottom = 2131363672;
    /**
     * The pink tick field is ic_cs_highlight_pink_checked_tick_updated, at 2131363673, while green
     * and yellow use a plain checked_tick name. Code that forms these names from one pattern
     * across colours will not find a pink tick under the shorter name.
     */
    public static final int ic_cs_highlight_pink_checked_tick_updated = 2131363673;
    public static final int ic_cs_highlight_pink_unchecked_bottom = 2131363675;
    public static final int ic_cs_highlight_yellow_checked_bg = 2131363676;
    public static final int ic_cs_highlight_yellow_checked_bottom = 2131363677;
    public static final int ic_cs_highlight_yellow_checked_tick = 2131363678;
    public static final int ic_cs_highlight_yellow_unchecked_bottom = 2131363680;
    /**
     * Many imageX names share a stem with layoutX, textX or dividerX fields further down, for
     * example imageNote with layoutNote, textNote and dividerNote. Their values are far apart:
     * imageNote is 2131363717 and textNote 2131365481. Only Flashcard, Highlight and Note also
     * have a MaxLimitInfo image field.
     */
    public static final int imageAIStudyTool = 2131363694;
    public static final int imageAudio = 2131363696;
    public static final int imageClose = 2131363699;
    public static final int imageCopy = 2131363701;
    public static final int imageDelete = 2131363703;
    public static final int imageDictionary = 2131363704;
    public static final int imageFlashcard = 2131363706;
    public static final int imageFlashcardMaxLimitInfo = 2131363707;
    /**
     * Identifiers are case-sensitive, so imageHighLight (2131363708), imageHighlightMaxLimitInfo
     * (2131363709) and imageHighlighter (2131363710) are three separate constants. Likewise,
     * textHighLight is 2131365460 and textHighlight is 2131365461, one apart, so a wrong capital
     * letter compiles and yields a neighbouring value.
     */
    public static final int imageHighLight = 2131363708;
    public static final int imageHighlightMaxLimitInfo = 2131363709;
    public static final int imageHighlighter = 2131363710;
    public static final int imageMenuOptions = 2131363715;
    public static final int imageNewPost = 2131363716;
    public static final int imageNote = 2131363717;
    public static final int imageNoteMaxLimitInfo = 2131363718;
    public static final int imageSearch = 2131363721;
    public static final int imageShare = 2131363722;
    public static final int imageStartAudiobook = 2131363724;
    public static final int imageTranslate = 2131363727;
    public static final int dividerHeader = 2131363028;
    public static final int textTitle = 2131365493;
    public static final int textDescription = 2131365455;
    public static final int layoutParent = 2131364043;
    public static final int layoutOuterView = 2131364042;
    /**
     * The Flashcard stem has layout, layout-info, text, divider, toggle and badge-text fields,
     * plus the image fields above. Values within one group are not close together: layoutFlashcard
     * is 2131364025, dividerFlashcard is 2131363027 and textFlashcard is 2131365459.
     */
    public static final int layoutFlashcard = 2131364025;
    public static final int textFlashcard = 2131365459;
    public static final int dividerFlashcard = 2131363027;
    public static final int layoutFlashcardInfo = 2131364026;
    public static final int toggle_flashcard = 2131365612;
    public static final int textNewFlashcardBadge = 2131365475;
    public static final int layoutHighLight = 2131364029;
    public static final int dividerMenuOptions = 2131363030;
    public static final int layoutMenuOptions = 2131364035;
    public static final int layoutHighlighter = 2131364031;
    public static final int layoutHighlightInfo = 2131364030;
    public static final int textHighlight = 2131365461;
    public static final int toggle_highlight = 2131365613;
    /**
     * rdYellow, rdPink and rdGreen are declared in the reverse of their value order, 2131364782,
     * 2131364781 and 2131364780. Nothing here depends on position, so the order is harmless. They
     * sit just above radioColorGroup (2131364769) and radioGroupLayout (2131364770).
     */
    public static final int radioColorGroup = 2131364769;
    public static final int radioGroupLayout = 2131364770;
    public static final int rdYellow = 2131364782;
    public static final int rdPink = 2131364781;
    public static final int rdGreen = 2131364780;
    public static final int textHighLight = 2131365460;
    public static final int layoutNewPost = 2131364036;
    public static final int dividerNewPost = 2131363031;
    public static final int textNewPost = 2131365477;
    public static final int toggle_new_post = 2131365614;
    public static final int layoutNoteInfo = 2131364039;
    public static final int layoutNote = 2131364038;
    public static final int dividerNote = 2131363032;
    public static final int textNote = 2131365481;
    public static final int toggle_note = 2131365615;
    public static final int textNewNoteBadge = 2131365476;
    /**
     * The Share stem has layoutShare, textShare, textShareInfo, textNewShareBadge and imageShare,
     * but its divider is named dividerShareNote (2131363034). There is no toggle_share: toggle
     * fields exist only for flashcard, highlight, new_post, note, start_audio_book, translate,
     * search, ai_study_tool and copy.
     */
    public static final int dividerShareNote = 2131363034;
    public static final int layoutShare = 2131364058;
    public static final int textShareInfo = 2131365486;
    public static final int layoutStartAudiobook = 2131364059;
    public static final int dividerStartAudiobook = 2131363035;
    public static final int textStartAudiobook = 2131365492;
    public static final int toggle_start_audio_book = 2131365623;
    public static final int layoutTranslate = 2131364066;
    public static final int dividerTranslate = 2131363038;
    public static final int textTranslate = 2131365495;
    public static final int textTranslateInfo = 2131365496;
    public static final int toggle_translate = 2131365624;
    public static final int layoutSearch = 2131364054;
    public static final int dividerSearch = 2131363033;
    public static final int textSearch = 2131365483;
    public static final int toggle_search = 2131365622;
    public static final int layoutAIStudyTool = 2131364012;
    public static final int dividerAIStudyTool = 2131363021;
    public static final int textAIStudyTool = 2131365449;
    public static final int toggle_ai_study_tool = 2131365608;
    public static final int layoutAudio = 2131364013;
    public static final int dividerAudio = 2131363022;
    public static final int textAudio = 2131365452;
    /**
     * downarrow (2131363076) and uparrow (2131365920) are separate from up (2131365918) and
     * upArrowOptions (2131365919) in the first run. uparrow and upArrowOptions are one value
     * apart, so confusing the two names still compiles.
     */
    public static final int downarrow = 2131363076;
    public static final int uparrow = 2131365920;
    /**
     * Eight badge fields follow the form textNew, then a stem, then Badge. Others do not:
     * textNewsearchBadge has a lowercase s, textNewBadgeAIStudyTool puts its stem after Badge,
     * textNewBadge has no stem, and textMenuOptionsBadge has no New. A badge name therefore cannot
     * be built from a stem alone.
     */
    public static final int textNewBadge = 2131365470;
    public static final int layoutCopy = 2131364015;
    public static final int dividerCopy = 2131363023;
    public static final int textCopy = 2131365453;
    public static final int toggle_copy = 2131365611;
    public static final int textNewCopyBadge = 2131365472;
    public static final int layoutDelete = 2131364016;
    public static final int dividerDelete = 2131363024;
    public static final int textDelete = 2131365454;
    public static final int textNewDeleteBadge = 2131365473;
    public static final int layoutDictionary = 2131364017;
    public static final int dividerDictionary = 2131363025;
    public static final int textDictionary = 2131365456;
    public static final int textNewDictionaryBadge = 2131365474;
    public static final int textMenuOptions = 2131365466;
    public static final int textMenuOptionsBadge = 2131365467;
    public static final int textNewsearchBadge = 2131365480;
    public static final int textNewShareBadge = 2131365478;
    public static final int textNewTranslateBadge = 2131365479;
    public static final int textNewAudioBadge = 2131365469;
    public static final int textNewBadgeAIStudyTool = 2131365471;
    public static final int textShare = 2131365485;
    /**
     * textPopup, at 2131365482, is the last field. No layout, divider, image or toggle field in
     * this class shares its stem.
     */
    public static final int textPopup = 2131365482;

    /**
     * With no instance members and no changing static state, this private constructor only stops
     * outside code from creating instances. Together with final on the class, it leaves the static
     * constants as the only way to use it.
     */
    private R$id() {}
}
