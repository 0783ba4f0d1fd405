/*
 * Renders the exam prep header and checks that each answer tally is drawn next to the right mark.
 * The window is drawn into a bitmap after composition settles. For each tally, one pixel row
 * through the centre of its text is scanned to the right. The first pixel that exactly equals
 * either mark colour decides which mark follows that tally.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.features.channel.examprep.FilterOption
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The exam prep list's header: the problem count and the tallies of correct and incorrect answers, each with its mark. */
@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PracticeListHeaderTest {

    /**
     * The activity rule supplies a real window, so its decor view can be drawn to a canvas.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun theCorrectTallyStandsByTheCorrectMarkAndTheIncorrectByTheIncorrectMark() {
        compose.setContent {
            PearsonChannelsTheme {
                // The three counts differ, so each tally's text matches one node. Text matching is
                // exact by default, so "1" does not match "10".
                ExamPrepContentHeader(
                    problemsCount = 10, correctCount = 9, incorrectCount = 1,
                    selectedFilter = FilterOption.All, onFilterClick = {},
                )
            }
        }
        // Only exact colour matches count; blended edge pixels of either mark are skipped over.
        val green = 0xFF2E7D32.toInt() // ic_radio_correct
        val red = 0xFFC62828.toInt() // ic_radion_incorrect
        compose.waitForIdle()
        // the window as drawn
        val window = compose.activity.window.decorView
        // An ARGB_8888 bitmap makes getPixel return packed ARGB ints that can be compared with
        // green and red.
        val image = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
        // the first mark drawn to the right of a tally
        fun markAfter(tally: String): Int? {
            val bounds = compose.onNodeWithText(tally).fetchSemanticsNode().boundsInWindow
            // The scan reaches 40 dp past the text's right edge and is clamped to the bitmap's
            // last column.
            val end = with(compose.density) { bounds.right + 40.dp.toPx() }.toInt().coerceAtMost(image.width - 1)
            val y = bounds.center.y.toInt()
            // Returns null if neither colour appears in that span, which fails the assertion.
            return (bounds.right.toInt() until end).map { image.getPixel(it, y) }.firstOrNull { it == green || it == red }
        }
        assertEquals(green, markAfter("9"))
        assertEquals(red, markAfter("1"))
    }
}
