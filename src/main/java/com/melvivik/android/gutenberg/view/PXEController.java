/*
 * Adapts a PXE book to the reader's controller contract. The create factory makes the controller
 * and wires it in as the book's change listener and as the default highlight, bookmark,
 * reader-view and in-page handlers in a BookConfiguration. openBook then builds the
 * AbstractReaderView, applies the cached appearance settings to it and loads the first location.
 * Navigation goes through navigate, which sets currentPageIndex from the page's place in the book
 * before asking the view to load it. Events coming back from the view are passed on to
 * readerViewListener or to the external page action listener when these are set. Settings set
 * before openBook are kept and used when the view is built; several methods use pageView directly,
 * so they must only be called after openBook.
 */
package com.melvivik.android.gutenberg.view;

import app.book.pages.PageIndexTracker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.AnchorLocation;
import com.melvivik.android.gutenberg.model.Book;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.gutenberg.model.ScrollLocation;
import com.melvivik.android.gutenberg.model.Toc;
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

import java.util.ArrayList;
import java.util.List;

import app.content.view.ContentType2;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as the controller and also as the callback target for its own view, so view events go
 * through here before reaching outside listeners.
 */
public class PXEController extends ControllerStrategy implements Book.BookChangedListener, ReaderViewListener,
        PageActionListener, HighlightCallback, BookmarkCallback {
    private static final String TAG = "EpubController";
    /**
     * Compared without regard to case against the part of a MIME type before the slash in
     * onURLTapped.
     */
    private static final String TYPE_AUDIO = "audio";
    private static final String TYPE_VIDEO = "video";

    private PXE pxe;
    /**
     * Stays -1 until openBook, navigate or onPageChanged sets it; getCurrentPageIndices returns an
     * empty array while it is negative.
     */
    private int currentPageIndex = -1;
    private AbstractReaderView pageView;

    /**
     * Set from the location's progress in openBook; used to build the ScrollLocation reported when
     * leaving a page and the position used by reloadCurrentPage.
     */
    private float currentPagePosition;

    /**
     * Outside listener for view events; scroll callbacks reach it only when they concern the
     * current page.
     */
    private ReaderViewListener readerViewListener;

    private float defaultFontSize = 100f;

    /**
     * Passed into the view's constructor in createPageView, so handlers and flags stored here
     * before openBook are what the view starts with.
     */
    private BookConfiguration bookConfiguration;
    /**
     * Kept until openBook hands it to the view; setting it later does not reach a view that
     * already exists.
     */
    private PageIndexTracker pageInterceptor;

    private Context context;

    private float[] fontScaleValue = {13f, 13f, 13.5f, 14f, 14.5f, 15f, 16f, 18f, 25f, 27f, 30f};

    /**
     * Last value reported through onYScaleChanged, returned by getScrollPosition.
     */
    private float yScale;

    /**
     * Appearance values cached by setContrast, setFontType and setAlternateTheme so openBook can
     * apply them to a view built later; they stay null until set.
     */
    private String fontColor;
    private String backgroundcolor;
    private String fontType;
    private String theme;
    private float fontScale;
    /**
     * Private, so instances come only from create, which guarantees a non-empty book.
     */
    private PXEController() {
    }

     /**
      * Rejects a null book or one with no pages, so later code can take page 0 for granted. The
      * configuration's handler fields point back at this controller until they are replaced by
      * setHighlightHandler, setBookmarkHandler and the other setters.
      */
     static PXEController create(final PXE pxe, Context context) throws Exception {
        if (pxe == null || pxe.getPageCount() == 0) {
            throw new Exception("Book cannot be null and book must have at least one page");
        }

        final PXEController pxeController = new PXEController();

        pxeController.pxe = pxe;
        // Registered before any view exists; onBookChanged ignores notifications until openBook
        // has built pageView.
        pxe.setBookChangedListener(pxeController);
        pxeController.context = context;

        // Initialize default configuration options
        pxeController.bookConfiguration = new BookConfiguration();
        pxeController.bookConfiguration.highlightHandler = pxeController;
        pxeController.bookConfiguration.readerViewListener = pxeController;
        pxeController.bookConfiguration.bookmarkHandler = pxeController;
        pxeController.bookConfiguration.inPageActionListener = pxeController;

        return pxeController;


    }

    /**
     * Switches between continuous scrolling and paged progression.
     *
     * @param isContinueScrollable [true = vertical scrolling, false = paged layout]
     */
    @Override
    public void changePageProgression(boolean isContinueScrollable) {
        // Stored so a view built later picks it up, and pushed to the live view when there is one.
        bookConfiguration.isContinueScrollable = isContinueScrollable;
        if (pageView != null) {
            pageView.setPageProgression(isContinueScrollable);
        }
    }

    @Override
    public void changePageLayout(boolean twoPageLayout) {

    }

    @Override
    public void setReadingLayout(ReadingLayout readingLayout) {
        // Only read in createPageView, so a new layout takes effect on the next openBook.
        bookConfiguration.readingLayout = readingLayout;
    }

    /**
     * Create the AbstractReaderView depending on the current reading layout.
     * @return The handler that is used to render this book.
     */
    private AbstractReaderView createPageView() {
        // Only VERTICAL yields a PXESwipeView; any other layout value, null included, yields an
        // InvalidConfigurationView.
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL)
            pageView = new PXESwipeView(context, bookConfiguration, this);
        else
             pageView = new InvalidConfigurationView(context, bookConfiguration, this);

        // getPageLabelList in this class returns null, so the view receives null here.
        pageView.setPageLabelList(getPageLabelList());
        return pageView;
    }

    /**
     * Internal navigator to the AbstractReaderView
     * @param target The location to be shown, e.g. page / position / anchor
     * @param eventType The type of navigation handled
     */
    private void navigate(PageLocation target, int eventType) {
        // Event type codes used in this class: 0 from navigateToPage, 1 from next, previous and
        // reload, 2 from in-book link taps, and 3 for openBook's first load.
        if (target.page != null) {
            currentPageIndex = pxe.getPageIndex(target.page);
            pageView.loadPage(target, eventType);
            // Zoom is reset after each load, so every navigation starts at the default zoom.
            pageView.resetZoom();
        }
        else
            throw new IllegalAccessError("Can not navigate to a null page, or a page not in current book!");
    }

    @Override
    public ArrayList<Page> getPages() {
        return pxe.getPages();
    }

    @Override
    public Page getPage(int index) {
        return pxe.getPage(index);
    }

    @Override
    public int getPageCount() {
        return pxe.getPageCount();
    }

    @Override
    public int getPageIndex(Page page) {
        return pxe.getPageIndex(page);
    }

    @Override
    public String getBookJson() {
        return pxe.toJson();
    }

    @Override
    public Toc getTOC() {
        return null;
    }

    @Override
    public View openBook(boolean smoothScroll) {
        // Page 0 always exists because create refuses books with no pages.
        return openBook(new PageLocation(pxe.getPage(0)), smoothScroll);
    }

    @Override
    public View openBook(PageLocation location, boolean smoothScroll) {
        // Index and position are recorded before the view exists so that later queries and the
        // first load agree on the starting place.
        currentPageIndex = pxe.getPageIndex(location.page);
        currentPagePosition = location.progress;
        // Each call builds a new view and replaces the reference to any earlier one.
        pageView = createPageView();
        pageView.setPageInterceptor(pageInterceptor);
        // Cached appearance settings are applied before the first loadPage so the page first
        // renders with them.
        pageView.setContrast(fontColor,backgroundcolor);
        pageView.setFontType(fontType);
        pageView.setAlternateTheme(theme);
        // The caller's location object is changed here: smoothScroll is forced false for the first
        // load whatever the argument was.
        location.smoothScroll = false;
        pageView.loadPage(location, 3);
        // The progress float goes to the view as text; for example 0.25f becomes "0.25".
        pageView.setScrollY(""+currentPagePosition);
        pageView.setUserLastLocation(location);

        return pageView;
    }


    @Override
    public void closeBook() {
    }


    @Override
    public void setHighlightEnabled(Boolean isActive) {
        bookConfiguration.highlightEnabled = isActive;
    }

     @Override
    public void setBookmarkHandler(BookmarkCallback bookmarkHandler) {
        bookConfiguration.bookmarkHandler = bookmarkHandler;
    }



    @Override
    public void setPageHandler(SelectionCallback pageHandler) {
        bookConfiguration.pageHandler = pageHandler;
    }

    @Override
    public void setPageHandler(PageEventListener pageHandler) {

    }

    public boolean isShared(String id) {
        return false;
    }

    @Override
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    @Override
    public void onBookChanged() {
        // Does nothing before openBook; afterwards the view is told to refresh from the book.
        if (pageView != null) {

            pageView.notifyBookChanged();
        }
    }

    @Override
    public boolean onURLTapped(String url, boolean isPDF, String base64Html) {
        // Wrapping the URL in a Page lets pxe.getPageIndex match it against the book's pages by
        // uri.
        Page resultUri = new Page();
        resultUri.uri = url;

        // Compare if this link is pointing to another page and navigate accordingly
        int index = pxe.getPageIndex(resultUri);

        boolean result = true;
        // An index above -1 means the link points into this book; the anchor comes from the
        // wrapped Page through getAnchorTag.
        if(index>-1){
            String anchorTag = resultUri.getAnchorTag();
            // The leaving event is built before navigate changes currentPageIndex, so it describes
            // the page being left and its last position.
            PageLocation leavingPage = new PageLocation(pxe.getPage(currentPageIndex),new ScrollLocation(currentPagePosition));
            onLeavingPage(leavingPage,null);
            // The target is the Page built from the URL, and event type 2 marks a link-driven
            // load.
            navigate(new PageLocation(resultUri, new AnchorLocation(anchorTag)), 2);
        }else{
            // The MIME type comes from the file extension alone; for example "clip.mp3" gives
            // "mp3", which maps to "audio/mpeg" and so to the audio branch.
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            final String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            // PDF links go to the external listener with an empty HTML argument, ahead of any MIME
            // check.
            if (isPDF) {
                if (bookConfiguration.exPageActionListener != null) {
                    bookConfiguration.exPageActionListener.onURLTapped(url, isPDF, "");
                    return result;
                }
            }else if (!TextUtils.isEmpty(mimetype) && mimetype.contains("/")){
                // Only the part before the slash is checked, so every audio or video subtype takes
                // the same branch.
                String[] splitArray = mimetype.split("/");
                if (!TextUtils.isEmpty(splitArray[0]) && splitArray[0].equalsIgnoreCase(TYPE_AUDIO)) {
                    if (bookConfiguration.interactiveHandler != null) {
                        InteractiveElement interactiveElement = new InteractiveElement();
                        interactiveElement.setUrn(url);
                        interactiveElement.setType(ContentType2.AUDIO);
                        bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
                        return result;
                    }
                } else if (!TextUtils.isEmpty(splitArray[0]) && splitArray[0].equalsIgnoreCase(TYPE_VIDEO)) {
                    if (bookConfiguration.interactiveHandler != null) {
                        InteractiveElement interactiveElement = new InteractiveElement();
                        interactiveElement.setUrn(url);
                        interactiveElement.setType(ContentType2.VIDEO);
                        bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
                        return result;
                    }
                } else {
                    if(bookConfiguration.exPageActionListener != null){
                        bookConfiguration.exPageActionListener.onInteractiveTapped(url);
                        return result;
                    }
                }
            }else {
                if (bookConfiguration.exPageActionListener != null) {
                    bookConfiguration.exPageActionListener.onInteractiveTapped(url);
                    return result;
                }
            }
            // Reached only when no handler took the link, so false tells the caller the tap was
            // not consumed; in-book links and handled cases return true.
            result = false;
        }
        return result;

    }

    @Override
    public void onVideoTapped(final String identifier) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onVideoTapped(identifier);

        }
    }

    @Override
    public void onAudioTapped(String audioId, String audioTag) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onAudioTapped(audioId, audioTag);
        }
    }

    @Override
    public void onInteractiveTapped(final String identifier) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onInteractiveTapped(identifier);
        }
    }

    @Override
    public void onMediaOverlayTapped(String mediaOverlayTagId, String moActiveClass) {

        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onMediaOverlayTapped(mediaOverlayTagId, moActiveClass);
        }
    }

    @Override
    public void onLeavingPage(PageLocation originalUrlOrNull, String newUrlOrNull) {

        // Nothing is reported without an external listener; a null origin is filled in from the
        // current page index and position.
        if (bookConfiguration.exPageActionListener != null){
            if (originalUrlOrNull == null) {
                originalUrlOrNull = new PageLocation(pxe.getPage(currentPageIndex), new ScrollLocation(currentPagePosition));
            }
            bookConfiguration.exPageActionListener.onLeavingPage(originalUrlOrNull, newUrlOrNull);
        }

    }

    @Override
    public void enableLandscapeForMMI(Boolean value) {
    }

    @Override
    public void setNetWorkStatus(Boolean isConnected) {
    }

    @Override
    public void enableQuickView(boolean value) {
    }

    @Override
    public void onPageBreakReached(String value) {
    }

    @Override
    public void onPageLoadStarted(int targetPageIndex) {
    }

    @Override
    public void onPageScrollChanged(Page page, float match) {
        // A page reported by scrolling is loaded through navigateToPage, which updates
        // currentPageIndex and uses event type 0.
        if (page != null) {
            navigateToPage(page);
        }
    }

    @Override
    public void onPageScrollPositionUpdate(@NonNull String pageUrl) {
    }

    @Override
    public void refreshHighlights(List<Highlight> highlights, String pageID, int index) {

    }

    @Override
    public void onPageScrollDown(Page page) {
        // Only events for the page at currentPageIndex are passed on; events for any other page,
        // or with no listener set, are dropped.
        Page currentPage = getPage(currentPageIndex);
        if (page != null && currentPage != null && readerViewListener != null && currentPage.equals(page)) {
            readerViewListener.onPageScrollDown(page);
        }
    }

    @Override
    public void onPageScrollUp(Page page) {
        Page currentPage = getPage(currentPageIndex);
        if (page != null && currentPage != null && readerViewListener != null && currentPage.equals(page)) {
            readerViewListener.onPageScrollUp(page);
        }
    }

    @Override
    public void onPageScrollReachedTop(Page page) {
        Page currentPage = getPage(currentPageIndex);
        if (page != null && currentPage != null && readerViewListener != null && currentPage.equals(page)) {
            readerViewListener.onPageScrollReachedTop(page);
        }
    }

    @Override
    public void onPageScrollReachedBottom(Page page) {
        Page currentPage = getPage(currentPageIndex);
        if (page != null && currentPage != null && readerViewListener != null && currentPage.equals(page)) {
            readerViewListener.onPageScrollReachedBottom(page);
        }
    }

    @Override
    public void onPageClicked(Page page) {
        if (readerViewListener != null) {
            readerViewListener.onPageClicked(page);
        }
    }

    @Override
    public void onPause() {
        // The field is read once into a local so the null check and the call use the same view.
        AbstractReaderView pageView = this.pageView;
        if (pageView != null) {
            pageView.onVRPause();
        }
    }

    @Override
    public void onResume() {
        AbstractReaderView pageView = this.pageView;
        if (pageView != null) {
            pageView.onVRResume();
        }
    }

    @Override
    public void setPageInterceptor(PageIndexTracker interceptor) {
        pageInterceptor = interceptor;
    }



    @Override
    public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {
        bookConfiguration.pageLoadingStateListener = pageLoadingStateListener;
    }




    @Override
    public void setHotspotHandler(HotspotCallback hotspotHandler) {

    }


    @Override
    public void setBookmarkEnabled(Boolean isActive) {
        bookConfiguration.bookmarkEnabled = isActive;
    }
    @Override
    public void setHighlightHintEnabled(Boolean isActive) {

    }


    @Override
    public void onZoomScaleChanged(float scale) {

    }

    @Override
    public void onZoomCompleted() {

    }

    @Override
    public void setFontScale(float scale) {
        fontScale = scale;
        // The scale is always stored, but it reaches the view only when it lies between 0 and 10
        // inclusive; for example 12 is kept but not applied.
        if (pageView != null && scale>=0 && scale<=10) {
            pageView.setFontScale(scale);
        }
    }

    @Override
    public void retainFontScale(float scale) {

    }

    @Override
    public void setFontSize(float scale) {

    }


    @Override
    public long getPreviousOrNextParagraphOffset(long currentOffset, boolean forward) {
        // Returns 0 when no view has been built.
        return pageView != null? pageView.getPreviousOrNextParagraphOffset(currentOffset, forward):0;
    }

    @Override
    public float getFontSize() {
        return 0.0f;
    }

    @Override
    public PageLayout getPageLayout() {
        return bookConfiguration.pageLayout;
    }

    @Override
    public void setPageLayout(PageLayout pageLayout) {
        // The view is told the book changed so it can take up the new page layout.
        bookConfiguration.pageLayout = pageLayout;
        if (pageView != null) {

            pageView.notifyBookChanged();
        }

    }

    @Override
    public void setPageActionListener(PageActionListener pageActionListener) {
        bookConfiguration.exPageActionListener = pageActionListener;
    }

    @Override
    public void setZoomFontSize(int value) {

    }

    @Override
    void setPageDecryptionRequired(Boolean isRequired) {
        bookConfiguration.isPageDecryptionRequired = isRequired;
    }

    @Override
    void setFontCharCase(int fontCharacterCase) {
        bookConfiguration.fontCharacterCase = fontCharacterCase;
        if (pageView != null) {
            pageView.setFontCharCase(fontCharacterCase);
        }
    }

    @Override
    void setFontLineSpace(int fontLineSpace) {
        bookConfiguration.fontLineSpace = fontLineSpace;
        if (pageView != null) {
            pageView.setFontLineSpace(fontLineSpace);
        }
    }

    @Override
    void setFontOptions(int fontOptions) {
        bookConfiguration.fontOptions = fontOptions;
        if (pageView != null) {
            pageView.setFontOptions(fontOptions);
        }
    }



    @Override
    public void setNavigationController(NavigationController navigationController) {
        bookConfiguration.navigationController = navigationController;
    }




    @Override
    public void setInteractiveHandler(InteractiveCallback interactiveHandler) {
        bookConfiguration.interactiveHandler = interactiveHandler;
    }

    @Override
    public void setCiteParseHandler(BookDataSource cdxDataSource) {
    }

    @Override
    public void setCiteActionHandler(BookNavigator navigationController) {
    }

    @Override
    public void setQuickViewHandler(SenseOfPlaceListener senseOfPlaceListener) {
    }

    @Override
    public void resetSelection() {
        if (pageView != null) {
            pageView.resetSelection();
        }
    }

    @Override
    public void resetSelectionAndHighlightPopup() {
        // Requires openBook to have run, since pageView is used directly.
        pageView.resetSelectionAndHighlightPopup();
    }



    @Override
    public void setFontType(String fontName) {
        fontType = fontName;
        if (pageView != null) {
            pageView.setFontType(fontName);
        }
    }

    @Override
    public void setAlternateTheme(String theme) {
        this.theme = theme;
        if (pageView != null) {
            pageView.setAlternateTheme(theme);
        }
    }

    @Override
    public String getSelection() {

        if (pageView != null)
            return pageView.getSelection();

        // An empty string stands for "no view yet" as well as an empty selection.
        return "";
    }



    @Override
    public void setReaderViewListener(ReaderViewListener readerViewListener) {
        this.readerViewListener  = readerViewListener;
    }



    @Override
    public void refreshPageBreaksInCurrentPage() {
        if (pageView != null) {
            pageView.refreshPageBreaksInCurrentPage();
        }
    }

    @Override
    public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {
        bookConfiguration.pageSectionHandler = pageSectionHandler;
    }

    @Override
    public void setReaderThemeColor(String color) {
        bookConfiguration.readerThemeColor = color;
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {

        // Requires openBook to have run, since pageView is used directly.
        return pageView.getCurrentVisibleWindow(page);
    }

    @Override
    public void refreshHighlightMarkers() {
    }

    @Override
    public void showHotspot(Boolean isActive) {


    }

    @Override
    public void getDecryptedPageUrl(String url, PageDecryptionCallback decryptionCallback) {
        // Requires setReaderViewListener to have been called; the request and its callback are
        // passed on as they are.
        readerViewListener.getDecryptedPageUrl(url, decryptionCallback);
    }

    @Override
    public void enableMultiColorHighlight(boolean isEnable) {
        bookConfiguration.isMultiColorHighlightEnabled = isEnable;
    }

    @Override
    public void loadExternalBitmaps(int pageIndex, List<ExternalBitmap> externalBitmaps) {

    }

    @Override
    public ArrayList<String> getPageLabelList() {return null; }

    @Override
    public void refreshHighlights(String pageId, String Id) {
        if(pageView != null) {
            pageView.refreshHighlights(pageId, Id);
        }

    }

    @Override
    public void updatePrintPageLabel(){
        if(pageView != null) {
           pageView.updatePrintPageLabel();
        }

    }

    @Override
    public void updateChannelsIcon(boolean channelVisible, String channelId, String channelTitle){
        if(pageView != null) {
            pageView.updateChannelsIcon(channelVisible, channelId, channelTitle);
        }

    }

    @Override
    public void addAICopilotIcon(boolean enabled){
        // Passing false does nothing; it does not remove an icon already added.
        if(pageView != null && enabled) {
            pageView.addAICopilotIcon();
        }

    }

    @Override
    public void highlightSocialPost(Highlight highlight){
        // Fills in the highlight before it is drawn: page id from the current page, an id taken
        // from the current time in milliseconds as text, color gray and empty text. getPageID
        // needs an open view.
        highlight.setPageId(getPageID());
        highlight.setId(Long.toString(System.currentTimeMillis()));
        highlight.setColor("gray");
        highlight.setHighlightText("");
        if(pageView != null) {
            pageView.highlightSocialPost(highlight);
        }
    }

    @Override
    public void highlightKeywordsOnCurrentPage(String keyword,String callFrom, Intent intent){
        // Both default to empty strings; without an intent the search runs with no type and no
        // status.
        String type = "", searchStatus = "";
        if(intent != null) {
            type = intent.getStringExtra("SEARCH_VALUE");
            if (intent.hasExtra("SEARCH_TYPE")) {
                String searchType = intent.getStringExtra("SEARCH_TYPE");
                // IMAGE and HREF both map to "image"; unknown search types leave the status empty.
                switch (searchType) {
                    case "IMAGE":
                    case "HREF":
                        searchStatus = "image";
                        break;
                    case "VIDEO":
                        searchStatus = "video";
                        break;
                    case "HIGHLIGHT":
                        searchStatus = "highlight";
                        break;
                    case "CONTENT":
                        searchStatus = "content";
                        break;
                    default:
                        break;
                }
            }
        }

       // Requires openBook to have run, since pageView is used directly.
       pageView.showSearchResult(keyword,searchStatus,type);
    }

    @Override
    public void highlightMediaOverlay(final String mediaOverlayTagId, final String moActiveClass, MoPar moPar) {
        // Post the SDKBus event on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SDKBus.post(new EventHighlightMediaOverlay(mediaOverlayTagId, moActiveClass, moPar));
            }
        });
    }

    @Override
    public void removeHighlightMediaOverlay(){
        if(pageView != null) {
            pageView.removeHighlightMediaOverlay();
        }
    }

    @Override
    public void getSyleVikData(String id,SyleVikCallback syleVikDataHandler){
        // Requires setReaderViewListener to have been called.
        readerViewListener.getSyleVikData(id,syleVikDataHandler);
    }

    @Override
    public void onHighlightUpdate(@NotNull Highlight highlight) {

    }

    @Override
    public int getCurrentPageIndex(){
        return currentPageIndex;
    }

    @Override
    public float getCurrentPagePosition(){
        return currentPagePosition;
    }

    @Override
    public String getCurrentPageID() {
        // Returns the last path segment of the page uri; for example "text/ch01.xhtml" gives
        // "ch01.xhtml", and a uri with no slash is returned whole because lastIndexOf gives -1 and
        // the start becomes 0.
        Page page = pageView.bookDataProvider.getPage(currentPageIndex);
        if (page != null) {
            String uri = page.uri;
            return uri.substring(uri.lastIndexOf("/") + 1, page.uri.length());
        }
        return null;
    }

    @Override
    public String getPageID() {
        // Returns the Page's id field rather than the uri-based name from getCurrentPageID; needs
        // an open view and a valid current index.
        return pageView.bookDataProvider.getPage(currentPageIndex).id;
    }

    @Override
    public float getScrollPosition() {
        return yScale;
    }

    @Override
    public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
        // Requires setReaderViewListener to have been called.
        return readerViewListener.getGlossaryItems(page);
    }

    @Override
    public void scrollToGlossaryItem(String relativeAnchor) {
        pageView.scrollToGlossaryItem(relativeAnchor);
    }

    @Override
    public void reloadGlossaryPage(){
    }

    @Override
    public void setPageProgression(Boolean value){
        // Only updates the configuration; unlike changePageProgression it does not touch a live
        // view.
        bookConfiguration.isContinueScrollable = value;
    }

    @Override
    public void retainFontScale(float scale, int fontPos){
    }

    @Override
    public int[] getCurrentPageIndices() {
        // Holds at most one index, because this controller tracks a single current page.
        return (currentPageIndex >= 0)?
                new int[] {currentPageIndex} :
                new int[] {};
    }

    @Override
    public void reloadCurrentPage() {
        // Reloads the current page at its stored position with event type 1.
        navigate(new PageLocation(pxe.getPage(currentPageIndex), currentPagePosition), 1);
    }

    @Override
    public void onYScaleChanged(float y){
        // Cached before it is passed on, so getScrollPosition reflects it even when no listener is
        // set.
        yScale = y;

        if (readerViewListener != null) {
            readerViewListener.onYScaleChanged(y);
        }
    }

    @Override
    public void setScrollY(String y){
        // Requires openBook to have run, since pageView is used directly.
        pageView.setScrollY(y);
    }

    @Override
    public void createFlashcard(){
    	if(pageView != null) {
    	    pageView.createFlashcard();
        }
	}

    @Override
    public void deleteHighlight(Highlight highlight) {

    }

    @Override
    public void setHighlightHandler(HighlightCallback highlightHandler) {
        bookConfiguration.highlightHandler = highlightHandler;
    }

    @Override
    public void setHighlightCrossRefLinkEnabled(Boolean isActive){

    }



    @Override
    public void updateAudioOffsetForSelection(String id, long start, long end){
    }

    @Override
    public void createHighlightForSelection() {
        if (pageView != null){
            pageView.createHighlightWithSelection();
        }
    }

    @Override
    public void updateHighlightForSelection(@NonNull Highlight highlight){

    }

    @Override
    public void updateAnnotation(Highlight highlight){

    }

    @Override
    public void removeHighlightSelection(Highlight highlight){

    }

    @Override
     public void scrollToHighlight(String pageId, Highlight highlight){
    }

    @Override
    public void setThemeForFooterGlossary(int backgroundColor, int textColor){
	}



    @Override
    public void navigateToPageWithScroll(String pageUrl, Highlight highlight, String id, String anchor,String isAnchor) {


    }

    @Override
    public void navigateToPage(Page page){
        navigate(new PageLocation(page), 0);
    }

    @Override
    public void navigateToPage(PageLocation location) {
        navigate(location, 0);
    }

    @Override
    void navigateToNextPage() {
        // Past the last page nothing happens; for example with 5 pages and index 4, nextIndex 5 is
        // not below 5.
        int nextIndex = currentPageIndex + 1;
        if (nextIndex < getPageCount()) {
            navigate(new PageLocation(pxe.getPage(nextIndex)), 1);
        }
    }

    @Override
    void navigateToPreviousPage() {
        int previousIndex = currentPageIndex - 1;
        // On the first page previousIndex is -1, so nothing happens.
        if (previousIndex >= 0) {
            navigate(new PageLocation(pxe.getPage(previousIndex)), 1);
        }
    }

    @Override
    public void scrollToCopilotElement(String argumentText) {
        if (pageView != null) {
            pageView.scrollToCopilotElement(argumentText);
        }

    }

    @Override
    public void scrollToPosition(int index, int start, boolean isClick){

    }

    @Override
    public void dismissCustomHighlightView(){
        if(pageView!=null){
            pageView.dismissCustomHighlightView();
        }
    }

    @Override
    public void onHighlightTapped(Highlight highlight,boolean isHighlight){
        android.util.Log.d(TAG,"onHighlightTapped:"+highlight);
    }

    @Override
    public void updateHighlightPopupPosition(@NotNull Highlight newPosition, boolean oldposition, boolean verticalScroll) {

    }

    @Override
    public void clearSyleVikSelection() {
        if(pageView  != null){
            pageView.clearSyleVikSelection();
        }
    }

    @Override
    public void onNoteTaken(Highlight highlight){
        android.util.Log.d(TAG,"onNoteTaken:"+highlight);
    }

    @Override
    public void onEditFlashCard(@NonNull Highlight highlight){

    }

    @Override
    public void setAssessmentHandler(AssessmentIdProvider assessmentIdProvider) {
    }

    @Override
    public void onPageChanged(Page page){
        if(page != null) {
            // Page changes made by the view update the index from the page's place in the book
            // before listeners hear of them.
            currentPageIndex = pxe.getPageIndex(page);
            // Unlike navigate, this only records the index and tells the listener; the view is not
            // asked to load anything.
            if (readerViewListener != null) {
                readerViewListener.onPageChanged(page);
            }
        }
    }

    @Override
    public void onBookmarkTaken(Highlight bookmark){
        android.util.Log.d(TAG,"onBookmarkTaken: bookmark="+bookmark+", page id="+bookmark.getPageId());
        // Stamps the bookmark with this book's id so it can be tied back to its source.
        bookmark.setSourceId(pxe.id);
    }

    @Override
    public void onBookmarkRemoved(Highlight bookmark) {

    }

     @Override
    void updateAssessmentView(Intent data) {
    }

    @Override
    public void copyText(){
        AbstractReaderView pageView = this.pageView;
        if (pageView != null) {
            pageView.copyText();
        }
    }

    @Override
    public SyleVikInfo getSyleVik() {
        return pageView != null ? pageView.getSyleVik() : null;
    }

    @Override
    public void startSyleVikForSelection() {
        if(pageView != null) {
            pageView.startSyleVikForSelection();
        }
    }

    @Override
    public void onUpdateSyleVik(String sectionVoiceMapId,Long currentTime,Boolean play, Boolean highlightEnabled, Boolean follow){
        AbstractReaderView pageView = this.pageView;
        if (pageView != null) {
            pageView.onUpdateSyleVik(sectionVoiceMapId,currentTime,play,highlightEnabled,follow);
        }
    }

    @Override
    public void onPageSwipeAudioUpdate() {
    }

    @Override
    public List<Highlight> getHighlights(String pageId) {
        android.util.Log.d(TAG,"getHighlights: pageId = "+pageId);
        // Returns a new empty list on each call, so callers may change it freely.
        return new ArrayList<>();
    }

    @Override
    public List<Highlight> getBookmarks(String pageId) {
        android.util.Log.d(TAG,"getBookmarks: pageId = "+pageId);
        return new ArrayList<>();
    }

    @Override
    public void createHighlight(String color){
        AbstractReaderView pageView = this.pageView;
        if (pageView != null) {
            pageView.createHighlightWithColor(color);
        }
    }

    @NonNull
    @Override
    public String fetchBookType() {
        return "";
    }

    @Override
    public Highlight onHighlightTaken(Highlight highlight){
        android.util.Log.d(TAG,"onHighlightTaken:"+highlight);
        // Returns the same object it was given, unchanged.
        return highlight;
    }

    @Override
    public void showHighlight(Boolean isShow) {
        bookConfiguration.showHighlight = isShow;
        if (pageView != null) {
            pageView.showHighlight(isShow);
        }
    }

    @Override
    public void showContentSelectorDialog(Highlight bookmark, String source, boolean shouldScroll,boolean isFooterNote) {
        // do nothing for pxe currently
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public void setThemeMode(int themeMode,int textColorInt,int textColorInt3, int foregroundColorInt, Boolean isTabletLandScape){
        if(pageView != null) {

            // Codes 1, 2 and 3 select day, sepia and night; other values do nothing. The theme
            // field is not updated, so a later openBook applies the value last given to
            // setAlternateTheme.
            switch (themeMode) {
                case 1:
                    pageView.setAlternateTheme("day");
                    break;
                case 2:
                    pageView.setAlternateTheme("sepia");
                    break;
                case 3:
                    pageView.setAlternateTheme("night");
                    break;
            }
        }
    }

    @Override
    public void setContrast(String fontColor, String backgroundcolor) {
        // Cached so openBook can apply the colors to a view built later.
        this.fontColor = fontColor;
        this.backgroundcolor = backgroundcolor;
        if (pageView != null) {
            pageView.setContrast(fontColor,backgroundcolor);
        }

    }
}
