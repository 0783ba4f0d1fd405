/*
 * ViewPager for lightbox pages that finds the page on screen by its position tag and absorbs
 * IllegalArgumentException during touch interception.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.log.Logger

class ImageLightboxViewPager(
    context: Context,
    attrs: AttributeSet?,
) : ViewPager(context, attrs) {
    val TAG = "ImageLightboxViewPager"
    private var currentView: ImageLightboxView? = null

    fun getCurrentView() : ImageLightboxView? {
        // Relies on the tag ImageLightboxPagerAdapter puts on each page; returns null if no
        // attached ImageLightboxView carries that tag.
        return findViewWithTag<View>(currentItem) as? ImageLightboxView
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        }
        catch (e: IllegalArgumentException) {
            // The exception is logged, and the pager does not intercept this event.
            Logger.errorWithThrowable(TAG, "Exception", e)
            false
        }
    }

    fun setCurrentView(currentView: ImageLightboxView?) {
        this.currentView = currentView
    }
}
