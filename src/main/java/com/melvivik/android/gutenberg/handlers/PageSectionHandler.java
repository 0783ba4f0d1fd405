package com.melvivik.android.gutenberg.handlers;

/**
 * Receives information about the sections of the pages the reader shows (set on the controller
 * through setPageSectionHandler).
 */
public interface PageSectionHandler {
}
