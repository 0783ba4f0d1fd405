/*
 * Checks that SpannedTextBuilder.replaceText, when it swaps a one-character image placeholder that
 * has no styles of its own, leaves the style span on the text that follows exactly where it was.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget

import android.app.Application
import android.graphics.Typeface
import android.text.style.StyleSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpannedTextBuilderTest {

    @Test
    fun anImageBlankWithoutStylesKeepsTheNextBlanksStyle() {
        // a math choice's image placeholder, then a text blank; the image comes in with no styles
        val builder = SpannedTextBuilder()
        val blank = StyleSpan(Typeface.BOLD)
        builder.append("\u00A0")
        builder.append(" cat", blank)
        // The replacement has the same length as the placeholder, so no later offsets should move.
        builder.replaceText("\u00A0", 0, 1, 0, 1, true)

        val built = builder.build()
        // " cat" starts after the one placeholder character, so its span runs from 1 to 1 + 4 = 5.
        assertEquals(1, built.getSpanStart(blank))
        assertEquals(5, built.getSpanEnd(blank))
    }
}
