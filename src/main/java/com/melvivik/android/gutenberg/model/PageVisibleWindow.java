package com.melvivik.android.gutenberg.model;

/**
 * The part of a page that the reader shows: the page, where the shown part starts and ends (as a
 * share of the page, 0 to 1) and a text that describes it (used for bookmarks).
 */
public class PageVisibleWindow {
    public Page page;
    public float startPercentage;
    public float endPercentage;
    public String description;

    /** Forgets the window (no page, no range, no description). */
    public void clear() {
        page = null;
        startPercentage = 0f;
        endPercentage = 0f;
        description = null;
    }
}
