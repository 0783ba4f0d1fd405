package com.melvivik.flashcards.lib.util.ui.input

import android.app.Application
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Flashcard-deck editor: the deck title field counts down to its limit and stops there. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomInputTextLayoutTest {

    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext<Application>(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light
    )

    @Test
    fun theTopCountShowsWhatIsLeftAndTheLimitCutsTheText() {
        val layout = CustomInputTextLayout(context, Robolectric.buildAttributeSet().build())
        layout.setTopTextCountVisible2(true, 10, "create deck")

        layout.setText("abcdefg")
        assertEquals("3 characters remaining", layout.topErrorTextView.text.toString())

        layout.setText("abcdefghi")
        assertEquals("1 character remaining", layout.topErrorTextView.text.toString())

        layout.setText("abcdefghijklmno")
        assertEquals("abcdefghij", layout.text)
        assertEquals("0 characters remaining", layout.topErrorTextView.text.toString())
    }
}
