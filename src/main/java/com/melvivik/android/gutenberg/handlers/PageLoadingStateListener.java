package com.melvivik.android.gutenberg.handlers;

import com.melvivik.android.gutenberg.model.Page;

/**
 * Told when the reader starts loading a page and when the page has loaded.
 */
public interface PageLoadingStateListener {
    void onStartLoadingPage(Page page, int reference);

    void onPageLoaded(Page page, int reference, boolean stylesApplied);
}
