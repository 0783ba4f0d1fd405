/*
 * Maps each view, layout and navigation name to a fixed int constant, which other code passes
 * wherever an Android view or destination ID is expected. Each field is a public static final int
 * with a literal hexadecimal initializer, so it is a constant variable whose value is fixed at
 * compile time in any class that reads it. The values rise by exactly one per entry, from
 * 0x7f0a09fc to 0x7f0a0bbe, with no gaps or repeats. Reading a field is the only operation the
 * class offers: there is no mutable state, no method and no call order to keep.
 */
package com.melvivik.plus;

/**
 * Final and made only of static fields, so subclassing is ruled out and an instance would carry
 * nothing; callers read the constants through the class name. Under the Java rules for constant
 * variables, reading one of these fields does not by itself trigger initialization of this class.
 * Because the values are fixed into each reader at compile time, changing a number here has no
 * effect on code compiled earlier until that code is rebuilt. The constants can also serve as case
 * labels in a switch over an int ID.
 */
public final class R$id {
  /**
   * First and lowest value in the table. Every later entry equals this value plus its distance
   * down the list: navigate, seven entries below, is 0x7f0a09fc + 7 = 0x7f0a0a03. All entries
   * share the upper half 0x7f0a, so any two IDs here differ only in their low 16 bits. In
   * Android's packed resource ID layout, those low 16 bits are the entry index within one type.
   */
  public static final int navSupportFragment = 0x7f0a09fc;
  public static final int navUnauthenticatedAccountFragment = 0x7f0a09fd;
  public static final int navUnauthenticatedHomeFragment = 0x7f0a09fe;
  public static final int navUnauthenticatedLibraryFragment = 0x7f0a09ff;
  /**
   * The low bits carry here from 0x09ff to 0x0a00. The step is plain integer addition of one, so
   * the hexadecimal digits roll over rather than following any per-digit pattern.
   */
  public static final int nav_channels = 0x7f0a0a00;
  public static final int nav_controller_view_tag = 0x7f0a0a01;
  public static final int nav_host_fragment_container = 0x7f0a0a02;
  /**
   * 0x7f0a0a03 is 0x7f0a09fc + 7. Any entry's value can be checked the same way against the first
   * entry and its position in the list.
   */
  public static final int navigate = 0x7f0a0a03;
  public static final int navigationContainer = 0x7f0a0a04;
  public static final int navigationIndicator = 0x7f0a0a05;
  public static final int navigation_back_vq = 0x7f0a0a06;
  public static final int navigation_bar_item_active_indicator_view = 0x7f0a0a07;
  public static final int navigation_bar_item_icon_container = 0x7f0a0a08;
  public static final int navigation_bar_item_icon_view = 0x7f0a0a09;
  public static final int navigation_bar_item_labels_group = 0x7f0a0a0a;
  public static final int navigation_bar_item_large_label_view = 0x7f0a0a0b;
  public static final int navigation_bar_item_small_label_view = 0x7f0a0a0c;
  public static final int navigation_header_container = 0x7f0a0a0d;
  public static final int networkContainer = 0x7f0a0a0e;
  public static final int networkErrorMessageText = 0x7f0a0a0f;
  public static final int networkMessageText = 0x7f0a0a10;
  public static final int networkStateErrorDescription = 0x7f0a0a11;
  public static final int networkStateErrorText = 0x7f0a0a12;
  public static final int networkStateLayout = 0x7f0a0a13;
  public static final int networkStateProgress = 0x7f0a0a14;
  /**
   * never, neverCompleteToEnd and neverCompleteToStart hold 0x7f0a0a15 through 0x7f0a0a17. Like
   * every name here, they are nothing more than distinct integers. Code comparing an ID against
   * them must use int equality, since no meaning beyond the number is attached in this class.
   */
  public static final int never = 0x7f0a0a15;
  public static final int neverCompleteToEnd = 0x7f0a0a16;
  public static final int neverCompleteToStart = 0x7f0a0a17;
  public static final int newAudioPlaylistView = 0x7f0a0a18;
  public static final int next = 0x7f0a0a19;
  /**
   * nextBtn (0x7f0a0a1a), nextButton (0x7f0a0a1b), next_btn (0x7f0a0a22) and next_button
   * (0x7f0a0a24) are four separate constants with four different values. A lookup made with one of
   * them never matches a view registered under another, so the exact spelling a caller uses
   * decides the result.
   */
  public static final int nextBtn = 0x7f0a0a1a;
  public static final int nextButton = 0x7f0a0a1b;
  public static final int nextButtonLayoutId = 0x7f0a0a1c;
  public static final int nextItem = 0x7f0a0a1d;
  public static final int nextPageButton = 0x7f0a0a1e;
  public static final int nextPageTitle = 0x7f0a0a1f;
  public static final int nextPrevSeparator = 0x7f0a0a20;
  public static final int nextSectionButton = 0x7f0a0a21;
  /**
   * next_btn and next_btn_RelativeLayout are adjacent values, 0x7f0a0a22 and 0x7f0a0a23. Their
   * numeric closeness implies no relation between the views they name, because the order comes
   * only from position in this list.
   */
  public static final int next_btn = 0x7f0a0a22;
  public static final int next_btn_RelativeLayout = 0x7f0a0a23;
  public static final int next_button = 0x7f0a0a24;
  public static final int next_image = 0x7f0a0a25;
  public static final int next_imageview = 0x7f0a0a26;
  public static final int next_page = 0x7f0a0a27;
  public static final int next_page_title = 0x7f0a0a28;
  public static final int noClueCard = 0x7f0a0a29;
  public static final int noClueCount = 0x7f0a0a2a;
  public static final int noClueCountContainer = 0x7f0a0a2b;
  public static final int noClueIcon = 0x7f0a0a2c;
  public static final int noClueRate = 0x7f0a0a2d;
  public static final int noClueRateIcon = 0x7f0a0a2e;
  public static final int noClueRateLabel = 0x7f0a0a2f;
  public static final int noLongerAcceptedText = 0x7f0a0a30;
  public static final int noOfPage = 0x7f0a0a31;
  public static final int noScroll = 0x7f0a0a32;
  public static final int noState = 0x7f0a0a33;
  public static final int noSubscriptionMenu = 0x7f0a0a34;
  public static final int noTextView = 0x7f0a0a35;
  public static final int no_content_label = 0x7f0a0a36;
  public static final int no_of_attempts = 0x7f0a0a37;
  public static final int no_of_comments = 0x7f0a0a38;
  public static final int nonScoredCard = 0x7f0a0a39;
  /**
   * none is 0x7f0a0a3a, a positive nonzero ID like every other entry. Each value here lies between
   * 0x7f0a09fc and 0x7f0a0bbe, so none of them can equal 0 or -1, values that callers may hold to
   * mean that no ID is set.
   */
  public static final int none = 0x7f0a0a3a;
  public static final int normal = 0x7f0a0a3b;
  public static final int north = 0x7f0a0a3c;
  public static final int notAssigned = 0x7f0a0a3d;
  public static final int notAvailableSaveDate = 0x7f0a0a3e;
  public static final int notReallyCard = 0x7f0a0a3f;
  public static final int notReallyCount = 0x7f0a0a40;
  public static final int notReallyCountContainer = 0x7f0a0a41;
  public static final int notReallyIcon = 0x7f0a0a42;
  public static final int notReallyRate = 0x7f0a0a43;
  public static final int notReallyRateIcon = 0x7f0a0a44;
  public static final int notReallyRateLabel = 0x7f0a0a45;
  public static final int notViewedCard = 0x7f0a0a46;
  public static final int notViewedCount = 0x7f0a0a47;
  public static final int notViewedCountContainer = 0x7f0a0a48;
  public static final int notViewedIcon = 0x7f0a0a49;
  public static final int note = 0x7f0a0a4a;
  public static final int noteButtonView = 0x7f0a0a4b;
  public static final int noteCard = 0x7f0a0a4c;
  public static final int noteCardContent = 0x7f0a0a4d;
  public static final int noteCardTitle = 0x7f0a0a4e;
  public static final int noteContainer = 0x7f0a0a4f;
  public static final int noteEditContainer = 0x7f0a0a50;
  public static final int noteEditorView = 0x7f0a0a51;
  public static final int noteEmptyDescription = 0x7f0a0a52;
  public static final int noteEmptytitle = 0x7f0a0a53;
  public static final int noteHeaderText = 0x7f0a0a54;
  public static final int noteItemDialogView = 0x7f0a0a55;
  public static final int noteItemView = 0x7f0a0a56;
  public static final int noteSelectIcon = 0x7f0a0a57;
  public static final int noteTxt = 0x7f0a0a58;
  public static final int note_filter_list = 0x7f0a0a59;
  public static final int note_indicator_container = 0x7f0a0a5a;
  public static final int notebookListView = 0x7f0a0a5b;
  public static final int notebookView = 0x7f0a0a5c;
  public static final int notebook_create_note = 0x7f0a0a5d;
  public static final int notebook_export_status_image = 0x7f0a0a5e;
  public static final int notebook_progressbar = 0x7f0a0a5f;
  public static final int notedeleteDescription = 0x7f0a0a60;
  public static final int notedeleteTitle = 0x7f0a0a61;
  public static final int notesToolbar = 0x7f0a0a62;
  public static final int notificationSpinnerOne = 0x7f0a0a63;
  public static final int notificationSpinnerSecond = 0x7f0a0a64;
  public static final int notification_background = 0x7f0a0a65;
  public static final int notification_main_column = 0x7f0a0a66;
  public static final int notification_main_column_container = 0x7f0a0a67;
  /**
   * nowrap, off and on are ordinary IDs: 0x7f0a0a68, 0x7f0a0a6d and 0x7f0a0a7a. off is not 0 and
   * on is not 1, so these must not be read as boolean flags or compared with literals.
   */
  public static final int nowrap = 0x7f0a0a68;
  public static final int number_of_tries = 0x7f0a0a69;
  public static final int numeric_key_layout = 0x7f0a0a6a;
  public static final int nvpQuestionCardView = 0x7f0a0a6b;
  public static final int nvpTranscriptView = 0x7f0a0a6c;
  public static final int off = 0x7f0a0a6d;
  public static final int offline_container = 0x7f0a0a6e;
  public static final int offline_ok = 0x7f0a0a6f;
  public static final int okToolTip = 0x7f0a0a70;
  public static final int oldCardDescription = 0x7f0a0a71;
  public static final int oldCardImage = 0x7f0a0a72;
  public static final int oldCardTitle = 0x7f0a0a73;
  public static final int old_bm_title = 0x7f0a0a74;
  public static final int old_bm_title_bottom_divider = 0x7f0a0a75;
  public static final int old_bm_title_down_icon = 0x7f0a0a76;
  public static final int old_bm_title_down_icon_holder = 0x7f0a0a77;
  public static final int old_bm_title_holder = 0x7f0a0a78;
  public static final int old_bm_title_top_divider = 0x7f0a0a79;
  public static final int on = 0x7f0a0a7a;
  public static final int onAttachStateChangeListener = 0x7f0a0a7b;
  public static final int onDateChanged = 0x7f0a0a7c;
  public static final int onInterceptTouchReturnSwipe = 0x7f0a0a7d;
  public static final int one = 0x7f0a0a7e;
  public static final int openInFlashcard = 0x7f0a0a7f;
  public static final int openSidePanelButton = 0x7f0a0a80;
  public static final int open_search_bar_text_view = 0x7f0a0a81;
  public static final int open_search_view_background = 0x7f0a0a82;
  public static final int open_search_view_clear_button = 0x7f0a0a83;
  public static final int open_search_view_content_container = 0x7f0a0a84;
  public static final int open_search_view_divider = 0x7f0a0a85;
  public static final int open_search_view_dummy_toolbar = 0x7f0a0a86;
  public static final int open_search_view_edit_text = 0x7f0a0a87;
  public static final int open_search_view_header_container = 0x7f0a0a88;
  public static final int open_search_view_root = 0x7f0a0a89;
  public static final int open_search_view_scrim = 0x7f0a0a8a;
  public static final int open_search_view_search_prefix = 0x7f0a0a8b;
  public static final int open_search_view_status_bar_spacer = 0x7f0a0a8c;
  public static final int open_search_view_toolbar = 0x7f0a0a8d;
  public static final int open_search_view_toolbar_container = 0x7f0a0a8e;
  public static final int optionButtonImage = 0x7f0a0a8f;
  public static final int optionContainer = 0x7f0a0a90;
  public static final int optionIcon = 0x7f0a0a91;
  public static final int optionItem = 0x7f0a0a92;
  public static final int optionSelectionText = 0x7f0a0a93;
  public static final int optionSwitch = 0x7f0a0a94;
  public static final int optionText = 0x7f0a0a95;
  public static final int option_email_or_text = 0x7f0a0a96;
  public static final int option_email_radio = 0x7f0a0a97;
  public static final int option_icon = 0x7f0a0a98;
  public static final int option_item = 0x7f0a0a99;
  public static final int option_prefix = 0x7f0a0a9a;
  public static final int option_text = 0x7f0a0a9b;
  public static final int option_text_msg_radio = 0x7f0a0a9c;
  public static final int options = 0x7f0a0a9d;
  public static final int orLayout = 0x7f0a0a9e;
  public static final int orTextView = 0x7f0a0a9f;
  /**
   * orTextView (0x7f0a0a9f) and orTextView1 (0x7f0a0aa0) differ only by the trailing digit. They
   * are distinct fields with distinct values, and the digit has no numeric link to the value.
   */
  public static final int orTextView1 = 0x7f0a0aa0;
  public static final int outline = 0x7f0a0aa1;
  public static final int outward = 0x7f0a0aa2;
  public static final int over_flow_Icon = 0x7f0a0aa3;
  public static final int overlay = 0x7f0a0aa4;
  public static final int overlayScreen = 0x7f0a0aa5;
  public static final int overlayView = 0x7f0a0aa6;
  public static final int overlay_container = 0x7f0a0aa7;
  public static final int overlay_container_top = 0x7f0a0aa8;
  public static final int overlay_container_top_second = 0x7f0a0aa9;
  public static final int overlay_container_two = 0x7f0a0aaa;
  public static final int overlay_layer = 0x7f0a0aab;
  public static final int overlay_que_numbers_container = 0x7f0a0aac;
  public static final int overlay_view = 0x7f0a0aad;
  public static final int overshoot = 0x7f0a0aae;
  public static final int packed = 0x7f0a0aaf;
  public static final int pageBtn = 0x7f0a0ab0;
  public static final int pageDisplay = 0x7f0a0ab1;
  public static final int pageDisplayLayout = 0x7f0a0ab2;
  public static final int pageDisplaySection = 0x7f0a0ab3;
  public static final int pageNoText = 0x7f0a0ab4;
  public static final int pageNumber = 0x7f0a0ab5;
  public static final int pageProgression = 0x7f0a0ab6;
  public static final int pageProgressionLayout = 0x7f0a0ab7;
  public static final int pageProgressionSection = 0x7f0a0ab8;
  public static final int pageText = 0x7f0a0ab9;
  public static final int pageTitle = 0x7f0a0aba;
  public static final int pageTitleName = 0x7f0a0abb;
  public static final int page_no_bookmark_channel_container = 0x7f0a0abc;
  public static final int page_num_view = 0x7f0a0abd;
  public static final int pager = 0x7f0a0abe;
  public static final int panel = 0x7f0a0abf;
  public static final int parallax = 0x7f0a0ac0;
  public static final int parent = 0x7f0a0ac1;
  /**
   * parentBG (0x7f0a0ac2) and parentBg (0x7f0a0ac3) differ only in letter case. Java field names
   * are case-sensitive, so these are two constants, and a caller that mistypes the case gets the
   * other ID, not a compile error, whenever both exist.
   */
  public static final int parentBG = 0x7f0a0ac2;
  public static final int parentBg = 0x7f0a0ac3;
  public static final int parentCard = 0x7f0a0ac4;
  public static final int parentCardView = 0x7f0a0ac5;
  public static final int parentChoiceLayout = 0x7f0a0ac6;
  public static final int parentCount = 0x7f0a0ac7;
  public static final int parentEmbeddedMatchingView = 0x7f0a0ac8;
  public static final int parentLayout = 0x7f0a0ac9;
  /**
   * parentNestedScrollView (0x7f0a0aca) and parentNestedScrollview (0x7f0a0acb), on the next line,
   * are another case-only pair. Here too each spelling resolves to its own value.
   */
  public static final int parentNestedScrollView = 0x7f0a0aca;
  public static final int parentNestedScrollview = 0x7f0a0acb;
  public static final int parentPanel = 0x7f0a0acc;
  public static final int parentRelative = 0x7f0a0acd;
  public static final int parentScroll = 0x7f0a0ace;
  public static final int parentSummaryLayout = 0x7f0a0acf;
  public static final int parentSummaryView = 0x7f0a0ad0;
  public static final int parentView = 0x7f0a0ad1;
  public static final int parent_constraints = 0x7f0a0ad2;
  public static final int parent_divider = 0x7f0a0ad3;
  public static final int parent_layout = 0x7f0a0ad4;
  public static final int parent_matrix = 0x7f0a0ad5;
  public static final int parent_table_layout = 0x7f0a0ad6;
  public static final int partTitle = 0x7f0a0ad7;
  public static final int partialCorrectCountSeparator = 0x7f0a0ad8;
  public static final int partialCountText = 0x7f0a0ad9;
  public static final int password = 0x7f0a0ada;
  public static final int passwordEditText = 0x7f0a0adb;
  public static final int passwordErrorLayout = 0x7f0a0adc;
  public static final int passwordLabelTextView = 0x7f0a0add;
  public static final int passwordVisibilityIcon = 0x7f0a0ade;
  public static final int passwordVisibilityToggle = 0x7f0a0adf;
  public static final int password_adult = 0x7f0a0ae0;
  public static final int password_cond_title = 0x7f0a0ae1;
  public static final int password_container = 0x7f0a0ae2;
  public static final int password_layout = 0x7f0a0ae3;
  public static final int password_layout_adult = 0x7f0a0ae4;
  /**
   * Each rule and its state entry sit next to each other. Rule N is 0x7f0a0ae5 + 2 × (N − 1) and
   * its _state entry is one higher, so rule2 is 0x7f0a0ae7 and password_rule2_state is 0x7f0a0ae8.
   * This holds for the three pairs shown, and ends at password_rules (0x7f0a0aeb).
   */
  public static final int password_rule1 = 0x7f0a0ae5;
  public static final int password_rule1_state = 0x7f0a0ae6;
  public static final int password_rule2 = 0x7f0a0ae7;
  public static final int password_rule2_state = 0x7f0a0ae8;
  public static final int password_rule3 = 0x7f0a0ae9;
  public static final int password_rule3_state = 0x7f0a0aea;
  public static final int password_rules = 0x7f0a0aeb;
  public static final int password_text = 0x7f0a0aec;
  public static final int password_toggle = 0x7f0a0aed;
  public static final int password_visibility_toggle = 0x7f0a0aee;
  public static final int past_version_image = 0x7f0a0aef;
  public static final int past_version_reminder_btn = 0x7f0a0af0;
  public static final int past_version_reminder_layout = 0x7f0a0af1;
  public static final int past_version_sub_title = 0x7f0a0af2;
  public static final int past_version_title = 0x7f0a0af3;
  public static final int path = 0x7f0a0af4;
  public static final int pathRelative = 0x7f0a0af5;
  public static final int pause_button = 0x7f0a0af6;
  public static final int pause_end_of_page_label = 0x7f0a0af7;
  public static final int pdf = 0x7f0a0af8;
  public static final int pdfview_pager = 0x7f0a0af9;
  public static final int pearsonLogoImageView = 0x7f0a0afa;
  public static final int peekHeight = 0x7f0a0afb;
  public static final int percent = 0x7f0a0afc;
  public static final int performance = 0x7f0a0afd;
  public static final int permissionStatus = 0x7f0a0afe;
  public static final int phone_data_cost = 0x7f0a0aff;
  /**
   * The low 16 bits carry again, from 0x0aff on phone_data_cost to 0x0b00 here, with the same step
   * of one.
   */
  public static final int phone_layout = 0x7f0a0b00;
  public static final int phone_number = 0x7f0a0b01;
  public static final int phone_number_desc = 0x7f0a0b02;
  public static final int pi_id = 0x7f0a0b03;
  public static final int pi_id_layout = 0x7f0a0b04;
  public static final int pi_token = 0x7f0a0b05;
  public static final int pi_token_layout = 0x7f0a0b06;
  public static final int pie_chart = 0x7f0a0b07;
  public static final int pikeSymbol = 0x7f0a0b08;
  public static final int pin = 0x7f0a0b09;
  public static final int place_holder_title = 0x7f0a0b0a;
  public static final int placeholder = 0x7f0a0b0b;
  public static final int playButton = 0x7f0a0b0c;
  public static final int playIcon = 0x7f0a0b0d;
  public static final int playPauseButton = 0x7f0a0b0e;
  public static final int playPauseContainer = 0x7f0a0b0f;
  public static final int play_button = 0x7f0a0b10;
  public static final int play_pause_button = 0x7f0a0b11;
  public static final int play_pause_progress_bar = 0x7f0a0b12;
  /**
   * playbackSpeedButton (0x7f0a0b13) and playbackSpeedButton1 (0x7f0a0b14) are separate IDs. The
   * suffix is part of the name only and does not offset the value.
   */
  public static final int playbackSpeedButton = 0x7f0a0b13;
  public static final int playbackSpeedButton1 = 0x7f0a0b14;
  public static final int playbackSpeedFrameLayout = 0x7f0a0b15;
  public static final int playbackSpeedHeaderText = 0x7f0a0b16;
  public static final int playbackSpeedText = 0x7f0a0b17;
  public static final int playbackSpeedTextBackground = 0x7f0a0b18;
  public static final int playback_control_layout = 0x7f0a0b19;
  public static final int playback_control_view = 0x7f0a0b1a;
  public static final int playback_speed = 0x7f0a0b1b;
  public static final int playback_speed_label = 0x7f0a0b1c;
  public static final int playbutton_layer = 0x7f0a0b1d;
  public static final int playerContainer = 0x7f0a0b1e;
  public static final int player_container = 0x7f0a0b1f;
  public static final int player_root = 0x7f0a0b20;
  public static final int playlistButton = 0x7f0a0b21;
  public static final int playlistHeader = 0x7f0a0b22;
  public static final int playlistHeaderContainer = 0x7f0a0b23;
  public static final int playlistHeaderDivider = 0x7f0a0b24;
  public static final int playlistItemContainer = 0x7f0a0b25;
  public static final int playlistParentContainer = 0x7f0a0b26;
  public static final int playlistRightSideContainer = 0x7f0a0b27;
  public static final int playpause = 0x7f0a0b28;
  public static final int poetryContainer = 0x7f0a0b29;
  public static final int poetryView = 0x7f0a0b2a;
  public static final int points = 0x7f0a0b2b;
  public static final int pointsDetailsLayout = 0x7f0a0b2c;
  public static final int pointsTitle = 0x7f0a0b2d;
  public static final int pointsWithPercentage = 0x7f0a0b2e;
  public static final int policy_view = 0x7f0a0b2f;
  public static final int pooling_container_listener_holder_tag = 0x7f0a0b30;
  public static final int popover_parent = 0x7f0a0b31;
  public static final int popover_pointer = 0x7f0a0b32;
  public static final int popularVideosTextView = 0x7f0a0b33;
  public static final int popup = 0x7f0a0b34;
  public static final int popupClose = 0x7f0a0b35;
  public static final int popupFrameHolder = 0x7f0a0b36;
  public static final int popupTable = 0x7f0a0b37;
  public static final int popupTitle = 0x7f0a0b38;
  public static final int popupTitleView = 0x7f0a0b39;
  public static final int position = 0x7f0a0b3a;
  public static final int postLayout = 0x7f0a0b3b;
  public static final int practiceAgain = 0x7f0a0b3c;
  public static final int practiceLabelLayout = 0x7f0a0b3d;
  public static final int practiceLabelLayoutParent = 0x7f0a0b3e;
  public static final int practiceLabelLayoutRoot = 0x7f0a0b3f;
  public static final int practiceLabelTitleText = 0x7f0a0b40;
  public static final int practiceNextChapter = 0x7f0a0b41;
  public static final int practiceView = 0x7f0a0b42;
  public static final int practiceViewTitle = 0x7f0a0b43;
  public static final int preferenceContainer = 0x7f0a0b44;
  public static final int prepare = 0x7f0a0b45;
  public static final int prepare_current_interactive = 0x7f0a0b46;
  public static final int prepare_subtitle = 0x7f0a0b47;
  public static final int prepare_view_switcher = 0x7f0a0b48;
  public static final int pressed = 0x7f0a0b49;
  public static final int prevItem = 0x7f0a0b4a;
  public static final int prevNextChapterLayout = 0x7f0a0b4b;
  public static final int prevNextContainer = 0x7f0a0b4c;
  public static final int prevNextLayout = 0x7f0a0b4d;
  public static final int prev_page = 0x7f0a0b4e;
  public static final int preview_thumbnail = 0x7f0a0b4f;
  public static final int preview_view = 0x7f0a0b50;
  public static final int previousButton = 0x7f0a0b51;
  public static final int previousPageButton = 0x7f0a0b52;
  public static final int previousPageTitle = 0x7f0a0b53;
  public static final int previousSectionButton = 0x7f0a0b54;
  public static final int previous_button = 0x7f0a0b55;
  public static final int previous_image = 0x7f0a0b56;
  public static final int previous_imageview = 0x7f0a0b57;
  public static final int problemStatement = 0x7f0a0b58;
  public static final int problem_statement_content = 0x7f0a0b59;
  public static final int problem_statement_link = 0x7f0a0b5a;
  public static final int problem_statement_score_title = 0x7f0a0b5b;
  public static final int problem_statement_title_view = 0x7f0a0b5c;
  public static final int profileProgressbar = 0x7f0a0b5d;
  /**
   * progress, progressBar, progress_bar and progressbar hold 0x7f0a0b5e, 0x7f0a0b5f, 0x7f0a0b68
   * and 0x7f0a0b74. These four near-identical names never share a value, so choosing among them
   * picks a different view each time.
   */
  public static final int progress = 0x7f0a0b5e;
  public static final int progressBar = 0x7f0a0b5f;
  public static final int progressBarRecents = 0x7f0a0b60;
  public static final int progressLayout = 0x7f0a0b61;
  public static final int progressLoader = 0x7f0a0b62;
  public static final int progressNew = 0x7f0a0b63;
  public static final int progressText = 0x7f0a0b64;
  public static final int progressTopBar = 0x7f0a0b65;
  public static final int progressValue = 0x7f0a0b66;
  public static final int progressViewRoot = 0x7f0a0b67;
  public static final int progress_bar = 0x7f0a0b68;
  public static final int progress_bar_layout = 0x7f0a0b69;
  public static final int progress_bar_parent = 0x7f0a0b6a;
  public static final int progress_circular = 0x7f0a0b6b;
  public static final int progress_container = 0x7f0a0b6c;
  public static final int progress_control = 0x7f0a0b6d;
  public static final int progress_graph = 0x7f0a0b6e;
  public static final int progress_horizontal = 0x7f0a0b6f;
  public static final int progress_layout = 0x7f0a0b70;
  public static final int progress_loader = 0x7f0a0b71;
  public static final int progress_message = 0x7f0a0b72;
  public static final int progress_value_text = 0x7f0a0b73;
  public static final int progressbar = 0x7f0a0b74;
  public static final int progressbar_ticks_layout = 0x7f0a0b75;
  public static final int progressshape = 0x7f0a0b76;
  public static final int pulseAnimation = 0x7f0a0b77;
  public static final int pxeJournalResponse = 0x7f0a0b78;
  public static final int pxeJournalResponseLayout = 0x7f0a0b79;
  public static final int queryInput = 0x7f0a0b7a;
  public static final int question = 0x7f0a0b7b;
  public static final int questionContainer = 0x7f0a0b7c;
  public static final int questionContainerSubElement = 0x7f0a0b7d;
  public static final int questionCountText = 0x7f0a0b7e;
  public static final int questionIcons = 0x7f0a0b7f;
  public static final int questionLayout = 0x7f0a0b80;
  public static final int questionLayoutHeader = 0x7f0a0b81;
  public static final int questionListHeader = 0x7f0a0b82;
  public static final int questionPoints = 0x7f0a0b83;
  public static final int questionSeparator = 0x7f0a0b84;
  public static final int questionStatusIcon = 0x7f0a0b85;
  public static final int questionText = 0x7f0a0b86;
  public static final int questionTitle = 0x7f0a0b87;
  public static final int questionToggleText = 0x7f0a0b88;
  public static final int questionViewContainer = 0x7f0a0b89;
  public static final int questionViewRoot = 0x7f0a0b8a;
  public static final int question_card = 0x7f0a0b8b;
  public static final int question_card_v2 = 0x7f0a0b8c;
  public static final int question_container = 0x7f0a0b8d;
  public static final int question_help_title_new = 0x7f0a0b8e;
  public static final int question_number_show_layer = 0x7f0a0b8f;
  public static final int question_number_show_text_layer = 0x7f0a0b90;
  public static final int question_number_text = 0x7f0a0b91;
  public static final int question_number_vq = 0x7f0a0b92;
  public static final int question_switcher = 0x7f0a0b93;
  public static final int question_text = 0x7f0a0b94;
  public static final int question_title = 0x7f0a0b95;
  public static final int question_vq_card = 0x7f0a0b96;
  public static final int queueEmpty = 0x7f0a0b97;
  public static final int queueEmptyMessage = 0x7f0a0b98;
  public static final int quizNotAssignedMessage = 0x7f0a0b99;
  public static final int quiz_layout = 0x7f0a0b9a;
  public static final int radio = 0x7f0a0b9b;
  public static final int radioBtnBlack = 0x7f0a0b9c;
  public static final int radioBtnSepia = 0x7f0a0b9d;
  public static final int radioBtnWhite = 0x7f0a0b9e;
  public static final int radioButton10Sec = 0x7f0a0b9f;
  public static final int radioButtonParagraph = 0x7f0a0ba0;
  public static final int radioColorGroup = 0x7f0a0ba1;
  public static final int radioGroupLayout = 0x7f0a0ba2;
  public static final int radio_group = 0x7f0a0ba3;
  /**
   * The values keep rising by one across this entry, from radio_group at 0x7f0a0ba3 to 0x7f0a0ba4,
   * even though the names stop running in alphabetical order here. Position in the list, not the
   * name, fixes each value. Each value is a literal rather than something computed, so reordering
   * lines changes nothing. A new entry must take a number outside 0x7f0a09fc through 0x7f0a0bbe,
   * or it will collide with an existing one.
   */
  public static final int ixnoRiaFeedbackIcon = 0x7f0a0ba4;
  public static final int ixnoRiaFeedbackLayout = 0x7f0a0ba5;
  public static final int ixnoRiaFeedbackText = 0x7f0a0ba6;
  public static final int ixnoRiaQuestionProgressBar = 0x7f0a0ba7;
  public static final int ratingButtonContainer = 0x7f0a0ba8;
  public static final int ratingIcon = 0x7f0a0ba9;
  public static final int ratingScaleSpinner = 0x7f0a0baa;
  public static final int ratio = 0x7f0a0bab;
  public static final int rdGreen = 0x7f0a0bac;
  public static final int rdPink = 0x7f0a0bad;
  public static final int rdYellow = 0x7f0a0bae;
  public static final int readerView = 0x7f0a0baf;
  public static final int readerViewBufferContainer = 0x7f0a0bb0;
  public static final int readerViewMainContainer = 0x7f0a0bb1;
  public static final int readerViewNextPageButton = 0x7f0a0bb2;
  public static final int readerViewPreviousPageButton = 0x7f0a0bb3;
  public static final int readerWidgetTableProgressbar = 0x7f0a0bb4;
  public static final int readerWidgetTableTextViewTitle = 0x7f0a0bb5;
  public static final int readerWidgetTableTitleLayout = 0x7f0a0bb6;
  public static final int readerWidgetTableViewClose = 0x7f0a0bb7;
  public static final int reader_toolbar_shadow = 0x7f0a0bb8;
  /**
   * 0x7f0a0bb9 continues the sequence one above reader_toolbar_shadow, although this name also
   * falls out of alphabetical order. Finding an entry by scanning names alphabetically can
   * therefore miss it; searching by name or by value is reliable.
   */
  public static final int quariVoRootLayout = 0x7f0a0bb9;
  public static final int recentCardView = 0x7f0a0bba;
  public static final int recentClose = 0x7f0a0bbb;
  public static final int recentContainer = 0x7f0a0bbc;
  public static final int recentIllustration = 0x7f0a0bbd;
  /**
   * Last and highest value. 0x0bbe − 0x09fc = 0x1c2 = 450, so the table holds 451 constants.
   * 0x7f0a0bbe is below Integer.MAX_VALUE (0x7fffffff), so every ID is positive, and adding small
   * offsets to any of them stays within int range without overflow.
   */
  public static final int recentIllustrationLandscape = 0x7f0a0bbe;
}
