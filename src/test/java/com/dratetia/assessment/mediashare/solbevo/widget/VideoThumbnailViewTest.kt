package com.dratetia.assessment.mediashare.solbevo.widget

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.di2.AssessmentSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A video's thumbnail: its duration badge sits in the thumbnail's bottom-end corner. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoThumbnailViewTest {

    @Test
    fun aDurationGivenToAShownThumbnailIsDrawnInItsCorner() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // the context the app's start gives the assessment SDK (the duration's formatter reads the app's version through it)
        AssessmentSdk::class.java.getDeclaredField("context").apply { isAccessible = true }.set(AssessmentSdk.getInstance(), host.application)
        val thumbnail = VideoThumbnailView(host, Robolectric.buildAttributeSet().build())
        host.setContentView(FrameLayout(host).apply { addView(thumbnail, FrameLayout.LayoutParams(300, 200)) })
        ShadowLooper.idleMainLooper()

        // a gallery row bound to a 65 s video
        thumbnail.setDuration(65_000)
        ShadowLooper.idleMainLooper()
        val canvas = Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888))
        thumbnail.draw(canvas)
        val badge = shadowOf(canvas).getDrawnTextEvent(0)
        assertTrue("01:05 drawn at ${badge.x},${badge.y}", badge.text == "01:05" && badge.x > 150 && badge.y > 100)
    }

    @Test
    fun aReplayOverlayGivenToAShownThumbnailIsCentredInIt() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val thumbnail = VideoThumbnailView(host, Robolectric.buildAttributeSet().build())
        host.setContentView(FrameLayout(host).apply { addView(thumbnail, FrameLayout.LayoutParams(300, 200)) })
        ShadowLooper.idleMainLooper()

        // a gallery row selected after it was shown gets the replay icon
        val overlay = ShapeDrawable().apply { intrinsicWidth = 96; intrinsicHeight = 96 }
        thumbnail.setOverlay(overlay)
        ShadowLooper.idleMainLooper()
        assertEquals(Rect(102, 52, 198, 148), overlay.bounds)
    }
}
