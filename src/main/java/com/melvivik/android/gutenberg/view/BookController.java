package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.melvivik.android.gutenberg.bronte.BRONTE;
import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.Book;
import com.melvivik.android.gutenberg.model.CiteBook;
import com.melvivik.android.gutenberg.model.Epub;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PDF;
import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;

import app.book.pages.PageIndexTracker;
import app.reader.callbacks.BookDataSource;
import app.reader.callbacks.BookNavigator;
import app.reader.callbacks.PageEventListener;
import app.reader.callbacks.SenseOfPlaceListener;

import java.util.ArrayList;
import java.util.List;

import app.book.AssessmentIdProvider;
import app.book.BookmarkCallback;
import app.book.HighlightCallback;
import app.book.HotspotCallback;
import app.book.InteractiveCallback;
import app.book.SelectionCallback;

/**
 * Book Controller
 * 
 */
public class BookController  implements BookDataProvider {

	/**
	 * Navigation modes 0..3. They sit apart from the TYPE_ values 10..15, so the two sets never
	 * share a number.
	 */
	public static final int EXTERNAL_NAV = 0;
	public static final int PAGE_TO_PAGE_NAV = 1;
	public static final int HYPERLINKS_ON_PAGE_NAV = 2;

	public static final int INITIALIZATION_NAV = 3;

	/**
	 * create() does not read these constants. It chooses the strategy by the book's runtime class.
	 */
	public static final int TYPE_EPUB = 10;
	public static final int TYPE_PDF = 11;
	public static final int TYPE_CITE = 12;
	public static final int TYPE_PXE = 13;
	public static final int TYPE_EPUB3 = 14;

	public static final int TYPE_BRONTE = 15;

	// stores the book data
	private Book book;

	// strategy used for epub, pdf etc
	private ControllerStrategy controllerStrategy;
	private Context context;

	/**
	 * Avoiding object creation, a factory method is used to get the Book
	 * Controller Instance This method take care of setting book data and data
	 * from config
	 * 
	 * @param book
	 * @param context
	 * @return
	 */
	public static BookController create(Book book, Context context)
			throws Exception {

		// A null book fails fast here, before any strategy is built.
		if (book == null)
			throw new IllegalArgumentException("Book cannot be null");
		BookController instance = null;
		instance = new BookController();
		instance.book = book;
		instance.context = context;
		// The first matching instanceof wins. Any other Book subtype leaves controllerStrategy
		// null; the instance is still returned, and every delegating method below then throws
		// NullPointerException.
		if(book instanceof Epub)
			instance.controllerStrategy = EpubController.create((Epub)book, context);
		else if (book instanceof PDF)
			instance.controllerStrategy = PDFController.create((PDF)book, context);
		else if (book instanceof CiteBook)
			instance.controllerStrategy = CiteController.create((CiteBook)book, context);
		else if (book instanceof PXE){
			Log.e("TEST", "PXE-->");
			instance.controllerStrategy = PXEController.create((PXE)book, context);
		} else if (book instanceof BRONTE) {
			Log.e("TEST", "PXE-->");
			// Unlike the static factories in the other branches, create is called on a fresh
			// BronteController instance.
			instance.controllerStrategy = new BronteController().create((BRONTE) book, context);
		}

		// Only book and context are stored here. All behaviour lives in controllerStrategy.
		return instance;
	}

	/**
	 * Private Constructor
	 */
	private BookController() {

	}

	/**
	 * Open the book and return the view
	 * 
	 * @return the view
	 */
	public View openBook(boolean forProxy) {
		// Every public method below forwards to the strategy chosen in create(). This class keeps
		// no reader state of its own.
		return controllerStrategy.openBook(forProxy);
	}

	public View openBook(PageLocation pageLocation,boolean forProxy) {
		return controllerStrategy.openBook(pageLocation, forProxy);
	}
	/**
	 * Set positioning of Book, positioning should be based on spine index and
	 * offset Followed by navigate command
	 */
	public void navigateToPage(PageLocation location) {
		controllerStrategy.navigateToPage(location);
	}

	
	/**
	 * 
	 * @param page
	 */
	public void navigateToPage(Page page) {
		controllerStrategy.navigateToPage(page);
		
	}

	/**
	 * Highlights media overlay on the page
	 * 
	 * @param audiNodeId
	 * @param pageId
	 * @param moParBean
	 */
	public void highlightMediaOverlay(String audiNodeId, String pageId,
			MoPar moParBean) {
		controllerStrategy
				.highlightMediaOverlay(audiNodeId, pageId, moParBean);
	}

	/**
	 * Removes media overlay highlight
	 */
	public void removeHighlightMediaOverlay() {
		controllerStrategy.removeHighlightMediaOverlay();
	}

	/**
	 * Copies selected text content
	 */
	public void copyText() {
		controllerStrategy.copyText();
	}

	/**
	 * Listener for page loading state
	 * 
	 * @param pageLoadingStateListener
	 * @return
	 */
	public BookController setPageLoadingStateListener(
			PageLoadingStateListener pageLoadingStateListener) {
		// Setters that return this can be chained on one controller.
		controllerStrategy.setPageLoadingStateListener(pageLoadingStateListener);
		return this;
	}

	/**
	 * Listener for Annotate(Text Selection)/Print Page Break(Short Tap)/Text
	 * Select(Long Tap).
	 * 
	 * @param selectionCallback
	 */
	public BookController setPrintPageHandler(
			SelectionCallback selectionCallback) {
		controllerStrategy.setPageHandler(selectionCallback);
		return this;
	}

	/**
	 * Returns text Selection in dom
	 * 
	 * @return
	 */
	public String getSelection() {
		return controllerStrategy.getSelection();

	}

	/**
	 * Clears current text selection
	 * 
	 */
	public void clearSelection() {
		// Both the strategy's clearSelection and its resetSelection run, in this order.
		controllerStrategy.clearSelection();
        controllerStrategy.resetSelection();
	}

	/**
	 * Get current page index
	 */
	@Override
	public int getCurrentPageIndex() {
		return controllerStrategy.getCurrentPageIndex();
	}

	@Override
	public float getCurrentPagePosition() {
		return controllerStrategy.getCurrentPagePosition();
	}

	/**
	 * sets Internal listener for bookmarks
	 * 
	 * @param bookmarkCallBack
	 */
	public BookController setBookmarkHandler(BookmarkCallback bookmarkCallBack) {
		controllerStrategy.setBookmarkHandler(bookmarkCallBack);
		return this;
	}

	/**
	 * sets Internal listener for Assessments
	 * 
	 * @param assessmentHandler
	 */
	public BookController setAssessmentHandler(
			AssessmentIdProvider assessmentHandler) {
		controllerStrategy.setAssessmentHandler(assessmentHandler);
		return this;
	}

	/**
	 * Updates the assessment view
	 * 
	 * @param intent
	 */
	public void updateAssessmentView(Intent intent) {
		controllerStrategy.updateAssessmentView(intent);
	}

	/**
	 * Set external listener for page happenings
	 * 
	 * @param pageHandler
	 */
	public BookController setPageHandler(PageEventListener pageHandler) {
		controllerStrategy.setPageHandler(pageHandler);
		return this;
	}

	/**
	 * Set external listener for Highlight interactions
	 * 
	 * @param highlightHandler
	 */
	public BookController setHighlightHandler(HighlightCallback highlightHandler) {
		controllerStrategy.setHighlightHandler(highlightHandler);
		return this;
	}

	/**
	 * Set external listener for Page actions
	 * 
	 * @param pageAction
	 * @return
	 */
	public BookController setPageActionListener(PageActionListener pageAction) {
		controllerStrategy.setPageActionListener(pageAction);
		return this;
	}

	/**
	 * Sets the interactive handler
	 * 
	 * @param interactiveCallback
	 * @return
	 */
	public BookController setInteractiveHandler(
			InteractiveCallback interactiveCallback) {
		controllerStrategy.setInteractiveHandler(interactiveCallback);
		return this;
	}

	/**
	 * Sets the hotspot handler
	 * 
	 * @param hotspotHandler
	 * @return
	 */
	public BookController setHotspotHandler(HotspotCallback hotspotHandler) {
		controllerStrategy.setHotspotHandler(hotspotHandler);
		return this;
	}

	/**
	 * Close the book and release any resources
	 */
	public void closeBook() {
		controllerStrategy.closeBook();
	}

	@Override
	public String getBookJson() {
		return controllerStrategy.getBookJson();
	}

	/**
	 * Get current page id
	 * 
	 */
	public String getPageID() {
		return controllerStrategy.getPageID();
	}

	/**
	 * Navigate to next page
	 * 
	 */
	public void navigateToNextPage() {
		controllerStrategy.navigateToNextPage();
	}

	/**
	 * Navigate to previous page
	 * 
	 */
	public void navigateToPreviousPage() {
		controllerStrategy.navigateToPreviousPage();
	}

	public void onPause() {
		controllerStrategy.onPause();
	}

	public void onResume() {
		controllerStrategy.onResume();
	}

	/**
	 * Reset selection in native side while triggering createHighlight()
	 * 
	 */
	public void resetSelectionAndHighlightPopup() {
		controllerStrategy.resetSelectionAndHighlightPopup();
	}

	/**
	 * Arguments pass through in this order: pageID, time, scroll, highlight, isPlaying.
	 * AbstractReaderView.onUpdateSyleVik places isPlaying before the scroll and highlight flags,
	 * so match them by name when bridging the two.
	 */
	public void onUpdateSyleVik(String pageID, Long timeInMillis,
			Boolean scroll, Boolean highlight, Boolean isPlaying) {
		controllerStrategy.onUpdateSyleVik(pageID, timeInMillis, scroll,
				highlight, isPlaying);
	}

	/**
	 * Sets the page section handler
	 * 
	 * @param sectionHandler
	 * @return
	 */
	public BookController setPageSectionHandler(PageSectionHandler sectionHandler) {
		controllerStrategy.setPageSectionHandler(sectionHandler);
		return this;
	}

	/**
	 * Creates highlight data
	 * 
	 * @param highlight
	 */
	public void createHighlight(String highlight) {
		controllerStrategy.createHighlight(highlight);
	}

	public void createFlashcard() {
		controllerStrategy.createFlashcard();
	}

	/**
	 * show/hide highlight markers
	 * 
	 * @param isVisible
	 * @return
	 */
	public BookController showHighlight(Boolean isVisible) {
		controllerStrategy.showHighlight(isVisible);
		return this;
	}

	/**
	 * show/hide hotspots
	 * 
	 * @param isVisible
	 * @return
	 */
	public BookController showHotspot(Boolean isVisible) {
		controllerStrategy.showHotspot(isVisible);
		return this;
	}

	/**
	 * Highlights a social post
	 * 
	 * @param highlight
	 */
	public void highlightSocialPost(Highlight highlight) {
		controllerStrategy.highlightSocialPost(highlight);
	}

	public void deleteHighlight(Highlight highlight) {
		controllerStrategy.deleteHighlight(highlight);
	}

	public void removeHighlightSelection(Highlight highlight) {
		controllerStrategy.removeHighlightSelection(highlight);
	}

	public void updateAnnotation(Highlight highlight) {
		controllerStrategy.updateAnnotation(highlight);
	}

	/**
	 * To Refresh All Page Elements
	 */
	public void reloadCurrentPage() {
		controllerStrategy.reloadCurrentPage();
	}

	/**
	 * To Refresh the glossary page of currently open book.
	 */
	public void reloadGlossaryPage() {
		controllerStrategy.reloadGlossaryPage();
	}

	/**
	 * The list comes straight from the strategy.
	 */
	public ArrayList<Page> getPages() {

		return controllerStrategy.getPages();
	}

	@Override
	public int getPageCount() {

		return controllerStrategy.getPageCount();
	}

	@Override
	public Page getPage(int pageNum) {

		return controllerStrategy.getPage(pageNum);
	}

	@Override
	public int getPageIndex(Page page) {
		return controllerStrategy.getPageIndex(page);
	}

	public ArrayList<String> getPageLabelList() {
		return controllerStrategy.getPageLabelList();
	}

	public Toc getTOC() {
		return controllerStrategy.getTOC();
	}

	/**
	 * Set interface callback strategy for navigation with libraries(such as CITE
	 * Libraries. Usually used in conjuction w/ setCiteParseHandler)
	 * 
	 * @param actionHandler
	 * @return
	 */
	public BookController setCiteActionHandler(BookNavigator actionHandler) {
		controllerStrategy.setCiteActionHandler(actionHandler);
		return this;
	}

	/**
	 * Set interface callback strategy for CITE Meta data
	 * 
	 * @param parseHandler
	 * @return
	 */
	public BookController setCiteParseHandler(BookDataSource parseHandler) {
		controllerStrategy.setCiteParseHandler(parseHandler);
		return this;
	}

	/**
	 * Sets configuration for landscape mode.
	 * 
	 * @param isEnabled
	 * @return
	 */
	public BookController enableLandscapeForMMI(boolean isEnabled) {
		controllerStrategy.enableLandscapeForMMI(isEnabled);
		return this;
	}

	/**
	 * Sets hyperlink/badges highlight on show of page - Badges/textHighlight.
	 * 
	 * @param highlight
	 * @return
	 */
	public BookController setHighlightHintEnabled(Boolean highlight) {
		controllerStrategy.setHighlightHintEnabled(highlight);
		return this;
	}

	/**
	 * Configuration to enable highlight for Book
	 * 
	 * @param enable
	 * @return
	 */
	public BookController setHighlightEnabled(Boolean enable) {
		controllerStrategy.setHighlightEnabled(enable);
		return this;
	}

	/**
	 * Configuration to enable bookmark for Book
	 * 
	 * @param enable
	 * @return
	 */
	public BookController setBookmarkEnabled(Boolean enable) {
		controllerStrategy.setBookmarkEnabled(enable);
		return this;
	}

	/**
	 * Configuration to enable page quick view
	 * 
	 * @param quickViewListener
	 * @return
	 */
	public BookController setQuickViewHandler(SenseOfPlaceListener quickViewListener) {
		controllerStrategy.setQuickViewHandler(quickViewListener);
		return this;
	}

	/**
	 * Refresh page markers(Highlights/Hotspot etc)
	 */
	public void refreshHighlightMarkers() {
		controllerStrategy.refreshHighlightMarkers();
	}

	/**
	 * Set multiple colour highlights
	 * @param isEnabled
	 */
	public BookController enableMultiColorHighlight(boolean isEnabled) {
		controllerStrategy.enableMultiColorHighlight(isEnabled);
		return this;
	}

    public BookController setReadingLayout(ReadingLayout readingLayout) {
		controllerStrategy.setReadingLayout(readingLayout);
		return this;
    }

	public BookController setPageLayout(PageLayout pageLayout) {
		controllerStrategy.setPageLayout(pageLayout);
		return this;
	}

	/**
	 * Boxed Boolean parameters like this one are forwarded as given, so a null reaches the
	 * strategy unchanged.
	 */
	public BookController setPageProgression(Boolean paged) {
		controllerStrategy.setPageProgression(paged);
		return this;
	}

	public BookController setReaderViewListener(ReaderViewListener readerViewListener) {
		controllerStrategy.setReaderViewListener(readerViewListener);
		return this;
	}

	/**
	 * Highlights keywords in page
	 * @param search
	 * @param anchorId
	 * @param intent
	 */

	public void highlightKeywordsOnCurrentPage(String search, String anchorId, Intent intent) {
		controllerStrategy.highlightKeywordsOnCurrentPage(search,anchorId,intent);
	}

	public BookController setCredentialProvider(CredentialProvider credentialProvider) {
		controllerStrategy.setCredentialProvider(credentialProvider);
		return this;
	}
	public BookController setNavigationController(NavigationController navigationController) {
		controllerStrategy.setNavigationController(navigationController);
		return this;
	}

	/**
	 * Forwards to setNetWorkStatus, which is spelled differently.
	 */
	public void setNetworkStatus(Boolean networkStatus) {
		controllerStrategy.setNetWorkStatus(networkStatus);
	}

	public void refreshPageBreaksInCurrentPage() {
		controllerStrategy.refreshPageBreaksInCurrentPage();
	}

	public BookController setHighlightCrossRefLinkEnabled(Boolean isEnabled) {
		controllerStrategy.setHighlightCrossRefLinkEnabled(isEnabled);
		return this;
	}

	/**
	 * Single-argument overload. The two-argument form below also passes a mode.
	 */
	public void retainFontScale(float currentFontScale) {
		controllerStrategy.retainFontScale(currentFontScale);
	}

	public void setFontScale(float size) {
		controllerStrategy.setFontScale(size);
	}

    public BookController setReaderThemeColor(String themeColor) {
		controllerStrategy.setReaderThemeColor(themeColor);
		return this;
    }

	/**
	 * Returns void, so unlike most setters here it cannot be chained.
	 */
	public void setPageInterceptor(PageIndexTracker pl) {
    	controllerStrategy.setPageInterceptor(pl);
	}
	
	public void setContrast(String darkModeStatus, String color) {
		controllerStrategy.setContrast(darkModeStatus,color);
	}

	public void setAlternateTheme(String theme) {
		controllerStrategy.setAlternateTheme(theme);
	}

	/**
	 * Colours are passed as int values, and the dark-theme flag is boxed.
	 */
	public void setThemeMode(int backgroundColor, int foreColor, int headerColor, int dividerColor, Boolean isDarkTheme) {
		controllerStrategy.setThemeMode(backgroundColor, foreColor, headerColor, dividerColor, isDarkTheme);
	}

	public void setPageDecryptionRequired(Boolean enabled) {
		controllerStrategy.setPageDecryptionRequired(enabled);
		}
	public void setFontType(String fontFamily) {
		controllerStrategy.setFontType(fontFamily);
	}

	public void enableQuickView(boolean flag) {
		controllerStrategy.enableQuickView(flag);
	}

	public String getCurrentPageID() {
		return controllerStrategy.getCurrentPageID();
	}

	public void retainFontScale(float scale,int mode) {
		controllerStrategy.retainFontScale(scale,mode);
	}

	public void enableSocialPostParaCoachMark(Boolean status) {
		controllerStrategy.enableSocialPostParaCoachMark(status);
	}
	/**
	 * Forwarded unchanged under the name k.
	 */
	public void addAICopilotIcon(boolean k) {
		controllerStrategy.addAICopilotIcon(k);
	}

	public void scrollToCopilotElement(String elementId) {
		controllerStrategy.scrollToCopilotElement(elementId);
	}

	public void scrollToGlossaryItem(String anchorId) {
		controllerStrategy.scrollToGlossaryItem(anchorId);
	}

	public void scrollToHighlight(String pageId, Highlight highlight) {
		controllerStrategy.scrollToHighlight(pageId, highlight);
	}

	public void scrollToPosition(int x, int y, boolean animate) {
		controllerStrategy.scrollToPosition(x, y, animate);
	}

	/**
	 * Delegates to navigateToPageWithScroll, which receives the page, the highlight, the keyword,
	 * the node ID and the count in that order.
	 */
	public void scrollToBronteSearchResult(String pageId, Highlight highlight, String searchKeyword, String nodeId, String count) {
		controllerStrategy.navigateToPageWithScroll(pageId, highlight, searchKeyword, nodeId, count);
	}


	public void dismissCustomHighlightView() {
		controllerStrategy.dismissCustomHighlightView();
	}

	public void startSyleVikForSelection() {
		controllerStrategy.startSyleVikForSelection();
	}
	public  void clearSyleVikSelection() {
		controllerStrategy.clearSyleVikSelection();
	}

	public float getFontSize() {
		return controllerStrategy.getFontSize();
	}


	public void updatePrintPageLabel() {
		controllerStrategy.updatePrintPageLabel();
	}

	public PageLayout getPageLayout() {
		return controllerStrategy.getPageLayout();
	}

	/**
	 * Despite the name, this sets the foreground state on the strategy and returns nothing.
	 */
	public void isAppForegrounded(Boolean foreground) {
		controllerStrategy.isForeground(foreground);
	}

	public void changePageLayout(boolean flag) {
		controllerStrategy.changePageLayout(flag);
	}

	public void changePageProgression(boolean paged) {
		controllerStrategy.changePageProgression(paged);
	}

	public long getPreviousOrNextParagraphOffset(long offset, boolean forward) {
		return controllerStrategy.getPreviousOrNextParagraphOffset(offset, forward);
	}

	/**
	 * hexcolor is forwarded as the int colour argument.
	 */
	public void loadExternalBitmaps(int hexcolor, List<ExternalBitmap> externalBitmaps) {
		controllerStrategy.loadExternalBitmaps(hexcolor, externalBitmaps);
	}

	public void updateChannelsIcon(boolean registered, String channelID, String baseUrl) {
		controllerStrategy.updateChannelsIcon(registered, channelID, baseUrl);
	}

	public float getScrollPosition () {
		return controllerStrategy.getScrollPosition();
	}
	public int[] getCurrentPageIndices() {
		return controllerStrategy.getCurrentPageIndices();
	}

	public SyleVikInfo getSyleVik() {
		return controllerStrategy.getSyleVik();
	}

	public PageVisibleWindow getCurrentVisibleWindow(Page page) {
		return controllerStrategy.getCurrentVisibleWindow(page);
	}
	/**
	 * Takes a float, matching the float returned by getFontSize.
	 */
	public void setFontSize(float size) {
		controllerStrategy.setFontSize(size);
	}

	public void setFontOptions(int mode) {
		controllerStrategy.setFontOptions(mode);
	}

	public void setFontCharCase(int mode) {
		controllerStrategy.setFontCharCase(mode);
	}

	public void setFontLineSpace(int mode) {
		controllerStrategy.setFontLineSpace(mode);
	}

	@Override
	public void setThemeForFooterGlossary(int bgColor, int textColor){
		controllerStrategy.setThemeForFooterGlossary( bgColor,  textColor);
	}

	@Override
	public void setScrollY(String fractionInPosition) {
		controllerStrategy.setScrollY(fractionInPosition);
	}

	/**
	 * JSON overload: the event detail is passed as a string.
	 */
	public void refreshHighlights(String jsonStr,  String eventDetail) {
		controllerStrategy.refreshHighlights(jsonStr, eventDetail);

	}
	/**
	 * List overload: adds an int event type next to the event detail.
	 */
	public void refreshHighlights(List<Highlight> highlightList, String eventDetail, int eventType){
		controllerStrategy.refreshHighlights(highlightList,eventDetail,eventType);
	}
	public void createHighlightForSelection(){
		controllerStrategy.createHighlightForSelection();
	}
}
