/*
 * Tests HighlighterView, a row of yellow, green and pink radio buttons that set highlightColor and
 * report each tap to a colour listener. Setting highlightLimitReached swaps the whole colour group
 * for an info icon, and clearing it swaps them back. The icon's click listener receives the view
 * and the HIGHLIGHT item's infoMessage from contentSelectorScreenInfoList. Each test builds a
 * fresh row, so the tests share no state.
 */
package com.dratetia.contentselector.widget

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.contentselector2.ContentSelectorItemInfo
import app.contentselector2.ContentSelectorItemType
import app.contentselector2.ContentSelectorScreenInfoList
import app.contentselector2.HighlightColor
import com.dratetia.contentselector.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The content selector's highlighter row: its colour buttons pick a highlight colour, and at the limit its info icon. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HighlighterViewTest {
    /**
     * Wraps the application context in an AppCompat theme, so the row inflates with AppCompat
     * theme attributes available.
     */
    private fun highlighter() = HighlighterView(
        ContextThemeWrapper(ApplicationProvider.getApplicationContext(), androidx.appcompat.R.style.Theme_AppCompat_Light)
    )

    @Test
    fun colourButtonsPickTheHighlightColourAndASecondTapClearsIt() {
        val row = highlighter()
        val picked = mutableListOf<HighlightColor>()
        // Collects each colour the listener reports, in order.
        row.setOnHighlightColorChangeListener { picked += it }
        row.rdPink.performClick()
        assertEquals(HighlightColor.PINK, row.highlightColor)
        assertTrue(row.rdPink.isChecked && row.highlightChecked)
        // the chosen colour again: no button stays checked
        row.rdPink.performClick()
        // A second tap on the checked colour unchecks it rather than leaving it selected.
        assertFalse(listOf(row.rdYellow, row.rdGreen, row.rdPink).any { it.isChecked })
        row.rdGreen.performClick()
        assertTrue(row.rdGreen.isChecked && !row.rdYellow.isChecked)
        // The listener hears PINK on both the first tap and the clearing tap, then GREEN.
        assertEquals(listOf(HighlightColor.PINK, HighlightColor.PINK, HighlightColor.GREEN), picked)
    }

    @Test
    fun atTheLimitTheInfoIconTakesTheColoursPlaceAndHandsOnItsMessage() {
        val row = highlighter()
        // Only the HIGHLIGHT item's message is given; the background and divider colours are zero.
        row.contentSelectorScreenInfoList = ContentSelectorScreenInfoList(
            listOf(ContentSelectorItemInfo(itemType = ContentSelectorItemType.HIGHLIGHT, infoMessage = "100 highlights at most")),
            backgroundColor = 0, dividerColor = 0
        )
        // Setting the limit flag alone switches the row, with no other call needed.
        row.highlightLimitReached = true
        val info = row.findViewById<View>(R.id.imageHighlightMaxLimitInfo)
        assertEquals(View.GONE, row.radioColorGroup.visibility)
        assertEquals(View.VISIBLE, info.visibility)
        var message: String? = null
        // The listener receives the clicked view, two values ignored here, and the info text. The
        // identity check confirms the click came from the info icon.
        row.setOnMaxLimitClickListener { view, _, _, text -> if (view === info) message = text }
        info.performClick()
        assertEquals("100 highlights at most", message)
    }

    @Test
    fun belowTheLimitAgainTheColourButtonsComeBack() {
        val row = highlighter()
        row.highlightLimitReached = true
        // a highlight deleted: the limit no longer holds
        row.highlightLimitReached = false
        assertEquals(View.VISIBLE, row.radioColorGroup.visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.imageHighlightMaxLimitInfo).visibility)
        // After the switch back, a colour tap sets the colour again.
        row.rdYellow.performClick()
        assertEquals(HighlightColor.YELLOW, row.highlightColor)
    }
}
