/*
 * Gives each view id name used in this notebook package a fixed int, all in the 0x7f0a block. Only
 * a few fields carry a hex initializer and are compile-time constants, among them backIcon,
 * container, text and the ic_cs_ group. The rest are blank finals set in decimal by the static
 * block. Those are read from this class at run time and cannot be switch case labels. Converted to
 * hex, the decimal values fill the gaps between the hex ones, as the worked figures below show.
 */
package com.dratetia.ada.notebook;

public final class R$id {
  /**
   * Blank final, set to 2131361883 (0x7f0a005b) in the static block, the smallest value in the
   * class. Reading it makes the JVM initialize R$id first if needed.
   */
  public static final int action_download;

  public static final int appBarLayout;

  public static final int applyButton;

  /**
   * 0x7f0a01d2 falls between applyButton, set to 2131362025 = 0x7f0a00e9, and bottomview, set to
   * 2131362352 = 0x7f0a0230.
   */
  public static final int backIcon = 0x7f0a01d2;

  public static final int bottomview;

  public static final int btn_close;

  public static final int btn_next;

  public static final int cardView;

  public static final int chapterHeaderText;

  public static final int chapter_checkable_view;

  public static final int chapter_section_list;

  public static final int chapter_title;

  public static final int circularProgress;

  public static final int closeIcon;

  public static final int coach_container;

  public static final int color_highlight_image;

  public static final int colors_checkable_view;

  public static final int colors_title;

  /**
   * 0x7f0a0404 is a constant expression, unlike its neighbours colors_title (2131362668 =
   * 0x7f0a036c) and createNoteView (2131362893 = 0x7f0a044d).
   */
  public static final int container = 0x7f0a0404;

  public static final int createNoteView;

  public static final int deleteButton;

  public static final int deleteNote;

  /**
   * 0x7f0a0489 lies between deleteNote, 2131362948 = 0x7f0a0484, and delete_background_image,
   * 2131362955 = 0x7f0a048b.
   */
  public static final int deleteStateLayout = 0x7f0a0489;

  public static final int delete_background_image;

  public static final int delete_closeIcon;

  public static final int delete_image;

  public static final int delete_layout;

  public static final int description;

  public static final int description_chapter_text;

  public static final int divider;

  public static final int dividerTitle;

  public static final int dividerToolbar;

  /**
   * 0x7f0a04e2 comes after dividerToolbar at 2131363037 = 0x7f0a04dd and before
   * divider_viewInContent at 2131363049 = 0x7f0a04e9.
   */
  public static final int divider_editNote = 0x7f0a04e2;

  public static final int divider_viewInContent;

  public static final int editNote;

  public static final int editorActions;

  public static final int editor_chapter_layout;

  public static final int emptyFilter;

  public static final int emptyNonMojoPlaceholder;

  public static final int emptyPlaceholder;

  public static final int emptyStateLayoutMojo;

  public static final int export_status_description_text;

  public static final int export_status_text;

  public static final int export_view;

  public static final int filterNestedScroll;

  /**
   * filter_border (0x7f0a0622) and filter_item (0x7f0a0625) sit after filterNestedScroll,
   * 2131363353 = 0x7f0a0619, and just before filter_mojo_emptyStateLayout, 2131363366 =
   * 0x7f0a0626.
   */
  public static final int filter_border = 0x7f0a0622;

  public static final int filter_item = 0x7f0a0625;

  public static final int filter_mojo_emptyStateLayout;

  public static final int filter_view;

  public static final int guideline2;

  /**
   * 0x7f0a06f6 is one above guideline2, which the static block sets to 2131363573 = 0x7f0a06f5.
   */
  public static final int guideline3 = 0x7f0a06f6;

  public static final int highlightContents;

  public static final int highlightHeaderText;

  public static final int highlightImage;

  public static final int highlightLayout;

  public static final int highlightView;

  public static final int highlight_layout;

  public static final int highlightedImage;

  public static final int highlightedImageLayout;

  public static final int highlightedMathMLImage;

  public static final int hyperLinkText;

  /**
   * The ten ic_cs_ ids from here on are all hex constants in the range 0x7f0a0751 to 0x7f0a0760.
   * They come after hyperLinkText (2131363654 = 0x7f0a0746) and before imageCaption (2131363698 =
   * 0x7f0a0772).
   */
  public static final int ic_cs_highlight_bluechecked_bg = 0x7f0a0751;

  public static final int ic_cs_highlight_green_checked_tick = 0x7f0a0754;

  public static final int ic_cs_highlight_green_unchecked_bg = 0x7f0a0755;

  public static final int ic_cs_highlight_green_unchecked_bottom = 0x7f0a0756;

  public static final int ic_cs_highlight_pink_unchecked_bg = 0x7f0a075a;

  public static final int ic_cs_highlight_pink_unchecked_bottom = 0x7f0a075b;

  public static final int ic_cs_highlight_yellow_checked_bottom = 0x7f0a075d;

  public static final int ic_cs_highlight_yellow_checked_tick = 0x7f0a075e;

  public static final int ic_cs_highlight_yellow_unchecked_bg = 0x7f0a075f;

  public static final int ic_cs_highlight_yellow_unchecked_bottom = 0x7f0a0760;

  public static final int imageCaption;

  public static final int imageClose;

  public static final int imageContainer;

  public static final int imageCredit;

  public static final int imageDelete;

  public static final int imageLabel;

  public static final int imageTitle;

  public static final int image_collapse_expand;

  public static final int imgClearFilter;

  public static final int imgCreateNote;

  public static final int imgGotIt;

  public static final int img_down;

  public static final int imgdeleteNote;

  /**
   * 0x7f0a08ab precedes linearLayoutTab, which the static block sets to 2131364115 = 0x7f0a0913.
   */
  public static final int layout = 0x7f0a08ab;

  public static final int linearLayoutTab;

  public static final int linear_progress;

  public static final int markdown_edit_text;

  public static final int markdown_text_view;

  public static final int messageDescription;

  public static final int messageTextView;

  public static final int message_chapter_text;

  public static final int note;

  public static final int noteCard;

  public static final int noteCardContent;

  public static final int noteCardTitle;

  public static final int noteContainer;

  public static final int noteEditContainer;

  public static final int noteEditorView;

  /**
   * 0x7f0a0a52 sits between noteEditorView, 2131364433 = 0x7f0a0a51, and noteEmptytitle,
   * 2131364435 = 0x7f0a0a53.
   */
  public static final int noteEmptyDescription = 0x7f0a0a52;

  public static final int noteEmptytitle;

  public static final int noteHeaderText;

  public static final int noteItemDialogView;

  public static final int noteItemView;

  public static final int noteSelectIcon;

  public static final int note_filter_list;

  public static final int notebookListView;

  public static final int notebook_create_note;

  public static final int notebook_export_status_image;

  public static final int notebook_progressbar;

  public static final int notedeleteDescription;

  public static final int notedeleteTitle;

  public static final int notesToolbar;

  public static final int oldCardDescription;

  public static final int oldCardImage;

  public static final int oldCardTitle;

  public static final int optionButtonImage;

  public static final int parent_layout;

  public static final int progressbar;

  public static final int radioColorGroup;

  public static final int rdGreen;

  public static final int rdPink;

  public static final int rdYellow;

  public static final int resetfilter;

  public static final int root;

  public static final int saveButton;

  public static final int screenTitle;

  public static final int scrollContainer;

  public static final int scrollView;

  public static final int section_view;

  public static final int snackbarView;

  public static final int switchShare;

  /**
   * 0x7f0a0e0f follows switchShare, set to 2131365388 = 0x7f0a0e0c.
   */
  public static final int tabItemTitle = 0x7f0a0e0f;

  /**
   * 0x7f0a0e47 comes before title, set to 2131365564 = 0x7f0a0ebc.
   */
  public static final int text = 0x7f0a0e47;

  public static final int title;

  /**
   * 0x7f0a0ebf lies between title (0x7f0a0ebc) and titleEditText, 2131365569 = 0x7f0a0ec1.
   */
  public static final int titleDivider = 0x7f0a0ebf;

  public static final int titleEditText;

  public static final int titleHeaderText;

  public static final int titleToolbar;

  public static final int title_chapter_text;

  public static final int title_layout;

  public static final int toolbar_circular_progress;

  public static final int toolbar_create_note;

  public static final int toolbar_export_status_image;

  public static final int toolbar_layout;

  public static final int tour_popup_view;

  public static final int txt_filter_chapter;

  public static final int txt_filter_colors;

  /**
   * 0x7f0a0ff1 is flanked by txt_filter_colors, 2131365872 = 0x7f0a0ff0, and txt_filter_title,
   * 2131365874 = 0x7f0a0ff2.
   */
  public static final int txt_filter_message = 0x7f0a0ff1;

  public static final int txt_filter_title;

  public static final int video_play;

  /**
   * Set to 2131366012 = 0x7f0a107c, the largest value in the class, so the ids here span
   * 0x7f0a005b through 0x7f0a107c.
   */
  public static final int viewInContent;

  static {
    // Runs once, when the class is first initialized. Each blank final above gets its single
    // assignment here in declaration order, and leaving one out would stop the class from
    // compiling.
    action_download = 2131361883;

    appBarLayout = 2131362016;

    applyButton = 2131362025;

    bottomview = 2131362352;

    btn_close = 2131362397;

    btn_next = 2131362402;

    cardView = 2131362459;

    chapterHeaderText = 2131362521;

    chapter_checkable_view = 2131362531;

    chapter_section_list = 2131362540;

    chapter_title = 2131362541;

    circularProgress = 2131362591;

    closeIcon = 2131362628;

    coach_container = 2131362634;

    color_highlight_image = 2131362665;

    colors_checkable_view = 2131362667;

    colors_title = 2131362668;

    createNoteView = 2131362893;

    deleteButton = 2131362944;

    deleteNote = 2131362948;

    delete_background_image = 2131362955;

    delete_closeIcon = 2131362957;

    delete_image = 2131362958;

    delete_layout = 2131362959;

    description = 2131362966;

    description_chapter_text = 2131362969;

    divider = 2131363020;

    dividerTitle = 2131363036;

    dividerToolbar = 2131363037;

    divider_viewInContent = 2131363049;

    editNote = 2131363120;

    editorActions = 2131363127;

    editor_chapter_layout = 2131363128;

    emptyFilter = 2131363156;

    emptyNonMojoPlaceholder = 2131363163;

    emptyPlaceholder = 2131363164;

    emptyStateLayoutMojo = 2131363169;

    export_status_description_text = 2131363282;

    export_status_text = 2131363283;

    export_view = 2131363284;

    filterNestedScroll = 2131363353;

    filter_mojo_emptyStateLayout = 2131363366;

    filter_view = 2131363368;

    guideline2 = 2131363573;

    highlightContents = 2131363616;

    highlightHeaderText = 2131363617;

    highlightImage = 2131363618;

    highlightLayout = 2131363619;

    highlightView = 2131363621;

    highlight_layout = 2131363622;

    highlightedImage = 2131363623;

    highlightedImageLayout = 2131363624;

    highlightedMathMLImage = 2131363625;

    hyperLinkText = 2131363654;

    imageCaption = 2131363698;

    imageClose = 2131363699;

    imageContainer = 2131363700;

    imageCredit = 2131363702;

    imageDelete = 2131363703;

    imageLabel = 2131363713;

    imageTitle = 2131363726;

    image_collapse_expand = 2131363738;

    imgClearFilter = 2131363751;

    imgCreateNote = 2131363753;

    imgGotIt = 2131363769;

    img_down = 2131363784;

    imgdeleteNote = 2131363790;

    linearLayoutTab = 2131364115;

    linear_progress = 2131364118;

    markdown_edit_text = 2131364174;

    markdown_text_view = 2131364175;

    messageDescription = 2131364248;

    messageTextView = 2131364253;

    message_chapter_text = 2131364255;

    note = 2131364426;

    noteCard = 2131364428;

    noteCardContent = 2131364429;

    noteCardTitle = 2131364430;

    noteContainer = 2131364431;

    noteEditContainer = 2131364432;

    noteEditorView = 2131364433;

    noteEmptytitle = 2131364435;

    noteHeaderText = 2131364436;

    noteItemDialogView = 2131364437;

    noteItemView = 2131364438;

    noteSelectIcon = 2131364439;

    note_filter_list = 2131364441;

    notebookListView = 2131364443;

    notebook_create_note = 2131364445;

    notebook_export_status_image = 2131364446;

    notebook_progressbar = 2131364447;

    notedeleteDescription = 2131364448;

    notedeleteTitle = 2131364449;

    notesToolbar = 2131364450;

    oldCardDescription = 2131364465;

    oldCardImage = 2131364466;

    oldCardTitle = 2131364467;

    optionButtonImage = 2131364495;

    parent_layout = 2131364564;

    progressbar = 2131364724;

    radioColorGroup = 2131364769;

    rdGreen = 2131364780;

    rdPink = 2131364781;

    rdYellow = 2131364782;

    resetfilter = 2131364865;

    root = 2131364926;

    saveButton = 2131364979;

    screenTitle = 2131364993;

    scrollContainer = 2131364997;

    scrollView = 2131365001;

    section_view = 2131365051;

    snackbarView = 2131365208;

    switchShare = 2131365388;

    title = 2131365564;

    titleEditText = 2131365569;

    titleHeaderText = 2131365570;

    titleToolbar = 2131365583;

    title_chapter_text = 2131365584;

    title_layout = 2131365590;

    toolbar_circular_progress = 2131365635;

    toolbar_create_note = 2131365637;

    toolbar_export_status_image = 2131365638;

    toolbar_layout = 2131365639;

    tour_popup_view = 2131365667;

    txt_filter_chapter = 2131365871;

    txt_filter_colors = 2131365872;

    txt_filter_title = 2131365874;

    // 2131365984 is 0x7f0a1060, below viewInContent's 0x7f0a107c, which is assigned last.
    video_play = 2131365984;

    viewInContent = 2131366012;
  }

  /**
   * Private and empty, so no instance can be made outside the class, which serves only through its
   * static fields.
   */
  private R$id() {
  }
}
