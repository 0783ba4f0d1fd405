package com.melvivik.android.gutenberg.view;

import app.book.pages.PageIndexTracker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.vegareader.model.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class that holds the logic for reflow and fixed layout views
 */
public abstract class AbstractReaderView extends FrameLayout {
	
	/**
	 * BookConfiguration POJO object
	 */
	BookConfiguration bookConfiguration;
	/**
	 * BookDataProvider interface implementation
	 */
	BookDataProvider bookDataProvider;
	/**
	 * Abstract constructor
	 * @param context
	 * @param bookConfiguration
	 * @param bookDataProvider
	 */
	public AbstractReaderView(Context context,BookConfiguration bookConfiguration,BookDataProvider bookDataProvider) {
		// Null attributes and a zero default style mean this constructor cannot apply XML
		// attributes.
		super(context, null, 0);
		// Every instance gets the same fixed ID. If two are in one hierarchy, findViewById returns
		// only the first.
		setId(R.id.fl_abstractReaderView);
		// These fields are package-private, so same-package subclasses and controllers read them
		// directly without accessors.
		this.bookConfiguration = bookConfiguration;
		this.bookDataProvider = bookDataProvider;
	}

	/**
	 * Reads current page content into a string
	 * 
	 * @return selection text
	 */
	public abstract String getSelection();

	/**
	 * To clear background selection
	 */
	public abstract void resetSelection();

	/**
	 * 
	 * @param pageLocation
	 * @param pageOpenMode
	 *            NAVIGATION API navigates this page to the location
	 */
	public abstract void loadPage(PageLocation pageLocation, int pageOpenMode);

	/**
	 * Returns current zero indexed page number
	 * 
	 * @return current page number
	 */
	public abstract int getCurrentPageIndex();

	/**
	 * Returns two page numbers if current view has two pages visible(Landscape
	 * mode)
	 * 
	 * @return
	 */
	public abstract int[] getCurrentPageIndices();

	/**
	 * Returns percent position
	 * 
	 * @return percentPosition
	 */
	public abstract float getScrollPosition();

	/**
	 * Sets scroll position for loaded page
	 * 
	 * @param fraction
	 */
	public abstract void setScrollY(String fraction);

	/**
	 * Removes the media overlay highlight from the page
	 */
	public abstract void removeHighlightMediaOverlay();

	/**
	 * Highlights a social post on the current page
	 * 
	 * @param highlight
	 *            highlight of the social post
	 */
	void highlightSocialPost(Highlight highlight) {
	}

	/**
	 * Updates the read along state of the page
	 * 
	 * @param audioNodeId
	 * @param offset
	 * @param isPlaying
	 * @param autoScroll
	 * @param highlightText
	 */
	void onUpdateSyleVik(String audioNodeId, Long offset,
			Boolean isPlaying, Boolean autoScroll, Boolean highlightText) {
	}

	/**
	 * Clears text selection range from current page
	 */
	public void clearSyleVikSelection() {
	}

	/**
	 * Copies selected text on the page to clipboard
	 */
	void copyText() {
	}

	/**
	 * Used for Font Changes within Reflowable View
	 * @param contrast
	 */
	abstract void setFontCharCase(final int contrast);

	/**
	 * Used for Font Changes within Reflowable View
	 * @param lineSpace
	 */
	abstract void setFontLineSpace(final int lineSpace);

	/**
	 * Used for Font Changes within Reflowable View
	 * @param option
	 */
	abstract void setFontOptions(final int option);

	/**
	 * Updates Page break text in the current page in Reflow Mode
	 */
	void updatePrintPageLabel() {
	}

	/**
	 * Sets the page progression
	 * @param continuousStatus
	 */
	abstract void setPageProgression(final boolean continuousStatus);

	/**
	 * Sets text zoom size for web page
	 * 
	 * @param size
	 */
	public abstract void setFontScale(float size);

	/**
	 * Scrolls page to requested id or name
	 * @param anchorId
	 */
	public abstract void scrollToGlossaryItem(String anchorId);

	/**
	 * Notification of a book change
	 */
	public void notifyBookChanged() {
	}

	/**
	 * To show or hide highlight markers
	 */
	public abstract void showHighlight(Boolean status);

	/**
	 * Resets the zoom of the page
	 */
	public abstract void resetZoom();

	/**
	 * To reset popup element markers from current page(if exists).
	 * 
	 */
	public abstract void resetSelectionAndHighlightPopup();

	/**
	 * Overriding Font type
	 * 
	 * @param type
	 */
	public abstract void setFontType(String type);

	/**
	 * Sets the page interceptor
	 * @param pl
	 */
	public abstract void setPageInterceptor(PageIndexTracker pl);

	/**
	 * Abstract with no shown contract. Each subclass decides how the theme string is interpreted.
	 */
	public abstract void setAlternateTheme(String theme);

	/**
	 * To set contrast (night mode)
	 * 
	 */
	public abstract void setContrast(String darkModeStatus, String color);

	/**
	 * Swaps the left and right bookmark in right-to-left layout
	 * @param storeVal
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected String getCorrectBookmark(String storeVal) {
		// getLayoutDirection needs API 17, which is why this method carries the TargetApi
		// annotation.
		if(getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
			// Written as literal.equals(storeVal) so that a null storeVal does not throw.
			if ("left_bookmark"
					.equals(storeVal)) {
				storeVal = "right_bookmark";
			} else {
				// Any value other than "left_bookmark" becomes "left_bookmark" in RTL. That
				// includes null and "right_bookmark".
				storeVal = "left_bookmark";
			}
		}
		// In LTR the argument comes back unchanged, including null.
		return storeVal;
	}
	/**
	 * return Sylevik object which is used for various purposes, for example: 
	 * <br> <em>Placing fake occurence marker above page slider</em>
	 * <br> <em>Keeping note of playing node for UI update</em>
	 * 
	 * @return
	 */
	public abstract SyleVikInfo getSyleVik();

	public abstract void dismissCustomHighlightView();
	public abstract void addAICopilotIcon();
	public abstract void scrollToCopilotElement(String actionSpeak);
	/**
	 * Default no-op. A subclass that does not override this silently ignores read-along requests
	 * for a selection.
	 */
	public void startSyleVikForSelection() {
	}

	public abstract void refreshPageBreaksInCurrentPage();

	public abstract float getFontSize();

	public abstract void onVRResume();

	public abstract void onVRPause();

	public abstract void showSearchResult(String pageId, String keyword, String count);

	/**
	 * The forward flag picks the direction: true looks at the next paragraph, false at the
	 * previous one, relative to the given offset.
	 */
	public abstract long getPreviousOrNextParagraphOffset(long offset, boolean forward);

	/**
	 * textColor is passed as an int colour value, the same value
	 * BookController.loadExternalBitmaps receives as hexcolor.
	 */
	public abstract void loadExternalBitmaps(int textColor, List<ExternalBitmap> externalBitmaps);

	public abstract void updateChannelsIcon(boolean status, String channelID, String baseUrl);

	public abstract void setPageLabelList(ArrayList<String> pageLabelList);

	public abstract void setUserLastLocation(PageLocation location);

	public abstract PageVisibleWindow getCurrentVisibleWindow(Page page);

	/**
	 * Takes raw JSON plus an event type as strings. Parsing is left to each subclass.
	 */
	public abstract void refreshHighlights(String json, String eventType);
	public abstract void createHighlightWithSelection();
	public abstract void createHighlightWithColor(String color);
	public abstract void createFlashcard();
}
