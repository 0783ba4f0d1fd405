package com.melvivik.android.gutenberg.view;

/**
 * A gesture the user makes on the reader's page (handed to the NavigationController).
 */
public enum ReaderInteractionGesture {
}
