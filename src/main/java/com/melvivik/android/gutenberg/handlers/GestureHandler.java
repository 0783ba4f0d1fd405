package com.melvivik.android.gutenberg.handlers;

import android.view.MotionEvent;

import com.melvivik.android.gutenberg.view.ReaderInteractionGesture;

/**
 * Told of each gesture a page view detects.
 */
public interface GestureHandler {
    void onGestureDetected(MotionEvent event, ReaderInteractionGesture gesture);
}
