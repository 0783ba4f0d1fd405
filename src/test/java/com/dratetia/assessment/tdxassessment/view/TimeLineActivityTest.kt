/*
 * Tests TimeLineView by two routes. A timeline media item requested from an EmbeddedAssessmentView
 * starts TimeLineActivity, which draws each row's labels on its time line. A scrollable
 * TimeLineView inside a HorizontalScrollView sizes itself from the number of columns once data is
 * set. Drawing goes onto a bitmap-backed Canvas, whose Robolectric shadow records each text and
 * line call in order.
 */
package com.dratetia.assessment.tdxassessment.view

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.assessment.R
import com.dratetia.assessment.common.widget.TimeLineView
import com.dratetia.assessment.models.MediaItem
import embedded.assessment.EmbeddedAssessmentView
import android.widget.HorizontalScrollView
import org.robolectric.shadows.ShadowLooper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Interactive problems: a timeline in a question opens full screen and draws its labels on the time line. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeLineActivityTest {

    @Test
    fun aTimelineOfAQuestionOpensFullScreenWithItsLabels() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val question = EmbeddedAssessmentView(host, position = 0)
        val media = MediaItem()
        // Two rows of three columns, with years in the first row and names in the second.
        media.timelineData = arrayOf(arrayOf("1900", "1950", "2000"), arrayOf("Start", "Middle", "End"))
        question.onTranscriptRequested("timeline", media, null, null, null)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(TimeLineActivity::class.java.name, intent.component?.className)
        // Building the activity from the recorded intent shows that the timeline data crossed over
        // in the intent.
        val activity = Robolectric.buildActivity(TimeLineActivity::class.java, intent).setup().get()
        val timeline = activity.findViewById<TimeLineView>(R.id.time_line)
        // An 800 by 400 bitmap gives the view a surface to draw on, so the shadow can record the
        // calls.
        val canvas = Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888))
        timeline.draw(canvas)
        val drawn = shadowOf(canvas)
        assertEquals(
            listOf("1900", "1950", "2000", "Start", "Middle", "End"),
            (0 until drawn.textHistoryCount).map { drawn.getDrawnTextEvent(it).text },
        )
        // a tick at each later column of the first row, a segment between its first two columns, and
        // the second row ticks only the last column (the first row already drew column 1)
        assertEquals(4, drawn.linePaintHistoryCount)
    }

    @Test
    fun aScrollableTimelineGivenItsLabelsOnScreenWidensToThem() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The scrollable flag is passed as a view attribute, so the view is created the way a
        // layout would create it.
        val timeline = TimeLineView(host, Robolectric.buildAttributeSet().addAttribute(R.styleable.TimeLineView[R.styleable.TimeLineView_scrollable], "true").build())
        host.setContentView(HorizontalScrollView(host).apply { addView(timeline) })
        // Lets the first layout pass run before data is set, so the width checked below comes from
        // setData.
        ShadowLooper.idleMainLooper()

        // four columns, 250 px apart
        timeline.setData(arrayOf(arrayOf("1900", "1925", "1950", "1975")))
        ShadowLooper.idleMainLooper()
        // Four columns at 250 px each give 4 × 250 = 1000.
        assertEquals(1000, timeline.width)
    }
}
