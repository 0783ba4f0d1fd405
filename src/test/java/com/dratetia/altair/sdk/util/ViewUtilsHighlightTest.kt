/*
 * Calls ViewUtils' static helpers with plain model objects and builds no views. getHighlightColor
 * receives a highlight's colour or type, a design variant and a mode number. creditToText receives
 * a Credit, and isHeadingText receives a Text. Each assertion pairs one input with the expected
 * CiteConstants colour or string.
 */
package com.dratetia.altair.sdk.util

import app.content.view.CiteConstants
import app.design.DesignVariant
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.puf.Credit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Highlight colours, figure credit text and headings as the reader's views get them from ViewUtils. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ViewUtilsHighlightTest {

    /**
     * Both arguments default to null, so highlight() with no arguments is the case with no colour
     * and no type.
     */
    private fun highlight(color: String? = null, type: String? = null) =
        CITHighlight().apply { setColor(color); setType(type) }

    @Test
    fun namedColoursFollowDesignAndMode() {
        // design 1 uses the V1 palette HighlightBackgroundSpan knows; others the tint (light) or dark set
        assertEquals(CiteConstants.colorMint, ViewUtils.getHighlightColor(highlight("green"), DesignVariant.DESIGN_1, 3))
        // Colour names match regardless of case: "Pink" under design 2, mode 0 gives the pink
        // tint.
        assertEquals(CiteConstants.colorTintPink, ViewUtils.getHighlightColor(highlight("Pink"), DesignVariant.DESIGN_2, 0))
        // Under design 2, mode 3 takes its colour from the highlight set rather than the tint set,
        // so "yellow" becomes amber.
        assertEquals(CiteConstants.colorHighlightAmber, ViewUtils.getHighlightColor(highlight("yellow"), DesignVariant.DESIGN_2, 3))
        // an unknown name falls back to yellow by mode; a hex colour is taken as it is
        assertEquals(CiteConstants.colorTintAmber, ViewUtils.getHighlightColor(highlight("violet"), DesignVariant.DESIGN_1, 1))
        // "#112233" comes back as 0xFF112233: a six-digit colour is given full alpha.
        assertEquals(0xFF112233.toInt(), ViewUtils.getHighlightColor(highlight("#112233"), DesignVariant.DESIGN_2, 0))
    }

    @Test
    fun noColourGivesDesignDefaultOrSocialPostModeColour() {
        assertEquals(CiteConstants.colorSkyBlue, ViewUtils.getHighlightColor(highlight(), DesignVariant.DESIGN_1, 0))
        assertEquals(CiteConstants.colorOverlayBlue, ViewUtils.getHighlightColor(highlight(), DesignVariant.DESIGN_2, 0))
        // With no colour and type "socialpost", the mode picks the colour: mode 3 gives soft slate
        // and mode 2 gives soft sky.
        assertEquals(CiteConstants.colorSoftSlate, ViewUtils.getHighlightColor(highlight(type = "socialpost"), DesignVariant.DESIGN_2, 3))
        assertEquals(CiteConstants.colorSoftSky, ViewUtils.getHighlightColor(highlight(type = "socialpost"), DesignVariant.DESIGN_2, 2))
    }

    @Test
    fun creditTextListsAuthorsDetailsAndTitles() {
        val credit = Credit(
            listOf(Credit.AuthorGroup("Ada Lovelace", "Analytical Society")),
            "Holder", "2020", "2nd", "London", "Press",
            listOf(Credit.Title("main", "Engines"))
        )
        // Every value of the credit is emitted in constructor order, each followed by "<br>", the
        // last one included. For the title only its text "Engines" appears, not its kind "main".
        assertEquals(
            "Ada Lovelace<br>Analytical Society<br>Holder<br>2020<br>2nd<br>London<br>Press<br>Engines<br>",
            ViewUtils.creditToText(credit)
        )
    }

    @Test
    fun figureTitleIsAHeading() {
        // A "P" element counts as a heading only when it is flagged as a figure title. The same
        // tag without the flag does not.
        val title = Text().apply { setTagName("P"); setFigureTitle(true) }
        val plain = Text().apply { setTagName("P") }
        assertTrue(ViewUtils.isHeadingText(title))
        assertFalse(ViewUtils.isHeadingText(plain))
    }
}
