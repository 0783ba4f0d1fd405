package com.melvivik.android.gutenberg.view

import android.content.Context

/**
 * Touches on a Bronte page: a horizontal swipe is marked on the page, so the reader treats the
 * route change that follows as a page swipe.
 */
class PageTouchListener(private val pageView: BrontePageView, context: Context?) : OnSwipeTouchListener(context) {
    override fun onSwipeLeft() {
        pageView.isSwipeDetected = true
    }

    override fun onSwipeRight() {
        pageView.isSwipeDetected = true
    }
}
