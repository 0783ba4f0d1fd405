package com.melvivik.android.gutenberg.view;

/**
 * The direction the reader moves through a book's pages.
 */
public enum ReadingLayout {
    HORIZONTAL,
    VERTICAL
}
