/*
 * Holds the integer identifiers for view IDs in this package, one public static final int per
 * name, so other code can name an ID by a constant rather than by a literal number. The values
 * form one unbroken block from 2131362641 to 2131363034, 394 constants in all, but the file lists
 * it in two runs: the upper run, 2131362770 to 2131363034, comes first and the lower run,
 * 2131362641 to 2131362769, comes after it. Within each run, each line is one higher than the line
 * before it. Names rise in character-code order along with their values, so uppercase letters sort
 * before the underscore and the underscore sorts before lowercase letters.
 */
package com.melvivik.plus;

/**
 * Every field is a static final int set to a constant, so the Java compiler copies each value into
 * every class that reads it instead of reading it here at run time. A value changed in this class
 * therefore reaches a caller only when that caller is recompiled. No two fields share a value, so
 * each name maps to exactly one integer and back.
 */
public final class R$id {
    /**
     * Starts the upper run at 2131362770. That is exactly one more than
     * com_braze_story_text_view_container at the end of the class (2131362769), so sorting every
     * field by value puts the whole lower run ahead of this line.
     */
    public static final int com_braze_story_text_view_small = 2131362770;
    public static final int com_braze_story_text_view_small_container = 2131362771;
    public static final int com_braze_stubbed_feed_image_view = 2131362772;
    public static final int com_braze_stubbed_feed_image_view_parent = 2131362773;
    public static final int com_braze_text_announcement_card_description = 2131362774;
    public static final int com_braze_text_announcement_card_domain = 2131362775;
    public static final int com_braze_text_announcement_card_title = 2131362776;
    public static final int com_braze_webview_activity_webview = 2131362777;
    /**
     * The comb_math_ names sort after all the com_braze_ names because, at the fourth character,
     * the underscore (code 95) is lower than the letter b (code 98). That is why
     * comb_math_keyboard gets 2131362778, right after com_braze_webview_activity_webview at
     * 2131362777.
     */
    public static final int comb_math_keyboard = 2131362778;
    public static final int comb_math_view = 2131362779;
    public static final int comb_math_view_scroller = 2131362780;
    public static final int comb_math_view_vertical_scroller = 2131362781;
    /**
     * In the comment names, the character after "comment" decides the order: uppercase letters
     * come first, so commentCount through commentTime get 2131362783 to 2131362787. The underscore
     * comes next, giving comment_firstname_lastname 2131362788, and lowercase s comes last, giving
     * comments 2131362790.
     */
    public static final int comment = 2131362782;
    public static final int commentCount = 2131362783;
    public static final int commentListView = 2131362784;
    public static final int commentPost = 2131362785;
    public static final int commentReceivedTime = 2131362786;
    public static final int commentTime = 2131362787;
    public static final int comment_firstname_lastname = 2131362788;
    public static final int comment_updated_timestamp = 2131362789;
    public static final int comments = 2131362790;
    public static final int comments_edittext = 2131362791;
    public static final int comments_recycler_view = 2131362792;
    public static final int comments_view = 2131362793;
    public static final int compTitle = 2131362794;
    public static final int compatible = 2131362795;
    public static final int compileRunOutputLayout = 2131362796;
    public static final int compileRunUserInput = 2131362797;
    public static final int compileRunUserInputMsg = 2131362798;
    public static final int completeStatus = 2131362799;
    public static final int component_clickable_frame = 2131362800;
    public static final int component_zoom_icon = 2131362801;
    public static final int compose_view_saveable_id_tag = 2131362802;
    public static final int compress = 2131362803;
    public static final int confidenceRatingTitle = 2131362804;
    public static final int confidenceRatingView = 2131362805;
    /**
     * confirmButton (2131362806) and confirm_button (2131362807) differ only in spelling style,
     * yet they are two separate values. An ID compared against one of them will never equal the
     * other, so the two names cannot stand in for each other.
     */
    public static final int confirmButton = 2131362806;
    public static final int confirm_button = 2131362807;
    public static final int confirm_email_address = 2131362808;
    public static final int confirm_email_layout = 2131362809;
    public static final int confirm_password = 2131362810;
    public static final int confirm_password_container = 2131362811;
    public static final int confirm_password_layout = 2131362812;
    public static final int confirm_password_text = 2131362813;
    public static final int constraint = 2131362814;
    /**
     * constraintLayout, constraintLayout2 and constraint_layout take three consecutive values,
     * 2131362815 to 2131362817. The bare name comes before the one ending in 2 because a shorter
     * prefix sorts first, and the underscore form comes last because L sorts before the
     * underscore.
     */
    public static final int constraintLayout = 2131362815;
    public static final int constraintLayout2 = 2131362816;
    public static final int constraint_layout = 2131362817;
    public static final int constraintroot = 2131362818;
    public static final int consume_window_insets_tag = 2131362819;
    public static final int container = 2131362820;
    public static final int containerChannelsStatus = 2131362821;
    public static final int containerLayout = 2131362822;
    public static final int containerView = 2131362823;
    public static final int content = 2131362824;
    public static final int contentContainer = 2131362825;
    public static final int contentImageView = 2131362826;
    public static final int contentPanel = 2131362827;
    public static final int contentScroll = 2131362828;
    public static final int contentSection1 = 2131362829;
    public static final int contentSection2 = 2131362830;
    public static final int contentSelector = 2131362831;
    public static final int contentSelectorMain = 2131362832;
    public static final int contentText = 2131362833;
    public static final int contentTitle = 2131362834;
    public static final int contentTypeText = 2131362835;
    public static final int contentView = 2131362836;
    public static final int content_layout = 2131362837;
    public static final int content_placeholder = 2131362838;
    public static final int content_root = 2131362839;
    public static final int content_selector_anchor_view = 2131362840;
    public static final int content_selector_tooltip_anchor_layer = 2131362841;
    public static final int content_selector_tooltip_bg_layer = 2131362842;
    public static final int content_view = 2131362843;
    public static final int content_view_container = 2131362844;
    public static final int contents = 2131362845;
    public static final int contextualOptionList = 2131362846;
    public static final int contextual_audio_player = 2131362847;
    public static final int contextual_audio_player_tablet = 2131362848;
    public static final int contiguous = 2131362849;
    /**
     * The five names that begin continueWithGoogle take the consecutive values 2131362850 to
     * 2131362854, ordered by their suffixes Button, Container, ImageView, OrContainer and
     * TextView. Each is a separate value, so a lookup needs the exact name.
     */
    public static final int continueWithGoogleButton = 2131362850;
    public static final int continueWithGoogleContainer = 2131362851;
    public static final int continueWithGoogleImageView = 2131362852;
    public static final int continueWithGoogleOrContainer = 2131362853;
    public static final int continueWithGoogleTextView = 2131362854;
    public static final int continue_btn = 2131362855;
    public static final int continuousVelocity = 2131362856;
    /**
     * controlsContainer (2131362857) and controls_container (2131362858) are another camel-case
     * and underscore pair that hold different values. A lookup with one of them will not match an
     * ID set with the other.
     */
    public static final int controlsContainer = 2131362857;
    public static final int controls_container = 2131362858;
    public static final int conversationCommentListView = 2131362859;
    public static final int conversationListView = 2131362860;
    public static final int conversation_item = 2131362861;
    public static final int coordinator = 2131362862;
    public static final int correctCount = 2131362863;
    public static final int correctCountText = 2131362864;
    public static final int correct_answer = 2131362865;
    /**
     * correct_answer_Switch keeps its capital S as spelled and comes directly after
     * correct_answer, because a name that extends another name sorts after it. It gets 2131362866,
     * one above correct_answer at 2131362865.
     */
    public static final int correct_answer_Switch = 2131362866;
    public static final int correct_image = 2131362867;
    public static final int correctness_icon = 2131362868;
    public static final int cos = 2131362869;
    public static final int count = 2131362870;
    public static final int countDownTimer = 2131362871;
    public static final int countResourceType = 2131362872;
    public static final int countText = 2131362873;
    public static final int counterclockwise = 2131362874;
    public static final int country_code = 2131362875;
    public static final int country_code_spinner = 2131362876;
    public static final int country_layout = 2131362877;
    public static final int country_name = 2131362878;
    public static final int country_name_header = 2131362879;
    public static final int country_spinner = 2131362880;
    public static final int country_spinner_adult = 2131362881;
    public static final int courseCarouselContainer = 2131362882;
    public static final int courseImage = 2131362883;
    public static final int courseText = 2131362884;
    public static final int course_study_textView = 2131362885;
    public static final int coursesRecyclerview = 2131362886;
    public static final int cover = 2131362887;
    public static final int cradle = 2131362888;
    public static final int cratedByLabel = 2131362889;
    public static final int createAccLinkText = 2131362890;
    public static final int createAccountAnyway = 2131362891;
    public static final int createAccountProgress = 2131362892;
    public static final int createNoteView = 2131362893;
    public static final int create_account = 2131362894;
    public static final int create_account_header = 2131362895;
    public static final int create_account_layout = 2131362896;
    public static final int create_account_sign_help_layout = 2131362897;
    public static final int credit = 2131362898;
    public static final int creditSourceLabel = 2131362899;
    public static final int credits = 2131362900;
    public static final int currentFilter = 2131362901;
    public static final int currentFilterCount = 2131362902;
    public static final int currentFilterWithCount = 2131362903;
    public static final int currentQueue = 2131362904;
    public static final int currentSectionCount = 2131362905;
    public static final int currentState = 2131362906;
    public static final int current_user_star = 2131362907;
    public static final int custom = 2131362908;
    public static final int customDialog_description = 2131362909;
    public static final int customDialog_title = 2131362910;
    /**
     * The seven customInputTextLayout_ names take 2131362911 to 2131362917. Their order comes only
     * from the part after the underscore: astrixTextView, bottomErrorTextView, editText,
     * mainConstraintLayout, mainLinearLayout, titleTextView, topErrorTextView.
     */
    public static final int customInputTextLayout_astrixTextView = 2131362911;
    public static final int customInputTextLayout_bottomErrorTextView = 2131362912;
    public static final int customInputTextLayout_editText = 2131362913;
    public static final int customInputTextLayout_mainConstraintLayout = 2131362914;
    public static final int customInputTextLayout_mainLinearLayout = 2131362915;
    public static final int customInputTextLayout_titleTextView = 2131362916;
    public static final int customInputTextLayout_topErrorTextView = 2131362917;
    public static final int customPanel = 2131362918;
    /**
     * customViewPager here (2131362919) and cutom_view_pager further down (2131362924) are
     * separate names with separate values, each used as spelled. Other names fall between them
     * because "custom_" and "cut" sort after "customV".
     */
    public static final int customViewPager = 2131362919;
    public static final int custom_action_left_button = 2131362920;
    public static final int custom_action_right_button = 2131362921;
    public static final int custom_shadow_view = 2131362922;
    public static final int cut = 2131362923;
    public static final int cutom_view_pager = 2131362924;
    public static final int dark = 2131362925;
    public static final int darkCaption = 2131362926;
    public static final int dark_shimmer_card1 = 2131362927;
    public static final int dataBinding = 2131362928;
    public static final int date_picker_actions = 2131362929;
    public static final int decelerate = 2131362930;
    public static final int decelerateAndComplete = 2131362931;
    public static final int deck_card = 2131362932;
    public static final int deck_title = 2131362933;
    public static final int decor_content_parent = 2131362934;
    public static final int defaultFlashcard = 2131362935;
    public static final int default_activity_button = 2131362936;
    public static final int default_answer_scroll = 2131362937;
    public static final int default_quiz_text = 2131362938;
    public static final int definition = 2131362939;
    public static final int definitionScrollView = 2131362940;
    public static final int definitionTextInput = 2131362941;
    public static final int definition_container = 2131362942;
    public static final int delete = 2131362943;
    /**
     * deleteButton is 2131362944 and delete_button is 2131362956. Twelve other delete names sit
     * between them because every camel-case continuation after "delete" sorts before the
     * underscore form.
     */
    public static final int deleteButton = 2131362944;
    public static final int deleteContainer = 2131362945;
    public static final int deleteIcon = 2131362946;
    public static final int deleteLayout = 2131362947;
    public static final int deleteNote = 2131362948;
    public static final int deleteRecentIcon = 2131362949;
    public static final int deleteRecentLayout = 2131362950;
    public static final int deleteRecentTxt = 2131362951;
    public static final int deleteScreen_mainScrollView = 2131362952;
    public static final int deleteStateLayout = 2131362953;
    public static final int deleteTxt = 2131362954;
    public static final int delete_background_image = 2131362955;
    public static final int delete_button = 2131362956;
    public static final int delete_closeIcon = 2131362957;
    public static final int delete_image = 2131362958;
    public static final int delete_layout = 2131362959;
    /**
     * deltaRelative (2131362960) sorts before delteRecentTitle (2131362961) and delteTitle
     * (2131362962) because a sorts before e at the fifth character. The two delte names are used
     * exactly as spelled.
     */
    public static final int deltaRelative = 2131362960;
    public static final int delteRecentTitle = 2131362961;
    public static final int delteTitle = 2131362962;
    public static final int demoConfigurationContainer = 2131362963;
    public static final int dependency_ordering = 2131362964;
    public static final int desDips = 2131362965;
    public static final int description = 2131362966;
    public static final int descriptionContainer = 2131362967;
    public static final int descriptionTextView = 2131362968;
    public static final int description_chapter_text = 2131362969;
    public static final int description_container = 2131362970;
    public static final int description_scroll = 2131362971;
    public static final int description_text = 2131362972;
    public static final int description_view = 2131362973;
    public static final int design_bottom_sheet = 2131362974;
    public static final int design_menu_item_action_area = 2131362975;
    public static final int design_menu_item_action_area_stub = 2131362976;
    public static final int design_menu_item_text = 2131362977;
    public static final int design_navigation_view = 2131362978;
    public static final int deviceList = 2131362979;
    public static final int devicesRecyclerView = 2131362980;
    /**
     * The dialog names group by the text before the first underscore: dialogCard_ takes 2131362981
     * to 2131362986 and dialogCreateCard_ takes 2131362987 to 2131362993.
     * dialogCreate_deleteButton (2131362996) comes after dialogCreateDeck_nextButton (2131362995)
     * because D sorts before the underscore.
     */
    public static final int dialogCard_buttonClose = 2131362981;
    public static final int dialogCard_customInputTextLayoutDeckName = 2131362982;
    public static final int dialogCard_deckNameLinearLayout = 2131362983;
    public static final int dialogCard_firstDeckLinearLayout = 2131362984;
    public static final int dialogCard_spinner = 2131362985;
    public static final int dialogCard_titleTextView = 2131362986;
    public static final int dialogCreateCard_buttonClose = 2131362987;
    public static final int dialogCreateCard_customInputTextLayoutBack = 2131362988;
    public static final int dialogCreateCard_customInputTextLayoutFront = 2131362989;
    public static final int dialogCreateCard_deleteButton = 2131362990;
    public static final int dialogCreateCard_nextButton = 2131362991;
    public static final int dialogCreateCard_saveAndCloseButton = 2131362992;
    public static final int dialogCreateCard_switchButton = 2131362993;
    public static final int dialogCreateDeck_customInputTextLayout = 2131362994;
    public static final int dialogCreateDeck_nextButton = 2131362995;
    public static final int dialogCreate_deleteButton = 2131362996;
    public static final int dialogDelete_buttonClose = 2131362997;
    public static final int dialogDelete_buttonDelete = 2131362998;
    public static final int dialogDelete_descriptionText = 2131362999;
    /**
     * dialogDelete_title (2131363000) comes before dialogDelete_titleText (2131363001) because the
     * shorter name is a prefix of the longer one. The value reaches 2131363000 at this point in
     * the upper run.
     */
    public static final int dialogDelete_title = 2131363000;
    public static final int dialogDelete_titleText = 2131363001;
    public static final int dialog_button = 2131363002;
    public static final int dialogue_container = 2131363003;
    public static final int dialogue_view = 2131363004;
    public static final int dimensions = 2131363005;
    public static final int direct = 2131363006;
    public static final int disableHome = 2131363007;
    public static final int disableIntraAutoTransition = 2131363008;
    public static final int disableOverlayView = 2131363009;
    public static final int disablePostScroll = 2131363010;
    public static final int disableScroll = 2131363011;
    public static final int disableView = 2131363012;
    public static final int disableViewEmptyMyCards = 2131363013;
    public static final int disableViewMatching = 2131363014;
    public static final int disclaimerFooter = 2131363015;
    public static final int disclaimerText = 2131363016;
    public static final int disclaimerTitle = 2131363017;
    public static final int disjoint = 2131363018;
    public static final int displayTitle = 2131363019;
    /**
     * The divider names take 2131363020 to 2131363034, ending at dividerShareNote. That closing
     * value is the largest in the class and the end of the upper run.
     */
    public static final int divider = 2131363020;
    public static final int dividerAIStudyTool = 2131363021;
    public static final int dividerAudio = 2131363022;
    public static final int dividerCopy = 2131363023;
    public static final int dividerDelete = 2131363024;
    public static final int dividerDictionary = 2131363025;
    public static final int dividerFilter = 2131363026;
    public static final int dividerFlashcard = 2131363027;
    public static final int dividerHeader = 2131363028;
    public static final int dividerHighlight = 2131363029;
    public static final int dividerMenuOptions = 2131363030;
    public static final int dividerNewPost = 2131363031;
    public static final int dividerNote = 2131363032;
    public static final int dividerSearch = 2131363033;
    public static final int dividerShareNote = 2131363034;
    /**
     * Starts the lower run at 2131362641, the smallest value in the class. This run covers 129
     * names up to com_braze_story_text_view_container at 2131362769, which leads straight into the
     * first line of the upper run.
     */
    public static final int codeInputFeedbackTestTableParent = 2131362641;
    public static final int codeInputTestCaseTable = 2131362642;
    public static final int codeLayout = 2131362643;
    public static final int codeNoHighlightView = 2131362644;
    public static final int codeSnippetParent = 2131362645;
    public static final int codeSnippetView = 2131362646;
    /**
     * code_compile_run_button (2131362647) and code_scanner_button (2131362648) come before the
     * codeinput_ names (2131362649 onward) because the underscore sorts before lowercase i. They
     * come after codeSnippetView because uppercase S sorts before the underscore.
     */
    public static final int code_compile_run_button = 2131362647;
    public static final int code_scanner_button = 2131362648;
    public static final int codeinput_compiler_message = 2131362649;
    public static final int codeinput_compiler_title = 2131362650;
    public static final int codeinput_feedback = 2131362651;
    public static final int codeinput_feedback_message = 2131362652;
    public static final int coil_request_manager = 2131362653;
    public static final int collapseActionView = 2131362654;
    public static final int collapseIcon = 2131362655;
    public static final int collapsed = 2131362656;
    public static final int collapsedMinimizeIcon = 2131362657;
    public static final int collapsed_caption = 2131362658;
    /**
     * The colorMode names take 2131362659 to 2131362664 in the order Dark, Layout, Light, Section,
     * Sepia, Settings. Section comes before Sepia because c sorts before p at the third letter of
     * the suffix.
     */
    public static final int colorModeDark = 2131362659;
    public static final int colorModeLayout = 2131362660;
    public static final int colorModeLight = 2131362661;
    public static final int colorModeSection = 2131362662;
    public static final int colorModeSepia = 2131362663;
    public static final int colorModeSettings = 2131362664;
    public static final int color_highlight_image = 2131362665;
    public static final int color_view = 2131362666;
    public static final int colors_checkable_view = 2131362667;
    public static final int colors_title = 2131362668;
    /**
     * column (2131362669) and column_reverse (2131362670) are adjacent values because the bare
     * name is a prefix of the longer one. The next name begins the com_braze_ block.
     */
    public static final int column = 2131362669;
    public static final int column_reverse = 2131362670;
    /**
     * The com_braze_ names start here at 2131362671 and run to the end of the class at 2131362769,
     * which is 99 names. They go on at the top of the class from 2131362770 to 2131362777, so the
     * block holds 107 consecutive values split across the two runs.
     */
    public static final int com_braze_banner_image_card_imageview_stub = 2131362671;
    public static final int com_braze_captioned_image_card_domain = 2131362672;
    public static final int com_braze_captioned_image_card_image = 2131362673;
    public static final int com_braze_captioned_image_card_imageview_stub = 2131362674;
    public static final int com_braze_captioned_image_card_title_container = 2131362675;
    public static final int com_braze_captioned_image_description = 2131362676;
    public static final int com_braze_captioned_image_title = 2131362677;
    public static final int com_braze_content_cards = 2131362678;
    public static final int com_braze_content_cards_action_hint = 2131362679;
    public static final int com_braze_content_cards_banner_image_card_image = 2131362680;
    public static final int com_braze_content_cards_captioned_image_card_image = 2131362681;
    public static final int com_braze_content_cards_captioned_image_card_image_container = 2131362682;
    public static final int com_braze_content_cards_captioned_image_description = 2131362683;
    public static final int com_braze_content_cards_captioned_image_title = 2131362684;
    public static final int com_braze_content_cards_network_unavailable = 2131362685;
    public static final int com_braze_content_cards_pinned_icon = 2131362686;
    public static final int com_braze_content_cards_recycler = 2131362687;
    public static final int com_braze_content_cards_short_news_card_description = 2131362688;
    public static final int com_braze_content_cards_short_news_card_image = 2131362689;
    public static final int com_braze_content_cards_short_news_card_image_container = 2131362690;
    public static final int com_braze_content_cards_short_news_card_title = 2131362691;
    public static final int com_braze_content_cards_text_announcement_card_description = 2131362692;
    public static final int com_braze_content_cards_text_announcement_card_title = 2131362693;
    public static final int com_braze_content_cards_unread_bar = 2131362694;
    public static final int com_braze_feed = 2131362695;
    public static final int com_braze_feed_empty_feed = 2131362696;
    public static final int com_braze_feed_loading_spinner = 2131362697;
    public static final int com_braze_feed_network_error = 2131362698;
    public static final int com_braze_feed_root = 2131362699;
    public static final int com_braze_feed_transparent_full_bounds_container_view = 2131362700;
    /**
     * The com_braze_inappmessage_ names take 2131362701 to 2131362745, 45 values. Sorting groups
     * them by the word after inappmessage_: button, then full, html, modal and slideup.
     */
    public static final int com_braze_inappmessage_button_background_ripple_internal_gradient = 2131362701;
    public static final int com_braze_inappmessage_full = 2131362702;
    public static final int com_braze_inappmessage_full_all_content_parent = 2131362703;
    public static final int com_braze_inappmessage_full_button_dual_one = 2131362704;
    public static final int com_braze_inappmessage_full_button_dual_two = 2131362705;
    public static final int com_braze_inappmessage_full_button_layout_dual = 2131362706;
    public static final int com_braze_inappmessage_full_button_layout_single = 2131362707;
    public static final int com_braze_inappmessage_full_button_single_one = 2131362708;
    public static final int com_braze_inappmessage_full_close_button = 2131362709;
    public static final int com_braze_inappmessage_full_frame = 2131362710;
    public static final int com_braze_inappmessage_full_header_text = 2131362711;
    public static final int com_braze_inappmessage_full_imageview = 2131362712;
    public static final int com_braze_inappmessage_full_message = 2131362713;
    public static final int com_braze_inappmessage_full_scrollview = 2131362714;
    public static final int com_braze_inappmessage_full_text_and_button_content_parent = 2131362715;
    public static final int com_braze_inappmessage_full_text_layout = 2131362716;
    public static final int com_braze_inappmessage_html = 2131362717;
    public static final int com_braze_inappmessage_html_full = 2131362718;
    public static final int com_braze_inappmessage_html_full_webview = 2131362719;
    public static final int com_braze_inappmessage_html_webview = 2131362720;
    public static final int com_braze_inappmessage_modal = 2131362721;
    public static final int com_braze_inappmessage_modal_button_dual_one = 2131362722;
    public static final int com_braze_inappmessage_modal_button_dual_two = 2131362723;
    public static final int com_braze_inappmessage_modal_button_layout_dual = 2131362724;
    public static final int com_braze_inappmessage_modal_button_layout_single = 2131362725;
    public static final int com_braze_inappmessage_modal_button_single_one = 2131362726;
    public static final int com_braze_inappmessage_modal_close_button = 2131362727;
    public static final int com_braze_inappmessage_modal_container = 2131362728;
    public static final int com_braze_inappmessage_modal_frame = 2131362729;
    public static final int com_braze_inappmessage_modal_graphic_bound = 2131362730;
    public static final int com_braze_inappmessage_modal_header_text = 2131362731;
    public static final int com_braze_inappmessage_modal_icon = 2131362732;
    public static final int com_braze_inappmessage_modal_image_layout = 2131362733;
    public static final int com_braze_inappmessage_modal_imageview = 2131362734;
    public static final int com_braze_inappmessage_modal_message = 2131362735;
    public static final int com_braze_inappmessage_modal_scrollview = 2131362736;
    public static final int com_braze_inappmessage_modal_text_and_button_layout = 2131362737;
    public static final int com_braze_inappmessage_modal_text_layout = 2131362738;
    public static final int com_braze_inappmessage_slideup = 2131362739;
    public static final int com_braze_inappmessage_slideup_chevron = 2131362740;
    public static final int com_braze_inappmessage_slideup_container = 2131362741;
    public static final int com_braze_inappmessage_slideup_icon = 2131362742;
    public static final int com_braze_inappmessage_slideup_image_layout = 2131362743;
    public static final int com_braze_inappmessage_slideup_imageview = 2131362744;
    public static final int com_braze_inappmessage_slideup_message = 2131362745;
    /**
     * The com_braze_inline_image_ names take 2131362746 to 2131362756. Every push_ name sorts
     * before inline_image_title_content_layout because p sorts before t.
     */
    public static final int com_braze_inline_image_push_app_icon = 2131362746;
    public static final int com_braze_inline_image_push_app_name_text = 2131362747;
    public static final int com_braze_inline_image_push_content_text = 2131362748;
    public static final int com_braze_inline_image_push_header_text_divider = 2131362749;
    public static final int com_braze_inline_image_push_layout = 2131362750;
    public static final int com_braze_inline_image_push_side_image = 2131362751;
    public static final int com_braze_inline_image_push_text_area = 2131362752;
    public static final int com_braze_inline_image_push_text_area_header_layout = 2131362753;
    public static final int com_braze_inline_image_push_time_text = 2131362754;
    public static final int com_braze_inline_image_push_title_text = 2131362755;
    public static final int com_braze_inline_image_title_content_layout = 2131362756;
    public static final int com_braze_newsfeed_item_read_indicator_image_switcher = 2131362757;
    public static final int com_braze_short_news_card_description = 2131362758;
    public static final int com_braze_short_news_card_domain = 2131362759;
    public static final int com_braze_short_news_card_image = 2131362760;
    public static final int com_braze_short_news_card_imageview_stub = 2131362761;
    public static final int com_braze_short_news_card_title = 2131362762;
    /**
     * The com_braze_story_ names start here at 2131362763 and continue past the end of the lower
     * run. The two text_view_small names at the top of the class take 2131362770 and 2131362771,
     * so this group of nine is split between the two runs.
     */
    public static final int com_braze_story_button_next = 2131362763;
    public static final int com_braze_story_button_previous = 2131362764;
    public static final int com_braze_story_full_layout = 2131362765;
    public static final int com_braze_story_image_view = 2131362766;
    public static final int com_braze_story_relative_layout = 2131362767;
    public static final int com_braze_story_text_view = 2131362768;
    /**
     * Ends the lower run at 2131362769. The next value, 2131362770, belongs to
     * com_braze_story_text_view_small on the first constant line of the class, which follows this
     * name in character-code order because c sorts before s.
     */
    public static final int com_braze_story_text_view_container = 2131362769;
}
