package com.melvivik.android.gutenberg.view;

/**
 * Hears the gestures the user makes on the reader's page, to show or hide the reader's
 * navigation.
 */
public interface NavigationController {
    void onReaderGestureDetected(ReaderInteractionGesture gesture);
}
