/*
 * Launches the demo scored video quiz activity with no intent extras, so the activity supplies its
 * own quiz. The test checks the toolbar title and that no question card is shown before the video
 * moves. Seeking the VideoView to 1000 and advancing the main looper 600 ms then brings up the
 * first card, whose prompt text is compared. find is the same depth-first search used by the other
 * video quiz test.
 */
package com.dratetia.altair.sdk.mmi

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import com.dratetia.aquila.quiz.R
import nq.PlainQuizFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import quiz.video.ui.VideoMcqQuestionCard
import java.time.Duration

/** The demo scored video quiz plays its own quiz: the first question comes when the video reaches 1 s. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DemoScoredSolbeVoActivityTest {

    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun theDemoQuizAsksItsFirstQuestionAtItsTime() {
        val activity = Robolectric.buildActivity(DemoScoredSolbeVoActivity::class.java).setup().get()
        // Runs pending main-looper work so the fragment in the container has a view before
        // requireView is called.
        shadowOf(Looper.getMainLooper()).idle()
        val root = (activity.supportFragmentManager.findFragmentById(R.id.container) as PlainQuizFragment).requireView()
        assertEquals("Multi Choice Quiz - Edge case scenarios",
            activity.findViewById<TextView>(com.dratetia.altair.mmi.sdk.R.id.toolbar_title).text.toString())
        // Nothing is due at position 0, so no card may be present yet.
        assertNull(find(root, VideoMcqQuestionCard::class.java))

        find(root, VideoView::class.java)!!.seekTo(1000)
        // Gives the time-based tasks 600 ms of looper time after the seek before the card is
        // searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val card = find(root, VideoMcqQuestionCard::class.java)!!
        assertEquals("One of the biggest failings of college students (and many others) is managing the time for all the tasks involved.",
            card.findViewById<TextView>(R.id.question).text.toString().trim())
    }
}
