package com.dratetia.altair.sdk.interactive.view.textinput

import android.app.Application
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.quiz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The text-input interactive (the reader opens it with the element's term set) asks each term by its definition. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextInputActivityTest {

    private fun term(term: String, definition: String) = TermDef(term, term = Content.from(term), definition = Content.from(definition))

    /** Types [answer] and presses Done; the answer is checked shortly after the keyboard closes. */
    private fun answer(activity: TextInputActivity, answer: String) {
        val input = activity.findViewById<TextView>(R.id.answer)
        input.text = answer
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun eachTermIsAskedByItsDefinitionAndTheLastAnswerClosesTheQuiz() {
        // TextInputView sets the resize mode again on each layout pass until it sees a keyboard, and no keyboard opens
        // here: each pass asks for another, so frames run only when the clock moves (one a 16 ms frame)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val set = TermDefSet("ti-1", "Cells", items = arrayListOf(term("Mitochondrion", "Makes the cell's energy"), term("Ribosome", "Builds proteins")))
        val activity = Robolectric.buildActivity(TextInputActivity::class.java,
            TextInputActivity.createIntent(ApplicationProvider.getApplicationContext(), "ti-1", "Cells", set)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val definition = { activity.findViewById<TextView>(R.id.definition).text.toString() }
        assertEquals("Makes the cell's energy", definition())
        assertEquals("1 / 2", activity.supportActionBar!!.title)

        answer(activity, "mitochondrion")
        assertEquals("Correct!", activity.findViewById<TextView>(R.id.feedback_title).text.toString())
        activity.findViewById<TextView>(R.id.action_next).performClick()
        assertEquals("Builds proteins", definition())
        assertEquals("2 / 2", activity.supportActionBar!!.title)

        // a wrong answer shows the term
        answer(activity, "Lysosome")
        assertEquals("Ribosome", activity.findViewById<TextView>(R.id.feedback_desc).text.toString())
        activity.findViewById<TextView>(R.id.action_next).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theNextButtonIsEnabledAgainWhenTheSecondTermIsAnswered() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val set = TermDefSet("ti-1", "Cells", items = arrayListOf(term("Mitochondrion", "Makes the cell's energy"), term("Ribosome", "Builds proteins")))
        val activity = Robolectric.buildActivity(TextInputActivity::class.java,
            TextInputActivity.createIntent(ApplicationProvider.getApplicationContext(), "ti-1", "Cells", set)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = activity.findViewById<TextView>(R.id.action_next)

        answer(activity, "mitochondrion")
        next.performClick()
        // answer() idles past the 300 ms after which the feedback panel with Next is shown
        answer(activity, "ribosome")
        // performClick ignores a disabled view, so the state a user's tap depends on is checked
        assertTrue(next.isEnabled)
    }
}
