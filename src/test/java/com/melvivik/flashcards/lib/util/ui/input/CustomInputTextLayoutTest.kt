/*
 * Builds the deck title input with its top count switched on through an attribute, gives it a
 * limit of 10, and checks the remaining-count text and the cut at the limit as text is set.
 */
package com.melvivik.flashcards.lib.util.ui.input

import android.app.Application
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.melvivik.flashcards.lib.R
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

    /**
     * The layout is built in a Material Components theme, as its Material children need one.
     */
    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext<Application>(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light
    )

    @Test
    fun theTopCountShowsWhatIsLeftAndTheLimitCutsTheText() {
        // The top count is chosen by attribute when the layout is built, as a layout file does.
        val topCount = R.styleable.CustomInputLayout[R.styleable.CustomInputLayout_customILTopTextCountVisible]
        val layout = CustomInputTextLayout(context, Robolectric.buildAttributeSet().addAttribute(topCount, "true").build())
        // A limit of 10 characters.
        layout.setTopTextCountVisible2(true, 10, "create deck")

        layout.setText("abcdefg")
        // 10 − 7 letters = 3 left, in the plural form.
        assertEquals("3 characters remaining", layout.topErrorTextView.text.toString())

        layout.setText("abcdefghi")
        // 10 − 9 = 1 left, and the text switches to the singular "character".
        assertEquals("1 character remaining", layout.topErrorTextView.text.toString())

        layout.setText("abcdefghijklmno")
        // Fifteen letters are cut to the first 10, so nothing is left and the count reads 0.
        assertEquals("abcdefghij", layout.text)
        assertEquals("0 characters remaining", layout.topErrorTextView.text.toString())
    }
}
