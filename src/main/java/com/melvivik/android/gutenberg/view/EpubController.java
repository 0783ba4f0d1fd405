/*
 * Binds an Epub model to a reader view and relays events in both directions. The static create
 * factory checks the book, then registers the controller as the book's change listener and as the
 * highlight, bookmark, gesture, reader-view and in-page action handler in a new BookConfiguration.
 * openBook builds the view from the configured layouts, reapplies cached display settings and
 * loads the first location. Navigation resolves a page index and hands a PageLocation to
 * pageView.loadPage, while scroll callbacks for the current page are throttled through a Handler
 * before they reach the outer ReaderViewListener. Setters store values in fields or the
 * configuration and push them to the view once it exists, so create must run first and openBook
 * must run before any method that dereferences pageView unguarded.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.GestureHandler;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.AnchorLocation;
import com.melvivik.android.gutenberg.model.Book;
import com.melvivik.android.gutenberg.model.Epub;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.gutenberg.model.ScrollLocation;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.view.ReaderInteractionGesture;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.dratetia.ada.glossary.model.GlossaryItem;

import app.reader.callbacks.BookDataSource;
import app.reader.callbacks.BookNavigator;
import app.reader.callbacks.PageEventListener;
import app.reader.callbacks.SenseOfPlaceListener;

import app.book.AssessmentIdProvider;
import app.book.BookmarkCallback;
import app.book.HighlightCallback;
import app.book.HotspotCallback;
import app.book.InteractiveCallback;
import app.book.SelectionCallback;
import app.book.PageDecryptionCallback;
import app.book.SyleVikCallback;
import app.book.pages.PageIndexTracker;

import app.content.view.ContentType2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EpubController extends ControllerStrategy implements GestureHandler,
        Book.BookChangedListener, ReaderViewListener, PageActionListener, HighlightCallback,
        BookmarkCallback {
    /**
     * Message codes for the scroll Handler, used as Message.what; ON_SCROLL_BLOCKED is only ever
     * queued as a timed marker and never dispatched to the listener.
     */
    private static final int ON_SCROLL_UP = 1;
    private static final int ON_SCROLL_DOWN = 2;
    private static final int ON_SCROLL_REACHED_TOP = 3;
    private static final int ON_SCROLL_REACHED_BOTTOM = 4;
    private static final int ON_SCROLL_BLOCKED = 5;
    private static final String TAG = "EpubController";
    private Context context;
    private Epub epub;
    /**
     * Index of the page the controller treats as current; openBook, navigate and onPageChanged
     * write it, and next/previous navigation and the page-id getters read it.
     */
    private int currentPageIndex;
    /**
     * Scroll progress within the current page, seeded from the opening location and updated by
     * onPageScrollChanged; it builds the ScrollLocation passed out on page leave and the location
     * used by reloadCurrentPage.
     */
    private float currentPagePosition;
    /**
     * Last value reported through onYScaleChanged and returned by getScrollPosition; it is kept
     * apart from currentPagePosition.
     */
    private float yScale;
    /**
     * Last scroll event accepted by setScrollEvent; a repeat of the same value is ignored until a
     * different event is accepted.
     */
    private int currentScrollEvent;
    /**
     * Null until openBook runs; many methods check it first, but navigate, getCurrentPageID,
     * getPageID, getCurrentVisibleWindow and resetSelectionAndHighlightPopup use it directly and
     * need openBook to have been called.
     */
    private AbstractReaderView pageView;
    private BookConfiguration bookConfiguration;
    /**
     * Outer listener that receives page and scroll events; the Handler callback calls it without a
     * null check, which holds because scroll messages are only queued after the onPageScroll
     * methods confirm it is set.
     */
    private ReaderViewListener readerViewListener;
    /**
     * Display settings cached here so that openBook can reapply them to each newly created view,
     * even when they were set before any view existed.
     */
    private String fontColor, backgroundcolor, fontType, theme;
    private float fontScale;
    /**
     * Compared, ignoring case, with the part of a MIME type before the slash in onURLTapped to
     * route audio and video links.
     */
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_AUDIO = "audio";

    /**
     * Runs on the Handler's Looper and forwards each delivered scroll code to readerViewListener
     * with a null page, so the listener gets the event without the page it came from.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case ON_SCROLL_REACHED_BOTTOM:
                    readerViewListener.onPageScrollReachedBottom(null);
                    break;
                case ON_SCROLL_REACHED_TOP:
                    readerViewListener.onPageScrollReachedTop(null);
                    break;
                case ON_SCROLL_UP:
                    readerViewListener.onPageScrollUp(null);
                    break;
                case ON_SCROLL_DOWN:
                    readerViewListener.onPageScrollDown(null);
                    break;
            }
            // Delivered up/down messages clear any pending ON_SCROLL_BLOCKED. Edge events leave it
            // in place, so the gate checked in setScrollEvent stays closed for the full 500 ms.
            // ON_SCROLL_BLOCKED itself matches no case and only serves as this marker.
            if (message.what != ON_SCROLL_REACHED_TOP && message.what != ON_SCROLL_REACHED_BOTTOM) {
                handler.removeMessages(ON_SCROLL_BLOCKED);
            }
            // Returning false lets the Handler also run its own handleMessage, which the plain
            // Handler built below leaves empty.
            return false;
        }
    };

    /**
     * Built without an explicit Looper, so it uses the Looper of the thread that constructs the
     * controller, and scroll messages are delivered on that thread.
     */
    private final Handler handler = new Handler(handlerCallback);


    /**
     * Private so that instances come only from create, which performs the required wiring.
     */
    private EpubController() {

    }

    /**
     * Rejects a null book or one with zero pages by throwing a checked Exception. The controller
     * then installs itself as every handler slot the configuration needs, so events from the view
     * route back here until callers replace the highlight, bookmark or other handlers with their
     * own setters.
     */
    static EpubController create(Epub epub, Context context) throws Exception {
        if (epub == null || epub.getPageCount() == 0)
            throw new Exception("Book cannot be null and book must have at least one page");
        else {
            EpubController controller = new EpubController();
            controller.epub = epub;
            // Registers with the book so that onBookChanged can tell the view to refresh when the
            // model changes.
            epub.setBookChangedListener(controller);
            controller.context = context;
            controller.bookConfiguration = new BookConfiguration();
            controller.bookConfiguration.highlightHandler = controller;
            controller.bookConfiguration.readerViewListener = controller;
            controller.bookConfiguration.bookmarkHandler = controller;
            controller.bookConfiguration.gestureHandler = controller;
            controller.bookConfiguration.inPageActionListener = controller;
            return controller;
        }
    }

    /**
     * readingLayout is checked first; pageLayout matters only when readingLayout is neither
     * VERTICAL nor HORIZONTAL. Any combination outside these branches yields
     * InvalidConfigurationView. The new view is also stored in pageView before it is returned.
     */
    private AbstractReaderView createPageView() {
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
            pageView = new VerticalSwipeView(context, bookConfiguration, this);
        } else if (bookConfiguration.readingLayout == ReadingLayout.HORIZONTAL) {
            pageView = new HorizontalSwipeView(context, bookConfiguration, this);
        } else if (bookConfiguration.pageLayout == PageLayout.SINGLE_PAGE_HORIZONTAL) {
            pageView = new ReflowableView(context, bookConfiguration, this);
        } else {
            pageView = new InvalidConfigurationView(context, bookConfiguration, this);
        }
        // The view gets the book's page label list as the book holds it.
        pageView.setPageLabelList(this.getPageLabelList());
        return pageView;
    }

    /**
     * Linear search that returns the first position whose page id equals the given page's id; a
     * page with a null id never matches. Any exception during the scan, such as one from a null
     * list or page, is swallowed and reported as -1.
     */
    private static int findPageIndex(ArrayList<Page> pages, Page page) {
        try {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).id != null && page.id != null && pages.get(i).id.equals(page.id)) {
                    if (pages.get(i).id != null) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {

        }
        return -1;

    }

    /**
     * Resolves the target index by id first, then falls back to the book's own lookup, and returns
     * quietly when neither finds the page. The operation value is passed through to loadPage
     * unchanged: callers here use 0 for direct navigation, 1 for next, previous and reload, 2 for
     * internal links, and openBook uses 3.
     */
    private void navigate(PageLocation pageLocation, int operation) {
        int pageIndex = findPageIndex(epub.pages, pageLocation.page);
        if (pageIndex == -1) {
            pageIndex = epub.getPageIndex(pageLocation.page);
        }
        if (pageIndex == -1) {
            return;
        } else if (pageIndex > epub.getPageCount() || pageIndex < 0) {
            throw new ArrayIndexOutOfBoundsException("Requested page index " + pageIndex + " is outside the book page count of " + epub.getPageCount());
        }
        // Replaces the caller's page object in the PageLocation with the book's own instance found
        // by id, so the view works with the model's page; this changes the caller's PageLocation.
        pageLocation.page = epub.getPage(findPageIndex(epub.pages, pageLocation.page));
        if (pageLocation.page == null) {
            pageLocation.page = epub.getPage(epub.getPageIndex(pageLocation.page));
        }
        // The current index is updated before the load starts, so getters report the new page even
        // while the view is still loading it.
        currentPageIndex = pageIndex;

        if (pageLocation.page != null) {
            pageView.loadPage(pageLocation, operation);

        } else if (pageLocation.page == null && pageIndex != -1) {
            pageLocation.page = epub.getPage(pageIndex);
            pageView.loadPage(pageLocation, operation);
        } else
            throw new IllegalAccessError("Can not navigate to a null page, or a page not in current book!");

    }

    // Reaching top or bottom blocks further scroll events for a short time; up/down events are delayed.
    private void setScrollEvent(int event) {
        // Repeats are filtered here; for example, ten consecutive ON_SCROLL_DOWN calls queue at
        // most the first until another event such as ON_SCROLL_UP is accepted.
        if (currentScrollEvent != event) {
            // While the 500 ms marker is pending, every event is dropped and currentScrollEvent
            // stays unchanged, so the first event after the window can still be accepted.
            if (!handler.hasMessages(ON_SCROLL_BLOCKED)) {
                currentScrollEvent = event;
                // Edge events cancel any delayed up or down message so that a stale direction does
                // not arrive after the edge notice, then arm the block and queue the edge message
                // without delay.
                if (event == ON_SCROLL_REACHED_BOTTOM || event == ON_SCROLL_REACHED_TOP) {
                    handler.removeMessages(ON_SCROLL_DOWN);
                    handler.removeMessages(ON_SCROLL_UP);
                    handler.sendEmptyMessageDelayed(ON_SCROLL_BLOCKED, 500);
                    handler.sendEmptyMessage(event);
                }
                // Up and down are delivered after 300 ms unless both directions are already
                // pending. For example, if down was queued and up arrives inside 300 ms, up is
                // queued as well and both reach the listener in order.
                if ((!handler.hasMessages(ON_SCROLL_DOWN) || !handler.hasMessages(ON_SCROLL_UP)) && (event == ON_SCROLL_DOWN || event == ON_SCROLL_UP)) {
                    handler.sendEmptyMessageDelayed(event, 300);
                }
            }
        }
    }

    @Override
    public void addAICopilotIcon(boolean isAI) {

    }

    @Override
    public void changePageLayout(boolean isFixed) {

    }

    @Override
    public void changePageProgression(boolean isLTR) {

    }

    @Override
    public void closeBook() {

    }

    @Override
    public void copyText() {

    }

    /**
     * Selection and highlight actions are forwarded to the view when one exists and are otherwise
     * ignored.
     */
    @Override
    public void createFlashcard() {
        if (pageView != null)
            pageView.createFlashcard();
    }

    @Override
    public void createHighlight(String style) {
        if (pageView != null)
            pageView.createHighlightWithColor(style);
    }

    @Override
    public void createHighlightForSelection() {
        if (pageView != null)
            pageView.createHighlightWithSelection();
    }

    @Override
    public void deleteHighlight(Highlight highlight) {

    }

    @Override
    public void dismissCustomHighlightView() {
        if (pageView != null)
            pageView.dismissCustomHighlightView();
    }

    @Override
    public void enableLandscapeForMMI(Boolean isEnable) {

    }

    /**
     * Only stored in the configuration; views read it from the shared BookConfiguration.
     */
    @Override
    public void enableMultiColorHighlight(boolean isMultiColorHighlightEnabled) {
        bookConfiguration.isMultiColorHighlightEnabled = isMultiColorHighlightEnabled;
    }

    @Override
    public void enableQuickView(boolean isEnable) {

    }

    @NonNull
    @Override
    public String fetchBookType() {
        // Always returns an empty string.
        return "";
    }

    /**
     * Replaces the controller itself, set by create, as the bookmark handler in the shared
     * configuration.
     */
    @Override
    public void setBookmarkHandler(BookmarkCallback bookmarkHandler) {
        bookConfiguration.bookmarkHandler = bookmarkHandler;
    }

    @Override
    public String getBookJson() {
        // Serialises the whole book model through Epub.toJson.
        return epub.toJson();
    }


    @Override
    public List<Highlight> getBookmarks(String pageId) {
        Log.d(TAG, "getBookmarks: pageId = " + pageId);
        return new ArrayList<>();
    }

    /**
     * Takes the text after the last slash of the current page's uri; for example,
     * "OEBPS/text/ch01.xhtml" gives "ch01.xhtml", and a uri with no slash is returned whole
     * because lastIndexOf gives -1. Returns null when the view's data provider has no page at the
     * current index.
     */
    @Override
    public String getCurrentPageID() {
        String currentPageId = null;
        // Reads the page through the view's data provider rather than the Epub, so openBook must
        // have run first.
        Page page = pageView.bookDataProvider.getPage(currentPageIndex);
        if (page != null) {
            currentPageId = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
        }
        return currentPageId;
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public int[] getCurrentPageIndices() {
        // Always returns an empty array, whatever the layout.
        return new int[0];
    }

    @Override
    public float getCurrentPagePosition() {
        return currentPagePosition;
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        return pageView.getCurrentVisibleWindow(page);
    }

    @Override
    public void getDecryptedPageUrl(String pageUrl, PageDecryptionCallback callback) {

    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
        return null;
    }

    @Override
    public List<Highlight> getHighlights(String pageId) {
        Log.d(TAG, "getHighlights: pageId = " + pageId);
        return new ArrayList<>();
    }

    @Override
    public Page getPage(int pageIndex) {
        return epub.getPage(pageIndex);
    }

    @Override
    public int getPageCount() {
        return epub.getPageCount();
    }

    @Override
    public String getPageID() {
        // Returns the model id of the page at the current index, again through the view's data
        // provider.
        return pageView.bookDataProvider.getPage(currentPageIndex).id;
    }

    @Override
    public int getPageIndex(Page page) {
        return epub.getPageIndex(page);
    }

    @Override
    public ArrayList<String> getPageLabelList() {
        // Returns the book's own list object, the same one handed to each new view in
        // createPageView.
        return epub.pageLabelList;
    }

    @Override
    public PageLayout getPageLayout() {
        return bookConfiguration.pageLayout;
    }

    @Override
    public long getPreviousOrNextParagraphOffset(long currentAudioOffset, boolean isPrevious) {
        return 0;
    }

    @Override
    public SyleVikInfo getSyleVik() {
        return null;
    }

    @Override
    public void getSyleVikData(String audioDataUrl, SyleVikCallback callback) {

    }

    @Override
    public float getScrollPosition() {
        return yScale;
    }

    @Override
    public String getSelection() {
        return null;
    }

    @Override
    public Toc getTOC() {
        // The book is set by create, so the null branch only matters if that field is cleared
        // elsewhere.
        if (epub != null) {
            return epub.toc;
        }
        return null;
    }

    @Override
    public void highlightKeywordsOnCurrentPage(String highlightText, String matchPosition, Intent data) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                SDKBus.post(new EventUpdateMatchKeywords(highlightText));
            }
        });
    }

    @Override
    public void highlightMediaOverlay(String pageId, String moId, MoPar moPar) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                SDKBus.post(new EventHighlightMediaOverlay(pageId, moId, moPar));
            }
        });

    }

    @Override
    public void highlightSocialPost(Highlight highlight) {

    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    /**
     * Always false for any id.
     */
    public boolean isShared(String highlightId) {
        return false;
    }

    @Override
    public void loadExternalBitmaps(int pageIndex, List<ExternalBitmap> bitmaps) {

    }

    /**
     * Steps forward by the layout's page count. In a two-page layout an odd index steps by one to
     * realign to a spread: from index 3 the next is 4, and from index 4 it is 6. Nothing happens
     * when the target is at or past the page count. pageLayout must be set, which openBook
     * ensures.
     */
    @Override
    void navigateToNextPage() {
        int nextPageIndex = currentPageIndex + (bookConfiguration.pageLayout.getPageCount());
        if (bookConfiguration.pageLayout.getPageCount() == 2 && currentPageIndex % 2 != 0) {
            nextPageIndex = currentPageIndex + 1;
        }
        if (nextPageIndex < getPageCount()) {
            navigate(new PageLocation(epub.getPage(nextPageIndex)), 1);
        }
    }

    @Override
    public void navigateToPage(PageLocation bookLocation) {
        this.navigate(bookLocation, 0);
    }

    @Override
    public void navigateToPage(Page page) {
        this.navigate(new PageLocation(page), 0);
    }

    @Override
    public void navigateToPageWithScroll(String pageId, Highlight highlight, String searchWord, String anchorId, String lastVisiblePageId) {

    }

    @Override
    void navigateToPreviousPage() {
        int prePageIndex = currentPageIndex - (bookConfiguration.pageLayout.getPageCount());
        if (prePageIndex >= 0) {
            navigate(new PageLocation(epub.getPage(prePageIndex)), 1);
        }
    }

    @Override
    public void onAudioTapped(String pageId, String audioURI) {
        if (bookConfiguration.exPageActionListener != null)
            bookConfiguration.exPageActionListener.onAudioTapped(pageId, audioURI);
    }

    @Override
    public void onBookChanged() {
        if (pageView != null)
            pageView.notifyBookChanged();
    }

    @Override
    public void onBookmarkRemoved(Highlight bookmark) {

    }

    @Override
    public void onBookmarkTaken(Highlight bookmark) {
        Log.d(TAG, "onBookmarkTaken: bookmark=" + bookmark + ", page id=" + bookmark.getPageId());
        bookmark.setSourceId(epub.id);
    }

    @Override
    public void onEditFlashCard(@NonNull Highlight highlight) {

    }

    @Override
    public void onGestureDetected(MotionEvent event, ReaderInteractionGesture gesture) {
        if (bookConfiguration.navigationController != null)
            bookConfiguration.navigationController.onReaderGestureDetected(gesture);
    }

    @Override
    public Highlight onHighlightTaken(Highlight highlight) {
        Log.d(TAG, "onHighlightTaken:" + highlight);
        return highlight;
    }

    @Override
    public void onHighlightTapped(Highlight highlight, boolean b) {
        Log.d(TAG, "onHighlightTapped:" + highlight);
    }

    @Override
    public void onHighlightUpdate(@NotNull Highlight highlight) {

    }

    @Override
    public void onInteractiveTapped(String uri) {
        if (bookConfiguration.exPageActionListener != null)
            bookConfiguration.exPageActionListener.onInteractiveTapped(uri);
    }

    @Override
    public void onLeavingPage(PageLocation source, String destination) {
        if (bookConfiguration.exPageActionListener != null) {
            if (source == null)
                source = new PageLocation(epub.getPage(currentPageIndex), new ScrollLocation(currentPagePosition));
            bookConfiguration.exPageActionListener.onLeavingPage(source, destination);
        }
    }

    @Override
    public void onMediaOverlayTapped(String pageId, String mediaOverlayId) {
        if (bookConfiguration.exPageActionListener != null)
            bookConfiguration.exPageActionListener.onMediaOverlayTapped(pageId, mediaOverlayId);
    }

    @Override
    public void onNoteTaken(Highlight highlight) {
        Log.d(TAG, "onNoteTaken:" + highlight);
    }

    @Override
    public void onPageBreakReached(String s) {

    }

    @Override
    public void onPageChanged(Page page) {
        int index = epub.getPageIndex(page);
        if (index >= 0) {
            currentPageIndex = index;
        }

        if (readerViewListener != null) {
            readerViewListener.onPageChanged(page);
        }
    }

    @Override
    public void onPageClicked(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageClicked(page);
        }
    }

    @Override
    public void onPageLoadStarted(int pageIndex) {

    }

    @Override
    public void onPageScrollChanged(Page page, float yScale) {
        if (page != null && !getPage(currentPageIndex).equals(page)) {
            onPageChanged(page);
        }
        this.currentPagePosition = yScale;
        if (readerViewListener != null)
            readerViewListener.onPageScrollChanged(page, this.currentPagePosition);
    }

    @Override
    public void onPageScrollDown(Page page) {
        Page currentPage = getPage(currentPageIndex);
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL && page!= null && currentPage != null && readerViewListener != null) {
            if (currentPage.equals(page))
                setScrollEvent(ON_SCROLL_DOWN);
        }
    }

    @Override
    public void onPageScrollPositionUpdate(@NonNull String s) {

    }

    @Override
    public void onPageScrollReachedBottom(Page page) {
        Page currentPage = getPage(currentPageIndex);
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL && page!= null && currentPage != null && readerViewListener != null) {
            if (currentPage.equals(page))
                setScrollEvent(ON_SCROLL_REACHED_BOTTOM);
        }
    }

    @Override
    public void onPageScrollReachedTop(Page page) {
        Page currentPage = getPage(currentPageIndex);
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL && page!= null && currentPage != null && readerViewListener != null) {
            if (currentPage.equals(page))
                setScrollEvent(ON_SCROLL_REACHED_TOP);
        }
    }

    @Override
    public void onPageScrollUp(Page page) {
        Page currentPage = getPage(currentPageIndex);
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL && page!= null && currentPage != null && readerViewListener != null) {
            if (currentPage.equals(page))
                setScrollEvent(ON_SCROLL_UP);
        }
    }

    @Override
    public void onPageSwipeAudioUpdate() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onURLTapped(String uri, boolean outside, String highlightedText) {
        boolean handle = true;
        Page page = new Page();
        page.uri = uri;
        int index = epub.getPageIndex(page);

        if (index > -1) {
            String tag = page.getAnchorTag();
            // The leave notice is sent before navigate changes currentPageIndex, so it carries the
            // page the reader is on now.
            onLeavingPage(new PageLocation(epub.getPage(currentPageIndex), new ScrollLocation(currentPagePosition)), null);
            // navigate finds no id on this fresh Page and falls back to the book's lookup, so the
            // internal link resolves by uri.
            navigate(new PageLocation(page, new AnchorLocation(tag)), 2);
        } else {
            // The type comes from the extension only; for example, "clip.mp3" maps to "audio/mpeg"
            // and so to the audio branch, while an unknown extension gives null and takes the
            // final else branch.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri));
            if (outside) {
                if (bookConfiguration.exPageActionListener != null) {
                    bookConfiguration.exPageActionListener.onURLTapped(uri, outside, "");
                } else {
                    handle = false;
                }
            } else {
                // Only the part before the slash is compared; "video/mp4" yields "video".
                if (!TextUtils.isEmpty(type) && type.contains("/")) {
                    String data = type.split("/")[0];
                    if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase(TYPE_AUDIO)) {
                        if (bookConfiguration.interactiveHandler != null) {
                            InteractiveElement element = new InteractiveElement();
                            element.setUrn(uri);
                            element.setType(ContentType2.AUDIO);
                            // Audio elements carry the highlighted text; the video element below
                            // does not.
                            element.setHighlightText(highlightedText);
                            bookConfiguration.interactiveHandler.createInteractiveView(element);
                        } else {
                            handle = false;
                        }
                    } else if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase(TYPE_VIDEO)) {
                        if (bookConfiguration.interactiveHandler != null) {
                            InteractiveElement element = new InteractiveElement();
                            element.setUrn(uri);
                            element.setType(ContentType2.VIDEO);
                            bookConfiguration.interactiveHandler.createInteractiveView(element);
                        } else {
                            handle = false;
                        }
                    } else {
                        if (bookConfiguration.exPageActionListener != null)
                            bookConfiguration.exPageActionListener.onInteractiveTapped(uri);
                        else
                            handle = false;
                    }
                } else {
                    if (bookConfiguration.exPageActionListener != null)
                        bookConfiguration.exPageActionListener.onInteractiveTapped(uri);
                    else
                        handle = false;
                }
            }
        }
        // For internal links this is always true, whether or not navigate found the page.
        return handle;
    }

    @Override
    public void onUpdateSyleVik(String pageId, Long currentAudioOffset, Boolean userAction, Boolean triggerAudioPlay, Boolean isUntilTapped) {

    }

    @Override
    public void onVideoTapped(String pageId) {
        if (bookConfiguration.exPageActionListener != null)
            bookConfiguration.exPageActionListener.onVideoTapped(pageId);
    }

    @Override
    public void onYScaleChanged(float yScale) {
        this.yScale = yScale;
    }

    @Override
    public void onZoomCompleted() {

    }

    @Override
    public void onZoomScaleChanged(float scale) {

    }

    @Override
    public View openBook(boolean immediately) {
        return openBook(new PageLocation(epub.getPage(0)), immediately);
    }

    @Override
    public void refreshHighlightMarkers() {

    }

    @Override
    public void refreshHighlights(List<Highlight> highlights, String highlightType, int pageIndex) {

    }

    @Override
    public void refreshPageBreaksInCurrentPage() {

    }

    @Override
    public void reloadCurrentPage() {
        this.navigate(new PageLocation(epub.getPage(currentPageIndex), this.currentPagePosition), 1);
    }

    @Override
    public void reloadGlossaryPage() {

    }

    @Override
    public void removeHighlightMediaOverlay() {
        if (pageView != null)
            pageView.removeHighlightMediaOverlay();
    }

    @Override
    public void removeHighlightSelection(Highlight highlight) {

    }

    @Override
    public void resetSelection() {

    }

    @Override
    public void resetSelectionAndHighlightPopup() {
        pageView.resetSelectionAndHighlightPopup();
    }

    @Override
    public void retainFontScale(float scale) {

    }

    @Override
    public void scrollToCopilotElement(String id) {

    }

    @Override
    public void scrollToGlossaryItem(String id) {

    }

    @Override
    public void scrollToHighlight(String pageId, Highlight id) {

    }

    @Override
    public void scrollToPosition(int to, int from, boolean isB) {

    }

    @Override
    public void setAlternateTheme(String theme) {
        this.theme = theme;
        if (pageView != null)
            pageView.setAlternateTheme(this.theme);
    }

    @Override
    public void setAssessmentHandler(AssessmentIdProvider provider) {

    }

    @Override
    public void setBookmarkEnabled(Boolean enable) {
        bookConfiguration.bookmarkEnabled = enable;
    }

    @Override
    public void setCiteActionHandler(BookNavigator navigator) {

    }

    @Override
    public void setCiteParseHandler(BookDataSource dataSource) {

    }

    @Override
    public void setContrast(String fontColor, String backgroundColor) {
        this.fontColor = fontColor;
        this.backgroundcolor = backgroundColor;
        if (pageView != null)
            pageView.setContrast(this.fontColor, this.backgroundcolor);
    }

    @Override
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        // credentialProvider is not declared in this class and is assigned as a field of
        // ControllerStrategy.
        this.credentialProvider = credentialProvider;
    }

    @Override
    void setFontCharCase(int fontCharCase) {
        bookConfiguration.fontCharacterCase = fontCharCase;
        if (pageView != null)
            pageView.setFontCharCase(fontCharCase);
    }

    @Override
    void setFontLineSpace(int jsLineSpace) {
        bookConfiguration.fontLineSpace = jsLineSpace;
        if (pageView != null)
            pageView.setFontLineSpace(jsLineSpace);
    }

    @Override
    void setFontOptions(int fontOption) {
        bookConfiguration.fontOptions = fontOption;
        if (pageView != null)
            pageView.setFontOptions(fontOption);
    }

    @Override
    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
        if (pageView != null)
            pageView.setFontScale(this.fontScale);
    }

    @Override
    public void setFontSize(float fontSize) {

    }

    @Override
    public void setFontType(String fontType) {
        this.fontType = fontType;
        if (pageView != null)
            pageView.setFontType(this.fontType);
    }

    @Override
    public void setHighlightCrossRefLinkEnabled(Boolean Enable) {
        bookConfiguration.highlightCrossRefLinkEnabled = Enable;
    }

    @Override
    public void setHighlightEnabled(Boolean Enable) {
        bookConfiguration.highlightEnabled = Enable;
    }

    @Override
    public void setHighlightHandler(HighlightCallback callback) {
        bookConfiguration.highlightHandler = callback;
    }

    @Override
    public void setHighlightHintEnabled(Boolean Enable) {
        bookConfiguration.highlightHintEnabled = Enable;
    }

    @Override
    public void setHotspotHandler(HotspotCallback callback) {

    }

    @Override
    public void setInteractiveHandler(InteractiveCallback interactiveHandler) {
        bookConfiguration.interactiveHandler = interactiveHandler;
    }

    @Override
    public void setNavigationController(NavigationController controller) {
        bookConfiguration.navigationController = controller;
    }

    @Override
    public void setNetWorkStatus(Boolean isConnected) {

    }

    @Override
    public void setPageActionListener(PageActionListener exPageActionListener) {
        bookConfiguration.exPageActionListener = exPageActionListener;
    }

    @Override
    void setPageDecryptionRequired(Boolean isPageDecryptionRequired) {
        bookConfiguration.isPageDecryptionRequired = isPageDecryptionRequired;
    }

    @Override
    public void setPageHandler(PageEventListener listener) {

    }

    @Override
    public void setPageInterceptor(PageIndexTracker tracker) {

    }

    @Override
    public void setPageLayout(PageLayout pageLayout) {
        this.bookConfiguration.pageLayout = pageLayout;
        if (pageView != null)
            pageView.notifyBookChanged();
    }

    @Override
    public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {
        bookConfiguration.pageLoadingStateListener = pageLoadingStateListener;
    }

    @Override
    public void setPageProgression(Boolean isLtr) {

    }

    @Override
    public void setPageSectionHandler(PageSectionHandler listener) {
        bookConfiguration.pageSectionHandler = listener;
    }

    @Override
    public void setQuickViewHandler(SenseOfPlaceListener listener) {

    }

    @Override
    public void setReaderThemeColor(String color) {
        this.bookConfiguration.readerThemeColor = color;

    }

    @Override
    public void setReaderViewListener(ReaderViewListener listener) {
        this.readerViewListener = listener;
    }

    @Override
    public void setReadingLayout(ReadingLayout read) {
        this.bookConfiguration.readingLayout = read;
    }

    @Override
    public void setScrollY(String pageId) {

    }

    @Override
    public void setThemeForFooterGlossary(int fontColor, int backgroundColor) {

    }

    @Override
    public void setThemeMode(int themeMode, int m_HighlightColor, int themeDayColor, int themeNightColor, Boolean isThemeUpdate) {
        if (pageView != null) {
            switch (themeMode) {
                case 1:
                    pageView.setAlternateTheme("default");
                    this.bookConfiguration.currentTheme = "default";
                    break;
                case 3:
                    pageView.setAlternateTheme("night");
                    this.bookConfiguration.currentTheme = "night";
                    break;
                case 2:
                    pageView.setAlternateTheme("sepia");
                    this.bookConfiguration.currentTheme = "sepia";
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setZoomFontSize(int currentSize) {

    }

    @Override
    public void showContentSelectorDialog(Highlight highlight, String selectedText, boolean selectionOnly, boolean drawerCloseRequired) {

    }

    @Override
    public void showHighlight(Boolean isShow) {
        bookConfiguration.showHighlight = isShow;
        if (pageView != null)
            pageView.showHighlight(isShow);
    }

    @Override
    public void showHotspot(Boolean isShow) {

    }

    @Override
    public void updateAnnotation(Highlight highlight) {

    }

    @Override
    void updateAssessmentView(Intent intent) {

    }

    @Override
    public void updateAudioOffsetForSelection(String offset, long startMs, long endMs) {

    }

    @Override
    public void updateChannelsIcon(boolean show, String title, String image) {

    }

    @Override
    public void updateHighlightForSelection(@NonNull Highlight highlight) {

    }

    @Override
    public void updateHighlightPopupPosition(@NotNull Highlight highlight, boolean setScroll, boolean runOnUi) {

    }

    @Override
    public void updatePrintPageLabel() {

    }

    @Override
    public View openBook(PageLocation location, boolean immediately) {
        currentPageIndex = epub.getPageIndex(location.page);
        currentPagePosition = location.progress;
        if (bookConfiguration.pageLayout == null) {
            bookConfiguration.pageLayout = PageLayout.SINGLE_PAGE_VERTICAL;
        }
        this.pageView = createPageView();
        this.pageView.setFontScale(this.fontScale);
        this.pageView.setContrast(this.fontColor, this.backgroundcolor);
        this.pageView.setFontType(this.fontType);
        this.pageView.setAlternateTheme(this.theme);
        // Operation 3 marks this initial load; settings are applied first so the page loads with
        // them already in place.
        pageView.loadPage(location, 3);

        return pageView;
    }

    @Override
    public void refreshHighlights(String pageId, String highlightType) {
        // A NullPointerException raised while the view refreshes highlights is caught and printed,
        // so callers never see it.
        try {

            if (pageView != null) {
                pageView.refreshHighlights(pageId, highlightType);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void retainFontScale(float fontScale, int fontScaleType) {

    }

    @Override
    public void setPageHandler(SelectionCallback selectionCallback) {

    }

}
