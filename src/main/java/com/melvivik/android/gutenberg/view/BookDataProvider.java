package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.model.Page;

/**
 * What a page view reads of the open book: its pages, the page shown and where in it, and the
 * book as JSON (BookController and each ControllerStrategy provide it); and the two settings
 * they all pass on to the page shown.
 */
public interface BookDataProvider {
    Page getPage(int index);

    int getPageIndex(Page page);

    int getPageCount();

    int getCurrentPageIndex();

    float getCurrentPagePosition();

    String getBookJson();

    /** The theme of a glossary or footnote page shown at pageIndex. */
    void setThemeForFooterGlossary(int themeMode, int pageIndex);

    /** Scrolls the page shown to the position given as text. */
    void setScrollY(String scrollPosition);
}
