package com.melvivik.android.gutenberg.handlers;

import com.melvivik.android.gutenberg.model.Page;

import java.util.List;

/**
 * Receives information about the sections of the pages the reader shows (set on the controller
 * through setPageSectionHandler).
 */
public interface PageSectionHandler {
    void onPageSectionReached(String sectionId);

    void onPageSectionDeparted(String sectionId);

    List<String> getPageSections(Page page);
}
