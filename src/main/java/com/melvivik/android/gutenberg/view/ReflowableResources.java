package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.melvivik.android.gutenberg.model.PageLocation;

import java.util.Locale;

/**
 * Class containing the resources required to display an ePub3 book.
 */
public class ReflowableResources extends ViewResources {

    // Constants --------------------------------------------------------------------------------------------------------------------------------------------------

    private static final String INTERFACE_NAME = "ReflowableResources"; // name of interface-object added to WebView
    /**
     * Container page loaded into the WebView. Pages are then moved to through the URLs from
     * getLoadPageURL.
     */
    private static final String REFLOWABLE_CONTAINER_HTML_URI = "file:///android_asset/index.html"; // HTML used for ePub3 reader

    // Data Members -----------------------------------------------------------------------------------------------------------------------------------------------

    private String bookDataJson; // string representation of the book data
    private int startingIndex; // index of spine page where to start reading
    private String startingPageURL; // URL of startingIndex page
    private float startingPosition; // where on the page to position




    // Class Methods ----------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * @param context Context responsible for view.
     * @param bookDataJson Data object describing an ePub3 book for JavaScript.
     */
    public ReflowableResources(Context context, String bookDataJson, int startingIndex, String startingPageURL, float startingPosition) {
        // Null book data is rejected here, so the bookDataJson field is never null.
        super(context);

        if (bookDataJson == null) throw new IllegalArgumentException("Book data cannot be null");

        this.bookDataJson = bookDataJson;
        this.startingIndex = startingIndex;
        this.startingPageURL = startingPageURL;
        this.startingPosition = startingPosition;
    }




    // Overriding ViewResources Methods ---------------------------------------------------------------------------------------------------------------------------

    @Override
    public String getInterfaceName() { return INTERFACE_NAME; }

    @Override
    public Object getInterfaceObject() { return this; }

    @Override
    public String getHtml() { return REFLOWABLE_CONTAINER_HTML_URI; }

    /**
     * Returns the JavaScript URL that moves the reader to the given location, or null if the page has no URI.
     *
     * @param pageLocation index location to inject into webView
     */
    @Override
    public String getLoadPageURL(PageLocation pageLocation) {
        // With a null page URI, null is returned and no JavaScript is built.
        String page = pageLocation.page.uri;
        if (page != null) {
            String uri = escapeJsString(pageLocation.page.uri);
            // Anchor wins over selector, and selector over progress. An empty anchor calls
            // moveToSelector with the URI alone. For example, uri "ch1.xhtml" and anchor "s2" give
            // javascript: moveToSelector( 'ch1.xhtml', 's2').
            if (pageLocation.anchor != null) {
                page = "javascript: moveToSelector( '" + uri
                    + "'" + (pageLocation.anchor.isEmpty() ? ")" : ", '" + escapeJsString(pageLocation.anchor) + "')");
            } else if (pageLocation.selector != null) {
                page = "javascript: moveToSelector( '" + uri +
                        "','" + escapeJsString(pageLocation.selector) + "');";
            } else if (pageLocation.progress >= 0f && pageLocation.progress < 1f) {
                page = "javascript: moveToPosition( '" + uri
                    + "', " + pageLocation.progress + ")";
            } else {
                // Add default progress if none has been set.
                page = "javascript: moveToPosition( '" + uri
                    + "', 0" + ")";
            }
        }
        return page;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String getBookDataJson() { return bookDataJson; }

    /**
     * No extra scripts: these return null, not empty arrays.
     */
    @Override
    public Script[] getScripts() { return null; }

    @Override
    public ViewResources.Script[] getPreLoadScripts() { return null; }

    @Override
    public ViewResources.Script[] getPostLoadScripts() { return null;
    }




    // Methods ----------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Returns the book data JSON, or an empty string if there is none.
     */
    @JavascriptInterface
    public String getBookData() {
        return bookDataJson == null ? "" : bookDataJson;
    }

    /**
     * Returns where on the starting page to position.
     */
    @JavascriptInterface
    public float getStartingPagePosition() {
        return startingPosition;
    }

    /**
     * Returns the URL of the starting page.
     */
    @JavascriptInterface
    public String getStartingPageURL() {
        return startingPageURL;
    }
}
