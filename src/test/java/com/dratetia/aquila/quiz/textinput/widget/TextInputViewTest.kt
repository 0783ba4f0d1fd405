package com.dratetia.aquila.quiz.textinput.widget

import android.app.Application
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.quiz.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Text input practice: the learner types the term for a definition and the view gives feedback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextInputViewTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    private fun typeAnswer(answer: String): TextInputView {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val view = TextInputView(activity)
        activity.setContentView(view)
        val terms = TermDefSet(id = "set-1", items = arrayListOf(
            TermDef(id = "t1", term = Content.from("photosynthesis"), definition = Content.from("How plants make sugar from light")),
            TermDef(id = "t2", term = Content.from("osmosis"), definition = Content.from("Water moving through a membrane"))))
        view.applyTermDefSet(terms, true)
        val entry = view.findViewById<TextInputEntryView>(R.id.entry)
        entry.findViewById<EditText>(R.id.answer).setText(answer)
        entry.onEditorAction(entry.findViewById(R.id.answer), EditorInfo.IME_ACTION_DONE, null)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return view
    }

    @Test
    fun rightTermIsPraised() {
        val view = typeAnswer("  Photosynthesis ")
        assertEquals("Correct!", view.findViewById<TextView>(R.id.feedback_title).text.toString())
    }

    @Test
    fun wrongTermShowsTheExpectedOne() {
        val view = typeAnswer("respiration")
        assertEquals("Not quite. The term is:", view.findViewById<TextView>(R.id.feedback_title).text.toString())
        assertEquals("photosynthesis", view.findViewById<TextView>(R.id.feedback_desc).text.toString())
    }
}
