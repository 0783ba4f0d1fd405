/*
 * Shows one book page at a time inside a page container, with an optional bookmark overlay stacked
 * above it. Reader settings and highlight commands go to the page view that the container holds
 * under its first child. On construction the view puts itself in front of the configuration's
 * reader listener, so page and scroll events pass through it, refresh the bookmark overlay and
 * then reach the earlier listener. loadPage records the page, announces it, hands it to the
 * container and fetches that page's bookmarks in the background, which are then matched against
 * the visible window. While attached, it also receives search-term and read-aloud events from an
 * event bus.
 */
package com.melvivik.android.gutenberg.view;

import app.book.pages.PageIndexTracker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;
import java.util.List;

import app.book.PageDecryptionCallback;
import app.book.SyleVikCallback;

/**
 * Implements the bookmark overlay's listener so taps on the overlay come back here, and the reader
 * listener so it can stand between the page views and the listener they reported to before.
 */
public class VerticalSwipeView extends AbstractReaderView implements BookmarkDecorView.OnPageBookmarkListener, ReaderViewListener {
    /**
     * Longest note a new bookmark takes from the visible window's description; longer text is cut
     * to its first 100 characters.
     */
    private final static int BOOKMARK_TITLE_MAX_LENGTH = 100;

    private PageIndexTracker pageInterceptor;
    private BookPageContainer bookPageContainer;
    private BookmarkDecorView bookmarkView;
    private BookPageView bpv;
    /**
     * Page last passed to loadPage; loadBookmarks does nothing while this is null, and
     * createBookmark reads its uri and pageNumber.
     */
    private Page page;
    /**
     * Labels indexed by page number minus one, so entry 0 is the label of page 1; when null or
     * empty, the page number itself becomes the label.
     */
    private ArrayList<String> pageLabelList;
    /**
     * Bookmarks of the current page from the latest background fetch, replaced on the UI thread
     * and scanned by updateBookmarks.
     */
    private List<Highlight> bookmarks;
    /**
     * Listener that was in the configuration before this view replaced it; every
     * ReaderViewListener callback is passed on to it when present.
     */
    private ReaderViewListener readerViewListener;

    public VerticalSwipeView(
            Context context,
            BookConfiguration bookConfiguration,
            BookDataProvider bookDataProvider) {
        super(context, bookConfiguration, bookDataProvider);
        // Set on the shared configuration before the page views below are built from that same
        // configuration.
        bookConfiguration.viewResources = new FlowableResources(context);
        // A failure here is only logged; construction goes on and bpv stays null.
        try {
            bpv = new BookPageView(context, bookConfiguration);
        } catch (Exception e) {
            Log.e("VerticalSwipeView", "Exception when using web view - "+e.getMessage());
        }
        bookPageContainer = new BookPageContainer(getContext(),
                bookConfiguration,
                true);
        // Added before the bookmark overlay, so the overlay is drawn above the page.
        addView(bookPageContainer);
        setId(R.id.fl_VerticalSwipeView);
        // Created even when bookmarks are disabled, because updateBookmarks calls setBookmark on
        // it in every case; it is only attached to the layout when enabled.
        bookmarkView = new BookmarkDecorView(getContext(), this, false);
        // Fills this view and is centered, so the overlay covers the whole page area.
        final FrameLayout.LayoutParams bookmarkParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bookmarkParams.gravity = Gravity.CENTER;
        bookmarkView.setLayoutParams(bookmarkParams);
        if (bookConfiguration.bookmarkEnabled) {
            addView(bookmarkView);
        }
        // The old listener must be read before this view takes its place; reversing the two lines
        // would save this view as its own target and forward every event back to itself.
        this.readerViewListener = bookConfiguration.readerViewListener;
        bookConfiguration.readerViewListener = this;
    }

    @Override
    public void getDecryptedPageUrl(String url, PageDecryptionCallback callback) {

    }

    @Override
    public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
        return null;
    }

    @Override
    public void createHighlightWithColor(String colorName) {
        // The page view is reached as the first child of the container's first child; any other
        // layout there makes the casts fail with ClassCastException. The other setting and
        // highlight methods below take the same path.
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        final BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.takeHighlight(colorName);
    }

    @Override
    public void resetSelectionAndHighlightPopup() {
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        final BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.resetSelectionAndHighlightPopup();
    }

    @Override
    public void scrollToGlossaryItem(String id) {

    }

    @Override
    public void createHighlightWithSelection() {

    }

    @Override
    public void resetSelection() {

    }

    @Override
    public void setFontScale(float scale) {
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        final BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.setFontScale(scale);
    }

    @Override
    public void setScrollY(String y) {

    }

    @Override
    public int getCurrentPageIndex() {
        return 0;
    }

    @Override
    public void onPageBreakReached(String pageBreak) {

    }

    @Override
    public void refreshPageBreaksInCurrentPage() {

    }

    @Override
    public void removeHighlightMediaOverlay() {
        // Returns quietly when there is no container, and skips the call when the inner frame has
        // no page view at index 0.
        if (bookPageContainer == null) {
            return;
        }
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        if (pageView != null) {
            pageView.removeMediaOverlayHighlight();
        }
    }

    @Override
    public SyleVikInfo getSyleVik() {
        return null;
    }

    @Override
    public void onPageSwipeAudioUpdate() {

    }

    @Override
    public String getSelection() {
        return null;
    }

    @Override
    public void setUserLastLocation(PageLocation pageLocation) {
    }

    @Override
    public void loadPage(PageLocation pl, int loadOrigin) {
        // Stored first because loadBookmarks and createBookmark read this field.
        page = pl.page;
        // The container takes an array of locations; here it always holds exactly one.
        PageLocation[] pageLocations = new PageLocation[1];
        pageLocations[0] = pl;

        // Listeners hear of the new page before the container starts loading it.
        onPageChanged(page);
        bookPageContainer.loadPage(pageLocations, loadOrigin);
        // Starts the fetch for the page just set; the overlay updates when that fetch completes.
        loadBookmarks();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets the onEvent methods below receive bus events; onDetachedFromWindow
        // unregisters, so events reach the view only while it is attached.
        SDKBus.register(this);
    }

    @Override
    public void refreshHighlights(String json, String eventType) {
        // The json and eventType arguments are not passed on; the page view refreshes its
        // highlights by itself.
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.refreshHighlights();
    }

    @Override
    public void resetZoom() {

    }

    @Override
    public void notifyBookChanged() {
        super.notifyBookChanged();
    }

    @Override
    public void setContrast(String fontColor, String backgroundColor) {
        Log.d("VerticalSwipe View", "setContrast: font color: "+fontColor +" , background color: "+ backgroundColor);
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.changeContrast(fontColor, backgroundColor);
    }

    @Override
    public void setAlternateTheme(String theme) {
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.setAlternateTheme(theme);
    }

    @Override
    public void setFontType(String name) {
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.setFontType(name);
    }

    @Override
    void setFontOptions(int fontOptions) {
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.setFontOptions(fontOptions);
    }

    @Override
    void setFontLineSpace(int lineSpace) {
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.setFontLineSpace(lineSpace);
    }

    @Override
    void setFontCharCase(int charCase) {
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.setFontCharCase(charCase);
    }

    @Override
    void setPageProgression(boolean isRightToLeft) {

    }

    @Override
    public void showSearchResult(String pageId, String keyword, String count) {

    }

    @Override
    public float getFontSize() {
        return  0.0f;
    }

    @Override
    public void onYScaleChanged(float diff) {

    }

    @Override
    public void onBookmarkTaken(String pageId) {
        // The pageId argument is not used; the bookmark is built from the stored page and its
        // current visible window.
        final Highlight highlight = createBookmark();
        if (bookConfiguration.bookmarkHandler != null) {
            bookConfiguration.bookmarkHandler.onBookmarkTaken(highlight);
        }
        // Refetching makes the overlay show the bookmark that the handler now stores.
        loadBookmarks();
    }

    @Override
    public void onBookmarkRemoved(String pageId, Highlight highlight) {
        // The handler is called only when both it and the highlight exist, but the bookmarks are
        // refetched either way.
        if (bookConfiguration.bookmarkHandler != null && highlight != null) {
            bookConfiguration.bookmarkHandler.onBookmarkRemoved(highlight);
        }
        loadBookmarks();
    }

    /**
     * Creates a Highlight representing a bookmark.
     */
    private Highlight createBookmark() {
        final Highlight highlight = new Highlight();
        // Page id is the text after the uri's last slash, e.g. "text/ch3.xhtml" gives "ch3.xhtml";
        // a uri with no slash gives lastIndexOf -1, so the whole uri is kept.
        highlight.setPageId(page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length()));
        highlight.setPageIndex(page.pageNumber);
        PageVisibleWindow visibleWindow = getCurrentVisibleWindow(page);
        String pageLabel;
        if (pageLabelList != null && !pageLabelList.isEmpty()) {
            // Page number 5 reads entry 4 of the label list.
            pageLabel = pageLabelList.get(highlight.getPageIndex() - 1);
        } else {
            pageLabel = String.valueOf(highlight.getPageIndex());
        }
        if (visibleWindow != null) {
            // The position is saved as "@" plus the window's end percentage, e.g. 0.42 becomes
            // "@0.42".
            highlight.setSerializedHighlight("@" + visibleWindow.endPercentage);
            String description = visibleWindow.description;
            if (description != null) {
                // A 150-character description keeps characters 0 to 99.
                if (description.length() > BOOKMARK_TITLE_MAX_LENGTH) {
                    highlight.setNote(description.substring(0, BOOKMARK_TITLE_MAX_LENGTH));
                } else {
                    highlight.setNote(description);
                }
            } else {
                // With a window but no description, the page label becomes the note.
                highlight.setNote(pageLabel);
            }
        } else {
            // With no visible window the bookmark points to the start, "@0.0", and the note is the
            // page label.
            highlight.setSerializedHighlight("@0.0");
            highlight.setNote(pageLabel);
        }

        return highlight;
    }

    private void loadBookmarks() {
        if (page != null) {
            final String pageId = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
            if (bookConfiguration.bookmarkHandler != null && pageId != null) {
                // The handler is queried off the UI thread; onPostExecute runs on the UI thread,
                // so the field and the overlay are changed there.
                new AsyncTask<Void, Void, List<Highlight>>() {
                    @Override
                    protected List<Highlight> doInBackground(Void... params) {
                        return bookConfiguration.bookmarkHandler.getBookmarks(pageId);
                    }

                    @Override
                    protected void onPostExecute(List<Highlight> highlights) {
                        bookmarks = highlights;
                        updateBookmarks();
                    }
                }.execute();
            }
        }
    }

    private void updateBookmarks() {
        // Example: a window from 0.2 to 0.3 accepts percentages from 0.2 up to 0.3 * 2 - 0.2 =
        // 0.4, so a bookmark at 0.35 is shown.
        PageVisibleWindow currentWindow = getCurrentVisibleWindow(page);
        if (bookmarks != null && currentWindow != null) {
            for (Highlight highlight : bookmarks) {
                // A bookmark matches when its scroll percentage lies between the window's start
                // and the end mirrored around it (endPercentage * 2 - startPercentage).
                float percentage = highlight.getScrollPercentage();
                if (percentage >= currentWindow.startPercentage &&
                        percentage <= (currentWindow.endPercentage * 2 - currentWindow.startPercentage)) {
                    bookmarkView.setBookmark("right_bookmark", highlight);
                    // Only the first matching bookmark is shown.
                    return;
                }
            }
        }
        // Reached when nothing matched, when no bookmarks are loaded or when there is no visible
        // window; the overlay is then cleared.
        bookmarkView.setBookmark("right_bookmark", null);
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        // The page argument is not used; the window comes from the page view shown now and may be
        // null, which createBookmark and updateBookmarks both handle.
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        return pageView.pageVisibleWindow;
    }

    @Override
    public void scrollToCopilotElement(String dataID) {

    }

    @Override
    public void setPageInterceptor(PageIndexTracker pageInterceptor) {
        this.pageInterceptor = pageInterceptor;
    }

    @Override
    public void updateChannelsIcon(boolean isSingleChannel, String paragraphID, String paragraphText) {

    }

    @Override
    public void setPageLabelList(ArrayList<String> pageLabelList) {
        // The caller's list is kept as is, so later changes to it show up in the labels of new
        // bookmarks.
        this.pageLabelList = pageLabelList;

    }


    @Override
    public void showHighlight(Boolean isShowHightlight) {
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.showHighlights(isShowHightlight);
    }

    @Override
    public void getSyleVikData(String key, SyleVikCallback callback) {

    }

    @Override
    public void addAICopilotIcon() {

    }

    @Override
    public void onVRResume() {

    }

    @Override
    public void onVRPause() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SDKBus.unregister(this);
    }

    /** EpubController's search term: marked on the page shown. */
    public void onEvent(EventUpdateMatchKeywords event) {
        // Keywords are handed to the page view shown, whatever page it holds.
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.highlightSearchWords(event.keywords);
    }

    /** EpubController's read-aloud segment: marked when the page shown holds it. */
    public void onEvent(EventHighlightMediaOverlay event) {
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        // Events for other pages are ignored, as are events while the page view has no page.
        if (pageView.getPage() != null && pageView.getPage().id.equals(event.pageId)) {
            pageView.highlightMediaOverlay(event.moId);
        }
    }

    @Override
    public void loadExternalBitmaps(int offset, List<ExternalBitmap> bitmaps) {

    }

    @Override
    public int[] getCurrentPageIndices() {
        return new int[0];
    }

    @Override
    public void onZoomCompleted() {

    }

    @Override
    public void onZoomScaleChanged(float scale) {

    }

    @Override
    public void setZoomFontSize(int size) {

    }

    @Override
    public float getScrollPosition() {
        return 0;
    }

    @Override
    public long getPreviousOrNextParagraphOffset(long position, boolean isNextParagraph) {
        return 0;
    }

    @Override
    public void onPageScrollPositionUpdate(String newPosition) {

    }

    @Override
    public void createFlashcard() {

    }

    @Override
    public void dismissCustomHighlightView() {
        final FrameLayout viewGroup = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView pageView = (BookPageView) viewGroup.getChildAt(0);
        pageView.dismissCustomHighlightView();
    }

    @Override
    public void onPageLoadStarted(int loadOrigin) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // ReaderViewListener Implementation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onPageChanged(Page page) {
        // Also called by loadPage, so listeners hear of pages this view loads itself as well as
        // those reported by the page views.
        if (readerViewListener != null) {
            readerViewListener.onPageChanged(page);
        }
    }

    @Override
    public void onPageScrollChanged(Page page, float percentage) {
        // The overlay is brought in line with the new scroll position before the outer listener
        // hears of the change.
        updateBookmarks();
        if (readerViewListener != null) {
            readerViewListener.onPageScrollChanged(page, percentage);
        }
    }

    @Override
    public void onPageScrollUp(Page page) {
        // The remaining scroll and click callbacks forward the event unchanged and do nothing when
        // no earlier listener was set.
        if (readerViewListener != null) {
            readerViewListener.onPageScrollUp(page);
        }
    }

    @Override
    public void onPageScrollDown(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageScrollDown(page);
        }
    }

    @Override
    public void onPageScrollReachedTop(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageScrollReachedTop(page);
        }
    }

    @Override
    public void onPageScrollReachedBottom(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageScrollReachedBottom(page);
        }
    }

    @Override
    public void onPageClicked(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageClicked(page);
        }
    }

}
