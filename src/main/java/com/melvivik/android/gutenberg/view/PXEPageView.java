/*
 * Renders one book page in a WebView and links the page's scripts to the host app. loadPage
 * records the location, either asks for a decrypted file or goes straight to loadDecryptedPage,
 * and that method rewrites the HTML with jsoup (theme stylesheets, body classes, asset scripts)
 * before loading it. When the page finishes, onPageFinished reapplies theme and fonts, restores
 * the scroll position, measures print-page breaks, fetches read-along data and loads highlights.
 * Page scripts call back through the "HtmlViewer" interface for selections, highlights, media and
 * page-break positions. The view drives those scripts by posting JavaScript to the main thread. A
 * Handler message queue decides whether a tap counts as a page click or is cancelled by a link or
 * highlight tap.
 */
package com.melvivik.android.gutenberg.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikData;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.gutenberg.util.Constants;
import com.melvivik.android.gutenberg.util.SyleVikUtil;
import com.melvivik.android.gutenberg.view.internal.ActionModeCallback;
import com.melvivik.android.gutenberg.view.internal.ActionModeDelegate;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.dratetia.aquila.media.gallery.data.Transcript;

import app.book.PageDecryptionCallback;
import app.book.SyleVikCallback;
import app.content.view.ContentType2;
import app.content.view.VideoChapterParser;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import link.UrlContentType;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Parser;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback for click messages and as the callback target for page
 * decryption and read-along data requests, so results from those requests arrive back on this
 * instance.
 */
public class PXEPageView extends WebView implements ActionModeDelegate, Handler.Callback, PageDecryptionCallback, SyleVikCallback {

    /**
     * Action status codes are stored in actionModeStatus by the user-facing commands and read when
     * the page script reports a finished selection, which picks the highlight handler call to
     * make.
     */
    private static final int READ_ALONG_ACTION = 6;
    private static final int TAKE_FLASH_CARD = 3;
    private static final int CREATE_HIGHLIGHT_FOR_SELECTION = 5;
    private static final int TAKE_NOTE = 2;
    private static final int TAKE_HIGHLIGHT = 1;
    private static final int ON_PAGE_SCROLLING = 1;
    /**
     * Message codes sent to the internal handler; CLICK_ON_URL and CLICK_ON_HIGHLIGHT cancel a
     * pending CLICK_ON_WEBVIEW so one tap is not reported twice.
     */
    public static final int CLICK_ON_URL = 2;
    public static final int CLICK_ON_WEBVIEW = 1;
    public static final int CLICK_ON_HIGHLIGHT = 3;
    private static final String HIGHLIGHT = "highlight";

    /**
     * Only the two REACHED states are assigned in sendScrollState; remembering the last one stops
     * repeated top or bottom notifications while the reader stays at an edge.
     */
    enum ScrollState {
        SCROLL_UP,
        SCROLL_DOWN,
        SCROLL_REACHED_TOP,
        SCROLL_REACHED_BOTTOM,
    }

    private Context context;
    /**
     * JavaScript interface methods run off the main thread, so all script injection and UI work
     * from them is posted through this main-looper handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    ReaderViewListener readerViewListener;
    PageProgressionHandler pageProgressionHandler;
    BookDataProvider bookDataProvider;
    /**
     * Stays -1 until loadPage supplies a value; it is passed unchanged to the page-loaded
     * listener.
     */
    private int pageNavigationReference = -1;
    Page page;
    private PageLocation pageLocation;
    private SyleVikInfo syleVikInfo;
    PageVisibleWindow pageVisibleWindow;
    private boolean isPageLoaded = true;
    /**
     * Set by showSearchResult; when true, onPageFinished skips the delayed restore of the saved
     * scroll position so the search target is not scrolled away.
     */
    private boolean isFromSearch = false;
    // Action modes
    private ActionModeCallback actionModeCallback;
    /**
     * Holds the last requested action (highlight, note, flashcard, selection highlight,
     * read-along) until the page script calls back with the selection.
     */
    private int actionModeStatus;
    String highlightColor = "";
    /**
     * Bound to this class's handleMessage and to the looper of the constructing thread; it carries
     * click messages and the delayed scroll and page-break tasks.
     */
    private final Handler handler = new Handler(this);
    /**
     * Set when a link, media or popup action consumed a tap; the next confirmed single tap clears
     * the flag instead of reporting a page click.
     */
    boolean isPageClickBlocked = false;
    private String theme;
    public GestureDetector gestureDetector;

    float continueReading = 0;
    private Boolean isPageDecryptionRequired = false;
    /**
     * Zero means no font size has been chosen; a positive value is reapplied after every page load
     * because the new document loses the inline style.
     */
    private float currentFontSize = 0f;
    private static final String CONTENT = "content";
    private static final String VIDEO = "video";
    private static final String IMAGE = "image";
    /**
     * Screen density factor, used by MoveScrollTo to turn a pixel offset into the WebView's scroll
     * units for smooth scrolls.
     */
    private float scaleValue;

    /**
     * Print-page urns of the current page; after every break position arrives they are rebuilt in
     * ascending y order, which the label lookup depends on.
     */
    List<String> pageNumberUrns = new ArrayList<>();
    int pageBreakCount = 0;
    /**
     * Maps a print-page urn to the y position reported by the page script, before any zoom scaling
     * is applied.
     */
    private final HashMap<String, Double> printPageMapper = new HashMap<>();
    /**
     * Used for both the fling distance in pixels and the fling velocity in pixels per second.
     */
    int VELOCITY_THRESHOLD = 30;
    private int yMax, scrollY, lastScrollY;

    private WindowManager.LayoutParams params;
    /**
     * True from onPageFinished until the next onPageStarted; link taps only open an interactive
     * element while it is true.
     */
    private Boolean pageLoaded = false;
    /**
     * Keep reference of the over-scrolling coordinates. This is updated only if the page progression is NOT requested.
     */
    int globalScrollX;
    ScrollState currentScrollState;
    WindowManager windowManager;
    /**
     * The WebView handed to onPageFinished; it stays null until the first page finishes, so scroll
     * and script helpers check it or require a loaded page.
     */
    WebView webView;
    private BookConfiguration bookConfiguration;
    /**
     * A post to show together with the stored highlights; loadHighlights appends it once and then
     * clears it.
     */
    private Highlight highlightedPost = null;
    /**
     * Id of the post last merged into the highlights; tapping that same highlight resets the
     * selection instead of opening a popup.
     */
    private String highlightedPostId = "";
    /**
     * Marks a scroll started by code, so the next scroll-end reports the stored xpath instead of
     * asking the page for its first visible element.
     */
    private Boolean autoScrollInProgress = false;
    private String lastScrollXPath = null;
    /**
     * Asks the next full set of page-break positions to refresh the print-page label once.
     */
    private boolean refreshScroll = false;
    int urlLoadCount = 0;
    private Disposable highlightLoadDisposable;


    String selectedParagraphId = "";
    /**
     * Time of the latest scroll event; -1 means no scroll-end watcher is scheduled.
     */
    private long lastScrollUpdate = -1;
    String selectedPostId = "";
    /**
     * A highlight position in the form "element,text"; it is kept so each page load can scroll to
     * it again.
     */
    private String nestedscrollY;
    /**
     * Backslash, quote and comma, closing a string value inside the escaped JSON built by
     * ConstructHighlightText.
     */
    private static final String sDash = "\\\",";

    /**
     * The constructor applies all WebView settings and listeners before any page is loaded;
     * loadPage must be called afterwards to show content.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt", "JavascriptInterface"})
    public PXEPageView(PageProgressionHandler pageProgressionHandler, Context context, BookConfiguration bookConfiguration, String theme, Boolean isPageDecryptionRequired) {
        super(context, null);
        this.context = context;
        this.pageProgressionHandler = pageProgressionHandler;
        this.theme = theme;
        this.isPageDecryptionRequired = isPageDecryptionRequired;
        this.scaleValue = context.getResources().getDisplayMetrics().density;
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The check runs after super and the earlier field assignments, so a null configuration
        // throws only after the view object exists.
        if (bookConfiguration == null) {
            throw new IllegalArgumentException("BookConfiguration cannot be null");
        }
        this.bookConfiguration = bookConfiguration;
        // Copied once; later changes to the configuration's listener are not seen here, although
        // onFling reads the configuration field directly.
        readerViewListener = bookConfiguration.readerViewListener;
        pageVisibleWindow = new PageVisibleWindow();
        setNestedScrollingEnabled(true);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // A wrap-content, non-focusable, translucent layout for an attached dialog, anchored
        // top-left so x and y count from the window corner.
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        setId(View.generateViewId());
        gestureDetector = new GestureDetector(context, new AppReaderGestureDetector());
        // Every touch goes to the gesture detector first; its return value is returned, so a true
        // result would skip the view's own onTouchEvent.
        setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        // JavaScript must be enabled for the injected scripts and the HtmlViewer interface; file
        // pages may read other file URLs but universal access from file URLs stays off.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        getSettings().setAllowFileAccess(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccessFromFileURLs(true);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        // Remote debugging of page content is switched on only when the application is built
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Page scripts reach the interface methods below as window.HtmlViewer.
        addJavascriptInterface(new AppReaderJavaScriptInterface(context), "HtmlViewer");

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress is reported several times during one load, and each report schedules
                // another highlight load one second later, so highlights can be drawn more than
                // once per page.
                if (bookConfiguration.showHighlight) {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> loadHighlights(), 1000);
                }
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page Loading completed
                pageLoaded = true;
                webView = view;
                pageProgressionHandler.onPageProgressBarVisible(false);
                // The freshly loaded document has lost the injected theme and font styles, so they
                // are reapplied here along with the saved font size.
                setAlternateTheme(PXEPageView.this.theme);
                if (currentFontSize > 0) {
                    setFontScale(currentFontSize);
                }
                if (nestedscrollY != null) {
                    scrollToHighlightedText(nestedscrollY);
                }
                if (bookConfiguration.pageLoadingStateListener != null) {
                    bookConfiguration.pageLoadingStateListener.onPageLoaded(page, pageNavigationReference, false);
                }
                // Starts the delayed page-break measurement; refreshScroll is passed through so a
                // pending label refresh survives the reload.
                refreshYPositionOfPageBreaks(refreshScroll, false);
                yMax = 0;
                isPageClickBlocked = false;
                // One second after load the saved percentage is turned into a scroll offset: with
                // content height 5000, top 0 and a saved percent of 0.4 the view scrolls to y
                // 2000.
                view.postDelayed(() -> {
                    float position = (view.getContentHeight() - view.getTop()) * pageProgressionHandler.getScrollPercent(pageLocation.page.pageNumber);
                    int finalPosition = Math.round(view.getTop() + position);
                    if(!isFromSearch) {
                        view.scrollTo(0, finalPosition);
                    }
                    updateLeftMargin();
                }, 1000);

                getSyleVikData();

                // A stored xpath is scrolled to after 2.5 seconds, giving the page scripts time to
                // finish layout first.
                if (!(TextUtils.isEmpty(page.xPathId))) {
                    scrollToLastXPathPosition(page.xPathId, 2500);
                }
                String navXPathValue = pageLocation.page.navXPathValue;
                if (!TextUtils.isEmpty(navXPathValue)) {
                    navigateToXPath(navXPathValue);
                }
                Log.e("LOGGER", "onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Page Loading started
                pageLoaded = false;
                pageProgressionHandler.onPageProgressBarVisible(true);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                resetSelectionAndHighlightPopup();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation inside the WebView never happens because true is always returned; the
                // tap blocks the next page click and sends CLICK_ON_URL to drop a pending one.
                setAsPageClickBlocked();
                handler.sendEmptyMessage(CLICK_ON_URL);
                if (pageLoaded) {
                    InteractiveElement model = new InteractiveElement();
                    model.setType(ContentType2.EXTERNALLINKS);
                    if (url.startsWith("file://")) {
                        model.setContentType(UrlContentType.INTERNAL_URL.getValue());
                    } else {
                        model.setContentType(UrlContentType.EXTERNAL_URL.getValue());

                    }
                    model.setUrn(url);
                    if (bookConfiguration.interactiveHandler != null) {
                        bookConfiguration.interactiveHandler.onInteractiveElementSelected(model);
                    }
                }
                return true;
            }

        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scroll events before the first finished load are ignored because the measurements below
        // need webView.
        if (webView == null) {
            return;
        } else {
            // Only the first event of a scroll run schedules the watcher; later events just move
            // the timestamp forward, so onScrollEnd runs once about a second after scrolling
            // stops.
            if (lastScrollUpdate == -1) {
                postDelayed(new ScrollStateHandler(), 1000);
            }
            lastScrollUpdate = System.currentTimeMillis();
            float top = webView.getTop();
            float height = webView.getContentHeight();
            float scale = webView.getScale();
            // The zoom scale is clamped to at least 1 so zoomed-out pages do not shrink the
            // print-page positions.
            final float Y_SCALE = (scale > 1) ? scale : 1.0f;
            // Progress is the scroll offset below the view top divided by content height: scrollY
            // 1200, top 0 and height 4000 give 0.3, reported only when the vertical offset
            // changed.
            float ratio = (webView.getScrollY() - top) / height;
            float progression = ratio;
            updatePrintPageLabelBasedOnScroll(Y_SCALE);
            if (readerViewListener != null) {
                if (t != oldt) {
                    readerViewListener.onYScaleChanged(progression);
                }
            }
        }
    }

    /**
     * Updates print page scroll based on scale
     */
    private void updatePrintPageLabelBasedOnScroll(final float Y_SCALE) {
        // Finds the bottom of the visible area in unscaled units and picks the last break at or
        // above it; because pageNumberUrns is sorted by y this is the lowest break that has come
        // into view.
        try {
            // Example: scrollY 600, height 800 and scale 1 give a viewport edge of 1400, so with
            // breaks at 0, 900 and 1800 the break at 900 becomes current.
            float viewPort = (webView.getScrollY() / Y_SCALE) + (getMeasuredHeight() / Y_SCALE);
            String current = null;
            for (int i = 0; i < pageNumberUrns.size(); i++) {
                String pageNumberUrn = pageNumberUrns.get(i);
                // A urn with no measured position throws NullPointerException, which the catch
                // below absorbs, so no label callback happens for that scroll.
                int position = printPageMapper.get(pageNumberUrn).intValue();
                if (position >= 0 && viewPort >= position) {
                    current = pageNumberUrn;
                }
            }
            // When no break has been reached yet, the handler is told to reset the label for the
            // current page id.
            if (!TextUtils.isEmpty(current)) {
                bookConfiguration.pageHandler.onPrintPageChanged(current, makePageId());
            } else {
                bookConfiguration.pageHandler.onPrintPageReset(makePageId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs readerViewListener to be set. A page shorter than the view plus 10 pixels always
     * reports bottom without the edge check; otherwise the edge state is reported once per
     * arrival.
     */
    private void sendScrollState() {
        if (getContentHeight() - getHeight() - 10 <= 0) {
            readerViewListener.onPageScrollReachedBottom(page);
        } else if (yMax > 0 && (yMax - scrollY < 10)) {
            if (currentScrollState != ScrollState.SCROLL_REACHED_BOTTOM) {
                currentScrollState = ScrollState.SCROLL_REACHED_BOTTOM;
                readerViewListener.onPageScrollReachedBottom(page);
            }
        } else if (scrollY == 0) {
            if (currentScrollState != ScrollState.SCROLL_REACHED_TOP) {
                currentScrollState = ScrollState.SCROLL_REACHED_TOP;
                readerViewListener.onPageScrollReachedTop(page);
            }
        }
        // Progress zero is sent after every check, whatever edge was found, and the current offset
        // is kept as lastScrollY.
        readerViewListener.onYScaleChanged(0.0f);
        lastScrollY = scrollY;
    }

    /**
     * The stored break position is multiplied by the zoom scale (at least 1) to get the scroll
     * offset, e.g. 900 at scale 1.5 scrolls to 1350.
     */
    void scrollToPageNumberUrn(final String pageNumberUrn, long delay) {

        handler.postDelayed(() -> {
            if (webView != null) {
                Double position = printPageMapper.get(pageNumberUrn);
                float scale = webView.getScale();
                final float Y_SCALE = (scale > 1) ? scale : 1;
                if (position != null) {
                    scrollTo(0, (int) (position * Y_SCALE));
                    // clearing page no reference
                    pageLocation.page.pageNumberUrn = null;
                }
            }
        }, delay);
    }

    public void refreshYPositionOfPageBreaks(boolean scroll, boolean immediateSet) {
        refreshScroll = scroll;
        List<String> pageIds = bookConfiguration.pageHandler.getPageNumberUrns(page.id);
        // Pages with more than ten breaks wait 4 seconds unless immediateSet is true; all others
        // wait 1.5 seconds before measuring.
        long delay = (pageIds.size() > 10) && !immediateSet ? 4000 : 1500;
        handler.postDelayed(() -> {
            calculateYPositionOfPageBreaks();
        }, delay);
    }

    /**
     * Resets the reply counter and asks the page script for each break's y position; replies
     * arrive one by one in updatePageBreaks, which sorts once every reply is in.
     */
    private void calculateYPositionOfPageBreaks() {
        pageBreakCount = 0;
        List<String> pageIds = bookConfiguration.pageHandler.getPageNumberUrns(page.id);
        pageNumberUrns.clear();
        pageNumberUrns.addAll(pageIds);
        Iterator<String> iterator = pageIds.iterator();
        while (iterator.hasNext()) {
            final String pageIdUrn = iterator.next();
            // With an empty urn list no request is sent, so updatePageBreaks never runs and no
            // sorting or pending page scroll happens.
            handler.post(() -> injectJavascriptOnAppReaderWebView("findYPositionOfPageNumberUrn(" + "'" + pageIdUrn + "'" + ");"));
        }
    }

    /**
     * public API for clearing the current selection of webview
     */
    @Override
    public void clearSelection() {
        // Uses webView, so it needs a page that has finished loading; the 100 ms delay lets a
        // pending selection settle before it is emptied.
        webView.postDelayed(() -> webView.evaluateJavascript(
                "window.getSelection().empty()", null), 100);
    }

    public void onVRPause() {

    }

    public void onVRResume() {

    }

    public void refreshHighlights() {
        if (bookConfiguration.showHighlight) {
            loadHighlights();
        }
    }

    public void navigateToXPath(final String xpath) {
        // The xpath is placed inside a double-quoted script string and run after 2.5 seconds, once
        // layout scripts have had time to run.
        handler.postDelayed(() -> injectJavascriptOnAppReaderWebView("scrollToXpath(\"" + xpath + "\");"), 2500);
    }

    /**
     * Load the decrypted html page URL to the webview
     *
     * @param url
     */

    private void loadDecryptedPage(String url) {

        // A URL supplied by the configured ViewResources is loaded as it is; otherwise the local
        // file is read, rewritten and loaded as data.
        if (url != null && !TextUtils.isEmpty(url)) {
            ViewResources viewResources = bookConfiguration.viewResources;
            String urlToBeLoaded = viewResources == null ? null : viewResources.getLoadPageURL(pageLocation);
            if (urlToBeLoaded != null) {
                loadUrl(urlToBeLoaded);

            } else {
                String html = ReadFileHtmlasString(url.split("#")[0].replace("file://", "")).toString();
                // Clearing to about:blank first drops the old document; the file URL without
                // fragment is used as the base so relative stylesheets and images still resolve.
                loadUrl("about:blank");
                loadDataWithBaseURL(url.split("#")[0], html, "text/html", "utf-8", null);
                // A "javascript:" prefix is accepted by evaluateJavascript; the call asks MathJax
                // to queue a typeset pass and only logs the result.
                evaluateJavascript("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);", value -> Log.e("onReceiveValue", value));
            }
        }
    }

    /**
     * Needs a non-null theme for the switch. An IOException while reading leaves the builder
     * empty, so an empty document is loaded.
     */
    protected StringBuilder ReadFileHtmlasString(String filePath) {
        StringBuilder html = new StringBuilder();
        try (InputStream inputStream = new FileInputStream(filePath)) {
            final Document htmlDoc = Jsoup.parse(StreamToString(inputStream));
            final Element head = htmlDoc.head();
            // Finds head elements whose title attribute names a theme; each one found is disabled
            // first so that at most one theme stylesheet stays active.
            int day = head.getElementsByAttributeValue("title", "day").size();
            int sepia = head.getElementsByAttributeValue("title", "sepia").size();
            int night = head.getElementsByAttributeValue("title", "night").size();
            boolean isDay = day != 0;
            boolean isSepia = sepia != 0;
            boolean isNight = night != 0;
            String currentTheme = "day";
            if (isDay) {
                // With jsoup, setting a boolean attribute to true adds a bare "disabled" attribute
                // and setting it to false removes it again.
                htmlDoc.head().getElementsByAttributeValue("title", "day").get(0).attr("disabled", true);
            }
            if (isSepia) {
                htmlDoc.head().getElementsByAttributeValue("title", "sepia").get(0).attr("disabled", true);
            }
            if (isNight) {
                htmlDoc.head().getElementsByAttributeValue("title", "night").get(0).attr("disabled", true);
            }

            // Any theme other than sepia or night re-enables the day stylesheet and sets the body
            // class for day.
            switch (theme) {
                case "sepia":
                    currentTheme = "sepia";
                    if (isSepia) {
                        htmlDoc.head().getElementsByAttributeValue("title", "sepia").get(0).attr("disabled", false);
                    }
                    break;
                case "night":
                    currentTheme = "night";
                    if (isNight) {
                        htmlDoc.head().getElementsByAttributeValue("title", "night").get(0).attr("disabled", false);
                    }
                    break;
                default:
                    if (isDay) {
                        htmlDoc.head().getElementsByAttributeValue("title", "day").get(0).attr("disabled", false);
                    }
                    break;
            }
            // A remote web-font stylesheet is added to the head so the Source Sans Pro option can
            // take effect.
            head.appendElement("link href='https://fonts.googleapis.com/css?family=Source+Sans+Pro' rel='stylesheet' type='text/css'");
            final Element body = htmlDoc.body();
            // The body classes link the page to the app stylesheet; the theme class matches the
            // stylesheet that was re-enabled above.
            body.addClass("pxe-body-style");
            body.addClass("pxe-theme-" + currentTheme);

            final List<Element> links = htmlDoc.select("a");
            for (Element link : links) {
                link.addClass("long-text-wrap");
            }

            // Videos get preload none and lose native controls, so nothing is fetched until the
            // app's own player handles a tap.
            final List<Element> mediaList = htmlDoc.select("video");
            for (Element e : mediaList) {
                e.attr("preload", "none");
                if (e.hasAttr("controls")) {
                    ((Node) e).removeAttr("controls");
                }
            }

            String str = htmlDoc.toString();
            // The asset scripts are appended after the serialized document rather than inside it.
            html.append(str);

            // MathJax is included only when the markup contains an MathML element, with or without
            // the m: prefix.
            if (str.contains("<math") || str.contains("<m:math")) {
                html.append(BuildScript(true));
            } else {
                html.append(BuildScript(false));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Also sets the view background to the theme's colour so no blank area shows in a different
     * colour while the page loads.
     */
    protected StringBuilder BuildScript(boolean isScripted) {

        switch (theme) {
            case "sepia":
                setBackgroundColor(Color.parseColor("#F4F2E4"));
                break;
            case "night":
                setBackgroundColor(Color.parseColor("#101010"));
                break;
            default:
                setBackgroundColor(Color.parseColor("#f7f9fd"));
        }
        StringBuilder script = new StringBuilder();
        // Stylesheet and scripts from the app assets are added in a fixed order, so later scripts
        // can use what earlier ones define.
        script.append("<link href=\"file:///android_asset/css/styles.css\" rel=\"stylesheet\" type=\"text/css\" />")
                .append("<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.12.0.min.js\"></script>")
                .append("<script type=\"text/javascript\" src=\"file:///android_asset/js/annotator.js\"></script>")
                .append("<script type=\"text/javascript\" src=\"file:///android_asset/js/annotation-config.js\"></script>")
                .append("<script type=\"text/javascript\" src=\"file:///android_asset/js/mark.js\"></script>")
                .append("<script type=\"text/javascript\" src=\"file:///android_asset/js/default.js\"></script>");
        /*
         * condition added to avoid loading MathJax JS when there
         * is no MathML in html content
         * */
        if (isScripted) {
            script.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/mathjax/unpacked/MathJax.js?config=MML_HTMLorMML\"></script>");
        }
        // Inline scripts copy the configured font family, letter case and line spacing to the body
        // style; an unknown code gives an empty value, which clears that inline style.
        script.append("<script >")
                .append("document.body.style.fontFamily ='" + getFontFamilyName(bookConfiguration.fontOptions) + "'")
                .append("</script>");

        script.append("<script >")
                .append("document.body.style.textTransform ='" + getFontCharCase(bookConfiguration.fontCharacterCase) + "'")
                .append("</script>");

        script.append("<script >")
                .append("document.body.style.lineHeight ='" + getFontLineSpace(bookConfiguration.fontLineSpace) + "'")
                .append("</script>");

        return script;
    }

    /**
     * Font codes 2 to 5 map to named families, e.g. 3 gives Arial; any other code gives an empty
     * name and leaves the stylesheet's font in place.
     */
    private String getFontFamilyName(int font) {
        switch (font) {
            case 5:
                return "Source Sans Pro";
            case 3:
                return "Arial";
            case 2:
                return "Verdana";
            case 4:
                return "Times New Roman";
            default:
                return "";
        }
    }


    /**
     * Only code 1 makes text uppercase; every other code clears the transform.
     */
    private String getFontCharCase(int charCase) {
        switch (charCase) {
            case 1:
                return "uppercase";
            default:
                return "";
        }
    }

    /**
     * Code 1 gives 2.75em and code 2 gives 3.5em; other codes clear the line height.
     */
    private String getFontLineSpace(int lineSpace) {
        switch (lineSpace) {
            case 1:
                return "2.75em";
            case 2:
                return "3.5em";
            default:
                return "";
        }
    }

    /**
     * A null stream gives an empty string. Text is decoded as UTF-8 in 1024-character chunks, and
     * a read error keeps whatever was read before it. The caller closes the stream.
     */
    private static String StreamToString(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return writer.toString();
    }

    private void addCustomFont() {
        injectJavascriptOnAppReaderWebView("\"var head = document.getElementsByTagName('head')[0];var link = document.createElement('link'); link.rel = 'stylesheet';link.href = 'https://fonts.googleapis.com/css?family=Source+Sans+Pro';head.appendChild(link);\"");
    }


    public void dismissHighlightPopup() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("D01", "PXEPageView onDetachedFromWindow");
    }

    /**
     * Executes JavaScript on WebView
     */
    private void injectJavascriptOnWebView(@NonNull String javaScript) {
        evaluateJavascript(javaScript, null);
    }

    /**
     * Executes JavaScript on WebView
     */
    private void injectJavascriptOnAppReaderWebView(String javaScript) {
        // Every script goes through the main-looper handler, so it can be called from the
        // JavaScript bridge thread; scripts run in posting order after the current main-thread
        // work.
        mainHandler.post(() -> injectJavascriptOnWebView(javaScript));
    }

    private String makePageId() {
        // An empty id is returned when no page is loaded yet, so callers comparing ids simply find
        // no match.
        String pageId = page != null ? page.id : "";
        return pageId;
    }

    /**
     * Converts one selected content item into a Highlight.Content. MathML items get the schema,
     * their text and a fallback image read from the nested mathml object. Items that are not
     * MathML keep their plain value as text only when it holds no math markup. Any missing field
     * returns an empty Content.
     */
    Highlight.Content parseJSONObjectToContent(JSONObject jsonObject) {
        try {
            Highlight.Content content = new Highlight.Content();
            Highlight.Content content1 = new Highlight.Content();
            content.setType(jsonObject.getString("type"));
            if (content.getType().equalsIgnoreCase("mathml")) {
                content1.setSchema("https://schema.publisher.example/cite/schema/mathML/1.0");
                // The mathml field is read as a string and parsed again, so it works whether the
                // script sent a nested object or its JSON text.
                JSONObject mathML = new JSONObject(jsonObject.getString("mathml"));
                content1.setText(mathML.getString("text"));
                Highlight.Content.FallbackImage fallbackImage = new Highlight.Content.FallbackImage();
                fallbackImage.setSrc(mathML.getString("src"));
                fallbackImage.setAlt(mathML.getString("alt"));
                fallbackImage.setHeight(mathML.getInt("height"));
                fallbackImage.setWidth(mathML.getInt("width"));
                fallbackImage.setType(content.getType());
                content1.setFallbackImage(fallbackImage);
                content1.setType(jsonObject.getString("type"));
                return content1;
            } else if (!jsonObject.getString("value").contains("<math")) {
                content.setText(jsonObject.getString("value"));
                content1.setContent(content);
                content1.setType(jsonObject.getString("type"));
            }
            return content;
        } catch (JSONException e) {
            return new Highlight.Content();
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // A view not attached to a parent gets no action mode at all.
        if (getParent() == null) {
            return null;
        }
        // While highlighting is on, a do-nothing action mode is returned, so the selection stays
        // but the system selection toolbar is not shown; otherwise null is returned.
        if (isHighlightEnabled()) {
            callback.getClass().toString();
            return dummyActionMode();
        } else {
            return null;
        }
    }

    private boolean isHighlightEnabled() {
        return bookConfiguration.highlightHandler != null && bookConfiguration.highlightEnabled;
    }


    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // The typed variant ignores the type and follows the same rules as the single-argument
        // version.
        return startActionMode(callback);
    }

    /**
     * All setters do nothing and all getters return null, including getMenu, so callers must not
     * expect a menu from this mode.
     */
    public ActionMode dummyActionMode() {
        return new ActionMode() {
            @Override
            public void setTitle(CharSequence title) {

            }

            @Override
            public void setTitle(int resId) {

            }

            @Override
            public void setSubtitle(CharSequence subtitle) {

            }

            @Override
            public void setSubtitle(int resId) {

            }

            @Override
            public void setCustomView(View view) {

            }

            @Override
            public void invalidate() {

            }

            @Override
            public void finish() {

            }

            @Override
            public Menu getMenu() {
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public CharSequence getSubtitle() {
                return null;
            }

            @Override
            public View getCustomView() {
                return null;
            }

            @Override
            public MenuInflater getMenuInflater() {
                return null;
            }
        };
    }

    @Override
    public void takeHighlight(String colorKey) {
        actionModeStatus = TAKE_HIGHLIGHT;
        highlightColor = colorKey;
        injectJavascriptOnAppReaderWebView("ApplyColor('"+ highlightColor + "',false);");
    }

    @Override
    public void takeNote() {
        actionModeStatus = TAKE_NOTE;
        highlightColor = "#f8e81c";
        resetSelectionAndHighlightPopup();
    }

    public void createFlashcard(){
        actionModeStatus = TAKE_FLASH_CARD;
        injectJavascriptOnAppReaderWebView("CreateEditFlashCard();");
    }

    /**
     * Uses "-" as the colour passed to ApplyColor, and the status routes the callback to
     * updateHighlightForSelection.
     */
    public void createHighlightForSelection() {
        actionModeStatus = CREATE_HIGHLIGHT_FOR_SELECTION;
        highlightColor = "-";
        injectJavascriptOnAppReaderWebView("ApplyColor('"+ highlightColor + "',false);");
    }

    /**
     * The value is stored for later page loads; if a page is already showing, highlights are
     * reloaded and the view scrolls to it now.
     */
    public void setScrollNotes(String scroll) {
        this.nestedscrollY = scroll;
        if(webView != null && scroll != null) {
            refreshHighlights();
            scrollToHighlightedText(nestedscrollY);
        }
    }

    /**
     * Asks the JavaScript interface to scroll to the highlight described by the given value
     */
    private void scrollToHighlightedText(String highlightPosition) {
        // Needs a loaded page. After 250 ms a new interface instance is created only to reuse its
        // parsing of the "element,text" value.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AppReaderJavaScriptInterface(context).scrollToHighlightedText(highlightPosition);
            }
        }, 250);
    }

    public void setFontOptions(int fontFamily) {
        String fontFamilyName = getFontFamilyName(fontFamily);
        injectJavascriptOnAppReaderWebView("document.body.style.fontFamily ='" + fontFamilyName + "';");
    }

    void setFontCharCase(int charCase) {
        String fontChar = getFontCharCase(charCase);
        injectJavascriptOnAppReaderWebView("document.body.style.textTransform ='" + fontChar + "';");
    }

    void setFontLineSpace(int charSpace) {
        String lineSpace = getFontLineSpace(charSpace);
        injectJavascriptOnAppReaderWebView("document.body.style.lineHeight ='" + lineSpace + "';");
    }


    /**
     * Needs a non-null theme. The "javascript:" URL goes through the loadUrl override to
     * evaluateJavascript, then the background colour and the three font settings are applied
     * again.
     */
    public void setAlternateTheme(String alternateTheme) {
        // set the global theme
        theme = alternateTheme;
        Log.e("setAlternateTheme", theme);
        loadUrl("javascript: changeTheme(" + "'" + theme + "'" + ");");
        switch (theme) {
            case "sepia":
                setBackgroundColor(Color.parseColor("#F4F2E4"));
                break;
            case "night":
                setBackgroundColor(Color.parseColor("#101010"));
                break;
            default:
                setBackgroundColor(Color.parseColor("#F7F9FD"));
        }
        setFontOptions(bookConfiguration.fontOptions);
        setFontCharCase(bookConfiguration.fontCharacterCase);
        setFontLineSpace(bookConfiguration.fontLineSpace);
    }

    public void setFontType(String fontSize) {
    }

    /**
     * Load a page specified by the URL identified in the pageLocation
     *
     * @param pageLocation
     */
    public void loadPage(final PageLocation pageLocation, int pageNavigationReference) {
        dismissHighlightPopup();
        this.pageLocation = pageLocation;
        this.page = pageLocation.page;
        continueReading = pageLocation.progress;
        this.pageNavigationReference = pageNavigationReference;
        // The visible-window record is cleared and pointed at the new page so nothing from the
        // previous page carries over.
        if (pageVisibleWindow != null) {
            pageVisibleWindow.clear();
            pageVisibleWindow.page = page;
        }
        if (isPageDecryptionRequired) {
            getDecryptedPageUrl();
        } else {
            loadDecryptedPage(pageLocation.page.uri);
        }
    }

    /**
     * Set this to enable/disable scrolling
     *
     * @param scroll
     */
    public void setPageProgression(boolean scroll) {
        bookConfiguration.isContinueScrollable = scroll;
    }

    /**
     * Set this to reflect the font scaling
     *
     * @param fontScaling
     */
    public void setFontScale(float fontScaling) {
        // The size is kept for later loads and sent as pixels, e.g. 18.0 becomes "18.0px".
        currentFontSize = fontScaling;
        injectJavascriptOnAppReaderWebView("document.body.style.fontSize = '" + fontScaling + "px'");
    }

    /**
     * This method provides current scroll position as a ratio
     *
     * @return
     */
    public float getScrollPosition() {
        return calculateProgression(this);
    }

    /**
     * Computes a ratio of the current scroll position of the webview for the given Top position
     *
     * @param webView
     * @return
     */
    private float calculateProgression(WebView webView) {
        // Example: scrollY 1500, top 300 and content height 6000 give (1500 - 300) / 6000 = 0.2.
        float top = webView.getTop();
        float height = webView.getContentHeight();
        float ratio = (webView.getScrollY() - top) / height;
        return ratio;
    }

    public void turnPage(int ratio, int scrollReference) {
        // nothing to do
    }


    public void highlightSocialIcon(String paragraphId) {
        paragraphId.replace("']", "").split("/");
        selectedParagraphId = paragraphId;
        // The script receives a theme number: 1 for day or any other theme, 2 for sepia and 3 for
        // night.
        int themeColorIndex = 1;
        switch (theme) {
            case "sepia":
                themeColorIndex = 2;
                break;
            case "night":
                themeColorIndex = 3;
                break;
            default:
                break;
        }
        injectJavascriptOnAppReaderWebView("highlightSocialIcon("+ '"' + selectedParagraphId + '"' + "," + themeColorIndex+");");
    }

    public void resetSelectionAndHighlightPopup() {
    }

    /**
     * Clears the remembered paragraph and asks the page script to remove the selection marks,
     * using the same theme number as highlightSocialIcon.
     */
    private void resetSelectedParagraphId() {
        selectedParagraphId = "";
        int themeColorIndex = 1;
        switch (theme) {
            case "sepia":
                themeColorIndex = 2;
                break;
            case "night":
                themeColorIndex = 3;
                break;
            default:
                break;
        }
        injectJavascriptOnAppReaderWebView("removeExistingSelection('" + themeColorIndex + "');");
    }

    /**
     * After the delay the auto-scroll flag and xpath are stored before the script scrolls, so the
     * scroll-end check reports this xpath rather than querying the page.
     */
    private void scrollToLastXPathPosition(String xPath, long delay){
        handler.postDelayed(() -> {
            if (webView != null) {
                autoScrollInProgress = true;
                lastScrollXPath = xPath;
                injectJavascriptOnAppReaderWebView("scrollToXPathLocation(" + "'" + xPath + "'" + ");");
            }
        }, delay);
    }

    private void getDecryptedPageUrl() {
        // The request runs on a new thread; the listener answers through onPageDecrypted or
        // onPageDecryptionError, and nothing is requested without a page uri.
        new Thread(() -> {
            if (readerViewListener != null) {
                if (page != null && !TextUtils.isEmpty(page.uri)) {
                    readerViewListener.getDecryptedPageUrl(pageLocation.page.uri, this);
                }
            }
        }).start();
    }

    /**
     * Asks the listener for read-along data for the current page id; the answer arrives in
     * onPageSyleVikData.
     */
    private void getSyleVikData() {
        if (readerViewListener != null) {
            if (page != null && !TextUtils.isEmpty(page.id)) {
                readerViewListener.getSyleVikData(page.id, this);
            }
        }
    }

    @Override
    public void onPageDecryptionError(@NotNull String s) {

    }

    @Override
    public void onPageDecrypted(@NotNull String s, @NotNull String uri) {
        // The decrypted uri is loaded on the UI thread, because the callback may come from the
        // worker thread that made the request.
        post(() -> loadDecryptedPage(uri));
    }

    @Override
    public void onPageSyleVikData(@NonNull String pageId, @NonNull SyleVikInfo syleVikInfo) {
        // A null answer keeps the data already stored.
        if (syleVikInfo != null) {
            this.syleVikInfo = syleVikInfo;
        }
    }

    /**
     * Checks once a second; when more than 1000 ms have passed since the last scroll event it
     * clears the marker and ends the scroll, otherwise it checks again a second later.
     */
    private class ScrollStateHandler implements Runnable {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastScrollUpdate > 1000) {
                lastScrollUpdate = -1;
                onScrollEnd();
            } else {
                postDelayed(this, 1000);
            }
        }
    }

    /**
     * Needs a highlight handler. A user scroll asks the page for the xpath of its first visible
     * element, which comes back through onXPathValueUpdated; a code scroll reports the stored
     * xpath directly.
     */
    private void onScrollEnd() {
        if (!autoScrollInProgress) {
            injectJavascriptOnAppReaderWebView("getXpathForFirstElement('" + bookConfiguration.highlightHandler.fetchBookType() + "');");
        } else {
            autoScrollInProgress = false;
            bookConfiguration.highlightHandler.onPageScrollPositionUpdate(lastScrollXPath);
        }
    }

    @Override
    public void loadUrl(@NonNull String url) {
        // Every call bumps the counter; "javascript:" URLs run through evaluateJavascript and
        // never start a navigation or the page-start callbacks.
        Log.e("loadURLTAG", urlLoadCount + url);
        urlLoadCount++;
        if (url.startsWith("javascript:")) {
            evaluateJavascript(url, null);
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Overscroll hands swiping back to the pager, which onTouchEvent switched off at touch
        // down.
        pageProgressionHandler.enableViewPager(true);
        // With page progression on, the parent may intercept only once the vertical scroll hits an
        // edge; otherwise only once the horizontal scroll does, and the horizontal offset is
        // recorded.
        if (pageProgressionHandler.isPageProgressionEnabled()) {
            requestDisallowInterceptTouchEvent(!clampedY);
        } else {
            requestDisallowInterceptTouchEvent(!clampedX);
            globalScrollX = scrollX;
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.GONE) {
            resetSelectionAndHighlightPopup();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            resetSelectionAndHighlightPopup();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Loads JS to label the words
     * for SYLEVIK
     */
    @SuppressLint("NewApi")
    void onUpdateSyleVik(String pageId, Long audioOffset, Boolean isSpaceChar, Boolean isEndOfParagraph, Boolean isHighlightEnabled) {
        if (syleVikInfo != null && !TextUtils.isEmpty(pageId) && pageId.equalsIgnoreCase(makePageId())) {
            SyleVikUtil syleVikUtil = SyleVikUtil.INSTANCE;
            SyleVikData syleVikData = syleVikUtil.getWordElement(syleVikInfo, audioOffset, "");
            highlightSyleVikSelection(syleVikData, isSpaceChar, isEndOfParagraph, isHighlightEnabled);
        } else {
            getSyleVikData();
        }
    }

    /**
     * Loads JS to label the words
     * for SYLEVIK
     */
    private void highlightSyleVikSelection(SyleVikData currentSyleVikData, final Boolean isSpaceChar, final Boolean isEndOfParagraph, final Boolean isHighlightEnabled) {
        // The three Boolean flags are unboxed, so they must not be null. They go to the page
        // script as quoted 'true' or 'false', followed by the sentence and word offsets and the
        // theme name.
        if (currentSyleVikData != null) {
            injectJavascriptOnAppReaderWebView("applyAudioAlongColorHighlight('" + currentSyleVikData.getSelector() + "',"
                    + (isSpaceChar ? "'true'" : "'false'") + " ," + (isEndOfParagraph ? "'true'" : "'false'") + "," + (isHighlightEnabled ? "'true'" : "'false'") + ","
                    + currentSyleVikData.getSentenceStartOffset() + " ," + currentSyleVikData.getSentenceEndOffset() + " ," + currentSyleVikData.getWordStartOffset() + " ," + currentSyleVikData.getWordEndOffset() + " ," + "'" + getSyleVikTheme() + "'" + ")");
        }
    }

    /**
     * Method to get theme for SYLEVIK
     *
     * @return dark for night, sepia for sepia, else default
     */
    private String getSyleVikTheme() {
        // Night maps to "dark", sepia stays "sepia" and every other theme gives "default".
        String syleVikTheme = "default";
        if (theme.equalsIgnoreCase("night")) {
            syleVikTheme = "dark";
        } else if (theme.equalsIgnoreCase("sepia")) {
            syleVikTheme = "sepia";
        }
        return syleVikTheme;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A new touch switches off pager swiping so the WebView gets the gesture; onOverScrolled
        // switches it on again at an edge.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pageProgressionHandler.enableViewPager(false);
        }
        // With page progression on, the parent is kept from taking over the touch on every event.
        if (pageProgressionHandler.isPageProgressionEnabled()) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Raw screen coordinates of each touch are kept as the anchor for the next highlight
        // popup.
        posX = event.getRawX();
        posY = event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            autoScrollInProgress = false;
        }
        // Returning true sends all touch events to this view's own onTouchEvent instead of its
        // child views; a new touch also ends any code-driven scroll marker.
        return true;
    }

    @Override
    protected void detachViewFromParent(View view) {
        // The current page is reloaded whenever a child view is detached from this view.
        reload();
        super.detachViewFromParent(view);
    }

    class AppReaderJavaScriptInterface {
        private static final int PAGE_SCROLL_DURATION = 1500;
        /**
         * Set by imageCopilotClick so the image-view call that follows the same tap is skipped
         * once.
         */
        boolean isCopilotClicked = false;
        /**
         * The selected text and its surrounding sentence from the last showColorPopup call, used
         * later to find the audio offset for read-along.
         */
        String userselectedText = "";
        String userselectedSentence = "";

        AppReaderJavaScriptInterface(Context context) {
        }

        @JavascriptInterface
        public void onCopySelection(String htmlString, String text) {
            Log.e("onCopySelection", htmlString);
            // The copied text is cut to at most MAX_CHAR_LENGTH characters for the callback, while
            // the clipboard gets the full HTML as both its text and HTML parts.
            int maxLength = Math.min(text.length(), Constants.MAX_CHAR_LENGTH);
            String trimmedString = text.substring(0, maxLength);
            ClipboardManager clipBoard = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
            ClipData clip = ClipData.newHtmlText("VegaReader", htmlString, htmlString);
            clipBoard.setPrimaryClip(clip);
            bookConfiguration.pageHandler.onContentCopied(trimmedString);
        }

        @JavascriptInterface
        public void ReturnPageTitle(String title) {
        }

        private void showHighlightPopup1(final boolean isAddHighlight, final String currentHighlightColor) {

        }

        private void launchInteractive(InteractiveElement model) {
            if (bookConfiguration.interactiveHandler != null) {
                bookConfiguration.interactiveHandler.onInteractiveElementSelected(model);
            }
        }

        /**
         * Splits at the first comma only: "p12,some text, more" gives element "p12" and text "some
         * text, more". Without a comma nothing happens.
         */
        private void scrollToHighlightedText(String text) {
            if (text != null && text.contains(",")) {
                String htmlElement = text.substring(0, text.indexOf(','));
                String highlightedText = text.substring(text.indexOf(',') + 1, text.length());
                injectJavascriptOnAppReaderWebView("getHighlightPositon('" + highlightedText + "','" + htmlElement + "');");
            }
        }

        /**
         * Move the target position to the actual location in the screen
         *
         * @param scrollPos
         * @param smooth
         */
        @SuppressLint("ObjectAnimatorBinding")
        private void MoveScrollTo(int scrollPos, boolean smooth) {
            // The action bar height is subtracted first. For a smooth move the pixel value is
            // divided by density, e.g. 1000 - 168 = 832 becomes 277 at density 3; otherwise the
            // pixel value is used.
            final int finalScrollPosition = scrollPos - getActionBarHeight();
            final int scrollPosition = smooth ? (int) (getDensityIndependentValue((float) finalScrollPosition, context) / scaleValue) : finalScrollPosition;
            post(new Runnable() {
                @Override
                public void run() {
                    // Animates the loaded webView's scroll offset over PAGE_SCROLL_DURATION on the
                    // UI thread, so a page must have finished loading.
                    ObjectAnimator animator = ObjectAnimator.ofInt(PXEPageView.this.webView, "ScrollY", scrollPosition);
                    animator.setDuration(PAGE_SCROLL_DURATION).start();
                }
            });
        }

        @JavascriptInterface
        public void PageInitialised(String uniqueVal) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When the page script reports that it has started, any open selection action
                    // mode is closed on the main thread.
                    if (isActionModeOn()) {
                        actionModeCallback.clearActionMode();
                    }

                }
            });

        }


        @JavascriptInterface
        public void GetandReturnCurrentSerialiseText(String textSerialized) {

        }


        @JavascriptInterface
        public boolean isMathMLSelectionEnabled() {
            return bookConfiguration.pageHandler.isMathMLSelectionAllowed();
        }

        @JavascriptInterface
        public void onMathMLTextSelected() {

        }

        @JavascriptInterface
        public void onXPathValueUpdated(String xpathValue) {
            // Notify the page handler for the updated xpath
            bookConfiguration.highlightHandler.onPageScrollPositionUpdate(xpathValue);
        }

        @JavascriptInterface
        public void addNotesAndHighlightsTodb(String serialisedHometext, String htmlString, String selection, String highlightColor,
                                              String isTakeNote, boolean isMathML, String isDarkThemeEnable, String currentHighlightID, String pageNumber) {
            if (selection != null && !selection.isEmpty()) {
                String pageId = makePageId();
                if (pageId == null) {
                    return;
                }

                Highlight highlightModel = new Highlight();

                // Serialized ranges are kept only for content without MathML; contents are rebuilt
                // from the JSON item list in htmlString.
                if(!htmlString.contains("mathml")) {
                    highlightModel.setSerializedHighlight(serialisedHometext);
                }
                highlightModel.setContents(convertContent(htmlString));
                if(htmlString.contains("</math>") || htmlString.contains("</mrow>")){
                    highlightModel.setMathMlContent(true);
                }    else{
                    highlightModel.setMathMlContent(false);
                }
                Gson gson = new Gson();
                java.lang.reflect.Type listType = new TypeToken<List<Range>>() {}.getType();
                // The serialized text is a JSON array of ranges; only the first range gives the
                // paragraph, xpaths, offsets and element id.
                List<Range> mPositionList = gson.fromJson(serialisedHometext, listType);
                String eId = "";
                if (mPositionList != null && !mPositionList.isEmpty()) {
                    highlightModel.setParagraphId(mPositionList.get(0).paragraphID);
                    highlightModel.setStartOffsetXpath(mPositionList.get(0).start);
                    highlightModel.setStartOffsetValue(mPositionList.get(0).startOffset);
                    highlightModel.setEndOffsetXpath(mPositionList.get(0).end);
                    highlightModel.setEndOffsetValue(mPositionList.get(0).endOffset);
                    selectedParagraphId = mPositionList.get(0).start;
                    eId = mPositionList.get(0).elementId;
                }
                highlightModel.setPageId(pageId);
                highlightModel.setPageIndex(page.pageNumber);
                highlightModel.setCreated(System.currentTimeMillis());
                // Highlights built here always carry book type 13 and the colour stored by the
                // last take or create command.
                highlightModel.setBookType(13);
                highlightModel.setColor(PXEPageView.this.highlightColor);
                if (highlightModel.isMathMlContent()) {
                    highlightModel.setHighlightText(getHighlightText(htmlString));
                } else {
                    highlightModel.setHighlightText(selection);
                }
                // The selection marks are removed before the handler is called, whichever branch
                // runs.
                resetSelectedParagraphId();
                if (bookConfiguration.highlightHandler != null) {
                    if (actionModeStatus == TAKE_HIGHLIGHT) {
                        bookConfiguration.highlightHandler.onHighlightTaken(highlightModel);
                        refreshHighlights();
                    } else if (actionModeStatus == TAKE_NOTE) {
                        bookConfiguration.highlightHandler.onNoteTaken(highlightModel);
                    } else if (actionModeStatus == TAKE_FLASH_CARD) {
                        bookConfiguration.highlightHandler.onEditFlashCard(highlightModel);
                    } else if (actionModeStatus == CREATE_HIGHLIGHT_FOR_SELECTION) {
                        bookConfiguration.highlightHandler.updateHighlightForSelection(highlightModel);
                    } else if(actionModeStatus == READ_ALONG_ACTION){
                        refreshHighlights();
                        if(!TextUtils.isEmpty(eId) && syleVikInfo != null) {
                            SyleVikUtil syleVikUtil = SyleVikUtil.INSTANCE;
                            if(userselectedSentence.contains(selection)){
                                // Splits after ". ", "? " or "! " and keeps the last sentence
                                // holding the selection: "A cat sat. The dog ran! It ended." with
                                // "dog" gives "The dog ran!".
                                String[] sentences = userselectedSentence.trim().split("(?<=\\.\\s)|(?<=[?!]\\s)");
                                if(sentences != null && sentences.length >=0){
                                    for (String sentence : sentences) {
                                        if (sentence.contains(selection)) {
                                            userselectedSentence = sentence.trim();
                                        }
                                    }
                                }
                            }
                            long audioOffset = syleVikUtil.getAudioOffsetForSelection(syleVikInfo, eId, highlightModel.getStartOffsetValue(), userselectedText.trim(), userselectedSentence, false, "") ;
                            long audioDuration = getAudioDuration(syleVikInfo) ;
                            bookConfiguration.highlightHandler.updateAudioOffsetForSelection(pageId, audioOffset,audioDuration);
                        } else if(!TextUtils.isEmpty(eId) && syleVikInfo == null) {
                            // call API for sylevik info
                            getSyleVikData();
                        }
                    }
                }

            }
        }

        /**
         * Gets audio duration for SyleVikSelection
         */
        private long getAudioDuration(SyleVikInfo syleVikInfo) {
            // The duration is the end offset of the last selector element, or 0 when no data or no
            // elements exist.
            long audioDuration = 0;
            if(syleVikInfo != null && syleVikInfo.getSelectorElements() != null && syleVikInfo.getSelectorElements().size()>0){
                audioDuration = syleVikInfo.getSelectorElements().get(syleVikInfo.getSelectorElements().size() -1).getEndOffset();
            }
            return audioDuration;
        }

        @JavascriptInterface
        public void showColorPopup(String highlightColor, String serialisedHometext, String hString, String highlightID, String positionX, String positionY, boolean isNoteExist, boolean isMathMl, String selectionContent, String selection, boolean moreOptions) {
            userselectedText = hString;
            userselectedSentence = selection;
            Log.e("userselected",userselectedText + " : " + userselectedSentence);
            // Tapping the post that was merged in by highlightSocialPost clears the selection and
            // reloads highlights instead of opening a popup.
            if (!TextUtils.isEmpty(highlightedPostId) && highlightID.equalsIgnoreCase(highlightedPostId)) {
                resetSelectedParagraphId();
                loadHighlights();
                return;
            }
            setAsPageClickBlocked();
            Highlight highlight = new Highlight();
            highlight.setDismissContentSelectorPopup(isNoteExist);
            // An existing highlight carries its id and is reported as tapped; a new selection has
            // no id and gets page index, time and book type instead, which changes how the popup
            // is placed.
            if (!TextUtils.isEmpty(highlightColor)) {
                if (bookConfiguration.highlightHandler != null) {
                    Gson gson = new Gson();

                    java.lang.reflect.Type listType = new TypeToken<List<Range>>() {
                    }.getType();

                    List<Range> mPositionList = gson.fromJson(serialisedHometext, listType);
                    if (mPositionList != null && !mPositionList.isEmpty()) {
                        highlight.setStartOffsetXpath(mPositionList.get(0).start);
                        highlight.setStartOffsetValue(mPositionList.get(0).startOffset);
                        highlight.setEndOffsetXpath(mPositionList.get(0).end);
                        highlight.setEndOffsetValue(mPositionList.get(0).endOffset);
                    }
                    highlight.setSerializedHighlight(serialisedHometext);
                    highlight.setPageId(makePageId());
                    highlight.setNote("");
                    highlight.setNote("");
                    highlight.setColor(highlightColor);
                    highlight.setHighlightText(hString);
                    highlight.setId(highlightID);
                    highlight.setMathMlContent(isMathMl);
                    bookConfiguration.highlightHandler.onHighlightTapped(highlight, true);
                    showHighlightPopupDialog(highlight, hString, Float.parseFloat(positionX), Float.parseFloat(positionY), moreOptions);
                    bookConfiguration.pageHandler.onSelectionContentChanged(convertHTMLContent(selectionContent));
                }
            } else if (!TextUtils.isEmpty(hString) || isNoteExist) {
                Gson gson = new Gson();

                java.lang.reflect.Type listType = new TypeToken<List<Range>>() {
                }.getType();

                List<Range> mPositionList = gson.fromJson(serialisedHometext, listType);
                if (mPositionList != null && !mPositionList.isEmpty()) {
                    highlight.setStartOffsetXpath(mPositionList.get(0).start);
                    highlight.setStartOffsetValue(mPositionList.get(0).startOffset);
                    highlight.setEndOffsetXpath(mPositionList.get(0).end);
                    highlight.setEndOffsetValue(mPositionList.get(0).endOffset);
                }
                highlight.setSerializedHighlight(serialisedHometext);
                highlight.setPageId(makePageId());
                highlight.setPageIndex(page.pageNumber);
                highlight.setCreated(System.currentTimeMillis());
                highlight.setBookType(13);
                highlight.setHighlightText(hString);
                highlight.setMathMlContent(isMathMl);
                showHighlightPopupDialog(highlight, hString, Float.parseFloat(positionX), Float.parseFloat(positionY), moreOptions);
                bookConfiguration.pageHandler.onSelectionContentChanged(convertHTMLContent(selectionContent));
            }
        }

        private void showHighlightPopupDialog(Highlight highlight, String highlightString, float selectionTop, float selectionBottom, boolean moreOptions) {
            if (bookConfiguration.highlightHandler != null) {
                // x is always the last raw touch x. An existing highlight also uses the raw touch
                // y, while a new selection is placed from its reported top and bottom.
                highlight.setPositionX((int) posX);
                if (highlight.getId() != null) {
                    highlight.setPositionY((int) posY);
                } else {
                    // New highlight for selected text
                    float selectionTopInDevice = convertToDeviceRect(selectionTop);
                    float selectionBottomInDevice = convertToDeviceRect(selectionBottom);
                    float heightOfContentSelectorPopup = getContentSelectorViewHeight();
                    // Above the selection if the popup fits, else below it with an 80 dp margin
                    // (110 dp on tablets), else centred: at density 2, top 200 dp is 400 px, the
                    // popup is 352 px, so y = 48.
                    if (selectionTopInDevice > heightOfContentSelectorPopup) {
                        highlight.setPositionY((int) (selectionTopInDevice - heightOfContentSelectorPopup));
                    } else if (selectionBottomInDevice + heightOfContentSelectorPopup < getHeight()) {
                        float margin = getResources().getBoolean(R.bool.is_tablet) ? 110 : 80;
                        highlight.setPositionY((int) (selectionBottomInDevice + convertToDeviceRect(margin)));
                    } else {
                        // Positioning it at the center of the screen
                        highlight.setPositionY((int) ((getHeight() / 2) - (heightOfContentSelectorPopup / 2)));
                    }
                }
                // The dialog is shown on the main thread; a null text becomes empty and the
                // read-along flag shows whether data for it is loaded.
                new Handler(Looper.getMainLooper()).post(() -> bookConfiguration.highlightHandler.showContentSelectorDialog(highlight, (highlightString == null) ? "" : highlightString, (syleVikInfo != null), moreOptions));
            }
        }

        private float convertToDeviceRect(float densityIndependentValue) {
            // Converts dp to pixels for the current display, e.g. 80 dp is 160 px at density 2.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, densityIndependentValue, getResources().getDisplayMetrics());
        }

        private float getContentSelectorViewHeight() {
            // The popup's height is taken as twice 88 dp, so 176 dp, e.g. 352 px at density 2.
            int contentSelectorViewHeight = 88;
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2 * contentSelectorViewHeight, getResources().getDisplayMetrics());
        }

        private float getScreenSize() {
            android.view.Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }

        @JavascriptInterface
        public void copyContent(String right) {
            try {
                StringBuilder html = new StringBuilder();
                html.append("<html>").append("\n");
                JSONArray jsonArray = new JSONArray(right);
                HashMap<String, JSONArray> arrayHashMap = new HashMap<>();
                int totalStrLen = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    if (arrayHashMap.containsKey(jsonObject.getString("parentId"))) {
                        JSONArray jsonArray1 = arrayHashMap.get(jsonObject.getString("parentId"));
                        jsonArray1.put(jsonObject);
                        arrayHashMap.put(jsonObject.getString("parentId"), jsonArray1);
                    } else {
                        JSONArray jsonArray1 = new JSONArray();
                        jsonArray1.put(jsonObject);
                        arrayHashMap.put(jsonObject.getString("parentId"), jsonArray1);
                    }
                }
                for (String key: arrayHashMap.keySet()) {
                    JSONArray array = arrayHashMap.get(key);
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject jsonObject = array.getJSONObject(j);
                        // Text items are added when their value lacks either the opening or the
                        // closing math tag.
                        if (jsonObject.getString("type").equalsIgnoreCase("text") && (!jsonObject.getString("value").contains("<math")
                                || !jsonObject.getString("value").contains("</math>"))) {
                            // The length is counted even when a value is skipped, so once the
                            // limit is passed later text is left out: with a limit of 100, values
                            // of 60 and 50 keep only the first.
                            totalStrLen += jsonObject.getString("value").length();
                            if (totalStrLen <= Constants.MAX_CHAR_LENGTH) {
                                html.append(jsonObject.getString("value")).append("\n");
                            }
                        }
                        // Every item must carry a mathml object; one with a src adds a
                        // "<vrImage>:src|alt|height|width|" line.
                        JSONObject mathML = jsonObject.getJSONObject("mathml");
                        if (!mathML.isNull("src")) {
                            final String src = mathML.getString("src");
                            String altText = jsonObject.getString("value");
                            String height = mathML.getString("height");
                            String width = mathML.getString("width");
                            html.append("<vrImage>:").append(src).append("|")
                                    .append(altText)
                                    .append("|").append(height).append("|")
                                    .append(width).append("|").append("\n");
                        }
                    }
                }
                html.append("</html>");
                /* Callback to app to handle copy */
                bookConfiguration.pageHandler.onContentCopied(html.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }

        /**
         * Joins the values of the MathML items in order and ignores all other types; a parse error
         * prints a trace and returns what was gathered so far.
         */
        private String getHighlightText(String highlightContent) {
            String highlightText = "";
            try {
                JSONArray jsonArray = new JSONArray(highlightContent);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject contentObject = new JSONObject(jsonArray.get(i).toString());
                    Highlight.Content content = new Highlight.Content();
                    content.setType(contentObject.getString("type"));
                    if (content.getType().equalsIgnoreCase("mathml")) {
                        highlightText = highlightText + contentObject.getString("value");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return highlightText;
        }

        /**
         * One item becomes a single wrapped Content. Several items are grouped by runs of the same
         * parentId: a run of one is wrapped with its own type, a longer run becomes a "paragraph"
         * holding a list, e.g. A, A, B gives paragraph(A1, A2) then B1.
         */
        private List<Highlight.Content> convertContent(String highlightContent) {

            List<Highlight.Content> highlightContents = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(highlightContent);
                List<Highlight.Content> paragraphContents = new ArrayList<>();
                String parentId = "";
                if (jsonArray.length() == 1) {
                    Highlight.Content content = parseJSONObjectToContent(new JSONObject(jsonArray.get(0).toString()));
                    if (content.getText() != null) {
                        paragraphContents.add(content);
                    }
                    Highlight.Content contentParagraph = new Highlight.Content();
                    contentParagraph.setContent(content);
                    contentParagraph.setType(content.getType());
                    highlightContents.add(contentParagraph);
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject contentObject = new JSONObject(jsonArray.get(i).toString());
                        // Items without a parentId are skipped, and the final flush runs only when
                        // the last item has one.
                        if (contentObject.has("parentId")) {
                            String newParentId = contentObject.getString("parentId");
                            // Only neighbouring items share a group; the same parent appearing
                            // again later starts a new group.
                            if (parentId.equals(newParentId)) {
                                Highlight.Content content = parseJSONObjectToContent(contentObject);
                                if (content.getText() != null) {
                                    paragraphContents.add(content);
                                }
                            } else {
                                if (!paragraphContents.isEmpty()) {
                                    if (paragraphContents.size() == 1) {
                                        final Highlight.Content model = new Highlight.Content();
                                        model.setContent(paragraphContents.get(0));
                                        model.setType(paragraphContents.get(0).getType());
                                        highlightContents.add(model);
                                    } else {
                                        final Highlight.Content model = new Highlight.Content();
                                        List<Highlight.Content> contents = new ArrayList<>();
                                        contents.addAll(paragraphContents);
                                        model.setContentList(contents);
                                        Highlight.Content modelContent = new Highlight.Content();
                                        modelContent.setContent(model);
                                        modelContent.setType("paragraph");
                                        highlightContents.add(modelContent);
                                    }

                                }
                                paragraphContents.clear();
                                Highlight.Content contentParagraph = parseJSONObjectToContent(contentObject);
                                if (contentParagraph.getText() != null) {
                                    paragraphContents.add(contentParagraph);
                                }

                                parentId = newParentId;
                            }
                            if (i == jsonArray.length() - 1) {
                                if (!paragraphContents.isEmpty()) {
                                    if (paragraphContents.size() == 1) {
                                        final Highlight.Content model = new Highlight.Content();
                                        model.setContent(paragraphContents.get(0));
                                        model.setType(paragraphContents.get(0).getType());
                                        highlightContents.add(model);
                                    } else {
                                        final Highlight.Content model = new Highlight.Content();
                                        List<Highlight.Content> contents = new ArrayList<>();
                                        contents.addAll(paragraphContents);
                                        model.setContentList(contents);
                                        Highlight.Content modelContent = new Highlight.Content();
                                        modelContent.setContent(model);
                                        modelContent.setType("paragraph");
                                        highlightContents.add(modelContent);
                                    }
                                }
                            }
                        }
                    }
                }


            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return highlightContents;
        }


        /**
         * Builds plain text for the selection: text items without math markup or "null" are added
         * with '#' turned into '-', MathML items add their unescaped MathML text, each followed by
         * a blank line.
         */
        private String convertHTMLContent(String highlightContent) {
            StringBuilder htmlContent = new StringBuilder();
            try {
                JSONArray jsonArray = new JSONArray(highlightContent);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject contentObject = jsonArray.getJSONObject(i);
                    String type = contentObject.getString("type");
                    String value = Parser.unescapeEntities(contentObject.getString("value"), false);
                    // Every item must have a mathml key, otherwise the JSONException is rethrown
                    // as a RuntimeException.
                    contentObject.getString("mathml");
                    if (type.equalsIgnoreCase("text") && !value.contains("<math") && !value.contains("null")) {
                        htmlContent.append(value.replace("#", "-")).append("\n").append("\n");
                    } else if (type.equalsIgnoreCase("mathml")) {
                        JSONObject mathMlObject = contentObject.getJSONObject("mathml");
                        String src = Parser.unescapeEntities(mathMlObject.getString("text"), false);
                        htmlContent.append(src).append("\n").append("\n");
                    }

                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return htmlContent.toString();
        }

        @JavascriptInterface
        public void deleteNotesAndHighlightFromdb(String highlightID) {
        }

        @JavascriptInterface
        public void openNotesFragment(String heightValue, String widthValue, String selectedText, String existingNote, String hightlightID, String isDarkThemeEnable) {
        }

        private void addNotes(String note, String channelVal, String value, String heightValue, String widthValue) {

        }

        private void openEditNoteActivity(Highlight highlightModel, String hashcode) {

        }

        private void deleteNotes(String currentHighlightColor) {
        }


        @JavascriptInterface
        public void MoveToPosition(int scrollPosition, boolean isHighlightedText) {
            MoveScrollTo(scrollPosition, isHighlightedText);
        }

        @JavascriptInterface
        public void showInstructorNotes(String heightValue, String widthValue, String selectedText, String existingNote, String highlightID, String isDarkThemeEnable) {
        }

        @JavascriptInterface
        public void channelsIconClick() {
            bookConfiguration.pageHandler.onChannelsIconClicked("Margin");
        }

        @JavascriptInterface
        public void showBacklinkMessage() {
        }

        @JavascriptInterface
        public void playAudio(String urn) {
            // Each media or glossary tap blocks the next page click, so opening the element does
            // not also count as a tap on the page.
            setAsPageClickBlocked();
            InteractiveElement model = new InteractiveElement();
            model.setUrn(urn);
            model.setType(ContentType2.AUDIO);
            launchInteractive(model);

        }

        @JavascriptInterface
        public void showNextPrevious(String dialog) {

        }
        // Glossary and footnote action by user click

        @JavascriptInterface
        public void showGlossary(String urn) throws IOException {
            setAsPageClickBlocked();
            InteractiveElement model = new InteractiveElement();
            model.setUrn(urn);
            model.setType(ContentType2.GLOSSARY_FOOTNOTE);
            launchInteractive(model);
        }

        @JavascriptInterface
        public void displayMoreInfoPopup(String type) {
            setAsPageClickBlocked();
            InteractiveElement model = new InteractiveElement();
            model.setHighlightText(type);
            model.setType(ContentType2.GLOSSARY_FOOTNOTE);
            launchInteractive(model);
        }

        // Video clip handler
        @JavascriptInterface
        public void viewVideo(String caption, String title, final String videoTracks, final String transcripts, final String clipId, String controlsUrl, final String figureNo) {
            // Each track must have url and type fields or a RuntimeException is thrown; the urn is
            // set to the caption, not to a track URL.
            InteractiveElement model = new InteractiveElement();
            try {
                JSONArray jsonArray = new JSONArray(videoTracks);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonArray.getJSONObject(i).getString("url");
                    jsonArray.getJSONObject(i).getString("type");
                    model.setUrn(caption);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            setAsPageClickBlocked();
            model.setTranscriptList(getVideoTranscriptList(transcripts));
            model.setType(ContentType2.VIDEO);
            model.setHighlightText(figureNo);
            // With a clip id the controls document is fetched at once on the bridge thread; an I/O
            // failure or a response other than 200 returns without opening the video.
            if (clipId != null) {
                model.setClipId(clipId);
                String inputLine;
                StringBuilder response = new StringBuilder();
                int responseCode;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(controlsUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    try (BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), "UTF-8"))) {

                        while ((inputLine = br.readLine()) != null) {
                            response.append(inputLine).append("\r\n");
                        }
                    }

                    responseCode = conn.getResponseCode();
                } catch (IOException e) {
                    Log.e("viewVideo", "Failed to load video controls", e);
                    return;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    return;
                }
                // The whole response, joined with CRLF line breaks, is parsed into video chapters.
                model.setVideoChapter(VideoChapterParser.parseVideoChapter(response.toString()));

            }
            launchInteractive(model);
        }

        public ArrayList<Transcript> getVideoTranscriptList(String tracks) {
            ArrayList<Transcript> transcriptList = new ArrayList<Transcript>();

            try {
                JSONArray transcrsipts = new JSONArray(tracks);
                for (int i = 0; i < transcrsipts.length(); i++) {
                    Transcript transcriptsItem = new Transcript();
                    String src = transcrsipts.getJSONObject(i).getString("url");
                    String label = transcrsipts.getJSONObject(i).getString("label");
                    String lang = transcrsipts.getJSONObject(i).getString("lang");
                    // The track label is used as both title and label of the transcript.
                    transcriptsItem.src = src;
                    transcriptsItem.title = label;
                    transcriptsItem.label = label;
                    transcriptsItem.lang = lang;
                    transcriptList.add(transcriptsItem);
                }

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return transcriptList;
        }

        @JavascriptInterface
        public void viewImage(String urn, String altTxt, String title, String elementId, String figureNo) {
            // A copilot tap on the same image sets the flag first, so this image view is skipped
            // once and the flag is cleared either way.
            if (!isCopilotClicked) {
                setAsPageClickBlocked();
                InteractiveElement model = new InteractiveElement();
                model.setUrn(urn);
                model.setType(ContentType2.IMAGE);
                model.setHighlightText(altTxt);
                model.setImageCaption(title.trim());
                model.setElementId(elementId);
                model.setPageId(makePageId());
                model.setPageXhtmlPath(page.uri);
                model.setFigureNo(figureNo);
                launchInteractive(model);
            }
            isCopilotClicked = false;
        }

        @JavascriptInterface
        public void imageCopilotClick(String altText, String classNameValue, String elementId, String figureNo) {
            if (bookConfiguration.interactiveHandler != null) {
                if(page != null) {
                    isCopilotClicked = true;
                    // A class name of the literal string "null" is replaced by "src_" plus the alt
                    // text, which scrollToCopilotElement later reads as an image target.
                    if(classNameValue.equalsIgnoreCase("null")) {
                        classNameValue = "src_" + altText;
                    }
                    bookConfiguration.interactiveHandler.onImageCopilotSelected(false, altText, classNameValue, makePageId(), elementId, page.uri, figureNo);
                }
            }
        }

        @JavascriptInterface
        public void viewWidgetTable(String tableUrn, String textContent) {
            setAsPageClickBlocked();
            InteractiveElement model = new InteractiveElement();
            model.setUrn(tableUrn);
            model.setHighlightText(textContent);
            model.setType(ContentType2.EXTERNALLINKS);
            model.setContentType(UrlContentType.TABLE.getValue());
            launchInteractive(model);
        }

        /**
         * Called by the JavaScript code each time after when it calculated the Y position of the Page Break
         *
         * @param pageNumberUrn
         * @param position
         */
        @JavascriptInterface
        public void updatePageBreaks(String pageNumberUrn, String position) {
            mainHandler.post(() -> {
                pageBreakCount++;
                if (!TextUtils.isEmpty(pageNumberUrn) && !TextUtils.isEmpty(position)) {
                    double pos = -1;
                    try {
                        pos = Double.parseDouble(position);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    if (pos != -1) {
                        printPageMapper.put(pageNumberUrn, pos);
                    }
                }
                // Done with all the page breaks, now sort them based on their y position
                if (pageBreakCount == pageNumberUrns.size()) {
                    List<Map.Entry<String, Double>> list = new LinkedList<Map.Entry<String, Double>>(printPageMapper.entrySet());
                    Collections.sort(list, (lhs, rhs) -> lhs.getValue().compareTo(rhs.getValue()));
                    pageNumberUrns.clear();
                    for (Map.Entry<String, Double> entries : list) {
                        pageNumberUrns.add(entries.getKey());
                    }
                    // Scroll to page no
                    String pageNumberUrn1 = pageLocation.page.pageNumberUrn;
                    // A pending print-page target is scrolled to 100 ms later, and a requested
                    // label refresh is done once and cleared.
                    if (!TextUtils.isEmpty(pageNumberUrn1)) {
                        scrollToPageNumberUrn(pageNumberUrn1, 100);
                    }
                    // Update the y position of page breaks
                    if (refreshScroll) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    float scale = webView.getScale();
                                    final float Y_SCALE = (scale < 1) ? 1 : scale;
                                    updatePrintPageLabelBasedOnScroll(Y_SCALE);
                                }
                            }
                        });
                        refreshScroll = false;
                    }

                }
            });
        }


        /**
         * Reads the metrics of the default display through the window manager.
         */
        public DisplayMetrics getDeviceMatrics(Context context) {
            android.view.Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics;
        }

        /*
          get density independent value
         */
        private float getDensityIndependentValue(float densityDependent, Context context) {
            // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the result
            // equals the input.
            DisplayMetrics metrics = getDeviceMatrics(context);
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, densityDependent, metrics);
        }

        /**
         * True only when a callback exists and reports an open action mode.
         */
        private boolean isActionModeOn() {
            return actionModeCallback != null && actionModeCallback.isActionModeOn();
        }

    }

    private class AppReaderGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap posts CLICK_ON_WEBVIEW unless a link or element already took
            // it; a URL or highlight message arriving first removes the pending click.
            if (!isPageClickBlocked) {
                handler.sendEmptyMessage(CLICK_ON_WEBVIEW);
            } else {
                isPageClickBlocked = false;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only mostly vertical flings are handled: more than 30 px and 30 px/s, moving
                // down (diffY > 0) means scrolling up, and moving up means scrolling down.
                if (Math.abs(diffX) < Math.abs(diffY)) {
                    if (Math.abs(diffY) > VELOCITY_THRESHOLD && Math.abs(velocityY) > VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            bookConfiguration.
                                    readerViewListener.onPageScrollUp(page);
                        } else {
                            bookConfiguration.
                                    readerViewListener.onPageScrollDown(page);
                        }
                        return false;
                    }
                    // If the vertical test fails, a horizontal movement and speed above the
                    // threshold clears the social icon and reloads highlights.
                    if (Math.abs(diffX) > VELOCITY_THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
                        removeHighlightSocialIcon();
                    }
                }
            } catch (Exception exception) {
                // fling errors are ignored
            }
            return false;

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            resetSelectionAndHighlightPopup();
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            resetSelectionAndHighlightPopup();
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Screen coordinates of the last touch, set in onInterceptTouchEvent and read when placing the
     * highlight popup.
     */
    float posX;
    float posY;

    public void showSearchResult(String searchtxt, String resultClass, String selectedId) {
        if(isPageLoaded) {
            // The flag stays set for later loads in this view, so onPageFinished stops restoring
            // the saved scroll position.
            isFromSearch = true;
            // Spaces become commas and the listed punctuation is removed, e.g. "rate of change?"
            // becomes "rate,of,change", so the term fits inside a single-quoted script string.
            String searchtxt_tran = searchtxt.replace(" ", ",");
            searchtxt_tran = searchtxt_tran.replaceAll("[$&+:;=\\\\?@#|/'<>.^*()%!-]", "");
            // "content" marks the search words, "highlight" scrolls to the result after 250 ms,
            // image and video scroll by id, and any other class is ignored.
            switch (resultClass) {
                case CONTENT: {
                    injectJavascriptOnAppReaderWebView("highlightSearchWords('" + searchtxt_tran + "', 'dark' );");
                    break;
                }
                case "highlight": {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        injectJavascriptOnAppReaderWebView("scrollToSearchHighLight('" + selectedId + "');");
                    }, 250);

                    break;
                }
                case IMAGE: {
                    injectJavascriptOnAppReaderWebView("scrollToSearchImage('" + selectedId + "');");
                    break;
                }
                case VIDEO: {
                    injectJavascriptOnAppReaderWebView("scrollToSearchVideo('" + selectedId + "');");
                    break;
                }
            }
        }
    }
    public void addAICopilotIcon() {
        injectJavascriptOnAppReaderWebView("addAiCopilotForImage();");
    }


    public void scrollToCopilotElement(String classNameElement) {
        // Names starting "src_" come from image copilot taps; "src_.." and then "src_" are
        // removed, so "src_..fig1" scrolls to image "fig1".
        if(classNameElement.contains("src_")) {
            injectJavascriptOnAppReaderWebView("scrollToSearchImage('" + classNameElement.replace("src_..", "").replace("src_", "") + "');");
        } else {
            injectJavascriptOnAppReaderWebView("scrollToCopilotElement('" + classNameElement + "');");
        }
    }


    public void changeContrast(String fontType, String pageNo) {
    }

    public void scrollToXpath(String xpath) {
        // Runs at once with single quotes, unlike navigateToXPath, which waits 2.5 seconds and
        // uses double quotes.
        injectJavascriptOnAppReaderWebView("scrollToXpath('" + xpath + "');");
    }

    /**
     * Updates the left margin for vertical text
     */
    void updateLeftMargin() {
        // Gives each element with the verticaltextcss class a left margin of 15; needs a loaded
        // page because it runs on webView.
        String script = "const collection = document.getElementsByClassName('verticaltextcss');\n" +
                "for (let i = 0; i < collection.length; i++) {\n" +
                "  collection[i].style.marginLeft  = 15;\n" +
                "}";
        webView.evaluateJavascript(script, null);

    }

    public String getSelection() {
        // The copied content comes back later through onCopySelection or copyContent, so the
        // returned string is always empty.
        copyText();
        return "";
    }

    public void getZoom() {
    }

    public void removeHighlightSocialIcon() {
        resetSelectedParagraphId();
        refreshHighlights();
    }

    public void highlightSocialPost(Highlight post) {
        // Only a post for the current page is shown; it is merged into the next highlight load,
        // and a post with an id is scrolled to 250 ms later.
        if (post != null && webView != null && page.id.equalsIgnoreCase(post.getPageId())) {
            highlightedPost = post;
            selectedPostId = post.getId();
            selectedParagraphId = post.getParagraphId();
            loadHighlights();
            if(highlightedPost.getId() == null){
                Log.e("","");
            } else {
                handler.postDelayed(() -> injectJavascriptOnAppReaderWebView("scrollToSearchHighLight('" + selectedPostId + "');"), 250);
            }
        }
    }


    public void removeMediaOverlayHighlight() {
    }

    /** Gives the element tagId the media overlay's active class while read-aloud plays it. */
    public void highlightMediaOverlay(String tagId, String activeClass) {
        // The tag id and class are placed inside single-quoted script strings; the class is added
        // only if an element with that id exists.
        injectJavascriptOnAppReaderWebView("var e = document.getElementById('" + tagId + "'); if (e) e.classList.add('" + activeClass + "');");
    }

    public void showHighlights(Boolean isHighlight) {
        if (isHighlight) {
            loadHighlights();
        } else {
            clearHighlights();
        }
    }

    /**
     * Loads highlights on the page asynchronously
     * via the {@link BookConfiguration#highlightHandler}
     */
    private void loadHighlights() {
        // Highlights are read on an io thread and drawn on the main thread. RxJava 2 rejects a
        // null result, so when the callable yields null the error consumer logs it instead of the
        // success path running.
        if (bookConfiguration != null && bookConfiguration.highlightHandler != null && bookConfiguration.highlightEnabled) {
            highlightLoadDisposable = Single.fromCallable(() -> (Thread.currentThread().isInterrupted() || bookConfiguration == null || bookConfiguration.highlightHandler == null) ? null : bookConfiguration.highlightHandler.getHighlights(page.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(highlights -> {
                        // A pending highlighted post is added to the list once, and its id is kept
                        // for the tap check in showColorPopup.
                        if (highlightedPost != null && highlights != null) {
                            highlightedPostId = highlightedPost.getId();
                            highlights.add(highlightedPost);
                            highlightedPost = null;
                        }
                        boolean isDarkTheme = bookConfiguration.highlightHandler.isDarkTheme();
                        if (highlights != null && !highlights.isEmpty()) {
                            // A non-empty list is sent as escaped JSON inside a double-quoted
                            // script string; an empty list clears all highlights.
                            injectJavascriptOnAppReaderWebView("loadDataHighlights(\"" + ConstructHighlightText(highlights, isDarkTheme) + "\");");
                        } else {
                            clearHighlights();
                        }
                    }, throwable -> Log.e("HighlightError", "Failed to load highlights", throwable));
        }
    }

    /**
     * On touch down, x and y are divided by the vertical scale factor, since the pixel conversion
     * returns its input unchanged.
     */
    private void SetPositionForPopup(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Context context = getContext();
            float factor = getDensityIndependentValue(getScaleY(), context);
            float x = event.getX();
            float y = event.getY();
            posX = (int) (getDensityIndependentValue(x, context) / factor);
            posY = (int) (getDensityIndependentValue(y, context) / factor);
        }
    }

    private float getDensityIndependentValue(float densityDependentPixel, Context context) {
        DisplayMetrics metrics = getDeviceMetrics(context);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, densityDependentPixel, metrics);

    }

    private static DisplayMetrics getDeviceMetrics(Context context) {
        android.view.Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);

        return metrics;
    }

    /**
     * Centres the popup horizontally on posX and places it its own height plus 100 px above posY.
     */
    private void getAccuratePosition(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = view.getMeasuredHeight();
        int popupWidth = view.getMeasuredWidth();
        this.posX -= (popupWidth / 2);
        this.posY = posY - (popupHeight) - 100;
    }

    /**
     * Resolves the theme's action bar size to pixels, or 0 when the theme does not define it.
     */
    private int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        if (getContext().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    public void copyText() {
        injectJavascriptOnAppReaderWebView("copySelection();");
    }

    /**
     * Marks the next selection report as read-along; it uses the same page script as flashcards,
     * and addNotesAndHighlightsTodb picks the branch from the status.
     */
    public void startSyleVikForSelection() {
       actionModeStatus = READ_ALONG_ACTION;
        injectJavascriptOnAppReaderWebView("CreateEditFlashCard();");
    }

    /**
     * Builds a JSON array whose quotes are already escaped, because it is placed inside a
     * double-quoted script string; inside that string \" turns back into a plain quote before the
     * page parses the JSON.
     */
    public String ConstructHighlightText(List<Highlight> points, boolean isDarkTheme) {
       StringBuilder jsonString = new StringBuilder();
        jsonString.append("[");
        int count = 0;
       for(Highlight h: points) {
           // Highlights without text are skipped, and the counter puts commas only between entries
           // that were written.
           if (h.getHighlightText() != null) {
               if (count > 0) {
                   jsonString.append(",");
               }
               jsonString.append("{");
               jsonString.append("\\\"quote\\\":\\\"");
               // Newlines are removed, a backslash becomes four and a quote becomes \\\", so the
               // text He said "hi" reaches the JSON parser as He said \"hi\".
               jsonString.append(h.getHighlightText().replace("\n", "").replace("\\", "\\\\\\\\").replace("\"", "\\\\\\\""));
               jsonString.append(sDash);
               jsonString.append("\\\"color\\\":\\\"");
               jsonString.append(h.getColor());
               jsonString.append(sDash);
               String hasNote = (TextUtils.isEmpty(h.getNote())) ? "false" : "true";
               jsonString.append("\\\"hasNote\\\":\\\"");
               jsonString.append(hasNote);
               jsonString.append(sDash);
               jsonString.append("\\\"isDarkTheme\\\":\\\"");
               jsonString.append("" + isDarkTheme);
               jsonString.append(sDash);
               jsonString.append("\\\"id\\\":\\\"");
               jsonString.append(h.getId());
               jsonString.append(sDash);
               jsonString.append("\\\"ranges\\\":[{");
               jsonString.append("\\\"start\\\":\\\"");
               jsonString.append(h.getStartOffsetXpath());
               jsonString.append(sDash);
               jsonString.append("\\\"startOffset\\\":");
               // Offsets are written as bare numbers, while xpaths, id, colour and the flags are
               // strings.
               jsonString.append(h.getStartOffsetValue());
               jsonString.append(",");
               jsonString.append("\\\"end\\\":\\\"");
               jsonString.append(h.getEndOffsetXpath());
               jsonString.append(sDash);
               jsonString.append("\\\"endOffset\\\":");
               jsonString.append(h.getEndOffsetValue());
               jsonString.append("}]}");
               count++;
           }
       }
       jsonString.append("]");
       return jsonString.toString();
    }

    /**
     * Clear the highlighted text on the page
     */
    private void clearHighlights() {
        injectJavascriptOnAppReaderWebView("clearAllHighlights();");
    }

    private void setChannelsVisibility(boolean visible) {
        // Shows the channels icon as flex or hides it; it calls evaluateJavascript directly, so it
        // must run on the main thread.
        String visible_state = visible?"flex":"none";
        String javaScript = "document.querySelector('.icon-channels').style.display = '"+visible_state+"';";
        evaluateJavascript(javaScript, null);
    }

    public void updateChannelsIcon(boolean hasFlashCards, String pageId, String channelType) {
        // Only the current page's icon is changed; calls for other page ids are ignored.
        if (page.id.equalsIgnoreCase(pageId)) {
            enableChannelIcon(channelType);
            setChannelsVisibility(hasFlashCards);
        }
    }

    private void enableChannelIcon(String channelType) {
        String theme = "";
        if (this.theme.equalsIgnoreCase("night")) {
            theme = "-light";
        }
        // "B" picks the hat icon and any other type the video icon, and night adds "-light", e.g.
        // "B" at night gives "icon-channels icon-channel-hat-light".
        String type = channelType.equalsIgnoreCase("B") ? "-hat" : "-video";
        String iconClassList = "icon-channels icon-channel" + type + theme;
        String javaScript = "enableChannelIcon('" + iconClassList + "')";
        evaluateJavascript(javaScript, null);
    }

    public void stopAudioPlayer() {
        if (webView != null) {
            // Pauses every audio element in the frame named player-1; nothing happens before the
            // first page load.
            webView.evaluateJavascript("var videos = window.frames['player-1'].document.querySelectorAll('audio'); [].forEach.call(videos, function(audio) { audio.pause(); });", null);
        }
    }

    public void setBookDataProvider(BookDataProvider dataProvider) {
        this.bookDataProvider = dataProvider;
    }

    public void clearSyleVikSelection() {
        injectJavascriptOnAppReaderWebView("removeAllSyleVikSelection()");
    }

    private void setAsPageClickBlocked() {
        this.isPageClickBlocked = true;
    }

    public SyleVikInfo getSyleVikInfo() {
        // Returns null until read-along data has arrived for the page.
        return (syleVikInfo != null) ? syleVikInfo : null;
    }

    public long getPreviousOrNextParagraphOffset(long offset, boolean direction) {
        SyleVikUtil syleVikUtil = SyleVikUtil.INSTANCE;
        // Uses the stored read-along data, which may still be null if it has not arrived.
        return syleVikUtil.getPreviousOrNextParagraphOffset(syleVikInfo, offset, direction);
    }

    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        // A link or highlight message removes a queued page-click message that has not been
        // handled yet, so one tap is not also reported as a page click.
        if (what == CLICK_ON_URL || what == CLICK_ON_HIGHLIGHT) {
            // A link or highlight was clicked, so the pending page click is dropped
            handler.removeMessages(CLICK_ON_WEBVIEW);
            return true;
        }
        if (what == CLICK_ON_WEBVIEW && readerViewListener != null) {
            // A real page click clears the edge state, so the next arrival at the top or bottom is
            // reported again.
            currentScrollState = null;
            readerViewListener.onPageClicked(page);
            return true;
        }
        return false;
    }

    public void updatePrintPageLabel() {
        // Before the first load there is nothing to measure, so the request is saved and served by
        // the next full set of page-break positions.
        if (webView != null) {
            float scale = webView.getScale();
            updatePrintPageLabelBasedOnScroll((scale > 1) ? scale : 1.0f);
        } else {
            refreshScroll = true;
        }
    }

    public void updateScrollState() {
        sendScrollState();
    }

    /**
     * Gson fills this from the serialized selection, so field names must match the JSON keys
     * exactly; missing offsets stay 0 and missing strings stay null.
     */
    class Range {
        int endOffset;
        int startOffset;
        String start = null;
        String paragraphID = null;
        String end = null;
        String elementId = null;
    }
}
