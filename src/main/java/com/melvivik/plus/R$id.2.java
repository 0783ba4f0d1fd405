/*
 * Holds 444 public static final int constants and nothing else, so there is no shared mutable
 * state, no method and no required call order. Values run without a gap from 0x7f0a0840 to
 * 0x7f0a09fb, each declaration one higher than the one above it. Declarations follow the
 * character-code order of their names, which puts digits before upper-case letters, upper-case
 * letters before the underscore, the underscore before lower-case letters, and a name before any
 * longer name it prefixes. Each field is a compile-time constant set from a literal, so the Java
 * compiler copies the number into every class that reads it, and a changed value reaches those
 * classes only when they are recompiled.
 */
package com.melvivik.plus;

// Resource identifier constants for keys, labels, layouts, lists, menus, and navigation items.
public final class R$id {
  /**
   * Lowest value in the class. Every later field equals this value plus the number of fields
   * declared before it. For example, navMenuItem is the 444th field, so it is 0x7f0a0840 + 443 =
   * 0x7f0a0840 + 0x1bb = 0x7f0a09fb.
   */
  public static final int keyCodeRight = 0x7f0a0840;
  /**
   * Because each value is exactly one more than the previous one, all 444 values are distinct. A
   * new field given a value inside the range without moving the others would duplicate an existing
   * one. For example, a second field at 0x7f0a0841 would compare equal to this one in any switch
   * or equality test.
   */
  public static final int keyDel = 0x7f0a0841;
  public static final int keyDelta = 0x7f0a0842;
  public static final int keyDerivative = 0x7f0a0843;
  public static final int keyDeterminant = 0x7f0a0844;
  public static final int keyDivision = 0x7f0a0845;
  public static final int keyDot = 0x7f0a0846;
  /**
   * Ordering is by characters, not by meaning. keyEight (0x7f0a0847) sits between keyDot and
   * keyElement because "Ei" sorts before "El", so fields with related names do not form a numeric
   * block.
   */
  public static final int keyEight = 0x7f0a0847;
  public static final int keyElement = 0x7f0a0848;
  public static final int keyEmptySet = 0x7f0a0849;
  public static final int keyEpsilon = 0x7f0a084a;
  public static final int keyEqual = 0x7f0a084b;
  public static final int keyEta = 0x7f0a084c;
  public static final int keyEulerNumber = 0x7f0a084d;
  public static final int keyExponent = 0x7f0a084e;
  /**
   * keyFive (0x7f0a084f) comes before keyFour (0x7f0a0850) because 'i' sorts before 'o'.
   * Arithmetic on these values therefore gives no digit. For example, keyOne minus keyZero is
   * 0x7f0a0861 - 0x7f0a087a = -25, not 1.
   */
  public static final int keyFive = 0x7f0a084f;
  public static final int keyFour = 0x7f0a0850;
  public static final int keyFraction = 0x7f0a0851;
  public static final int keyGamma = 0x7f0a0852;
  public static final int keyGreater = 0x7f0a0853;
  public static final int keyImaginary = 0x7f0a0854;
  public static final int keyInfinity = 0x7f0a0855;
  public static final int keyIntegral = 0x7f0a0856;
  /**
   * keyInterSection follows keyIntegral because the names match up to "Inte" and 'g' sorts before
   * 'r'. The capital S in the middle of the name plays no part in where it sits.
   */
  public static final int keyInterSection = 0x7f0a0857;
  public static final int keyLambda = 0x7f0a0858;
  public static final int keyLesser = 0x7f0a0859;
  public static final int keyMatrix = 0x7f0a085a;
  public static final int keyMinus = 0x7f0a085b;
  public static final int keyModulus = 0x7f0a085c;
  public static final int keyMu = 0x7f0a085d;
  public static final int keyMultiply = 0x7f0a085e;
  public static final int keyNine = 0x7f0a085f;
  public static final int keyOmega = 0x7f0a0860;
  public static final int keyOne = 0x7f0a0861;
  public static final int keyOpenBracket = 0x7f0a0862;
  public static final int keyParentheses = 0x7f0a0863;
  public static final int keyPhi = 0x7f0a0864;
  public static final int keyPi = 0x7f0a0865;
  /**
   * keyPi (0x7f0a0865) and keyPie (0x7f0a0866) are separate constants one apart. Both are plain
   * ints, so using one where the other was meant still compiles and only shows up as a different
   * value at run time.
   */
  public static final int keyPie = 0x7f0a0866;
  public static final int keyPlus = 0x7f0a0867;
  public static final int keyPlusMinus = 0x7f0a0868;
  public static final int keyPrime = 0x7f0a0869;
  public static final int keyPsi = 0x7f0a086a;
  public static final int keyRho = 0x7f0a086b;
  public static final int keySeven = 0x7f0a086c;
  public static final int keySigma = 0x7f0a086d;
  public static final int keySix = 0x7f0a086e;
  public static final int keySpace = 0x7f0a086f;
  public static final int keySquareRoot = 0x7f0a0870;
  /**
   * keySuperSubScript comes after keySquareRoot because 'q' sorts before 'u', even though both
   * begin with "keyS".
   */
  public static final int keySuperSubScript = 0x7f0a0871;
  public static final int keyTau = 0x7f0a0872;
  public static final int keyTheta = 0x7f0a0873;
  public static final int keyThree = 0x7f0a0874;
  public static final int keyTilde = 0x7f0a0875;
  public static final int keyTwo = 0x7f0a0876;
  public static final int keyUnion = 0x7f0a0877;
  public static final int keyUnitVector = 0x7f0a0878;
  public static final int keyVerticalLine = 0x7f0a0879;
  /**
   * Last of the camel-case key names, at 0x7f0a087a. It still precedes every underscore name below
   * it because 'Z' (0x5A) sorts before '_' (0x5F).
   */
  public static final int keyZero = 0x7f0a087a;
  /**
   * Starts a run of eighteen fields from 0x7f0a087b to 0x7f0a088c. Six arc_ names come first, then
   * six base names, each followed directly by its _h form, because a name sorts ahead of any
   * longer name it prefixes. For example, key_cos is 0x7f0a0881 and key_cos_h is 0x7f0a0882.
   */
  public static final int key_arc_cos = 0x7f0a087b;
  public static final int key_arc_cot = 0x7f0a087c;
  public static final int key_arc_csc = 0x7f0a087d;
  public static final int key_arc_sec = 0x7f0a087e;
  public static final int key_arc_sin = 0x7f0a087f;
  public static final int key_arc_tan = 0x7f0a0880;
  public static final int key_cos = 0x7f0a0881;
  public static final int key_cos_h = 0x7f0a0882;
  public static final int key_cot = 0x7f0a0883;
  public static final int key_cot_h = 0x7f0a0884;
  public static final int key_csc = 0x7f0a0885;
  public static final int key_csc_h = 0x7f0a0886;
  public static final int key_sec = 0x7f0a0887;
  public static final int key_sec_h = 0x7f0a0888;
  public static final int key_sin = 0x7f0a0889;
  public static final int key_sin_h = 0x7f0a088a;
  public static final int key_tan = 0x7f0a088b;
  public static final int key_tan_h = 0x7f0a088c;
  /**
   * key_terms_count (0x7f0a088d) closes the 78 fields from keyCodeRight onward. keyboardPager and
   * keyterms also begin with "key" but follow at 0x7f0a088e and 0x7f0a088f, so a range test
   * bounded by keyCodeRight and key_terms_count leaves those two out.
   */
  public static final int key_terms_count = 0x7f0a088d;
  public static final int keyboardPager = 0x7f0a088e;
  public static final int keyterms = 0x7f0a088f;
  public static final int know_it = 0x7f0a0890;
  /**
   * label (0x7f0a0891) comes before labelLayout and the label_ names because it is their prefix.
   * labelLayout comes before label_impersonate because 'L' sorts before '_'. labeled (0x7f0a0897)
   * falls after label_y_axis because 'e' sorts after '_'.
   */
  public static final int label = 0x7f0a0891;
  public static final int labelLayout = 0x7f0a0892;
  public static final int label_impersonate = 0x7f0a0893;
  public static final int label_sync = 0x7f0a0894;
  public static final int label_x_axis = 0x7f0a0895;
  public static final int label_y_axis = 0x7f0a0896;
  public static final int labeled = 0x7f0a0897;
  public static final int landingPageMessageTextView = 0x7f0a0898;
  public static final int landscapeCCText = 0x7f0a0899;
  public static final int landscapeTranscriptHeader = 0x7f0a089a;
  public static final int landscapeTranscriptList = 0x7f0a089b;
  public static final int large_font_label = 0x7f0a089c;
  /**
   * lastNameEditText (0x7f0a089d) and last_name (0x7f0a08a4) differ only in naming style, yet
   * their values are seven apart and unrelated. lastNameErrorLayout and last_name_layout are
   * likewise separate values.
   */
  public static final int lastNameEditText = 0x7f0a089d;
  public static final int lastNameErrorLayout = 0x7f0a089e;
  public static final int lastNameLabelTextView = 0x7f0a089f;
  public static final int lastVisitedLabel = 0x7f0a08a0;
  public static final int lastVisitedTopic = 0x7f0a08a1;
  public static final int lastVisitedTopicValue = 0x7f0a08a2;
  public static final int last_accessed_date = 0x7f0a08a3;
  public static final int last_name = 0x7f0a08a4;
  public static final int last_name_layout = 0x7f0a08a5;
  public static final int last_reviewed = 0x7f0a08a6;
  public static final int latePenaltyIcon = 0x7f0a08a7;
  public static final int launchStatus = 0x7f0a08a8;
  public static final int layerOne = 0x7f0a08a9;
  public static final int layerTwo = 0x7f0a08aa;
  /**
   * Opens a run of 63 fields, from layout at 0x7f0a08ab through layout_youtube_video_link at
   * 0x7f0a08e9, all sharing the prefix "layout".
   */
  public static final int layout = 0x7f0a08ab;
  public static final int layoutAIStudyTool = 0x7f0a08ac;
  public static final int layoutAudio = 0x7f0a08ad;
  public static final int layoutBottom = 0x7f0a08ae;
  public static final int layoutCopy = 0x7f0a08af;
  public static final int layoutDelete = 0x7f0a08b0;
  public static final int layoutDictionary = 0x7f0a08b1;
  public static final int layoutDownloadingSwitch = 0x7f0a08b2;
  public static final int layoutDuration = 0x7f0a08b3;
  public static final int layoutEditTextConfirmNewPassword = 0x7f0a08b4;
  public static final int layoutEditTextNewPassword = 0x7f0a08b5;
  public static final int layoutFeatureBar = 0x7f0a08b6;
  public static final int layoutFilterAction = 0x7f0a08b7;
  public static final int layoutFirstAlert = 0x7f0a08b8;
  public static final int layoutFlashcard = 0x7f0a08b9;
  public static final int layoutFlashcardInfo = 0x7f0a08ba;
  public static final int layoutHead = 0x7f0a08bb;
  public static final int layoutHeader = 0x7f0a08bc;
  /**
   * layoutHighLight (0x7f0a08bd) comes before layoutHighlightInfo because capital 'L' sorts before
   * lower-case 'l'. layoutHighlightInfo in turn precedes layoutHighlighter because 'I' sorts
   * before 'e'.
   */
  public static final int layoutHighLight = 0x7f0a08bd;
  public static final int layoutHighlightInfo = 0x7f0a08be;
  public static final int layoutHighlighter = 0x7f0a08bf;
  public static final int layoutInfo = 0x7f0a08c0;
  public static final int layoutLanguageSelection = 0x7f0a08c1;
  public static final int layoutLogout = 0x7f0a08c2;
  public static final int layoutMenuOptions = 0x7f0a08c3;
  public static final int layoutNewPost = 0x7f0a08c4;
  public static final int layoutNext = 0x7f0a08c5;
  public static final int layoutNote = 0x7f0a08c6;
  public static final int layoutNoteInfo = 0x7f0a08c7;
  public static final int layoutNotificationSwitch = 0x7f0a08c8;
  public static final int layoutNudgeToEText = 0x7f0a08c9;
  public static final int layoutOuterView = 0x7f0a08ca;
  public static final int layoutParent = 0x7f0a08cb;
  public static final int layoutParentTranslation = 0x7f0a08cc;
  public static final int layoutPermission = 0x7f0a08cd;
  public static final int layoutPrevious = 0x7f0a08ce;
  public static final int layoutPrivacy = 0x7f0a08cf;
  public static final int layoutPushToMojo = 0x7f0a08d0;
  /**
   * layoutPushToRPlus (0x7f0a08d1) and layoutPushToRPlusNew (0x7f0a08d2) are adjacent, separate
   * values. The longer name follows because the shorter one is its prefix.
   */
  public static final int layoutPushToRPlus = 0x7f0a08d1;
  public static final int layoutPushToRPlusNew = 0x7f0a08d2;
  public static final int layoutRecommendToMojo = 0x7f0a08d3;
  public static final int layoutRecommendToReaderPlus = 0x7f0a08d4;
  public static final int layoutResourceToolview = 0x7f0a08d5;
  public static final int layoutSearch = 0x7f0a08d6;
  public static final int layoutSecondAlert = 0x7f0a08d7;
  public static final int layoutSeekbarContainer = 0x7f0a08d8;
  public static final int layoutSelectedContent = 0x7f0a08d9;
  public static final int layoutShare = 0x7f0a08da;
  public static final int layoutStartAudiobook = 0x7f0a08db;
  public static final int layoutSupport = 0x7f0a08dc;
  /**
   * layoutTOC (0x7f0a08dd) sorts ahead of layoutTerm (0x7f0a08de) because upper-case 'O' is below
   * lower-case 'e'.
   */
  public static final int layoutTOC = 0x7f0a08dd;
  public static final int layoutTerm = 0x7f0a08de;
  public static final int layoutTexts = 0x7f0a08df;
  public static final int layoutToolBar = 0x7f0a08e0;
  public static final int layoutTop = 0x7f0a08e1;
  public static final int layoutTranslate = 0x7f0a08e2;
  public static final int layoutTranslationContent = 0x7f0a08e3;
  /**
   * The six layout_ names start here at 0x7f0a08e4, after every camel-case layout name, because
   * the underscore follows all capitals.
   */
  public static final int layout_audio_settings = 0x7f0a08e4;
  public static final int layout_speed = 0x7f0a08e5;
  public static final int layout_speed_control = 0x7f0a08e6;
  public static final int layout_video_description = 0x7f0a08e7;
  public static final int layout_video_title = 0x7f0a08e8;
  public static final int layout_youtube_video_link = 0x7f0a08e9;
  /**
   * lblListHeader follows the whole layout run because "lb" sorts after "la". lblListItem is the
   * next value, 0x7f0a08eb.
   */
  public static final int lblListHeader = 0x7f0a08ea;
  public static final int lblListItem = 0x7f0a08eb;
  public static final int learnPercentage = 0x7f0a08ec;
  /**
   * learnedLabel (0x7f0a08ed) comes after learnPercentage because 'P' sorts before 'e'. The
   * learning names follow next because 'e' sorts before 'i'.
   */
  public static final int learnedLabel = 0x7f0a08ed;
  public static final int learningAidParentLayout = 0x7f0a08ee;
  public static final int learningObjectiveNestedview = 0x7f0a08ef;
  public static final int learningObjectiveParent = 0x7f0a08f0;
  public static final int learningObjectiveRecyler = 0x7f0a08f1;
  public static final int left = 0x7f0a08f2;
  public static final int leftBookmark = 0x7f0a08f3;
  public static final int leftContainer = 0x7f0a08f4;
  public static final int leftScroll = 0x7f0a08f5;
  public static final int leftToRight = 0x7f0a08f6;
  /**
   * legacy (0x7f0a08f7) follows the five left names because "lef" sorts before "leg". legend_view
   * comes next because 'a' sorts before 'e'.
   */
  public static final int legacy = 0x7f0a08f7;
  public static final int legend_view = 0x7f0a08f8;
  public static final int length = 0x7f0a08f9;
  public static final int libraryTextView = 0x7f0a08fa;
  public static final int library_navigation = 0x7f0a08fb;
  public static final int light = 0x7f0a08fc;
  public static final int lightCaption = 0x7f0a08fd;
  public static final int light_dark_mode = 0x7f0a08fe;
  /**
   * The value moves from 0x7f0a08ff here to 0x7f0a0900 on the next field by ordinary addition,
   * with no skipped number at the carry.
   */
  public static final int linInfoLayout = 0x7f0a08ff;
  public static final int linMultiColumnCellContainer = 0x7f0a0900;
  public static final int linParentLayout = 0x7f0a0901;
  public static final int linParentLayoutAssessment = 0x7f0a0902;
  public static final int linSeekbar = 0x7f0a0903;
  public static final int linSlidingPanelContainer = 0x7f0a0904;
  /**
   * line (0x7f0a0905) comes after linSlidingPanelContainer because every "lin" name continuing
   * with a capital letter sorts before "line". line1, line2 and line3 follow as the next three
   * values, 0x7f0a0906 to 0x7f0a0908.
   */
  public static final int line = 0x7f0a0905;
  public static final int line1 = 0x7f0a0906;
  public static final int line2 = 0x7f0a0907;
  public static final int line3 = 0x7f0a0908;
  public static final int lineSpacingSection = 0x7f0a0909;
  public static final int lineSpacingTitle = 0x7f0a090a;
  public static final int lineTranslationView = 0x7f0a090b;
  public static final int line_chart_internal = 0x7f0a090c;
  /**
   * line_separator (0x7f0a090d) precedes linear (0x7f0a090e) because '_' sorts before 'a'.
   */
  public static final int line_separator = 0x7f0a090d;
  public static final int linear = 0x7f0a090e;
  public static final int linearHeader = 0x7f0a090f;
  public static final int linearHomeLayout = 0x7f0a0910;
  public static final int linearLayout = 0x7f0a0911;
  public static final int linearLayoutCompat = 0x7f0a0912;
  public static final int linearLayoutTab = 0x7f0a0913;
  public static final int linearMediaOverlay = 0x7f0a0914;
  public static final int linearSidePanel = 0x7f0a0915;
  public static final int linear_progress = 0x7f0a0916;
  public static final int linear_view = 0x7f0a0917;
  public static final int link_definition = 0x7f0a0918;
  public static final int link_text_view = 0x7f0a0919;
  public static final int link_title = 0x7f0a091a;
  public static final int linksContainer = 0x7f0a091b;
  /**
   * list is 0x7f0a091c. listMode, then the list_ names, then listen_audio_container at 0x7f0a0921
   * come after it, because 'M' sorts before '_' and '_' sorts before 'e'.
   */
  public static final int list = 0x7f0a091c;
  public static final int listMode = 0x7f0a091d;
  public static final int list_content = 0x7f0a091e;
  public static final int list_item = 0x7f0a091f;
  public static final int list_number = 0x7f0a0920;
  public static final int listen_audio_container = 0x7f0a0921;
  public static final int listen_audio_view = 0x7f0a0922;
  public static final int live_video_indicator = 0x7f0a0923;
  /**
   * The three ll_ fields, 0x7f0a0924 to 0x7f0a0926, sit after live_video_indicator because "li"
   * sorts before "ll".
   */
  public static final int ll_bookPageContainer = 0x7f0a0924;
  public static final int ll_pdfview_parentLayout = 0x7f0a0925;
  public static final int ll_toolbar_root = 0x7f0a0926;
  public static final int loadMoreBtn = 0x7f0a0927;
  public static final int loader = 0x7f0a0928;
  public static final int locale = 0x7f0a0929;
  public static final int loginHelpToolbar = 0x7f0a092a;
  public static final int login_layout = 0x7f0a092b;
  public static final int lottie_layer_name = 0x7f0a092c;
  public static final int ltr = 0x7f0a092d;
  /**
   * Starts seventeen fields with the prefix "lyt", from 0x7f0a092e to 0x7f0a093e. A base name is
   * followed directly by its Menu or View variant, as in lytAccessibility, lytAccessibilityMenu
   * and lytAccessibilityView.
   */
  public static final int lytAccessibility = 0x7f0a092e;
  public static final int lytAccessibilityMenu = 0x7f0a092f;
  public static final int lytAccessibilityView = 0x7f0a0930;
  public static final int lytChangePassword = 0x7f0a0931;
  public static final int lytDevices = 0x7f0a0932;
  public static final int lytDevicesMenu = 0x7f0a0933;
  public static final int lytHelpAndSupport = 0x7f0a0934;
  public static final int lytHelpAndSupportMenu = 0x7f0a0935;
  public static final int lytLegal = 0x7f0a0936;
  public static final int lytLegalMenu = 0x7f0a0937;
  public static final int lytMain = 0x7f0a0938;
  public static final int lytMyAccount = 0x7f0a0939;
  public static final int lytMyAccountMenu = 0x7f0a093a;
  public static final int lytProgressbar = 0x7f0a093b;
  public static final int lytSidePanelLannoZa = 0x7f0a093c;
  public static final int lytSuccessfull = 0x7f0a093d;
  public static final int lytTitleDownload = 0x7f0a093e;
  /**
   * m3_side_sheet (0x7f0a093f) is the first of the names starting with 'm' because the digit '3'
   * sorts before every letter.
   */
  public static final int m3_side_sheet = 0x7f0a093f;
  public static final int magnifier_view = 0x7f0a0940;
  /**
   * mainContent (0x7f0a0941) and main_content (0x7f0a0946) are five apart and not interchangeable.
   * mainMenuContainer, mainMenuContainerHorizontal and mainMenuList lie between them because 'M'
   * sorts before '_'.
   */
  public static final int mainContent = 0x7f0a0941;
  public static final int mainHeader = 0x7f0a0942;
  public static final int mainMenuContainer = 0x7f0a0943;
  public static final int mainMenuContainerHorizontal = 0x7f0a0944;
  public static final int mainMenuList = 0x7f0a0945;
  public static final int main_content = 0x7f0a0946;
  public static final int main_linearLayout = 0x7f0a0947;
  public static final int main_nav_host = 0x7f0a0948;
  public static final int maintenanceLayout = 0x7f0a0949;
  public static final int maintenanceMessageText = 0x7f0a094a;
  /**
   * maintenanceMessageText2 (0x7f0a094b) follows maintenanceMessageText directly because appending
   * a character makes a name sort after its prefix.
   */
  public static final int maintenanceMessageText2 = 0x7f0a094b;
  public static final int maintenanceTitleImg = 0x7f0a094c;
  public static final int maintenanceTitleText = 0x7f0a094d;
  public static final int markdown_edit_text = 0x7f0a094e;
  public static final int markdown_text_view = 0x7f0a094f;
  public static final int marker = 0x7f0a0950;
  public static final int markwon_drawables_scheduler = 0x7f0a0951;
  public static final int markwon_drawables_scheduler_last_text_hashcode = 0x7f0a0952;
  public static final int markwon_tables_scheduler = 0x7f0a0953;
  public static final int marquee = 0x7f0a0954;
  public static final int masked = 0x7f0a0955;
  public static final int matchSummaryView = 0x7f0a0956;
  /**
   * match_constraint (0x7f0a0957) and match_parent (0x7f0a095a) are ordinary int fields like the
   * rest. Their position after matchSummaryView follows from 'S' sorting before '_'.
   */
  public static final int match_constraint = 0x7f0a0957;
  public static final int match_correct_container = 0x7f0a0958;
  public static final int match_incorrect_container = 0x7f0a0959;
  public static final int match_parent = 0x7f0a095a;
  /**
   * matching (0x7f0a095b) comes after all the match_ names because 'i' sorts after '_'. The eleven
   * longer matching names follow it in order.
   */
  public static final int matching = 0x7f0a095b;
  public static final int matchingAnswerContainer = 0x7f0a095c;
  public static final int matchingAnswerImage = 0x7f0a095d;
  public static final int matchingContainer = 0x7f0a095e;
  public static final int matchingGameTitle = 0x7f0a095f;
  public static final int matchingGameView = 0x7f0a0960;
  public static final int matchingQuestionText = 0x7f0a0961;
  public static final int matchingSortingBottomSheetChoice = 0x7f0a0962;
  public static final int matchingTable = 0x7f0a0963;
  public static final int matchingText = 0x7f0a0964;
  public static final int matching_game_image = 0x7f0a0965;
  /**
   * Starts twenty fields with the prefix "material_", from 0x7f0a0966 to 0x7f0a0979. They come
   * before math_editor_keyboard because "mate" sorts before "math".
   */
  public static final int material_clock_display = 0x7f0a0966;
  public static final int material_clock_display_and_toggle = 0x7f0a0967;
  public static final int material_clock_face = 0x7f0a0968;
  public static final int material_clock_hand = 0x7f0a0969;
  public static final int material_clock_level = 0x7f0a096a;
  public static final int material_clock_period_am_button = 0x7f0a096b;
  public static final int material_clock_period_pm_button = 0x7f0a096c;
  public static final int material_clock_period_toggle = 0x7f0a096d;
  public static final int material_hour_text_input = 0x7f0a096e;
  public static final int material_hour_tv = 0x7f0a096f;
  public static final int material_label = 0x7f0a0970;
  public static final int material_minute_text_input = 0x7f0a0971;
  public static final int material_minute_tv = 0x7f0a0972;
  public static final int material_textinput_timepicker = 0x7f0a0973;
  public static final int material_timepicker_cancel_button = 0x7f0a0974;
  public static final int material_timepicker_container = 0x7f0a0975;
  public static final int material_timepicker_mode_button = 0x7f0a0976;
  public static final int material_timepicker_ok_button = 0x7f0a0977;
  public static final int material_timepicker_view = 0x7f0a0978;
  public static final int material_value_index = 0x7f0a0979;
  /**
   * math_editor_keyboard, math_keys and math_view_container take 0x7f0a097a to 0x7f0a097c. matrix
   * follows at 0x7f0a097d because 'h' sorts before 'r'.
   */
  public static final int math_editor_keyboard = 0x7f0a097a;
  public static final int math_keys = 0x7f0a097b;
  public static final int math_view_container = 0x7f0a097c;
  public static final int matrix = 0x7f0a097d;
  public static final int maximizeButton = 0x7f0a097e;
  public static final int mcqItemParent = 0x7f0a097f;
  public static final int mcq_container = 0x7f0a0980;
  public static final int mcq_element_item = 0x7f0a0981;
  public static final int media = 0x7f0a0982;
  public static final int media_actions = 0x7f0a0983;
  public static final int media_audio_title = 0x7f0a0984;
  public static final int media_audio_toolbar = 0x7f0a0985;
  public static final int media_back_button = 0x7f0a0986;
  public static final int media_content_layout = 0x7f0a0987;
  /**
   * media_controller_compat_view_tag comes after media_content_layout because the names agree
   * through "cont" and 'e' sorts before 'r'.
   */
  public static final int media_controller_compat_view_tag = 0x7f0a0988;
  public static final int media_layout = 0x7f0a0989;
  public static final int media_recycler_view = 0x7f0a098a;
  public static final int media_speaker_icon = 0x7f0a098b;
  public static final int media_status_message = 0x7f0a098c;
  public static final int media_thumbnail = 0x7f0a098d;
  public static final int media_view = 0x7f0a098e;
  /**
   * menuButton (0x7f0a098f) and menu_button (0x7f0a0993) are different values four apart. Using
   * one in place of the other compiles without warning.
   */
  public static final int menuButton = 0x7f0a098f;
  public static final int menuDivider1 = 0x7f0a0990;
  public static final int menuDivider2 = 0x7f0a0991;
  public static final int menuOptionList = 0x7f0a0992;
  public static final int menu_button = 0x7f0a0993;
  public static final int menu_root = 0x7f0a0994;
  /**
   * message is 0x7f0a0995. The camel-case message names follow it, then message_chapter_text and
   * message_description, and messagesRecyclerView last at 0x7f0a09a1 because 's' sorts after '_'.
   */
  public static final int message = 0x7f0a0995;
  public static final int messageContent = 0x7f0a0996;
  public static final int messageCount = 0x7f0a0997;
  public static final int messageDescription = 0x7f0a0998;
  public static final int messageHeaderLayout = 0x7f0a0999;
  public static final int messageIcon = 0x7f0a099a;
  public static final int messageLayout = 0x7f0a099b;
  public static final int messageNavigator = 0x7f0a099c;
  public static final int messageTextView = 0x7f0a099d;
  public static final int messageTitle = 0x7f0a099e;
  public static final int message_chapter_text = 0x7f0a099f;
  public static final int message_description = 0x7f0a09a0;
  public static final int messagesRecyclerView = 0x7f0a09a1;
  public static final int middle = 0x7f0a09a2;
  public static final int mini = 0x7f0a09a3;
  public static final int miniPlayer = 0x7f0a09a4;
  public static final int miniPlayerContainer = 0x7f0a09a5;
  public static final int miniTabletPlayerContainer = 0x7f0a09a6;
  /**
   * minimiseButton (0x7f0a09a7) follows miniTabletPlayerContainer because capital 'T' sorts before
   * lower-case 'm'. minimize comes at 0x7f0a09a9 because 's' sorts before 'z'.
   */
  public static final int minimiseButton = 0x7f0a09a7;
  public static final int minimiseButtonTranscript = 0x7f0a09a8;
  public static final int minimize = 0x7f0a09a9;
  public static final int minimize_player = 0x7f0a09aa;
  public static final int minimizedIcon = 0x7f0a09ab;
  public static final int miscSettingsContainer = 0x7f0a09ac;
  public static final int mobMediaOverlay = 0x7f0a09ad;
  public static final int mobileHint = 0x7f0a09ae;
  public static final int mobileHintLayout = 0x7f0a09af;
  /**
   * mobileLayout (0x7f0a09b0) and mobile_layout (0x7f0a09b1) are neighbours, so mistaking one for
   * the other gives a value that is off by exactly one.
   */
  public static final int mobileLayout = 0x7f0a09b0;
  public static final int mobile_layout = 0x7f0a09b1;
  public static final int mobile_number_description = 0x7f0a09b2;
  public static final int mobile_number_header = 0x7f0a09b3;
  /**
   * moduleItemContainer, modulePulseView and moduleTitle (0x7f0a09b4 to 0x7f0a09b6) each have an
   * underscore twin exactly three higher. For example, module_item_container is 0x7f0a09b7.
   */
  public static final int moduleItemContainer = 0x7f0a09b4;
  public static final int modulePulseView = 0x7f0a09b5;
  public static final int moduleTitle = 0x7f0a09b6;
  public static final int module_item_container = 0x7f0a09b7;
  public static final int module_pulse_view = 0x7f0a09b8;
  public static final int module_title = 0x7f0a09b9;
  /**
   * Begins a run of ten fields sharing this prefix, 0x7f0a09ba to 0x7f0a09c3. The underscore name
   * comes last because 'S' in mojoStrip sorts before '_'.
   */
  public static final int mojoAudioPlayerContainer = 0x7f0a09ba;
  public static final int mojoAudioPlaylistView = 0x7f0a09bb;
  public static final int mojoColorMode = 0x7f0a09bc;
  public static final int mojoFlashcard = 0x7f0a09bd;
  public static final int mojoParentContainer = 0x7f0a09be;
  public static final int mojoPlayerViewHeader = 0x7f0a09bf;
  public static final int mojoPlaylistRecyclerView = 0x7f0a09c0;
  public static final int mojoProgressBar = 0x7f0a09c1;
  public static final int mojoStrip = 0x7f0a09c2;
  public static final int mojo_splash_logo = 0x7f0a09c3;
  /**
   * The six month_ fields take 0x7f0a09c4 to 0x7f0a09c9, ahead of more because "mon" sorts before
   * "mor".
   */
  public static final int month_grid = 0x7f0a09c4;
  public static final int month_navigation_bar = 0x7f0a09c5;
  public static final int month_navigation_fragment_toggle = 0x7f0a09c6;
  public static final int month_navigation_next = 0x7f0a09c7;
  public static final int month_navigation_previous = 0x7f0a09c8;
  public static final int month_title = 0x7f0a09c9;
  public static final int more = 0x7f0a09ca;
  public static final int moreBottomBarrier = 0x7f0a09cb;
  public static final int moreImageView = 0x7f0a09cc;
  public static final int moreResultsText = 0x7f0a09cd;
  public static final int moreTxt = 0x7f0a09ce;
  public static final int motion_base = 0x7f0a09cf;
  /**
   * Starts 23 fields with the prefix "mtrl_", from 0x7f0a09d0 to 0x7f0a09e6.
   * mtrl_calendar_day_selector_frame comes before mtrl_calendar_days_of_week because '_' sorts
   * before 's'.
   */
  public static final int mtrl_anchor_parent = 0x7f0a09d0;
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
  public static final int mtrl_motion_snapshot_view = 0x7f0a09dc;
  public static final int mtrl_picker_fullscreen = 0x7f0a09dd;
  public static final int mtrl_picker_header = 0x7f0a09de;
  public static final int mtrl_picker_header_selection_text = 0x7f0a09df;
  public static final int mtrl_picker_header_title_and_selection = 0x7f0a09e0;
  public static final int mtrl_picker_header_toggle = 0x7f0a09e1;
  public static final int mtrl_picker_text_input_date = 0x7f0a09e2;
  public static final int mtrl_picker_text_input_range_end = 0x7f0a09e3;
  public static final int mtrl_picker_text_input_range_start = 0x7f0a09e4;
  public static final int mtrl_picker_title_text = 0x7f0a09e5;
  public static final int mtrl_view_tag_bottom_padding = 0x7f0a09e6;
  /**
   * multiMediaByChapterTextView (0x7f0a09e7) precedes multimedia (0x7f0a09e8) because capital 'M'
   * sorts before lower-case 'm'. The two are unrelated values despite the similar spelling.
   */
  public static final int multiMediaByChapterTextView = 0x7f0a09e7;
  public static final int multimedia = 0x7f0a09e8;
  public static final int multimedia_count = 0x7f0a09e9;
  public static final int multipart_math_keyboard = 0x7f0a09ea;
  public static final int multiply = 0x7f0a09eb;
  public static final int my_list_title = 0x7f0a09ec;
  /**
   * Seven fields with the prefix "nailedIt" take 0x7f0a09ed to 0x7f0a09f3. name and
   * nativeAssessmentContainer then follow because "nai" sorts before "nam".
   */
  public static final int nailedItCard = 0x7f0a09ed;
  public static final int nailedItCount = 0x7f0a09ee;
  public static final int nailedItCountContainer = 0x7f0a09ef;
  public static final int nailedItIcon = 0x7f0a09f0;
  public static final int nailedItRate = 0x7f0a09f1;
  public static final int nailedItRateIcon = 0x7f0a09f2;
  public static final int nailedItRateLabel = 0x7f0a09f3;
  public static final int name = 0x7f0a09f4;
  public static final int nativeAssessmentContainer = 0x7f0a09f5;
  /**
   * The final six fields, 0x7f0a09f6 to 0x7f0a09fb, share the prefix "nav" and are in alphabetical
   * order of what follows it.
   */
  public static final int navAccountFragment = 0x7f0a09f6;
  public static final int navChannelFragment = 0x7f0a09f7;
  public static final int navHomeFragment = 0x7f0a09f8;
  public static final int navJobSkillsFragment = 0x7f0a09f9;
  public static final int navLibraryFragment = 0x7f0a09fa;
  /**
   * Highest value in the class. The next number in sequence, 0x7f0a09fc, is not held by any field
   * here, so a lookup by number above this value matches none of these constants.
   */
  public static final int navMenuItem = 0x7f0a09fb;
}
