/*
 * Holds a flat table of named int constants and nothing else: no method reads or changes them, and
 * no code outside the class can create an instance. Most constants get their number from a literal
 * in their own declaration, which makes them compile-time constants that javac copies into any
 * class using them. A group of 27 near the end is declared without values and filled in by a
 * static initializer instead, so those fields behave differently at compile time and at class
 * load. The order of declaration carries no meaning, since the values are not kept sorted.
 */
package com.melvivik.vegareader;

/**
 * Declared final, so no class can extend it; every member is a static field, read as R$id.name
 * with no instance involved.
 */
public final class R$id {
    /**
     * Each field of this form is static, final and initialized with an int literal, which makes it
     * a constant variable in Java terms. javac writes the number, for example 2131361864 for
     * action_audio_book, straight into any class that uses it, so a changed value here reaches
     * other classes only once they are recompiled too. Such fields are also constant expressions,
     * so they may serve as case labels in a switch.
     */
    public static final int action_audio_book = 2131361864;
    public static final int action_bookmarks = 2131361873;
    public static final int action_html_view = 2131361890;
    public static final int action_media_overlay = 2131361895;
    public static final int action_pdf_settings = 2131361912;
    public static final int action_resource_menu = 2131361919;
    public static final int action_search_menu = 2131361923;
    public static final int action_theme = 2131361928;
    public static final int activity_create_container = 2131361940;
    public static final int activity_delete_container = 2131361941;
    public static final int activity_translation_container = 2131361944;
    public static final int actualSelection = 2131361945;
    public static final int adaFootnoteView = 2131361947;
    public static final int adaGlossaryView = 2131361948;
    public static final int addAnimationNotesPanel = 2131361954;
    public static final int addAnimationStudy = 2131361955;
    public static final int audioPlayerView = 2131362192;
    public static final int audio_nav_separato = 2131362200;
    public static final int audio_nav_separator = 2131362201;
    public static final int audio_playlist_seekbar_popover = 2131362209;
    public static final int audio_view_container = 2131362215;
    public static final int backIcon = 2131362258;
    public static final int bookmarkContainer = 2131362315;
    /**
     * Nothing in this class checks that two names hold different numbers. A name added here needs
     * a value not already taken, since code comparing an int against two names that share one
     * number could not tell them apart.
     */
    public static final int bottom_navigation = 2131362348;
    public static final int btnBack = 2131362362;
    public static final int btnBookmark = 2131362363;
    public static final int btnCancel = 2131362364;
    public static final int buttonOk = 2131362423;
    public static final int channels_container = 2131362504;
    public static final int closePopup = 2131362629;
    public static final int closeTranslation = 2131362630;
    public static final int close_button = 2131362631;
    public static final int container = 2131362820;
    public static final int contentTitle = 2131362834;
    public static final int desDips = 2131362965;
    public static final int dividerTranslation = 2131363039;
    public static final int dummyViewSocialCoachMark = 2131363106;
    public static final int embedded_audio_content = 2131363151;
    public static final int etSearchLanguage = 2131363199;
    public static final int expand_collapse_button = 2131363272;
    public static final int export_container = 2131363281;
    public static final int featureBar = 2131363292;
    public static final int footer_channels_button = 2131363430;
    public static final int footer_goto_control = 2131363431;
    public static final int footer_layout = 2131363432;
    public static final int footer_nav = 2131363433;
    public static final int footer_nav_bottom_sheet = 2131363434;
    public static final int footer_navigation = 2131363435;
    /**
     * fragmentContainer (2131363456) and fragment_container (2131363472) are separate constants
     * whose names differ only in case and underscores; writing one where the other was meant still
     * compiles but yields the other number.
     */
    public static final int fragmentContainer = 2131363456;
    public static final int fragment_container = 2131363472;
    public static final int frameContainer = 2131363477;
    public static final int frameHolder = 2131363481;
    public static final int glossaryView = 2131363534;
    public static final int gotoTextView = 2131363543;
    public static final int goto_body_layout = 2131363544;
    public static final int goto_button = 2131363545;
    public static final int goto_page_edittext = 2131363547;
    public static final int home_button = 2131363636;
    public static final int home_divider = 2131363637;
    public static final int imageClose = 2131363699;
    public static final int imageDelete = 2131363703;
    public static final int imgCancel = 2131363750;
    public static final int inlayoutParentTranslation = 2131363812;
    public static final int ivCopyTranslatedContent = 2131363870;
    public static final int ivNavMenuIcon = 2131363876;
    public static final int layoutLanguageSelection = 2131364033;
    public static final int layoutNext = 2131364037;
    public static final int layoutPrevious = 2131364046;
    public static final int layoutSelectedContent = 2131364057;
    public static final int layoutToolBar = 2131364064;
    public static final int layoutTranslate = 2131364066;
    public static final int layoutTranslationContent = 2131364067;
    public static final int leftContainer = 2131364084;
    public static final int lineTranslationView = 2131364107;
    public static final int linearHomeLayout = 2131364112;
    public static final int linearMediaOverlay = 2131364116;
    public static final int linearSidePanel = 2131364117;
    public static final int lytSidePanelLannoZa = 2131364156;
    public static final int mainMenuContainer = 2131364163;
    public static final int mainMenuContainerHorizontal = 2131364164;
    public static final int menuDivider1 = 2131364240;
    public static final int menuDivider2 = 2131364241;
    public static final int messageDescription = 2131364248;
    public static final int messageTextView = 2131364253;
    public static final int mobMediaOverlay = 2131364269;
    public static final int nextPageButton = 2131364382;
    public static final int nextPageTitle = 2131364383;
    public static final int next_btn_RelativeLayout = 2131364387;
    public static final int okToolTip = 2131364464;
    public static final int openSidePanelButton = 2131364480;
    public static final int page_no_bookmark_channel_container = 2131364540;
    public static final int parentScroll = 2131364558;
    public static final int popupFrameHolder = 2131364662;
    public static final int previousPageButton = 2131364690;
    public static final int previousPageTitle = 2131364691;
    public static final int progressBar = 2131364703;
    /**
     * The nine names from readerView through readerWidgetTableViewClose hold consecutive numbers,
     * 2131364783 up to 2131364791, in the same order as their lines.
     */
    public static final int readerView = 2131364783;
    public static final int readerViewBufferContainer = 2131364784;
    public static final int readerViewMainContainer = 2131364785;
    public static final int readerViewNextPageButton = 2131364786;
    public static final int readerViewPreviousPageButton = 2131364787;
    public static final int readerWidgetTableProgressbar = 2131364788;
    public static final int readerWidgetTableTextViewTitle = 2131364789;
    public static final int readerWidgetTableTitleLayout = 2131364790;
    public static final int readerWidgetTableViewClose = 2131364791;
    public static final int recycleViewDivider = 2131364812;
    public static final int rootCoachmarkTip = 2131364929;
    public static final int rowParentLanguage = 2131364956;
    public static final int rvAllLanguage = 2131364963;
    public static final int rvRecentLanguage = 2131364973;
    public static final int rv_nav_menu = 2131364975;
    public static final int searchView = 2131365025;
    public static final int settings = 2131365098;
    public static final int sheet_content = 2131365110;
    public static final int showTips = 2131365129;
    /**
     * The seventeen names from here through side_panel_tool_container also run one per line,
     * 2131365139 up to 2131365155, so within this stretch line order and value order agree.
     */
    public static final int sidePanelBrisaBex = 2131365139;
    public static final int sidePanelAudio = 2131365140;
    public static final int sidePanelCollapseIcon = 2131365141;
    public static final int sidePanelContainer = 2131365142;
    public static final int sidePanelFontSettings = 2131365143;
    public static final int sidePanelHome = 2131365144;
    public static final int sidePanelMore = 2131365145;
    public static final int sidePanelMoreAudio = 2131365146;
    public static final int sidePanelNotesPanel = 2131365147;
    public static final int sidePanelResProgress = 2131365148;
    public static final int sidePanelResource = 2131365149;
    public static final int sidePanelResourceLayout = 2131365150;
    public static final int sidePanelSearch = 2131365151;
    public static final int sidePanelLannoZa = 2131365152;
    public static final int sidePanelToc = 2131365153;
    public static final int sidePanelViewContainer = 2131365154;
    public static final int side_panel_tool_container = 2131365155;
    public static final int snackbarVegaReader = 2131365207;
    public static final int snackbar_text = 2131365210;
    public static final int ssoProgressView = 2131365257;
    public static final int tabMediaOverlay = 2131365393;
    public static final int tableOfContentPager = 2131365399;
    public static final int tableOfContentTabLayout = 2131365400;
    /**
     * vega_reader_toolbar takes 2131365948 while 2131365947, which falls between it and
     * vega_bottom_sheet, belongs to vega_embedded_parent declared further down; a name's position
     * in the file says nothing about which number it holds.
     */
    public static final int vegaPlayer = 2131365944;
    public static final int vegaWebView = 2131365945;
    public static final int vega_bottom_sheet = 2131365946;
    public static final int vega_reader_toolbar = 2131365948;
    public static final int view = 2131365993;
    public static final int viewToolbar = 2131366019;
    public static final int vrImgBookmark = 2131366077;
    public static final int webviewConvertedContent = 2131366083;
    /**
     * Declaration order and numeric order part here: upload_video holds 2131365925, well below
     * webviewConvertedContent's 2131366083 on the line before, and the names that follow climb
     * again from that lower point. Code needing the values in sorted order cannot take it from the
     * order of these lines.
     */
    public static final int upload_video = 2131365925;
    public static final int upperSection = 2131365926;
    public static final int useLogo = 2131365927;
    public static final int userAnswered = 2131365928;
    public static final int userComment = 2131365929;
    public static final int userResponse = 2131365932;
    public static final int user_answer = 2131365933;
    public static final int value = 2131365940;
    public static final int vegaHeaderDesc = 2131365941;
    public static final int vegaHeaderTitle = 2131365942;
    public static final int vegaParentLayout = 2131365943;
    public static final int vega_embedded_parent = 2131365947;
    public static final int verticalPlayPauseBtn = 2131365954;
    public static final int verticalSeekBar = 2131365955;
    public static final int verticalSeekBarContainer = 2131365956;
    public static final int vertical_only = 2131365957;
    /**
     * From video at 2131365958 to video_view at 2131365992 the values rise by exactly one per
     * line, 35 lines for 35 numbers, with solbeVoQuestionCount and solbeVoReviewMsg taking
     * 2131365967 and 2131365968 inside that run.
     */
    public static final int video = 2131365958;
    public static final int videoChapterMarkerGroup = 2131365959;
    public static final int videoContainer = 2131365960;
    public static final int videoDuration = 2131365961;
    public static final int videoMcqOverlayIcon = 2131365962;
    public static final int videoMcqView = 2131365963;
    public static final int videoOverlayIcon = 2131365964;
    public static final int videoPlayerProgressBar = 2131365965;
    public static final int videoProgress = 2131365966;
    public static final int solbeVoQuestionCount = 2131365967;
    public static final int solbeVoReviewMsg = 2131365968;
    public static final int videoRootLayout = 2131365969;
    public static final int videoSelectedStateImage = 2131365970;
    public static final int videoSettingsButton = 2131365971;
    public static final int videoThumbnail = 2131365972;
    public static final int videoThumbnailContainer = 2131365973;
    public static final int videoTitle = 2131365974;
    public static final int videoTranscriptButton = 2131365975;
    public static final int video_concept_check_pin = 2131365976;
    public static final int video_container = 2131365977;
    public static final int video_control_layout = 2131365978;
    public static final int video_decoder_gl_surface_view = 2131365979;
    public static final int video_description = 2131365980;
    public static final int video_hotspot_view = 2131365981;
    public static final int video_layout = 2131365982;
    public static final int video_parent_bg = 2131365983;
    public static final int video_play = 2131365984;
    public static final int video_play_btn = 2131365985;
    public static final int video_player = 2131365986;
    public static final int video_player_constraint = 2131365987;
    public static final int video_player_seekbar = 2131365988;
    public static final int video_question_card = 2131365989;
    public static final int video_thumbnail = 2131365990;
    public static final int video_title = 2131365991;
    public static final int video_view = 2131365992;
    public static final int viewAllCardList = 2131365997;
    public static final int viewAllCardListView = 2131365998;
    public static final int viewAllLink = 2131365999;
    public static final int viewAllView = 2131366000;
    public static final int viewAllViewContainer = 2131366001;
    public static final int viewAllViewTitle = 2131366002;
    public static final int viewContainer = 2131366003;
    public static final int viewDividerCharCase = 2131366004;
    public static final int viewDividerColorMode = 2131366005;
    public static final int viewDividerFontOption = 2131366006;
    public static final int viewDividerTextScale = 2131366007;
    public static final int viewFlipper = 2131366008;
    public static final int viewHighlightImage = 2131366009;
    public static final int viewHighlightImageThumbnail = 2131366010;
    public static final int viewHighlightVideoThumbnail = 2131366011;
    public static final int viewInContent = 2131366012;
    public static final int viewPageNoIcon = 2131366013;
    public static final int viewPager = 2131366014;
    public static final int viewSeparator = 2131366016;
    public static final int viewSwitcher = 2131366018;
    public static final int view_SelectionView = 2131366020;
    /**
     * viewpager (2131366034), viewPager (2131366014) and view_pager (2131366027) are three
     * distinct constants. This one also sits out of numeric order, between view_SelectionView at
     * 2131366020 and view_background at 2131366021.
     */
    public static final int viewpager = 2131366034;
    public static final int view_background = 2131366021;
    public static final int view_change_button = 2131366022;
    public static final int view_container = 2131366023;
    public static final int view_end = 2131366024;
    public static final int view_frame_holder_list = 2131366025;
    public static final int view_offset_helper = 2131366026;
    public static final int view_pager = 2131366027;
    public static final int view_replies_button = 2131366028;
    public static final int view_transition = 2131366029;
    public static final int view_tree_lifecycle_owner = 2131366030;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131366031;
    public static final int view_tree_saved_state_registry_owner = 2131366032;
    public static final int view_tree_view_model_store_owner = 2131366033;
    public static final int visibilityTitle = 2131366035;
    public static final int visible = 2131366036;
    public static final int visible_removing_fragment_view_tag = 2131366037;
    public static final int visitedTime = 2131366038;
    public static final int visualiserParent = 2131366039;
    public static final int visualiserScroller = 2131366040;
    public static final int visualizer = 2131366041;
    public static final int vocabRecyclerView = 2131366042;
    public static final int vocabSentenceTextView = 2131366043;
    public static final int voiceInputButton = 2131366044;
    public static final int voiceInteractionParentLayout = 2131366045;
    public static final int volumeContainer = 2131366046;
    /**
     * The vq-prefixed names from here through vq_bottomsheet_speedChange_recyclerVw take
     * 2131366048 to 2131366076 with no gaps. The next number, 2131366077, belongs to
     * vrImgBookmark, declared much earlier in the file.
     */
    public static final int vqFeedbackLayout = 2131366048;
    public static final int vqNextButton = 2131366049;
    public static final int vqPreviousButton = 2131366050;
    public static final int vq_alert_btn_goBackText = 2131366051;
    public static final int vq_alert_constraint = 2131366052;
    public static final int vq_alert_continue_btn = 2131366053;
    public static final int vq_alert_continue_txt = 2131366054;
    public static final int vq_alert_goBack_btn = 2131366055;
    public static final int vq_alert_message = 2131366056;
    public static final int vq_alert_submit_btn = 2131366057;
    public static final int vq_alert_submit_continue_btn = 2131366058;
    public static final int vq_alert_submit_txt = 2131366059;
    public static final int vq_alert_title = 2131366060;
    public static final int vq_bottom_action_button = 2131366061;
    public static final int vq_bottom_bottomsheet_parent = 2131366062;
    public static final int vq_bottom_bottomsheet_topic = 2131366063;
    public static final int vq_bottom_cc_action_button = 2131366064;
    public static final int vq_bottom_cc_alert_textView = 2131366065;
    public static final int vq_bottom_correct_action_button = 2131366066;
    public static final int vq_bottom_item_cc_textView = 2131366067;
    public static final int vq_bottom_item_layout = 2131366068;
    public static final int vq_bottom_item_speed_textView = 2131366069;
    public static final int vq_bottom_item_vs_textView = 2131366070;
    public static final int vq_bottom_toggle_button = 2131366071;
    public static final int vq_bottom_videospeed_action_button = 2131366072;
    public static final int vq_bottom_videospeed_button = 2131366073;
    public static final int vq_bottom_videospeed_selected_textView = 2131366074;
    public static final int vq_bottomsheet_speedChange_Layout = 2131366075;
    public static final int vq_bottomsheet_speedChange_recyclerVw = 2131366076;
    public static final int warning_text = 2131366078;
    public static final int waveFormIndicator = 2131366079;
    /**
     * webView (2131366080) and web_view (2131366082) are different numbers, with webViewOverlay's
     * 2131366081 between them.
     */
    public static final int webView = 2131366080;
    public static final int webViewOverlay = 2131366081;
    public static final int web_view = 2131366082;
    public static final int welcomeImage = 2131366084;
    public static final int welcomeTextSubTitle = 2131366085;
    public static final int welcomeTextTitle = 2131366086;
    public static final int west = 2131366087;
    public static final int when_playing = 2131366088;
    public static final int wide = 2131366089;
    public static final int width = 2131366090;
    public static final int withText = 2131366091;
    public static final int withinBounds = 2131366093;
    public static final int worked_example_parent = 2131366094;
    public static final int worked_example_root_layout = 2131366095;
    public static final int wrap = 2131366096;
    public static final int wrap_content = 2131366097;
    public static final int wrap_content_constrained = 2131366098;
    public static final int wrap_reverse = 2131366099;
    public static final int wrapped_composition_tag = 2131366100;
    public static final int writeComment = 2131366101;
    public static final int writeResponseLayout = 2131366102;
    public static final int writerLayoutParent = 2131366103;
    public static final int writingSolutionHeaderView = 2131366104;
    public static final int writingSolutionText = 2131366105;
    public static final int writingSolutionsHeaderList = 2131366106;
    public static final int writingView = 2131366107;
    public static final int writing_text = 2131366108;
    public static final int x_left = 2131366109;
    public static final int x_right = 2131366110;
    public static final int youTubePlayer = 2131366112;
    public static final int youtube_video_description = 2131366116;
    /**
     * youtube_video_title holds 2131366118 yet is declared before youtube_video_link at
     * 2131366117, another place where line order and value order differ.
     */
    public static final int youtube_video_title = 2131366118;
    public static final int youtube_video_link = 2131366117;
    public static final int zoom = 2131366119;
    public static final int zoomIcon = 2131366120;
    public static final int zoomIconCorrectAnswer = 2131366121;
    public static final int zoomIconUserAnswer = 2131366122;
    /**
     * At 2131366123 this is the last literal-initialized constant and the highest number in the
     * class; the fields below use lower values and get them another way.
     */
    public static final int zoom_in_out_expand_button = 2131366123;

    /**
     * These 27 fields are blank finals, declared without initializers, so they are not constant
     * variables. javac cannot inline them, each read from another class is a real static field
     * access, and they cannot be used as switch case labels. Java requires each to be assigned
     * exactly once in a static initializer, so dropping or repeating an assignment below fails
     * compilation.
     */
    public static final int textViewContainer, titleDivider, titleTips, toc_exp_list,
            toolBarContainer, toolLayoutView, toolLayoutViewContainer, tool_bar_text,
            transTextViewContainer, translationErrorLayout, translationProgressBar, tvAllLanguage,
            tvChangeLanguage, tvConvertedContent, tvDetectLanguage, tvDetectLanguageCount,
            tvDisclaimer, tvLanguageName, tvLanguageNativeName, tvNavMenuName, tvPageNo,
            tvRecentLanguage, tvSelectedContent, tvTranslation, tvTranslationError,
            tvTranslationLanguage, tvTryAgain;

    // These ids are declared just above and assigned here.
    static {
        // The assignments follow the same order as the names in the declaration, and the values
        // rise steadily from 2131365502 here to 2131365771 at tvTryAgain. No literal constant
        // above falls in that range: the nearest are tableOfContentTabLayout at 2131365400 and
        // upload_video at 2131365925, so this block fills the gap between them.
        textViewContainer = 2131365502;
        titleDivider = 2131365567;
        titleTips = 2131365582;
        toc_exp_list = 2131365603;
        toolBarContainer = 2131365625;
        toolLayoutView = 2131365626;
        toolLayoutViewContainer = 2131365627;
        tool_bar_text = 2131365630;
        transTextViewContainer = 2131365675;
        translationErrorLayout = 2131365699;
        translationProgressBar = 2131365700;
        tvAllLanguage = 2131365707;
        tvChangeLanguage = 2131365711;
        tvConvertedContent = 2131365715;
        tvDetectLanguage = 2131365723;
        tvDetectLanguageCount = 2131365724;
        tvDisclaimer = 2131365725;
        tvLanguageName = 2131365736;
        tvLanguageNativeName = 2131365737;
        tvNavMenuName = 2131365741;
        tvPageNo = 2131365749;
        tvRecentLanguage = 2131365755;
        tvSelectedContent = 2131365758;
        tvTranslation = 2131365768;
        tvTranslationError = 2131365769;
        tvTranslationLanguage = 2131365770;
        // Once this block has finished, all 27 fields hold their values. The first read of any of
        // them from another class is an active use that makes the JVM initialize this class, which
        // runs the block before the read completes.
        tvTryAgain = 2131365771;
    }

    /**
     * This is the only constructor, so javac adds no public default one, and no code outside the
     * class can create an instance; there is no instance state for it to set up.
     */
    private R$id() {}
}
