/*
 * Displays reflowable book content inside a ZoomView and keeps a bookmark overlay in step with the
 * visible part of the current page. The constructor puts this view between the configuration and
 * the listeners already held there. It saves the existing page-action and reader-view listeners,
 * installs itself in their place, and forwards taps and page events to the saved ones. Each page
 * load records the page, resets zoom and fetches that page's bookmarks in the background. Each
 * scroll update then checks the fetched bookmarks against the window now visible. Many interface
 * methods have empty bodies or return a fixed 0, null or empty value. Formatting and
 * visible-window calls reach the BookPageView held as the first child of the container's first
 * FrameLayout.
 */
package com.melvivik.android.gutenberg.view;

import app.book.pages.PageIndexTracker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;
import java.util.List;

import app.book.PageDecryptionCallback;
import app.book.SyleVikCallback;

/**
 * Android view which renders reflowable electronic content.
 */
@SuppressWarnings("unused")
public class ReflowableView extends AbstractReaderView implements PageActionListener, BookmarkDecorView.OnPageBookmarkListener, ReaderViewListener {

    /**
     * Its first child is expected to be a FrameLayout whose first child is a BookPageView. Every
     * cast chain below throws ClassCastException if that structure differs.
     */
    private BookPageContainer bookPageContainer;

    private ZoomView zoomView;
    private BookmarkDecorView bookmarkView;

    /**
     * The page-action listener that was in the configuration before the constructor replaced it
     * with this view; tap events are passed on to it.
     */
    private PageActionListener pageActionListener;
    private ReaderViewListener readerViewListener;

    /**
     * Page last loaded or reported by a scroll update; bookmarks are fetched and matched for this
     * page.
     */
    private Page page;
    private PageIndexTracker pageInterceptor;
    private ArrayList<String> pageLabelList;
    /**
     * Bookmarks for the current page from the last completed background fetch; null until one
     * finishes.
     */
    private List<Highlight> bookmarks;

    public ReflowableView(Context context, BookConfiguration bookConfiguration, BookDataProvider bookDataProvider) {
        super(context, bookConfiguration, bookDataProvider);
        // The old listener is saved before overwriting, so events are still delivered to whoever
        // set it.
        this.pageActionListener = bookConfiguration.inPageActionListener;
        bookConfiguration.inPageActionListener = this;

        // The starting page URI and reading position come from the provider's current page index,
        // so the reader opens where the provider says reading stopped.
        ReflowableResources resources = new ReflowableResources(context, bookDataProvider.getBookJson(),
                bookDataProvider.getCurrentPageIndex(), bookDataProvider.getPage(bookDataProvider.getCurrentPageIndex()).uri, bookDataProvider.getCurrentPagePosition());
        // This is assigned before the BookPageContainer below is built from the same
        // configuration.
        bookConfiguration.viewResources = resources;

        this.setId(R.id.fl_ReflowableView);
        this.bookPageContainer = new BookPageContainer(this.getContext(), bookConfiguration, true);
        zoomView = new ZoomView(context);
        zoomView.addView(bookPageContainer);
        addView(zoomView);
        // The bookmark view is always created, and updateBookmarks always sets its state. It is
        // added to the layout, full size and centred, only when bookmarks are enabled.
        bookmarkView = new BookmarkDecorView(getContext(), this, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        bookmarkView.setLayoutParams(layoutParams);
        if (bookConfiguration.bookmarkEnabled) {
            addView(bookmarkView);
        }
        this.readerViewListener = bookConfiguration.readerViewListener;
        bookConfiguration.readerViewListener = this;
    }

    /**
     * Fetches bookmarks off the UI thread and applies them in onPostExecute, which runs on the UI
     * thread. A later fetch replaces the list stored by an earlier one.
     */
    private void loadBookmarks() {
        if (page != null) {
            String uri = page.uri;
            // The page ID is the text after the last '/', so "OEBPS/ch01.xhtml" gives
            // "ch01.xhtml". A URI with no slash gives lastIndexOf -1, and the whole URI is used.
            final String pageId = uri.substring(uri.lastIndexOf("/") + 1, page.uri.length());
            if(bookConfiguration.bookmarkHandler != null && pageId != null) {
                new AsyncTask<Void,Void,List<Highlight>>() {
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

    @Override
    public int[] getCurrentPageIndices() {
        return new int[0];
    }

    @Override
    public int getCurrentPageIndex() {
        return 0;
    }

    @Override
    public void onZoomCompleted() {

    }

    @Override
    public void onYScaleChanged(float yScale) {

    }

    @Override
    public void onZoomScaleChanged(float xScale) {

    }

    /**
     * Shows the first bookmark that falls in the visible window, or clears the marker if none
     * does, so a stale marker never stays on screen.
     */
    private void updateBookmarks() {
        PageVisibleWindow visibleWindow = getCurrentVisibleWindow(page);
        boolean hasBookmark = false;
        if (bookmarks != null && visibleWindow != null) {
            for(Highlight highlight: bookmarks) {
                float pageScrollPercentage = highlight.getScrollPercentage();
                // The upper bound extends the window by its own length past its end. For example,
                // start 0.2 and end 0.3 give a range from 0.2 to 0.4.
                if (pageScrollPercentage >= visibleWindow.startPercentage && pageScrollPercentage <= visibleWindow.endPercentage * 2 - visibleWindow.startPercentage) {
                    bookmarkView.setBookmark("right_bookmark", highlight);
                    hasBookmark = true;
                    break;
                }
            }
        }
        if (!hasBookmark) {
            bookmarkView.setBookmark("right_bookmark", null);
        }
    }

    /**
     * Formatting calls go straight to the BookPageView, which is nested two levels inside the
     * container.
     */
    @Override
    public void setContrast(String forgroundcolor, String backgroundcolor) {
        Log.d("Reflowable View", forgroundcolor + " , " +backgroundcolor);
        ((BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0)).changeContrast(forgroundcolor, backgroundcolor);
    }

    @Override
    public void setFontType(String fontType) {
        ((BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0)).setFontType(fontType);
    }

    @Override
    public void setFontScale(float fontScale) {
        ((BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0)).setFontScale(fontScale);
    }

    @Override
    public void setZoomFontSize(int size) {

    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public void showSearchResult(String selector, String selectorAnchorKey, String scrollY) {

    }

    @Override
    public void dismissCustomHighlightView() {

    }

    @Override
    public void showHighlight(Boolean visible) {

    }

    @Override
    public void getDecryptedPageUrl(String origUrl, PageDecryptionCallback decryptedPageHandler) {

    }

    @Override
    public void resetSelection() {

    }

    @Override
    public void getSyleVikData(String syleVikDataString, SyleVikCallback syleVikCallback) {

    }

    @Override
    public void createHighlightWithColor(String color) {

    }

    @Override
    public void removeHighlightMediaOverlay() {

    }

    @Override
    public SyleVikInfo getSyleVik() {
        return null;
    }

    @Override
    public void createHighlightWithSelection() {

    }

    @Override
    public void resetSelectionAndHighlightPopup() {

    }

    @Override
    public void onPageBreakReached(String string) {

    }

    @Override
    public String getSelection() {
        return null;
    }

    @Override
    public void onVRResume() {

    }

    @Override
    public void onVRPause() {

    }

    @Override
    public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
        return null;
    }

    @Override
    public void scrollToGlossaryItem(String itemId) {

    }

    @Override
    void setPageProgression(boolean shouldprogress) {

    }

    @Override
    public void loadExternalBitmaps(int pageIndex, List<ExternalBitmap> externalBitmaps) {

    }

    @Override
    public void createFlashcard() {

    }

    @Override
    public void refreshPageBreaksInCurrentPage() {

    }

    @Override
    public void refreshHighlights(String highlights, String htmlString) {

    }

    @Override
    public void setPageInterceptor(PageIndexTracker pageIndexTracker) {
        this.pageInterceptor = pageIndexTracker;
    }

    @Override
    public void setPageLabelList(ArrayList<String> pageLabelList) {
        this.pageLabelList = pageLabelList;
    }

    @Override
    public void setScrollY(String yPercentage) {

    }

    @Override
    public long getPreviousOrNextParagraphOffset(long paragraphOffset, boolean next) {
        return 0;
    }

    @Override
    public void setUserLastLocation(PageLocation pageLocation) {

    }

    @Override
    public float getScrollPosition() {
        return 0;
    }

    @Override
    void setFontOptions(int pageMargin) {

    }

    @Override
    void setFontLineSpace(int line_space) {

    }

    @Override
    void setFontCharCase(int case_modifier) {

    }

    @Override
    public void updateChannelsIcon(boolean isPageVisible, String source, String command) {

    }

    @Override
    public void scrollToCopilotElement(String copilotElementType) {

    }

    @Override
    public void onAudioTapped(String src, String eventType) {
        if (pageActionListener != null) {
            pageActionListener.onAudioTapped(src, eventType);
        }
    }

    @Override
    public void onMediaOverlayTapped(String src, String eventType) {
        if (pageActionListener != null) {
            pageActionListener.onMediaOverlayTapped(src, eventType);
        }
    }

    @Override
    public void onPageScrollDown(Page page) {

    }

    @Override
    public void onPageScrollUp(Page page) {

    }

    @Override
    public void onPageScrollReachedTop(Page page) {

    }

    @Override
    public void onPageScrollReachedBottom(Page page) {

    }

    @Override
    public void onPageScrollPositionUpdate(String positionString) {

    }

    /**
     * Wraps the single location in a one-element array for the container. It reports the page
     * change before loading, then resets zoom to 1.0 around the current focus point and fetches
     * bookmarks for the new page.
     */
    @Override
    public void loadPage(PageLocation pageLocation, int readingPosition) {
        page = pageLocation.page;
        PageLocation[] bookPageSpineItems = new PageLocation[1];
        bookPageSpineItems[0] = pageLocation;
        onPageChanged(page);
        bookPageContainer.loadPage(bookPageSpineItems, readingPosition);
        float currentZoomCenterX = zoomView.getZoomFocusX();
        float currentZoomCenterY = zoomView.getZoomFocusY();
        zoomView.zoomTo(1.0f, currentZoomCenterX, currentZoomCenterY);
        loadBookmarks();
    }

    @Override
    public void setAlternateTheme(String alternateThemeName) {
        ((BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0)).setAlternateTheme(alternateThemeName);
    }

    @Override
    public void addAICopilotIcon() {

    }

    @Override
    public void onInteractiveTapped(String sourceStringonLongTapped) {
        if (pageActionListener != null) {
            pageActionListener.onInteractiveTapped(sourceStringonLongTapped);
        }
    }

    /**
     * Zoom is reset to 1.0 before the saved listener is told that the page is being left.
     */
    @Override
    public void onLeavingPage(PageLocation pageLocation, String source) {
        float currentZoomCenterX = zoomView.getZoomFocusX();
        float currentZoomCenterY = zoomView.getZoomFocusY();
        zoomView.zoomTo(1.0f, currentZoomCenterX, currentZoomCenterY);
        if (pageActionListener != null) {
            pageActionListener.onLeavingPage(pageLocation, source);
        }
    }

    @Override
    public void onVideoTapped(String src) {
        if (pageActionListener != null) {
            pageActionListener.onVideoTapped(src);
        }
    }

    /**
     * After resetting zoom, the tap is forwarded with an empty dialog text. The return value
     * equals isAlertEnabled.
     */
    @Override
    public boolean onURLTapped(String href, boolean isAlertEnabled, String dialogText) {
        float currentZoomCenterX = zoomView.getZoomFocusX();
        float currentZoomCenterY = zoomView.getZoomFocusY();
        zoomView.zoomTo(1.0f, currentZoomCenterX, currentZoomCenterY);
        if (pageActionListener != null) {
            pageActionListener.onURLTapped(href, isAlertEnabled, "");
        }
        return isAlertEnabled ? true : false;
    }

    @Override
    public void onPageClicked(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageClicked(page);
        }
    }

    @Override
    public void onPageLoadStarted(int index) {

    }

    /**
     * Builds a bookmark from the current page and visible window, passes it to the handler when
     * one exists, then fetches the page's bookmarks again so the marker updates.
     */
    @Override
    public void onBookmarkTaken(String s) {
        Highlight bookmark = createBookmark();
        if (bookConfiguration.bookmarkHandler != null) {
            bookConfiguration.bookmarkHandler.onBookmarkTaken(bookmark);
        }
        loadBookmarks();
    }

    /**
     * When the bookmark is null or there is no handler, nothing is removed, but bookmarks are
     * still fetched again.
     */
    @Override
    public void onBookmarkRemoved(String s, Highlight bookmark) {
        if(bookConfiguration.bookmarkHandler != null && bookmark!=null) {
            bookConfiguration.bookmarkHandler.onBookmarkRemoved(bookmark);
        }
        loadBookmarks();
    }

    /**
     * The page argument is not used; the window always comes from the displayed BookPageView.
     */
    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        BookPageView bookPageView = (BookPageView) (((FrameLayout) (bookPageContainer.getChildAt(0))).getChildAt(0));
        return bookPageView.pageVisibleWindow;
    }

    /**
     * Requires page to be set, since page.uri is read immediately.
     */
    private Highlight createBookmark() {
        Highlight bookmark = new Highlight();
        String uri = page.uri;
        String pageUri = uri.substring(uri.lastIndexOf("/") + 1, page.uri.length());
        bookmark.setPageId(pageUri);
        bookmark.setPageIndex(page.pageNumber);
        PageVisibleWindow pageVisibleWindow = getCurrentVisibleWindow(page);
        String pageLabel;
        // Without labels, the page number itself is the label. Otherwise the 1-based page number
        // indexes the 0-based list, so page 3 reads element 2.
        if (pageLabelList == null || pageLabelList.isEmpty()) {
            pageLabel = String.valueOf(bookmark.getPageIndex());
        } else {
            pageLabel = pageLabelList.get(bookmark.getPageIndex() - 1);
        }
        // The serialized form is "@" followed by the window's end percentage, for example "@0.35",
        // or "@0.0" when no window is known. The note is the window's description, falling back to
        // the page label.
        if (pageVisibleWindow != null) {
            bookmark.setSerializedHighlight("@" + pageVisibleWindow.endPercentage);
            bookmark.setNote(pageVisibleWindow.description == null ? pageLabel : pageVisibleWindow.description);
        } else {
            bookmark.setSerializedHighlight("@0.0");
            bookmark.setNote(pageLabel);
        }
        return bookmark;
    }

    @Override
    public void onPageChanged(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageChanged(page);
        }
    }

    /**
     * A scroll update for a different page switches the current page and fetches its bookmarks.
     * For the same page, the cached list is checked against the new window without a fetch.
     */
    @Override
    public void onPageScrollChanged(Page page, float percentage) {
        if (readerViewListener != null) {
            readerViewListener.onPageScrollChanged(page, percentage);
        }
        if (!page.equals(this.page)) {
            this.page = page;
            loadBookmarks();
        } else {
            updateBookmarks();
        }
    }

    @Override
    public void onPageSwipeAudioUpdate() {

    }

    @Override
    public void resetZoom() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow, so registration lasts only
        // while the view is attached to a window.
        SDKBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SDKBus.unregister(this);
    }

    /** EpubController's search term: marked on the page shown. */
    public void onEvent(EventUpdateMatchKeywords event) {
        // The keywords are passed unchanged to the BookPageView found through the same child chain
        // as the formatting calls.
        BookPageView bookPageView = (BookPageView) (((FrameLayout) (bookPageContainer.getChildAt(0))).getChildAt(0));
        bookPageView.highlightSearchWords(event.keywords);
    }
}
