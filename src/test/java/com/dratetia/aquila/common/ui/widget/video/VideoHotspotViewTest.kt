/*
 * Lays out a VideoHotspotView at 1000 by 600 and gives it a concept check with three answers over
 * a 640 by 360 video, plus the rect where the video sits in the view. It then checks the pins the
 * view adds, their positions and the index that a tap reports.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.app.Application
import android.graphics.Rect
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aquila.common.data.Answer
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Overlay
import com.dratetia.aquila.common.data.Rectangle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoHotspotViewTest {

    /**
     * An answer whose overlay is a w by w square at x, y in video pixels.
     */
    private fun answer(x: Int, y: Int, w: Int = 10) = Answer("a", null, null, Overlay(Rectangle(x, y, w, w, 0)))

    @Test
    fun pinsSitAtTheirShareOfTheVideoRectAndTapsReportTheirIndex() {
        val view = VideoHotspotView(ApplicationProvider.getApplicationContext())
        // Measured and laid out at a fixed 1000 by 600, so pins can be placed without an activity.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 600)
        var tapped = -1
        view.setPinListener(object : VideoHotspotView.PinClickListener {
            override fun onPinClick(index: Int) { tapped = index }
            override fun onQuestionClick() {}
        })
        // 640x360 video; the second answer's overlay is wider than the video and is left out.
        val check = ConceptCheck(null, null, null, null, null, null, 360, 640, listOf(answer(320, 90), answer(0, 0, 700), answer(160, 270)))

        // The rect puts the video at left 100 and top 50, 640 wide and 360 tall, so video pixels
        // map one to one onto view pixels here.
        view.setConceptCheck(check, Rect(100, 50, 740, 410))
        // 200 ms of main-looper time lets the posted pin placement run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        // Three answers give 2 pins.
        assertEquals(2, view.childCount)
        val first = view.getChildAt(0)
        val radius = view.resources.getDimensionPixelSize(com.dratetia.aquila.common.R.dimen.aquila_concept_check_pin_height) / 2
        // Worked trace: left edge = rect left 100 + overlay x 320 − radius, which centres the pin
        // on the point; 0.5 allows for rounding.
        assertEquals(100 + 320f - radius, first.x, 0.5f)
        assertEquals(50 + 90f - radius, first.y, 0.5f)
        // The third answer's pin: 100 + 160 − radius.
        assertEquals(100 + 160f - radius, view.getChildAt(1).x, 0.5f)
        view.getChildAt(1).performClick()
        // Child 1 is the third answer's pin yet reports index 1, so the index counts the pins
        // shown, not the positions in the answer list.
        assertEquals(1, tapped)
    }
}
