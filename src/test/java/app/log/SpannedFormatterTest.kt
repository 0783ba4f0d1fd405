/*
 * Checks SpannedFormatter.highlight on Java source. The text comes back unchanged, and each line
 * gets its own NumberedMarginSpan. A single monospace TypefaceSpan covers the whole text. The
 * numbered margin takes width only when showLineNumbers is true.
 */
package app.log

import android.app.Application
import android.text.Spanned
import android.text.style.TypefaceSpan
import androidx.test.core.app.ApplicationProvider
import app.browser.NumberedMarginSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpannedFormatterTest {

    private fun format(code: String, numbers: Boolean): Spanned =
        SpannedFormatter.highlight(ApplicationProvider.getApplicationContext(), code, "java", showLineNumbers = numbers)

    @Test
    fun highlightedCodeKeepsItsTextWithOneNumberedSpanPerLine() {
        val spanned = format("int a;\nint b;\n", numbers = true)
        assertEquals("int a;\nint b;\n", spanned.toString())
        // Spans are sorted by start so lines compare in text order. For "int a;\nint b;\n", line
        // one spans 0–6 and line two 7–13, newlines excluded.
        val lines = spanned.getSpans(0, spanned.length, NumberedMarginSpan::class.java)
            .sortedBy { spanned.getSpanStart(it) }
            .map { spanned.getSpanStart(it) to spanned.getSpanEnd(it) }
        // the trailing newline adds a last, empty line
        assertEquals(listOf(0 to 6, 7 to 13, 14 to 14), lines)
        val monospace = spanned.getSpans(0, spanned.length, TypefaceSpan::class.java).single()
        assertEquals("monospace", monospace.family)
        // Ending at spanned.length shows that the typeface span reaches the last character.
        assertEquals(spanned.length, spanned.getSpanEnd(monospace))
    }

    @Test
    fun theNumberColumnTakesRoomOnlyWhenLineNumbersAreShown() {
        // A one-line input yields exactly one numbered span, and getLeadingMargin(true) is its
        // width on the first line.
        fun margin(numbers: Boolean) = format("x = 1", numbers)
            .let { it.getSpans(0, it.length, NumberedMarginSpan::class.java).single() }
            .getLeadingMargin(true)
        assertEquals(0, margin(false))
        assertTrue(margin(true) > 0)
    }
}
