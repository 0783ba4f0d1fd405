package com.melvivik.android.gutenberg.view;

/**
 * How the reader lays out pages: one fixed page, two fixed pages side by side, or one reflowed page
 * scrolled horizontally or vertically.
 */
public enum PageLayout {
    SINGLE_PAGE_FIXED,
    DOUBLE_PAGE_FIXED,
    SINGLE_PAGE_HORIZONTAL,
    SINGLE_PAGE_VERTICAL;

    /** How many pages the layout shows at once. */
    public int getPageCount() {
        return this == DOUBLE_PAGE_FIXED ? 2 : 1;
    }

    /** The width of a page's fixed frame; 0: the layout gives none (the page fills its slot). */
    public float getWidth() {
        return 0f;
    }

    /** The height of a page's fixed frame; 0: the layout gives none (the page fills its slot). */
    public float getHeight() {
        return 0f;
    }
}
