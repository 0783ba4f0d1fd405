package com.melvivik.android.gutenberg.view;

import android.content.Context;

import com.melvivik.android.gutenberg.model.PageLocation;

/**
 * What a page view loads into its WebView: the container HTML, the book data, the object the page
 * scripts call (under its interface name), the scripts run before and after a page loads, and the
 * URL that moves the view to a location.
 */
public abstract class ViewResources {

    /** A script for the page: a raw resource (a file) or inline JavaScript. */
    public static class Script {
        public final int rawResource;
        public final boolean isFile;
        public final String code;

        public Script(int rawResource, boolean isFile) {
            this.rawResource = rawResource;
            this.isFile = isFile;
            this.code = null;
        }

        public Script(String code) {
            this.rawResource = 0;
            this.isFile = false;
            this.code = code;
        }
    }

    protected final Context context;

    public ViewResources(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getHtml();

    public abstract String getBookDataJson();

    public abstract Object getInterfaceObject();

    public abstract String getInterfaceName();

    public abstract Script[] getScripts();

    public abstract Script[] getPreLoadScripts();

    public abstract Script[] getPostLoadScripts();

    public abstract String getLoadPageURL(PageLocation pageLocation);
}
