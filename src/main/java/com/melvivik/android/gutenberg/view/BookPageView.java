/*
 * Runs a single EPUB page in a WebView and connects it to the host. loadPage resets the visible
 * window and loads the page's file, and onPageFinished runs the post-load scripts. The page
 * script's pageLoaded call then tells the loading listener and paints the highlights the host
 * keeps. Callbacks from JavaScript arrive on the bridge thread, so each one that reaches the host
 * is posted to the main handler, and every script sent to the page goes through that handler as
 * well. Some settings are also stored on the BookConfiguration, which the container shares with
 * its other page views.
 */
package com.melvivik.android.gutenberg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.vegareader.model.Highlight;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One page of a flowable (EPUB) book in a web view. The page's file is loaded from its uri; once it
 * has loaded, the configuration's post-load scripts (ViewResources) run, and the page's scripts call
 * back into this view under the resources' interface name (pageLoaded, onHeaderTitle, and taps on
 * video, audio, interactives and read-aloud text). Reading settings and highlights are applied to the
 * page by script.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class BookPageView extends WebView {

    private static final String TAG = "BookPageView";

    private final BookConfiguration bookConfiguration;
    // Carries work to the UI thread, where WebView calls and the host's listeners run.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The part of the page on screen (the page and the scrolled range). */
    PageVisibleWindow pageVisibleWindow = new PageVisibleWindow();
    private PageLocation pageLocation;
    private Page page;
    // Handed back unchanged to the loading listener in pageLoaded, so it always names the reason
    // of the latest loadPage.
    private int loadingReason;
    private String highlightColor;
    private String theme = "day";

    public BookPageView(Context context, BookConfiguration bookConfiguration) {
        super(context);
        this.bookConfiguration = bookConfiguration;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        ViewResources resources = bookConfiguration.viewResources;
        if (resources != null) {
            Object face = resources.getInterfaceObject();
            // The page's scripts reach the resources' interface object when one is given,
            // otherwise this view's @JavascriptInterface methods. Without ViewResources nothing is
            // exposed, so those callbacks never arrive.
            addJavascriptInterface(face != null ? face : this, resources.getInterfaceName());
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on each finished load, so a page that is loaded again gets its scripts
                // again.
                runPostLoadScripts();
            }
        });
    }

    /** Loads the page of the location; the loading listener hears of it when the page has loaded. */
    public void loadPage(PageLocation pageLocation, int loadingReason) {
        this.pageLocation = pageLocation;
        this.page = pageLocation == null ? null : pageLocation.page;
        this.loadingReason = loadingReason;
        // Cleared before the early return, so a location without a page or uri leaves an empty
        // window.
        pageVisibleWindow.clear();
        pageVisibleWindow.page = page;
        if (page == null || page.uri == null || page.uri.isEmpty()) {
            return;
        }
        String url = page.uri.contains("://") ? page.uri : "file://" + page.uri;
        loadUrl(url);
    }

    public Page getPage() {
        return page;
    }

    private void runPostLoadScripts() {
        ViewResources resources = bookConfiguration.viewResources;
        if (resources == null || resources.getPostLoadScripts() == null) {
            return;
        }
        for (ViewResources.Script script : resources.getPostLoadScripts()) {
            // A file script is read from its raw resource on every load. A script that cannot be
            // read gives null and is skipped, and the others still run.
            String code = script.isFile ? readRaw(script.rawResource) : script.code;
            if (code != null) {
                // evaluateJavascript takes bare code, so a leading javascript: prefix, as loadUrl
                // uses, is cut off.
                evaluateJavascript(code.startsWith("javascript:") ? code.substring("javascript:".length()) : code, null);
            }
        }
    }

    private String readRaw(int id) {
        try (InputStream in = getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only once all of them are read, so a multi-byte UTF-8
            // character split across two buffer reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "script " + id + " not read: " + e.getMessage());
            return null;
        }
    }

    private void inject(String javaScript) {
        // Posting puts every script on the UI thread, where evaluateJavascript has to run,
        // whatever thread the caller is on; scripts run in the order they were posted.
        mainHandler.post(() -> evaluateJavascript(javaScript, null));
    }

    // region calls from the page's scripts

    @JavascriptInterface
    public void pageLoaded() {
        // The listener hears first and the highlights are painted after it, both on the main
        // thread; stylesApplied is always true here.
        mainHandler.post(() -> {
            if (bookConfiguration.pageLoadingStateListener != null && page != null) {
                bookConfiguration.pageLoadingStateListener.onPageLoaded(page, loadingReason, true);
            }
            refreshHighlights();
        });
    }

    @JavascriptInterface
    public void onHeaderTitle(String title) {
        Log.d(TAG, "header title " + title);
    }

    @JavascriptInterface
    public void onVideoClicked(String source) {
        mainHandler.post(() -> {
            if (bookConfiguration.exPageActionListener != null) {
                bookConfiguration.exPageActionListener.onVideoTapped(source);
            }
        });
    }

    @JavascriptInterface
    public void onAudioClicked(String source) {
        mainHandler.post(() -> {
            if (bookConfiguration.exPageActionListener != null) {
                // The page id tells the host which page's audio was tapped; it is null when no
                // page is loaded.
                bookConfiguration.exPageActionListener.onAudioTapped(source, page == null ? null : page.id);
            }
        });
    }

    @JavascriptInterface
    public void onInteractiveClicked(String identifier) {
        mainHandler.post(() -> {
            if (bookConfiguration.exPageActionListener != null) {
                bookConfiguration.exPageActionListener.onInteractiveTapped(identifier);
            }
        });
    }

    @JavascriptInterface
    public void onMediaOverlayClicked(String identifier, String pageUri) {
        mainHandler.post(() -> {
            if (bookConfiguration.exPageActionListener != null) {
                bookConfiguration.exPageActionListener.onMediaOverlayTapped(identifier, pageUri);
            }
        });
    }

    // endregion

    // region reading settings

    public void setFontScale(float fontScale) {
        // The scale is used directly as a pixel size: 18.0 gives font-size '18.0px'.
        inject("document.body.style.fontSize = '" + fontScale + "px'");
    }

    public void setFontType(String fontType) {
        inject("document.body.style.fontFamily = '" + fontType + "';");
    }

    public void setFontOptions(int fontOptions) {
        // Only stored on the configuration; nothing is sent to the page.
        bookConfiguration.fontOptions = fontOptions;
    }

    public void setFontCharCase(int charCase) {
        bookConfiguration.fontCharacterCase = charCase;
        // 1 means uppercase, 2 means lowercase, and any other value means none.
        inject("document.body.style.textTransform = '" + (charCase == 1 ? "uppercase" : charCase == 2 ? "lowercase" : "none") + "';");
    }

    public void setFontLineSpace(int lineSpace) {
        bookConfiguration.fontLineSpace = lineSpace;
        // Each step adds a quarter line: 0 gives a line height of 1.0, and 2 gives 1.5.
        inject("document.body.style.lineHeight = '" + (1.0f + 0.25f * lineSpace) + "';");
    }

    public void setAlternateTheme(String alternateTheme) {
        // Null falls back to day. Any name other than sepia or night gets the day background,
        // while the page script still receives the name as given.
        theme = alternateTheme == null ? "day" : alternateTheme;
        inject("changeTheme('" + theme + "');");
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
    }

    public void changeContrast(String foregroundColor, String backgroundColor) {
        inject("document.body.style.color = '" + foregroundColor + "'; document.body.style.backgroundColor = '"
                + backgroundColor + "';");
    }

    // endregion

    // region highlights and selection

    public void takeHighlight(String colorKey) {
        highlightColor = colorKey;
        inject("ApplyColor('" + highlightColor + "',false);");
    }

    public void takeNote() {
        // A note always takes this yellow, whatever colour was chosen last.
        highlightColor = "#f8e81c";
        resetSelectionAndHighlightPopup();
    }

    public void createFlashCard() {
        inject("CreateEditFlashCard();");
    }

    /** Shows the highlights the host keeps for this page, or takes them off. */
    public void showHighlights(Boolean show) {
        // Null counts as hide.
        if (Boolean.TRUE.equals(show)) {
            refreshHighlights();
        } else {
            inject("removeAllHighlights();");
        }
    }

    public void refreshHighlights() {
        // Nothing is painted when highlights are switched off, no handler is set or no page is
        // loaded.
        if (!bookConfiguration.showHighlight || bookConfiguration.highlightHandler == null || page == null) {
            return;
        }
        List<Highlight> highlights = bookConfiguration.highlightHandler.getHighlights(page.id);
        if (highlights == null) {
            return;
        }
        for (Highlight highlight : highlights) {
            if (highlight.getSerializedHighlight() != null) {
                // Single quotes are escaped because the serialized text sits inside a quoted
                // JavaScript string. Each highlight gets its own injected call.
                inject("deserializeHighlight('" + highlight.getSerializedHighlight().replace("'", "\\'") + "','"
                        + highlight.getColor() + "');");
            }
        }
    }

    public void clearSelection() {
        inject("window.getSelection().empty()");
    }

    public void resetSelectionAndHighlightPopup() {
        clearSelection();
    }

    public void dismissHighlightPopup() {
    }

    public void dismissCustomHighlightView() {
    }

    public void removeMediaOverlayHighlight() {
        inject("removeMediaOverlayHighlight();");
    }

    /** Marks the reader's search term on the page (the page script's highlightSearchWords, as a PXE page marks it). */
    public void highlightSearchWords(String keywords) {
        // Null searches for an empty term, and quotes in the term are escaped so the call stays
        // valid JavaScript.
        inject("highlightSearchWords('" + (keywords == null ? "" : keywords.replace("'", "\\'")) + "', 'dark');");
    }

    /** Marks the element moId that read-aloud has reached. */
    public void highlightMediaOverlay(String moId) {
        inject("highlightMediaOverlay('" + moId + "');");
    }

    // endregion
}
