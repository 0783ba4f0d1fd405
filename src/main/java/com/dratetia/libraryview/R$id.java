/*
 * Gives the integer IDs that name views inside the layouts listed in R$layout. After a layout is
 * inflated, code passes one of these IDs to findViewById to reach a view, and for example
 * bookCoverImageView locates the image view carrying that ID.
 */
package com.dratetia.libraryview;

public final class R$id {
	/**
	 * findViewById returns null when the inflated hierarchy holds no view with the requested ID.
	 * Code that looks up a view which is only present in some of the layouts has to allow for that
	 * case.
	 */
	public static final int actionContainer = 2131361857;

	public static final int addMultimediaTextView = 2131361959;

	public static final int aiStudyIcon = 2131361975;

	public static final int aiStudyLabel = 2131361976;

	public static final int audioBookIcon = 2131362187;

	public static final int audioBookLabel = 2131362188;

	public static final int bookCover = 2131362292;

	public static final int bookCoverCardView = 2131362293;

	public static final int bookCoverContainer = 2131362294;

	public static final int bookCoverGradientImageView = 2131362295;

	/**
	 * Several similar names, such as bookCover, bookCoverImageView and ivBookCover, each have
	 * their own ID. Code must use the exact ID given in the layout it inflated, or the lookup
	 * finds nothing.
	 */
	public static final int bookCoverImageView = 2131362296;

	public static final int bookCoverOverlay = 2131362297;

	public static final int bookDetailSubTitle = 2131362298;

	public static final int bookDetailTitle = 2131362299;

	public static final int bookInfo = 2131362303;

	public static final int bookInfoRecyclerView = 2131362304;

	public static final int bookInfoTitle = 2131362305;

	public static final int bookList = 2131362306;

	public static final int bookStatusTextView = 2131362307;

	public static final int btnClose = 2131362367;

	public static final int button = 2131362414;

	public static final int buttonLabel = 2131362420;

	public static final int cardContainer = 2131362454;

	public static final int card_item_divider = 2131362466;

	public static final int card_menu_icon = 2131362467;

	public static final int card_menu_item_layout = 2131362468;

	public static final int card_menu_name = 2131362469;

	public static final int checkBox = 2131362548;

	public static final int childItem = 2131362556;

	public static final int close_helper = 2131362632;

	public static final int downloadBtn = 2131363077;

	public static final int downloadExtraProgressInfo = 2131363078;

	public static final int downloadLabel = 2131363079;

	public static final int downloadStatusTextView = 2131363080;

	public static final int downloadingTextView = 2131363086;

	public static final int dragDownView = 2131363090;

	public static final int flashCardIcon = 2131363406;

	public static final int flashCardLabel = 2131363407;

	public static final int goToLibraryTextView = 2131363535;

	public static final int goToStudyPrepButton = 2131363537;

	/**
	 * These values are constant ints, so a click handler can switch on view.getId() and use fields
	 * of this class as case labels.
	 */
	public static final int horizontal = 2131363641;

	public static final int ic_spinner = 2131363684;

	public static final int inactiveMessageCardView = 2131363793;

	public static final int inactiveTextView = 2131363794;

	public static final int ivBookCover = 2131363862;

	public static final int ivSelector = 2131363883;

	public static final int lastVisitedTopic = 2131364001;

	public static final int lastVisitedTopicValue = 2131364002;

	public static final int libraryTextView = 2131364090;

	/**
	 * line1, line2 and line3 are three separate IDs. Using one in place of another leads to a
	 * different view or to no match.
	 */
	public static final int line1 = 2131364102;

	public static final int line2 = 2131364103;

	public static final int line3 = 2131364104;

	public static final int linearLayout = 2131364113;

	public static final int more = 2131364298;

	public static final int moreBottomBarrier = 2131364299;

	public static final int moreImageView = 2131364300;

	public static final int my_list_title = 2131364332;

	public static final int progress_bar = 2131364712;

	public static final int size_id = 2131365177;

	public static final int sortList = 2131365215;

	public static final int startBarrier = 2131365263;

	public static final int startSpaceLong = 2131365267;

	public static final int startSpaceShort = 2131365268;

	public static final int studyIcon = 2131365307;

	public static final int studyLabel = 2131365308;

	public static final int studyPrepChannelsContainer = 2131365312;

	public static final int studyPrepContainer = 2131365313;

	public static final int studyPrepLabel = 2131365317;

	public static final int studyPrepSubTitleTextview2 = 2131365321;

	public static final int studyPrepThumbnailImage = 2131365322;

	public static final int studyPrepTutorImage = 2131365324;

	public static final int studyPrepTutorImageBg = 2131365325;

	public static final int titleText = 2131365579;

	public static final int titleText_heading = 2131365581;

	public static final int top_margin_helper = 2131365661;

	public static final int tvNewTag = 2131365743;

	public static final int tvTitle = 2131365764;

	/**
	 * IDs are only compared for equality; their order or size means nothing, so code must never
	 * depend on one ID being greater than another.
	 */
	public static final int vertical = 2131365953;

	public static final int yourETextbookView = 2131366113;
	/**
	 * The private constructor stops instantiation; the class exists only to hold the ID constants.
	 */
	private R$id() {}
}
