/*
 * Runs TocAdapter in a RecyclerView that is measured and laid out by hand, tapping rows through
 * their view holders. The adapter gets the test's own mutable list and changes it in place when a
 * chapter expands or collapses, so the test reads that list to see which rows exist. The list is
 * laid out again after every change, because view holders for new positions appear only after a
 * layout.
 */
package toc2

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aqua.toc.model.BaseItem
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.toc.model.ViewType
import listener.TocItemViewHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The book's table of contents list: a chapter row expands into its sections and collapses again; a leaf is selected. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TocAdapterTest {
    /**
     * Collects the ids passed to onItemSelected, in tap order; title taps and header taps are
     * ignored.
     */
    private val selected = mutableListOf<String?>()
    private val tocHandler = object : TocItemViewHandler {
        override fun onItemSelected(expandableItem: ExpandableItem) { selected += expandableItem.id }
        override fun onTitleSelected(expandableItem: ExpandableItem, isExpanded: Boolean) {}
        override fun onHeaderTapped() {}
    }

    /**
     * Applies exact 1080 by 1920 specs, then a layout, so rows are bound and
     * findViewHolderForAdapterPosition can find them.
     */
    private fun RecyclerView.relayout() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun chapterRowExpandsCollapsesAndLeafIsSelected() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val sections = listOf(ExpandableItem(id = "s1", title = "Section 1", type = ViewType.MODULE),
            ExpandableItem(id = "s2", title = "Section 2", type = ViewType.MODULE))
        val items = mutableListOf<BaseItem>(ExpandableItem(id = "c1", title = "Chapter 1", type = ViewType.CHAPTER,
            expandableSubItemList = sections))
        val recycler = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // The test's items list itself goes to the adapter.
            adapter = TocAdapter(context, tocHandler, items, -1, null)
            relayout()
        }
        // Reads items on every call, so it reflects the adapter's latest change.
        val ids = { items.map { (it as ExpandableItem).id } }

        // Tapping the chapter inserts its two sections right after it.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("c1", "s1", "s2"), ids())

        // The relayout gives position 0 a current holder before the second tap, which removes the
        // sections again.
        recycler.relayout()
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("c1"), ids())

        // The test adds this row to the shared list itself, so it must notify the insertion for
        // the adapter to show it.
        items += ExpandableItem(id = "leaf", title = "Preface", type = ViewType.CHAPTER)
        recycler.adapter!!.notifyItemInserted(1)
        recycler.relayout()
        // A row with nothing to expand goes to onItemSelected. The earlier chapter taps never did,
        // since selected holds only leaf.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("leaf"), selected)
    }

    @Test
    fun reExpandedSectionKeepsItsLevelAndIndent() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val items = mutableListOf<BaseItem>(ExpandableItem(id = "c1", title = "Chapter 1", type = ViewType.CHAPTER,
            expandableSubItemList = listOf(ExpandableItem(id = "s1", title = "Section 1", type = ViewType.MODULE))))
        val recycler = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = TocAdapter(context, tocHandler, items, -1, null)
            relayout()
        }
        // Each tap is followed by a layout, so position 1 holds the current section row.
        val click = { recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); recycler.relayout() }
        val section = { (recycler.findViewHolderForAdapterPosition(1) as TocAdapter.ExpandableViewHolder).tocItemView }
        // The indent is the start margin of the section row's container.
        val indent = { (section().findViewById<View>(com.melvivik.android.gutenberg.R.id.container).layoutParams
            as ViewGroup.MarginLayoutParams).marginStart }

        // The first expand sets the reference indent for a section one level below its chapter;
        // then the chapter is collapsed and expanded again.
        click()
        val firstIndent = indent()
        click()
        click()

        // expand, collapse and expand again: the section is still one level below its chapter
        assertEquals(firstIndent, indent())
        // The re-expanded section title is also not bold.
        assertFalse(section().title.typeface.isBold)
    }
}
