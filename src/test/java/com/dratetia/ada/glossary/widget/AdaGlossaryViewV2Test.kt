/*
 * Lays the glossary view out in a Robolectric activity, gives it four unsorted terms, and reads
 * the rendered rows back. Nothing is drawn in a test, so the list is measured and laid out by hand
 * at a fixed size. This pass is repeated after the search so that the rows are bound again. A
 * header row is read as a TextView and a term row through its title view, which lets one list of
 * strings capture both ordering and grouping.
 */
package com.dratetia.ada.glossary.widget

import android.app.Activity
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import glossary.listener.GlossaryItemListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The book's glossary: terms sorted under letter headers, a tapped term handed on, a search marked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdaGlossaryViewV2Test {

    /**
     * Builds a term whose meaning and urn are derived from its title and id. Only the id and the
     * title are checked below.
     */
    private fun term(id: String, title: String) =
        GlossaryItem(GlossaryContent(title), GlossaryContent("the meaning of $title"), id, "urn:$id")

    @Test
    fun theGlossaryListsTermsUnderLetterHeadersAndHandsOnATappedTerm() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is applied before the view is built, so the view is inflated under it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val view = AdaGlossaryViewV2(activity)
        activity.setContentView(view)
        val tapped = mutableListOf<String?>()
        // The terms arrive out of order, with mixed case and one title led by a symbol, and every
        // remaining option is null or false.
        view.setGlossary(
            object : GlossaryItemListener {
                override fun onItemTapped(glossaryItem: GlossaryItem?) { tapped += glossaryItem?.id }
            },
            arrayListOf(term("g1", "banana"), term("g2", "#tag"), term("g3", "apricot"), term("g4", "Apple")),
            null, null, false, null
        )
        val list = view.findViewById<RecyclerView>(R.id.rvGlossaryList)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        // A height of 4000 leaves room for all seven rows, so childCount covers every row and none
        // is left unattached.
        list.layout(0, 0, 1080, 4000)

        // a header row is the sticky header's text view itself; a term row shows its title
        val rows = (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            (row as? TextView ?: row.findViewById(R.id.glossaryTitle)).text.toString()
        }
        // "Apple" and "apricot" share the A header whatever their case, and "#tag" falls under
        // Symbols, which comes after the letters.
        assertEquals(listOf("A", "Apple", "apricot", "B", "banana", "Symbols", "#tag"), rows)

        // The rows run A, Apple, apricot, B, banana, so child 4 is banana, whose id is g1.
        list.getChildAt(4).performClick()
        assertEquals(listOf("g1"), tapped)

        // "an" occurs in "banana". The assertion below expects child 4 to still be a term row
        // whose title now carries a background-colour span.
        view.filterBySearch("an")
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // The match is marked as a span on the title text, which is why the text is cast to
        // Spanned.
        val title = list.getChildAt(4).findViewById<TextView>(R.id.glossaryTitle).text as Spanned
        assertTrue(title.getSpans(0, title.length, BackgroundColorSpan::class.java).isNotEmpty())
    }
}
