/*
 * Drives a SearchFilterDropdownList inside a bare Robolectric activity by binding a
 * SearchViewState that holds two chapter items. It reads the list back as pairs of each row's
 * first visible text and the row view. rows forces a measure and layout so the RecyclerView has
 * child views without a real frame. awaitRows repeats that while idling the main looper, because a
 * new list only appears once the adapter's background diff is posted back. The first test goes
 * from sections to chapters and back through clicks; the second rebinds with an emptied selection
 * and waits for the tick to clear.
 */
package com.dratetia.ada.search2.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.SearchViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The search filter drop-down: its "in chapters" entry opens the book's chapters, a ticked chapter is reported, and back returns to the sections. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchFilterDropdownListTest {

    /**
     * Builds a chapter-type filter item whose label is the text that rows later finds as the row's
     * first text.
     */
    private fun chapter(id: String, title: String) = SearchFilterItem().apply {
        chapterId = id; label = title; viewType = SearchFilterItem.ChapterItem
    }

    /** The first text of each row of the drop-down's list. */
    private fun rows(list: RecyclerView): List<Pair<String, View>> {
        // The exact 1080×4000 specs give the list room to lay out every row of these short lists;
        // without a measure and layout pass the RecyclerView has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Searches depth-first for the first non-blank TextView text, so a row whose first
        // TextView is empty still reports its title from a later child.
        fun firstText(v: View): String? = when (v) {
            is TextView -> v.text.toString().takeIf { it.isNotBlank() }
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { firstText(v.getChildAt(it)) }
            else -> null
        }
        // A row with no text anywhere maps to "" rather than being dropped, so the pairs keep the
        // list's child order.
        return (0 until list.childCount).map { list.getChildAt(it) }.map { (firstText(it) ?: "") to it }
    }

    /** Runs the main thread until the list's rows satisfy [ok] (the adapter diffs each new list on a worker thread). */
    private fun awaitRows(list: RecyclerView, ok: (List<String>) -> Boolean): List<Pair<String, View>> {
        // The first check runs before any idling, so a list that already matches returns at once.
        var last = rows(list)
        // Allows at most 200 rounds of a 10 ms sleep plus a main-looper idle before failing with
        // the last rows seen.
        repeat(200) {
            if (ok(last.map { it.first })) return last
            Thread.sleep(10)
            // Idling runs the main-thread work that applies the diffed list; sleeping first gives
            // the worker thread time to finish.
            shadowOf(Looper.getMainLooper()).idle()
            last = rows(list)
        }
        throw AssertionError("rows: " + last.map { it.first })
    }

    @Test
    fun theChapterEntryOpensTheChaptersAndATickedChapterIsReported() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dropdown = SearchFilterDropdownList(activity)
        activity.setContentView(dropdown)
        // Records every (label, checked) report in order, so the later equality also proves that
        // exactly one event was sent.
        val ticked = mutableListOf<Pair<String, Boolean>>()
        var chaptersOpened = 0
        dropdown.setOnFilterCheckedListener { item, on -> ticked += item.label to on }
        dropdown.setOnChapterSelectedListener { chaptersOpened++ }
        val state = SearchViewState(
            query = "cell", suggestionTerm = "", networkState = MutableLiveData(),
            chapters = listOf(chapter("c1", "Cells"), chapter("c2", "Genes")),
        )
        // Bound with no selected filters, so the test expects the section rows first.
        dropdown.bindState(state, emptyList())
        val list = dropdown.findViewById<RecyclerView>(R.id.note_filter_list)
        val inChapters = activity.getString(R.string.search_result_section_in_chapters)
        val sections = rows(list)
        // The message argument lists the row texts, so a failure shows what was there instead.
        assertTrue(sections.map { it.first }.toString(), sections.any { it.first == inChapters })

        // Clicking the section row should fire the chapter listener and switch the title at once,
        // while the chapter rows arrive only through the diff, hence awaitRows.
        sections.first { it.first == inChapters }.second.performClick()
        assertEquals(1, chaptersOpened)
        val title = dropdown.findViewById<TextView>(R.id.title_filter)
        assertEquals(activity.getString(R.string.search_filter_title_back_button_text), title.text.toString())
        val chapters = awaitRows(list) { it == listOf("Cells", "Genes") }

        chapters.first().second.performClick()
        // Expects a single report, for "Cells" with checked true, since that click is the only
        // change.
        assertEquals(listOf("Cells" to true), ticked)

        // The top view acts as back: its title changes immediately, and the section rows return
        // after another diff.
        dropdown.findViewById<View>(R.id.topview).performClick()
        assertEquals(activity.getString(R.string.search_filter_title_text), title.text.toString())
        awaitRows(list) { inChapters in it }
    }

    @Test
    fun aSelectionClearedWhileTheChaptersAreShownUnticksThem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dropdown = SearchFilterDropdownList(activity)
        activity.setContentView(dropdown)
        val genes = chapter("c2", "Genes")
        val state = SearchViewState(
            query = "cell", suggestionTerm = "", networkState = MutableLiveData(),
            chapters = listOf(chapter("c1", "Cells"), genes),
        )
        val list = dropdown.findViewById<RecyclerView>(R.id.note_filter_list)
        // Reads the checkbox of the row labelled [label] afresh on each call, because rebinding
        // can reuse or replace row views.
        fun ticked(label: String) = (rows(list).first { it.first == label }.second.findViewById<View>(R.id.checkBox2) as Checkable).isChecked
        // Genes is passed as selected with the chapter list already shown, so the first bind is
        // expected to tick it without waiting.
        dropdown.bindState(state, listOf(genes), isChapterListVisibleInFilter = true)
        assertTrue(ticked("Genes"))

        dropdown.bindState(state, emptyList(), isChapterListVisibleInFilter = true)
        // the adapter diffs the new list on a worker thread
        var tries = 0
        // Uses the same wait as awaitRows with a cap of 200 rounds; the loop ends as soon as the
        // box is unticked, and a timeout surfaces as the failed assert below.
        while (ticked("Genes") && tries++ < 200) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse(ticked("Genes"))
    }
}
