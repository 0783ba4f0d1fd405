/*
 * Holds the int identifiers of views and tags as public static final fields of one holder class,
 * so other code can find a view or read a tag by number. Most fields have a constant initializer,
 * so javac treats them as compile-time constants and copies the number into every class that reads
 * them. Nine fields are blank finals instead; the static initializer at the end sets them once,
 * when the class is first initialized. Every value shares the upper half 0x7f0a, and the values
 * rise strictly in declaration order, so no two fields hold the same number.
 */
package com.melvivik.vegareader;

// View resource identifier constants.
// Constants declared here without a value are assigned elsewhere in this class.
public final class R$id {
  /**
   * ccText opens the listing at 0x7f0a02b2, the lowest value here, and each following field is
   * larger: cellCorrectAnswer is 0x7f0a02b3 and cell_layout is 0x7f0a02b4. A field added here
   * needs a number no other field uses, or a lookup by that number could not tell the two apart.
   */
  public static final int ccText = 0x7f0a02b2;

  public static final int cellCorrectAnswer = 0x7f0a02b3;

  public static final int cell_layout = 0x7f0a02b4;

  public static final int center = 0x7f0a02b5;

  /**
   * The values are not contiguous. center is 0x7f0a02b5 and centreDivider is 0x7f0a02ba, so
   * 0x7f0a02b6 through 0x7f0a02b9 belong to no field in this listing. Code must not assume that an
   * id plus one is the next field.
   */
  public static final int centreDivider = 0x7f0a02ba;

  public static final int chain = 0x7f0a02bb;

  public static final int chain2 = 0x7f0a02bc;

  /**
   * challenge_list is 0x7f0a02be while chain2 is 0x7f0a02bc, so 0x7f0a02bd is another number this
   * listing skips.
   */
  public static final int challenge_list = 0x7f0a02be;

  public static final int challenging_question_percentage = 0x7f0a02bf;

  public static final int challenging_question_status_icon = 0x7f0a02c0;

  public static final int challenging_question_title = 0x7f0a02c1;

  /**
   * This is a blank final with no initializer, so it is not a compile-time constant; the static
   * block below sets it to 0x7f0a02c8. It therefore cannot serve as a switch case label, and
   * readers load it from this class at run time instead of having the number inlined. Javac
   * rejects the class unless the static initialization assigns it exactly once.
   */
  public static final int channels_container;

  /**
   * chapterFilterLabel is 0x7f0a02d8, above the 0x7f0a02c8 that the static block gives
   * channels_container, so the ascending order holds across the blank final too.
   */
  public static final int chapterFilterLabel = 0x7f0a02d8;

  public static final int chapterHeaderText = 0x7f0a02d9;

  public static final int chapterItemContainer = 0x7f0a02da;

  /**
   * chapterNumber is 0x7f0a02dc and chapterItemContainer is 0x7f0a02da, so 0x7f0a02db appears
   * nowhere here.
   */
  public static final int chapterNumber = 0x7f0a02dc;

  public static final int chapterOpenerContainer = 0x7f0a02dd;

  public static final int chapterOpenerRootLayout = 0x7f0a02de;

  public static final int chapterPulseView = 0x7f0a02df;

  public static final int chapterSubTitle = 0x7f0a02e0;

  public static final int chapterTitle = 0x7f0a02e1;

  public static final int chapter_checkable_view = 0x7f0a02e3;

  public static final int chapter_grid_internal = 0x7f0a02e4;

  public static final int chapter_header = 0x7f0a02e5;

  public static final int chapter_image = 0x7f0a02e6;

  public static final int chapter_item = 0x7f0a02e7;

  public static final int chapter_item_container = 0x7f0a02e8;

  public static final int chapter_list_internal = 0x7f0a02e9;

  public static final int chapter_name = 0x7f0a02ea;

  public static final int chapter_pulse_view = 0x7f0a02eb;

  public static final int chapter_section_list = 0x7f0a02ec;

  /**
   * chapter_title (0x7f0a02ed) and chapterTitle (0x7f0a02e1) differ only in case and underscore
   * but hold distinct numbers. A caller must use the field whose number matches the view it means;
   * swapping them yields a different id.
   */
  public static final int chapter_title = 0x7f0a02ed;

  public static final int chapter_title_view = 0x7f0a02ee;

  public static final int charCaseSection = 0x7f0a02ef;

  public static final int characterCaps = 0x7f0a02f0;

  public static final int characterNormal = 0x7f0a02f1;

  public static final int charcaseTitle = 0x7f0a02f2;

  public static final int chart_container = 0x7f0a02f3;

  public static final int checkBox = 0x7f0a02f4;

  public static final int checkBox2 = 0x7f0a02f5;

  public static final int checkBoxFeedback = 0x7f0a02f6;

  public static final int checkBoxFeedbackText = 0x7f0a02f7;

  public static final int checkView = 0x7f0a02f8;

  public static final int checkable_view = 0x7f0a02f9;

  /**
   * checkbox (0x7f0a02fa) and checkBox (0x7f0a02f4) coexist because Java names are case sensitive.
   * They are separate ids, not aliases.
   */
  public static final int checkbox = 0x7f0a02fa;

  public static final int checked = 0x7f0a02fb;

  /**
   * child_layout jumps to 0x7f0a0300, just above checked at 0x7f0a02fb, leaving four numbers
   * unused in between.
   */
  public static final int child_layout = 0x7f0a0300;

  public static final int chipContainer = 0x7f0a0304;

  public static final int chkFilerItem = 0x7f0a0305;

  public static final int choice = 0x7f0a0306;

  public static final int choiceCardView = 0x7f0a0307;

  public static final int choiceContainer = 0x7f0a0308;

  public static final int choiceCount = 0x7f0a0309;

  public static final int choiceGraphWebView = 0x7f0a030a;

  public static final int choiceList = 0x7f0a030b;

  public static final int choiceProgressBar = 0x7f0a030c;

  public static final int choiceRecyclerView = 0x7f0a030d;

  public static final int choiceTitle = 0x7f0a030e;

  public static final int choiceValue = 0x7f0a030f;

  public static final int choiceView_mcq = 0x7f0a0310;

  public static final int choice_bg_view = 0x7f0a0311;

  public static final int choice_component_container = 0x7f0a0312;

  public static final int choice_container = 0x7f0a0313;

  public static final int choice_image = 0x7f0a0314;

  public static final int choice_image_view = 0x7f0a0315;

  public static final int choice_text = 0x7f0a0316;

  public static final int choice_title = 0x7f0a0317;

  public static final int chooseBtn = 0x7f0a0318;

  /**
   * chronometer is 0x7f0a031a, one past the 0x7f0a0318 that chooseBtn holds plus a skipped
   * 0x7f0a0319.
   */
  public static final int chronometer = 0x7f0a031a;

  public static final int circleIndicator = 0x7f0a031b;

  public static final int circle_center = 0x7f0a031e;

  public static final int circularProgress = 0x7f0a031f;

  public static final int circularProgressBar = 0x7f0a0320;

  public static final int circularProgressLayout = 0x7f0a0321;

  public static final int citationStyle = 0x7f0a0322;

  public static final int citeAssessmentRecyclerView = 0x7f0a0323;

  public static final int citeAssessmentView = 0x7f0a0324;

  public static final int citeEmbeddedAssessmentView = 0x7f0a0325;

  public static final int citeErrorIdText = 0x7f0a0326;

  public static final int citeServerErrorLayout = 0x7f0a0327;

  public static final int citeServerErrorTitle = 0x7f0a0328;

  public static final int citeTimeStampText = 0x7f0a0329;

  public static final int cite_blur_view = 0x7f0a032a;

  /**
   * class_responses is 0x7f0a0331 and cite_blur_view is 0x7f0a032a, so six numbers lie unused
   * between them.
   */
  public static final int class_responses = 0x7f0a0331;

  public static final int clearAll = 0x7f0a0332;

  public static final int clearAllHistory = 0x7f0a0333;

  public static final int clearButton = 0x7f0a0334;

  public static final int clearQuery = 0x7f0a0335;

  public static final int clearTextButton = 0x7f0a0336;

  public static final int clear_text = 0x7f0a0337;

  public static final int clickable_frame = 0x7f0a0338;

  public static final int clockwise = 0x7f0a033b;

  public static final int close = 0x7f0a033c;

  public static final int closeAllBookmark = 0x7f0a033d;

  public static final int closeAllRecent = 0x7f0a033e;

  public static final int closeBtn = 0x7f0a033f;

  /**
   * closeBtn (0x7f0a033f), closeButton (0x7f0a0340) and close_button (0x7f0a0347, set in the
   * static block) are three separate ids despite their similar names, so each matches a different
   * view.
   */
  public static final int closeButton = 0x7f0a0340;

  public static final int closeButtonTranscript = 0x7f0a0341;

  public static final int closeEmbeddedAudio = 0x7f0a0342;

  public static final int closeExpandContainer = 0x7f0a0343;

  public static final int closeIcon = 0x7f0a0344;

  /**
   * closePopup is a blank final, like the next two fields. The static block gives them 0x7f0a0345,
   * 0x7f0a0346 and 0x7f0a0347, which fill the gap between closeIcon at 0x7f0a0344 and closest at
   * 0x7f0a0349.
   */
  public static final int closePopup;

  /**
   * This is a blank final set to 0x7f0a0346 in the static block, so it is read at run time rather
   * than inlined.
   */
  public static final int closeTranslation;

  /**
   * This is a blank final set to 0x7f0a0347 in the static block, so 0x7f0a0348 is the only number
   * left free before closest.
   */
  public static final int close_button;

  public static final int closest = 0x7f0a0349;

  public static final int coach_container = 0x7f0a034a;

  public static final int codeBlockView = 0x7f0a034b;

  public static final int codeCompileEditorLayout = 0x7f0a034c;

  public static final int codeCompileRootView = 0x7f0a034d;

  public static final int codeEditorProgressBar = 0x7f0a034e;

  public static final int codeInputAndCompileEditor = 0x7f0a034f;

  public static final int codeInputFeedbackTestTable = 0x7f0a0350;

  public static final int codeInputFeedbackTestTableParent = 0x7f0a0351;

  public static final int codeInputTestCaseTable = 0x7f0a0352;

  public static final int codeLayout = 0x7f0a0353;

  public static final int codeNoHighlightView = 0x7f0a0354;

  public static final int codeSnippetParent = 0x7f0a0355;

  public static final int codeSnippetView = 0x7f0a0356;

  public static final int code_compile_run_button = 0x7f0a0357;

  public static final int codeinput_compiler_message = 0x7f0a0359;

  public static final int codeinput_compiler_title = 0x7f0a035a;

  public static final int codeinput_feedback = 0x7f0a035b;

  public static final int codeinput_feedback_message = 0x7f0a035c;

  /**
   * coil_request_manager follows the same numbering as the rest, 0x7f0a035d. Nothing in this class
   * ties it to any behaviour beyond holding that number.
   */
  public static final int coil_request_manager = 0x7f0a035d;

  public static final int collapseActionView = 0x7f0a035e;

  public static final int collapseIcon = 0x7f0a035f;

  public static final int collapsed = 0x7f0a0360;

  public static final int collapsedMinimizeIcon = 0x7f0a0361;

  public static final int collapsed_caption = 0x7f0a0362;

  public static final int colorModeDark = 0x7f0a0363;

  public static final int colorModeLayout = 0x7f0a0364;

  public static final int colorModeLight = 0x7f0a0365;

  public static final int colorModeSection = 0x7f0a0366;

  public static final int colorModeSepia = 0x7f0a0367;

  public static final int colorModeSettings = 0x7f0a0368;

  public static final int color_highlight_image = 0x7f0a0369;

  public static final int color_view = 0x7f0a036a;

  public static final int colors_checkable_view = 0x7f0a036b;

  public static final int colors_title = 0x7f0a036c;

  public static final int column = 0x7f0a036d;

  public static final int column_reverse = 0x7f0a036e;

  /**
   * comb_math_keyboard is 0x7f0a03da, while column_reverse just before it is 0x7f0a036e. This is
   * the widest gap in the listing, and none of the numbers inside it belong to a field here.
   */
  public static final int comb_math_keyboard = 0x7f0a03da;

  public static final int comb_math_view = 0x7f0a03db;

  public static final int comb_math_view_scroller = 0x7f0a03dc;

  public static final int comb_math_view_vertical_scroller = 0x7f0a03dd;

  public static final int comment = 0x7f0a03de;

  public static final int commentCount = 0x7f0a03df;

  public static final int commentListView = 0x7f0a03e0;

  public static final int commentPost = 0x7f0a03e1;

  public static final int commentReceivedTime = 0x7f0a03e2;

  public static final int commentTime = 0x7f0a03e3;

  public static final int comment_firstname_lastname = 0x7f0a03e4;

  public static final int comment_updated_timestamp = 0x7f0a03e5;

  public static final int comments = 0x7f0a03e6;

  public static final int comments_edittext = 0x7f0a03e7;

  public static final int comments_recycler_view = 0x7f0a03e8;

  public static final int comments_view = 0x7f0a03e9;

  public static final int compTitle = 0x7f0a03ea;

  public static final int compatible = 0x7f0a03eb;

  public static final int compileRunOutputLayout = 0x7f0a03ec;

  public static final int compileRunUserInput = 0x7f0a03ed;

  public static final int compileRunUserInputMsg = 0x7f0a03ee;

  public static final int completeStatus = 0x7f0a03ef;

  public static final int component_clickable_frame = 0x7f0a03f0;

  public static final int component_zoom_icon = 0x7f0a03f1;

  public static final int compose_view_saveable_id_tag = 0x7f0a03f2;

  public static final int compress = 0x7f0a03f3;

  public static final int confidenceRatingTitle = 0x7f0a03f4;

  public static final int confidenceRatingView = 0x7f0a03f5;

  /**
   * confirm_button is 0x7f0a03f7, so 0x7f0a03f6 after confidenceRatingView is skipped.
   */
  public static final int confirm_button = 0x7f0a03f7;

  public static final int constraint = 0x7f0a03fe;

  public static final int constraintroot = 0x7f0a0402;

  public static final int consume_window_insets_tag = 0x7f0a0403;

  /**
   * container is a blank final that the static block sets to 0x7f0a0404. That value sits between
   * consume_window_insets_tag at 0x7f0a0403 and containerLayout at 0x7f0a0406, and 0x7f0a0405 is
   * unused. Because it is not a compile-time constant, a switch over view ids cannot use it as a
   * case label; an if chain that compares against it still works.
   */
  public static final int container;

  public static final int containerLayout = 0x7f0a0406;

  public static final int containerView = 0x7f0a0407;

  public static final int content = 0x7f0a0408;

  public static final int contentContainer = 0x7f0a0409;

  public static final int contentImageView = 0x7f0a040a;

  public static final int contentPanel = 0x7f0a040b;

  public static final int contentScroll = 0x7f0a040c;

  public static final int contentSelector = 0x7f0a040f;

  public static final int contentSelectorMain = 0x7f0a0410;

  public static final int contentText = 0x7f0a0411;

  /**
   * contentTitle is a blank final set to 0x7f0a0412 in the static block, exactly between
   * contentText at 0x7f0a0411 and contentTypeText at 0x7f0a0413, so it leaves no gap.
   */
  public static final int contentTitle;

  public static final int contentTypeText = 0x7f0a0413;

  public static final int contentView = 0x7f0a0414;

  public static final int content_layout = 0x7f0a0415;

  public static final int content_placeholder = 0x7f0a0416;

  public static final int content_root = 0x7f0a0417;

  public static final int content_selector_anchor_view = 0x7f0a0418;

  public static final int content_selector_tooltip_anchor_layer = 0x7f0a0419;

  public static final int content_selector_tooltip_bg_layer = 0x7f0a041a;

  public static final int content_view = 0x7f0a041b;

  public static final int content_view_container = 0x7f0a041c;

  public static final int contents = 0x7f0a041d;

  public static final int contextualOptionList = 0x7f0a041e;

  /**
   * contextual_audio_player (0x7f0a041f) and contextual_audio_player_tablet (0x7f0a0420) are
   * separate ids, so code that handles both must check each one.
   */
  public static final int contextual_audio_player = 0x7f0a041f;

  public static final int contextual_audio_player_tablet = 0x7f0a0420;

  public static final int contiguous = 0x7f0a0421;

  public static final int continue_btn = 0x7f0a0427;

  public static final int continuousVelocity = 0x7f0a0428;

  public static final int controlsContainer = 0x7f0a0429;

  public static final int conversationCommentListView = 0x7f0a042b;

  public static final int conversationListView = 0x7f0a042c;

  public static final int conversation_item = 0x7f0a042d;

  public static final int coordinator = 0x7f0a042e;

  public static final int correctCount = 0x7f0a042f;

  public static final int correctCountText = 0x7f0a0430;

  public static final int correct_answer = 0x7f0a0431;

  public static final int correct_answer_Switch = 0x7f0a0432;

  public static final int correct_image = 0x7f0a0433;

  public static final int correctness_icon = 0x7f0a0434;

  public static final int cos = 0x7f0a0435;

  public static final int count = 0x7f0a0436;

  public static final int countResourceType = 0x7f0a0438;

  public static final int countText = 0x7f0a0439;

  public static final int counterclockwise = 0x7f0a043a;

  /**
   * cover is 0x7f0a0447 and counterclockwise is 0x7f0a043a, so twelve numbers are unused between
   * them.
   */
  public static final int cover = 0x7f0a0447;

  public static final int cratedByLabel = 0x7f0a0449;

  public static final int createNoteView = 0x7f0a044d;

  public static final int credit = 0x7f0a0452;

  public static final int creditSourceLabel = 0x7f0a0453;

  public static final int credits = 0x7f0a0454;

  public static final int currentFilter = 0x7f0a0455;

  public static final int currentFilterCount = 0x7f0a0456;

  public static final int currentFilterWithCount = 0x7f0a0457;

  public static final int currentQueue = 0x7f0a0458;

  public static final int currentSectionCount = 0x7f0a0459;

  public static final int currentState = 0x7f0a045a;

  public static final int current_user_star = 0x7f0a045b;

  public static final int custom = 0x7f0a045c;

  public static final int customDialog_description = 0x7f0a045d;

  public static final int customDialog_title = 0x7f0a045e;

  public static final int customInputTextLayout_astrixTextView = 0x7f0a045f;

  public static final int customInputTextLayout_bottomErrorTextView = 0x7f0a0460;

  public static final int customInputTextLayout_editText = 0x7f0a0461;

  public static final int customInputTextLayout_mainConstraintLayout = 0x7f0a0462;

  public static final int customInputTextLayout_mainLinearLayout = 0x7f0a0463;

  public static final int customInputTextLayout_titleTextView = 0x7f0a0464;

  public static final int customInputTextLayout_topErrorTextView = 0x7f0a0465;

  public static final int customPanel = 0x7f0a0466;

  public static final int customViewPager = 0x7f0a0467;

  public static final int custom_shadow_view = 0x7f0a046a;

  public static final int cut = 0x7f0a046b;

  /**
   * cutom_view_pager (0x7f0a046c) and customViewPager (0x7f0a0467) are separate ids with separate
   * numbers.
   */
  public static final int cutom_view_pager = 0x7f0a046c;

  public static final int dark = 0x7f0a046d;

  public static final int darkCaption = 0x7f0a046e;

  public static final int dataBinding = 0x7f0a0470;

  public static final int date_picker_actions = 0x7f0a0471;

  public static final int decelerate = 0x7f0a0472;

  public static final int decelerateAndComplete = 0x7f0a0473;

  public static final int deck_card = 0x7f0a0474;

  public static final int deck_title = 0x7f0a0475;

  public static final int decor_content_parent = 0x7f0a0476;

  public static final int defaultFlashcard = 0x7f0a0477;

  public static final int default_activity_button = 0x7f0a0478;

  public static final int default_answer_scroll = 0x7f0a0479;

  public static final int default_quiz_text = 0x7f0a047a;

  public static final int definition = 0x7f0a047b;

  public static final int definitionScrollView = 0x7f0a047c;

  public static final int definitionTextInput = 0x7f0a047d;

  public static final int definition_container = 0x7f0a047e;

  public static final int delete = 0x7f0a047f;

  public static final int deleteButton = 0x7f0a0480;

  public static final int deleteContainer = 0x7f0a0481;

  public static final int deleteIcon = 0x7f0a0482;

  public static final int deleteLayout = 0x7f0a0483;

  public static final int deleteNote = 0x7f0a0484;

  public static final int deleteRecentIcon = 0x7f0a0485;

  public static final int deleteRecentLayout = 0x7f0a0486;

  public static final int deleteRecentTxt = 0x7f0a0487;

  public static final int deleteScreen_mainScrollView = 0x7f0a0488;

  public static final int deleteStateLayout = 0x7f0a0489;

  public static final int deleteTxt = 0x7f0a048a;

  public static final int delete_background_image = 0x7f0a048b;

  public static final int delete_button = 0x7f0a048c;

  public static final int delete_closeIcon = 0x7f0a048d;

  public static final int delete_image = 0x7f0a048e;

  public static final int delete_layout = 0x7f0a048f;

  public static final int deltaRelative = 0x7f0a0490;

  public static final int delteRecentTitle = 0x7f0a0491;

  public static final int delteTitle = 0x7f0a0492;

  public static final int demoConfigurationContainer = 0x7f0a0493;

  /**
   * desDips is a blank final set to 0x7f0a0495 in the static block. demoConfigurationContainer is
   * 0x7f0a0493, so 0x7f0a0494 is the one number skipped before it.
   */
  public static final int desDips;

  public static final int description = 0x7f0a0496;

  public static final int descriptionContainer = 0x7f0a0497;

  public static final int description_chapter_text = 0x7f0a0499;

  public static final int description_container = 0x7f0a049a;

  public static final int description_scroll = 0x7f0a049b;

  public static final int description_text = 0x7f0a049c;

  public static final int description_view = 0x7f0a049d;

  public static final int design_bottom_sheet = 0x7f0a049e;

  public static final int design_menu_item_action_area = 0x7f0a049f;

  public static final int design_menu_item_action_area_stub = 0x7f0a04a0;

  public static final int design_menu_item_text = 0x7f0a04a1;

  public static final int design_navigation_view = 0x7f0a04a2;

  public static final int dialogCard_buttonClose = 0x7f0a04a5;

  public static final int dialogCard_customInputTextLayoutDeckName = 0x7f0a04a6;

  public static final int dialogCard_deckNameLinearLayout = 0x7f0a04a7;

  public static final int dialogCard_firstDeckLinearLayout = 0x7f0a04a8;

  public static final int dialogCard_spinner = 0x7f0a04a9;

  public static final int dialogCard_titleTextView = 0x7f0a04aa;

  public static final int dialogCreateCard_buttonClose = 0x7f0a04ab;

  public static final int dialogCreateCard_customInputTextLayoutBack = 0x7f0a04ac;

  public static final int dialogCreateCard_customInputTextLayoutFront = 0x7f0a04ad;

  public static final int dialogCreateCard_deleteButton = 0x7f0a04ae;

  public static final int dialogCreateCard_nextButton = 0x7f0a04af;

  public static final int dialogCreateCard_saveAndCloseButton = 0x7f0a04b0;

  public static final int dialogCreateCard_switchButton = 0x7f0a04b1;

  public static final int dialogCreateDeck_customInputTextLayout = 0x7f0a04b2;

  public static final int dialogCreateDeck_nextButton = 0x7f0a04b3;

  public static final int dialogCreate_deleteButton = 0x7f0a04b4;

  public static final int dialogDelete_buttonClose = 0x7f0a04b5;

  public static final int dialogDelete_buttonDelete = 0x7f0a04b6;

  public static final int dialogDelete_descriptionText = 0x7f0a04b7;

  public static final int dialogDelete_title = 0x7f0a04b8;

  public static final int dialogDelete_titleText = 0x7f0a04b9;

  public static final int dialog_button = 0x7f0a04ba;

  public static final int dialogue_container = 0x7f0a04bb;

  public static final int dialogue_view = 0x7f0a04bc;

  public static final int disableHome = 0x7f0a04bf;

  public static final int disableOverlayView = 0x7f0a04c1;

  public static final int disableView = 0x7f0a04c4;

  public static final int disableViewEmptyMyCards = 0x7f0a04c5;

  public static final int disableViewMatching = 0x7f0a04c6;

  public static final int disclaimerFooter = 0x7f0a04c7;

  public static final int disclaimerText = 0x7f0a04c8;

  public static final int disclaimerTitle = 0x7f0a04c9;

  public static final int disjoint = 0x7f0a04ca;

  public static final int displayTitle = 0x7f0a04cb;

  public static final int divider = 0x7f0a04cc;

  public static final int dividerAIStudyTool = 0x7f0a04cd;

  public static final int dividerAudio = 0x7f0a04ce;

  public static final int dividerCopy = 0x7f0a04cf;

  public static final int dividerDelete = 0x7f0a04d0;

  public static final int dividerDictionary = 0x7f0a04d1;

  public static final int dividerFilter = 0x7f0a04d2;

  public static final int dividerFlashcard = 0x7f0a04d3;

  public static final int dividerHeader = 0x7f0a04d4;

  public static final int dividerHighlight = 0x7f0a04d5;

  public static final int dividerMenuOptions = 0x7f0a04d6;

  public static final int dividerNewPost = 0x7f0a04d7;

  public static final int dividerNote = 0x7f0a04d8;

  public static final int dividerSearch = 0x7f0a04d9;

  public static final int dividerShareNote = 0x7f0a04da;

  public static final int dividerStartAudiobook = 0x7f0a04db;

  public static final int dividerTitle = 0x7f0a04dc;

  public static final int dividerToolbar = 0x7f0a04dd;

  public static final int dividerTranslate = 0x7f0a04de;

  /**
   * dividerTranslation is a blank final set to 0x7f0a04df in the static block. It is not
   * dividerTranslate above, which holds the constant 0x7f0a04de.
   */
  public static final int dividerTranslation;

  public static final int dividerView = 0x7f0a04e0;

  public static final int dividerViewV3 = 0x7f0a04e1;

  public static final int divider_editNote = 0x7f0a04e2;

  public static final int divider_of_last_option = 0x7f0a04e3;

  public static final int divider_pause_at_end_of_page = 0x7f0a04e4;

  public static final int divider_read_along = 0x7f0a04e5;

  public static final int divider_rewind_forward_by = 0x7f0a04e6;

  public static final int divider_speed = 0x7f0a04e7;

  public static final int divider_view = 0x7f0a04e8;

  public static final int divider_viewInContent = 0x7f0a04e9;

  public static final int dividercharCaseSection = 0x7f0a04ea;

  public static final int dividertextSizeSection = 0x7f0a04eb;

  public static final int do_not_know_it = 0x7f0a04ed;

  public static final int doc_btn_holder = 0x7f0a04ee;

  public static final int doc_expand = 0x7f0a04ef;

  public static final int doc_minimize = 0x7f0a04f0;

  public static final int doc_scroll_area = 0x7f0a04f1;

  public static final int doc_view_grid = 0x7f0a04f2;

  public static final int doc_view_header = 0x7f0a04f3;

  public static final int documentEllipse = 0x7f0a04f4;

  public static final int documentImage = 0x7f0a04f5;

  public static final int documentThumbnail = 0x7f0a04f6;

  public static final int document_back_button = 0x7f0a04f7;

  public static final int document_doc_mode = 0x7f0a04f8;

  public static final int document_grid_mode = 0x7f0a04f9;

  public static final int document_page_frame = 0x7f0a04fa;

  public static final int document_page_header = 0x7f0a04fb;

  public static final int document_root_view = 0x7f0a04fc;

  public static final int document_view = 0x7f0a04fd;

  public static final int document_view_calc_icon = 0x7f0a04fe;

  public static final int document_view_doc_icon = 0x7f0a04ff;

  public static final int document_view_header = 0x7f0a0500;

  public static final int done_btn = 0x7f0a0501;

  public static final int done_button = 0x7f0a0502;

  public static final int doublePage = 0x7f0a0503;

  public static final int downarrow = 0x7f0a0504;

  /**
   * download_cancel is 0x7f0a050a and downarrow is 0x7f0a0504, so 0x7f0a0505 through 0x7f0a0509
   * appear nowhere here.
   */
  public static final int download_cancel = 0x7f0a050a;

  public static final int download_options = 0x7f0a050d;

  public static final int dragAnticlockwise = 0x7f0a050f;

  public static final int dragClockwise = 0x7f0a0510;

  public static final int dragDown = 0x7f0a0511;

  public static final int dragEnd = 0x7f0a0513;

  public static final int dragHereMessageLayout = 0x7f0a0514;

  public static final int dragLeft = 0x7f0a0515;

  public static final int dragRight = 0x7f0a0516;

  public static final int dragStart = 0x7f0a0517;

  public static final int dragUp = 0x7f0a0518;

  public static final int drawer_icon = 0x7f0a0519;

  public static final int dropDownIcon = 0x7f0a051a;

  public static final int drop_down_filter_item = 0x7f0a051b;

  public static final int dropdownIndicator = 0x7f0a051e;

  public static final int dropdownItem = 0x7f0a051f;

  public static final int dropdown_menu = 0x7f0a0520;

  public static final int dueDate = 0x7f0a0521;

  /**
   * dummyViewSocialCoachMark is a blank final set to 0x7f0a0522 in the static block. That is one
   * above dueDate at 0x7f0a0521 and one below dummy_button at 0x7f0a0523.
   */
  public static final int dummyViewSocialCoachMark;

  public static final int dummy_button = 0x7f0a0523;

  public static final int duration = 0x7f0a0525;

  public static final int earnedPoints = 0x7f0a0529;

  public static final int easeIn = 0x7f0a052a;

  public static final int easeInOut = 0x7f0a052b;

  public static final int easeOut = 0x7f0a052c;

  public static final int east = 0x7f0a052d;

  public static final int edit = 0x7f0a052f;

  public static final int editNote = 0x7f0a0530;

  public static final int editText = 0x7f0a0531;

  public static final int edit_graph = 0x7f0a0534;

  public static final int edit_query = 0x7f0a0535;

  public static final int edit_text_id = 0x7f0a0536;

  public static final int editorActions = 0x7f0a0537;

  public static final int editor_chapter_layout = 0x7f0a0538;

  public static final int editor_container = 0x7f0a0539;

  public static final int editor_table_view = 0x7f0a053a;

  public static final int elapsed_time = 0x7f0a053b;

  public static final int elastic = 0x7f0a053c;

  /**
   * embeddedAccountingTableView is 0x7f0a0546 and elastic is 0x7f0a053c, so nine numbers are
   * unused between them.
   */
  public static final int embeddedAccountingTableView = 0x7f0a0546;

  public static final int embeddedActionButtonLayout = 0x7f0a0547;

  public static final int embeddedHolderView = 0x7f0a0548;

  public static final int embeddedMatchingButton = 0x7f0a0549;

  public static final int embeddedProgressViewParent = 0x7f0a054a;

  /**
   * embeddedProgressViewRoot holds 0x7f0a054b, the highest value in this listing. A field added
   * after it keeps the ascending order only with a larger number.
   */
  public static final int embeddedProgressViewRoot = 0x7f0a054b;

  static {
    // The static initializer runs once, when the class is initialized, and assigns each of the
    // nine blank finals exactly once. Deleting an assignment here is a compile error, because a
    // blank static final must be definitely assigned by the end of static initialization.
    // Assigning the same field twice is also rejected. Each value fits the ascending slot between
    // its neighbours in the declarations above.
    channels_container = 0x7f0a02c8;
    closePopup = 0x7f0a0345;
    closeTranslation = 0x7f0a0346;
    close_button = 0x7f0a0347;
    // container gets 0x7f0a0404. Code that reads it does so through this class at run time, so
    // changing this number takes effect without recompiling the readers, unlike a
    // constant-initialized field.
    container = 0x7f0a0404;
    contentTitle = 0x7f0a0412;
    desDips = 0x7f0a0495;
    dividerTranslation = 0x7f0a04df;
    // dummyViewSocialCoachMark is the last blank final assigned. After this line every field in
    // the class holds its final value, and none is left at Java's default 0.
    dummyViewSocialCoachMark = 0x7f0a0522;
  }
}
