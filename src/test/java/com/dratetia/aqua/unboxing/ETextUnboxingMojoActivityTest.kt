package com.dratetia.aqua.unboxing

import android.app.Application
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.unboxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The first-run slides that the splash screen starts: Next pages through the three slides, the last one stores the bookshelf unboxing as done and closes. */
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
        assertFalse(SharedPreferenceUtility.isBookshelfUnboxingState(activity))
        next.performClick()
        assertTrue(SharedPreferenceUtility.isBookshelfUnboxingState(activity))
        assertTrue(activity.isFinishing)
    }
}
