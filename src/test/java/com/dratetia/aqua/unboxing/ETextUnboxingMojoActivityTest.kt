package com.dratetia.aqua.unboxing

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.unboxing.R
import com.melvivik.android.gutenberg.R as GR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The first-run slides that the splash screen starts: Next pages through the three slides (the dots mark the one shown), the last one stores the bookshelf unboxing as done and closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ETextUnboxingMojoActivityTest {

    @Test
    fun nextPagesThroughTheSlidesAndTheLastOneFinishes() {
        val activity = Robolectric.buildActivity(ETextUnboxingMojoActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPagerMojo)
        val next = activity.findViewById<android.view.View>(R.id.unboxingAction_mojo)
        assertEquals(3, pager.adapter!!.count)
        next.performClick(); next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        // the pager's dots (CirclePageIndicator): the slide on screen's is drawn in the selected colour
        val dots = mutableListOf<Int>()
        activity.findViewById<android.view.View>(R.id.circlePageIndicatorMojo).draw(object : Canvas(Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888)) {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { dots += paint.color }
        })
        val (on, off) = listOf(GR.color.black_emphasis50, GR.color.black_emphasis20).map { activity.getColor(it) }
        assertEquals(listOf(off, off, on), dots)
        assertFalse(SharedPreferenceUtility.isBookshelfUnboxingState(activity))
        next.performClick()
        assertTrue(SharedPreferenceUtility.isBookshelfUnboxingState(activity))
        assertTrue(activity.isFinishing)
    }
}
