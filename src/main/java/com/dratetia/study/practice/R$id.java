/*
 * Holds 433 named int constants and nothing else: each field is public static final with a literal
 * value, and the private constructor leaves the class with no instances and no behaviour. Other
 * code reads a field by name, such as R$id.cardStackView, to get its fixed number. Fields are
 * listed in ASCII order of name, with uppercase before lowercase, digits before letters and
 * underscore between the two cases. The values rise in that same order, except at one pair noted
 * below.
 */
package com.dratetia.study.practice;

/**
 * Final, so it cannot be subclassed. The dollar sign is an ordinary identifier character, so
 * callers write R$id in full. Every field is a compile-time constant, so javac copies its value
 * into each class that reads it. A changed number here reaches those classes only after they are
 * recompiled too.
 */
public final class R$id {
    /**
     * Uppercase letters come before every lowercase letter in ASCII, which is why these eight
     * fields lead the list. BOTTOM_END, at 2131361794, is the smallest value in the class.
     */
    public static final int BOTTOM_END = 2131361794;
    public static final int BOTTOM_START = 2131361795;
    /**
     * Values skip numbers: NO_DEBUG is 2131361800, five above BOTTOM_START at 2131361795.
     * Neighbouring fields therefore need not differ by one.
     */
    public static final int NO_DEBUG = 2131361800;
    public static final int SHOW_ALL = 2131361807;
    public static final int SHOW_PATH = 2131361808;
    public static final int SHOW_PROGRESS = 2131361809;
    public static final int TOP_END = 2131361812;
    public static final int TOP_START = 2131361813;
    public static final int accelerate = 2131361814;
    public static final int accessibility_action_clickable_span = 2131361815;
    /**
     * The 32 custom action fields sort by text, not by number, so _10 through _19 come before _2.
     * Adding an index to _0 does not give the matching field: 2131361816 + 2 = 2131361818, which
     * is accessibility_custom_action_10, while accessibility_custom_action_2 is 2131361828. Refer
     * to each field by name.
     */
    public static final int accessibility_custom_action_0 = 2131361816;
    public static final int accessibility_custom_action_1 = 2131361817;
    /**
     * Sorts directly after _1 because the strings are compared character by character, and '1'
     * (after "_1") is smaller than '2'.
     */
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
    /**
     * Last of the 32 custom action fields: 2131361847 is 31 above _0's 2131361816, so this run has
     * no gaps, although the suffixes are out of numeric order.
     */
    public static final int accessibility_custom_action_9 = 2131361847;
    /**
     * The values jump here from 2131361847 to 2131361866. A gap of this size is normal in this
     * list and carries no meaning of its own.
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
    public static final int alertTitle = 2131361978;
    public static final int aligned = 2131361979;
    /**
     * First of seven almostThere fields, running Card, Count, CountContainer, Icon, Rate,
     * RateIcon, RateLabel. They take the consecutive values 2131361985 to 2131361991. The
     * nailedIt, noClue and notReally groups below use the same seven suffixes in the same order.
     */
    public static final int almostThereCard = 2131361985;
    public static final int almostThereCount = 2131361986;
    public static final int almostThereCountContainer = 2131361987;
    public static final int almostThereIcon = 2131361988;
    public static final int almostThereRate = 2131361989;
    public static final int almostThereRateIcon = 2131361990;
    public static final int almostThereRateLabel = 2131361991;
    public static final int animateToEnd = 2131361998;
    public static final int animateToStart = 2131361999;
    public static final int answer_layout = 2131362011;
    public static final int answers_container = 2131362013;
    public static final int asConfigured = 2131362156;
    public static final int async = 2131362182;
    public static final int auto = 2131362249;
    public static final int autoComplete = 2131362250;
    public static final int autoCompleteToEnd = 2131362251;
    public static final int autoCompleteToStart = 2131362252;
    public static final int barrier = 2131362275;
    public static final int baseline = 2131362279;
    public static final int blocking = 2131362289;
    public static final int bottom = 2131362323;
    public static final int bottomContainer = 2131362330;
    public static final int bottomInfo = 2131362332;
    public static final int bounce = 2131362353;
    /**
     * The four btn fields sort by the letter after "btn" (F, H, Sh, Sk). Their values rise but are
     * not consecutive: 2131362375, 2131362378, 2131362390, 2131362393.
     */
    public static final int btnFinish = 2131362375;
    public static final int btnHideAnswer = 2131362378;
    public static final int btnShowAnswer = 2131362390;
    public static final int btnSkip = 2131362393;
    public static final int buttonPanel = 2131362424;
    public static final int cancel_button = 2131362439;
    public static final int cardCount = 2131362455;
    /**
     * cardStackView comes before cardView because 'S' precedes 'V'. Their values, 2131362458 and
     * 2131362459, are adjacent.
     */
    public static final int cardStackView = 2131362458;
    public static final int cardView = 2131362459;
    public static final int center = 2131362485;
    public static final int chain = 2131362491;
    public static final int chart_container = 2131362547;
    public static final int checkbox = 2131362554;
    public static final int checked = 2131362555;
    public static final int chronometer = 2131362586;
    public static final int circle_center = 2131362590;
    public static final int clear_text = 2131362615;
    public static final int clockwise = 2131362619;
    public static final int closeIcon = 2131362628;
    public static final int collapseIcon = 2131362655;
    public static final int confidenceRatingTitle = 2131362804;
    public static final int confidenceRatingView = 2131362805;
    public static final int confirm_button = 2131362807;
    public static final int container = 2131362820;
    public static final int containerView = 2131362823;
    public static final int content = 2131362824;
    public static final int contentPanel = 2131362827;
    public static final int contiguous = 2131362849;
    public static final int coordinator = 2131362862;
    /**
     * Related names are not kept together: correctCount is 2131362863, and incorrectCount sorts
     * far below under 'i' at 2131363797, 934 higher.
     */
    public static final int correctCount = 2131362863;
    public static final int cos = 2131362869;
    public static final int counterclockwise = 2131362874;
    public static final int cratedByLabel = 2131362889;
    public static final int custom = 2131362908;
    public static final int customPanel = 2131362918;
    public static final int cut = 2131362923;
    public static final int date_picker_actions = 2131362929;
    public static final int decelerate = 2131362930;
    public static final int decelerateAndComplete = 2131362931;
    public static final int decor_content_parent = 2131362934;
    public static final int default_activity_button = 2131362936;
    public static final int definition = 2131362939;
    public static final int definitionScrollView = 2131362940;
    public static final int deltaRelative = 2131362960;
    public static final int design_bottom_sheet = 2131362974;
    public static final int design_menu_item_action_area = 2131362975;
    public static final int design_menu_item_action_area_stub = 2131362976;
    public static final int design_menu_item_text = 2131362977;
    public static final int design_navigation_view = 2131362978;
    public static final int dialog_button = 2131363002;
    public static final int disjoint = 2131363018;
    /**
     * The six drag directions sort alphabetically as Down, End, Left, Right, Start, Up. Their
     * values run 2131363089, 2131363091, then 2131363093 through 2131363096.
     */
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
    public static final int edit_query = 2131363125;
    public static final int elastic = 2131363132;
    public static final int end = 2131363180;
    public static final int endToStart = 2131363182;
    public static final int expandIcon = 2131363268;
    public static final int expand_activities_button = 2131363271;
    public static final int expanded_menu = 2131363276;
    public static final int fade = 2131363287;
    public static final int feedbackContainer = 2131363294;
    public static final int fill = 2131363338;
    public static final int filled = 2131363345;
    public static final int fixed = 2131363387;
    public static final int flashcard = 2131363408;
    public static final int flip = 2131363416;
    public static final int floating = 2131363417;
    public static final int forever = 2131363439;
    public static final int ghost_view = 2131363523;
    public static final int ghost_view_holder = 2131363524;
    public static final int gone = 2131363539;
    public static final int group_divider = 2131363565;
    public static final int guideline = 2131363571;
    public static final int header_title = 2131363605;
    public static final int home = 2131363630;
    public static final int honorRequest = 2131363640;
    public static final int icon = 2131363686;
    public static final int icon_group = 2131363688;
    public static final int ignore = 2131363691;
    public static final int ignoreRequest = 2131363692;
    public static final int image = 2131363693;
    /**
     * Pairs with correctCount, but it sits under 'i' in the ordering, so the two values are 934
     * apart rather than adjacent.
     */
    public static final int incorrectCount = 2131363797;
    public static final int indicator_image = 2131363803;
    public static final int info = 2131363804;
    public static final int invisible = 2131363844;
    public static final int inward = 2131363845;
    public static final int italic = 2131363849;
    public static final int item_name = 2131363855;
    public static final int item_touch_helper_previous_elevation = 2131363856;
    public static final int jumpToEnd = 2131363894;
    public static final int jumpToStart = 2131363895;
    public static final int labeled = 2131363991;
    public static final int layout = 2131364011;
    public static final int learnPercentage = 2131364076;
    public static final int learnedLabel = 2131364077;
    public static final int left = 2131364082;
    public static final int leftToRight = 2131364086;
    public static final int legend_view = 2131364088;
    /**
     * line1 and line3 come before linear because digits sort ahead of letters. Their values are
     * 2131364102 and 2131364104, with linear at 2131364110.
     */
    public static final int line1 = 2131364102;
    public static final int line3 = 2131364104;
    public static final int linear = 2131364110;
    /**
     * listMode sorts before list_item because 'M' (77) is below '_' (95). This is the reverse of
     * the order a case-insensitive sort would give.
     */
    public static final int listMode = 2131364125;
    public static final int list_item = 2131364127;
    public static final int masked = 2131364181;
    /**
     * The material_ fields rise through this block but skip some numbers. For example,
     * clock_display is 2131364198 and clock_face is 2131364200.
     */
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
     * Opens a run of 23 mtrl_ fields with consecutive values, 2131364304 through 2131364326. These
     * fields come after motion_base because 'o' sorts before 't'.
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
    /**
     * Second seven-field group. It repeats the almostThere suffixes with consecutive values
     * 2131364333 to 2131364339.
     */
    public static final int nailedItCard = 2131364333;
    public static final int nailedItCount = 2131364334;
    public static final int nailedItCountContainer = 2131364335;
    public static final int nailedItIcon = 2131364336;
    public static final int nailedItRate = 2131364337;
    public static final int nailedItRateIcon = 2131364338;
    public static final int nailedItRateLabel = 2131364339;
    public static final int navigation_header_container = 2131364365;
    /**
     * noClueCard comes before none because uppercase 'C' sorts ahead of lowercase 'n'. The group
     * is consecutive, 2131364393 to 2131364399.
     */
    public static final int noClueCard = 2131364393;
    public static final int noClueCount = 2131364394;
    public static final int noClueCountContainer = 2131364395;
    public static final int noClueIcon = 2131364396;
    public static final int noClueRate = 2131364397;
    public static final int noClueRateIcon = 2131364398;
    public static final int noClueRateLabel = 2131364399;
    public static final int none = 2131364410;
    public static final int normal = 2131364411;
    /**
     * Fourth seven-field group, consecutive from 2131364415 to 2131364421, ending where
     * notViewedCard begins.
     */
    public static final int notReallyCard = 2131364415;
    public static final int notReallyCount = 2131364416;
    public static final int notReallyCountContainer = 2131364417;
    public static final int notReallyIcon = 2131364418;
    public static final int notReallyRate = 2131364419;
    public static final int notReallyRateIcon = 2131364420;
    public static final int notReallyRateLabel = 2131364421;
    /**
     * The notViewed group has only four fields: Card, Count, CountContainer and Icon. There are no
     * Rate, RateIcon or RateLabel fields, so code handling all five groups alike would have no
     * Rate fields to use here. The values run 2131364422 to 2131364425.
     */
    public static final int notViewedCard = 2131364422;
    public static final int notViewedCount = 2131364423;
    public static final int notViewedCountContainer = 2131364424;
    public static final int notViewedIcon = 2131364425;
    /**
     * Follows notViewedIcon because 'V' (86) sorts below 'i' (105) after the shared "not" prefix.
     */
    public static final int notification_background = 2131364453;
    public static final int notification_main_column = 2131364454;
    public static final int notification_main_column_container = 2131364455;
    public static final int off = 2131364461;
    public static final int on = 2131364474;
    public static final int option_prefix = 2131364506;
    public static final int outline = 2131364513;
    public static final int outward = 2131364514;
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
    public static final int practiceViewTitle = 2131364675;
    public static final int progress_circular = 2131364715;
    public static final int progress_horizontal = 2131364719;
    public static final int questionViewContainer = 2131364745;
    public static final int question_text = 2131364756;
    public static final int radio = 2131364763;
    public static final int radio_group = 2131364771;
    public static final int ratingButtonContainer = 2131364776;
    public static final int ratingIcon = 2131364777;
    public static final int rectangles = 2131364810;
    public static final int reverseSawtooth = 2131364910;
    public static final int right = 2131364915;
    public static final int rightToLeft = 2131364917;
    public static final int right_icon = 2131364918;
    public static final int right_side = 2131364919;
    public static final int root = 2131364926;
    public static final int root_container = 2131364949;
    public static final int rounded = 2131364954;
    public static final int row_index_key = 2131364957;
    public static final int save_non_transition_alpha = 2131364982;
    public static final int save_overlay_view = 2131364983;
    public static final int sawtooth = 2131364985;
    public static final int scale = 2131364986;
    public static final int screen = 2131364992;
    /**
     * The order here is scrollIndicatorDown, scrollIndicatorUp, scrollView, scrollable, since 'I'
     * < 'V' < 'a' in ASCII. The values rise: 2131364998, 2131364999, 2131365001, 2131365006.
     */
    public static final int scrollIndicatorDown = 2131364998;
    public static final int scrollIndicatorUp = 2131364999;
    public static final int scrollView = 2131365001;
    public static final int scrollable = 2131365006;
    /**
     * The ten search_ fields rise from 2131365028 to 2131365040. Gaps after edit_frame and go_btn
     * mean the count of fields is less than the span of values.
     */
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
    /**
     * separateLineView and separateLineView1 are adjacent, at 2131365090 and 2131365091.
     * separatorView, at 2131365093, follows because 'e' sorts before 'o'.
     */
    public static final int separateLineView = 2131365090;
    public static final int separateLineView1 = 2131365091;
    public static final int separatorView = 2131365093;
    public static final int shortcut = 2131365111;
    public static final int sin = 2131365175;
    public static final int slide = 2131365190;
    public static final int snackbar_action = 2131365209;
    public static final int snackbar_text = 2131365210;
    public static final int spacer = 2131365224;
    public static final int spline = 2131365244;
    public static final int split_action_bar = 2131365249;
    public static final int spread = 2131365250;
    public static final int spread_inside = 2131365251;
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
    public static final int study_guide_answer_text = 2131365329;
    public static final int submenuarrow = 2131365337;
    /**
     * This is the one place where the values fall from one line to the next. submit_area is
     * 2131365347 and submit_answer below it is 2131365346. Sorting these fields by value puts
     * submit_answer first, and sorting by ASCII name does too, since 'n' < 'r'.
     */
    public static final int submit_area = 2131365347;
    public static final int submit_answer = 2131365346;
    /**
     * Begins the summary fields, 2131365362 to 2131365371. summaryViewTitle sorts before
     * summary_legend_view because 'V' is below '_'.
     */
    public static final int summaryCollapseViewContainer = 2131365362;
    public static final int summaryDetailContainer = 2131365363;
    public static final int summaryExpandView = 2131365364;
    public static final int summaryExpandViewContainer = 2131365365;
    public static final int summaryViewTitle = 2131365368;
    public static final int summary_legend_view = 2131365370;
    public static final int summary_view_chart = 2131365371;
    public static final int tabMode = 2131365394;
    /**
     * The eight tag_ fields rise from 2131365416 to 2131365427, with gaps after pane_title and
     * screen_reader_focusable.
     */
    public static final int tag_accessibility_actions = 2131365416;
    public static final int tag_accessibility_clickable_spans = 2131365417;
    public static final int tag_accessibility_heading = 2131365418;
    public static final int tag_accessibility_pane_title = 2131365419;
    public static final int tag_screen_reader_focusable = 2131365423;
    public static final int tag_transition_group = 2131365425;
    public static final int tag_unhandled_key_event_manager = 2131365426;
    public static final int tag_unhandled_key_listeners = 2131365427;
    public static final int term = 2131365438;
    public static final int termDefContainer = 2131365439;
    public static final int termScrollView = 2131365440;
    /**
     * The text fields order as text, text2, textSpacer…, textView, text_input…, textinput…,
     * because '2' < 'S' < 'V' < '_' < 'i'.
     */
    public static final int text = 2131365447;
    public static final int text2 = 2131365448;
    public static final int textSpacerNoButtons = 2131365489;
    public static final int textSpacerNoTitle = 2131365490;
    public static final int textView = 2131365497;
    public static final int text_input_end_icon = 2131365514;
    public static final int text_input_error_icon = 2131365515;
    public static final int text_input_start_icon = 2131365517;
    public static final int textinput_counter = 2131365519;
    public static final int textinput_error = 2131365521;
    public static final int textinput_helper_text = 2131365522;
    public static final int textinput_placeholder = 2131365523;
    public static final int textinput_prefix_text = 2131365524;
    public static final int textinput_suffix_text = 2131365525;
    /**
     * thumbsDown and thumbsUp hold adjacent values, 2131365539 and 2131365540, in alphabetical
     * order.
     */
    public static final int thumbsDown = 2131365539;
    public static final int thumbsUp = 2131365540;
    public static final int time = 2131365543;
    /**
     * title is followed by titleDividerNoCustom and then title_template, since 'D' sorts before
     * '_'.
     */
    public static final int title = 2131365564;
    public static final int titleDividerNoCustom = 2131365568;
    public static final int title_template = 2131365593;
    public static final int top = 2131365650;
    public static final int topPanel = 2131365653;
    public static final int total_questions = 2131365664;
    public static final int touch_outside = 2131365666;
    /**
     * The transition_ fields rise from 2131365692 to 2131365698 but skip 2131365693 and
     * 2131365695.
     */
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
    public static final int viewSwitcher = 2131366018;
    public static final int view_offset_helper = 2131366026;
    public static final int view_tree_view_model_store_owner = 2131366033;
    public static final int visible = 2131366036;
    public static final int withinBounds = 2131366093;
    public static final int wrap = 2131366096;
    /**
     * The largest value in the class, 2131366097. It is 4303 above BOTTOM_END and 16117550 below
     * Integer.MAX_VALUE, so every field fits in an int.
     */
    public static final int wrap_content = 2131366097;

    /**
     * The only constructor is private and the class has no methods. It cannot be instantiated from
     * outside and serves only to group the constants above.
     */
    private R$id() {
    }
}
