/*
 * Robolectric tests that run a BookmarksView inside a plain Activity. Each test builds the view,
 * calls initialize and passes a row list to updateBookmarks. It then measures and lays out the
 * RecyclerView by hand so its rows exist as child views before any click. A fake
 * BookmarkController records what the view hands back: addBookmark calls go into the opened list
 * and setBookmarks calls into the deleted list.
 */
package com.melvivik.vegareader.bookmarksview.widget

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.bookmarks.events.BookmarkController
import com.dratetia.ada.bookmarksview.R
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The reader's bookmarks view lists the book's bookmarks, and a tap on one hands it to the reader to open. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BookmarksViewTest {
    @Test
    fun listsTheBookmarksAndATapOpensOne() {
        // Gets the item the view passes to addBookmark when a row is tapped.
        val opened = mutableListOf<BookmarkItem?>()
        val controller = controller("book-1", null, opened = opened)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = BookmarksView(activity, null)
        activity.setContentView(view)
        view.initialize(null, controller, 1, 10, true)
        // Before updateBookmarks has run, the view shows its empty-state layout.
        val emptyState = view.findViewById<View>(R.id.emptyStateLayout)
        assertEquals(View.VISIBLE, emptyState.visibility)

        val cells = BookmarkItem(bookId = "book-1", title = "Cells", id = "1", printPageNo = "4")
        view.updateBookmarks(arrayListOf(cells, BookmarkItem(bookId = "book-1", title = "Energy", id = "2", printPageNo = "9")))
        val list = view.findViewById<RecyclerView>(R.id.bookmarksListView)
        // Until measure and layout run, the RecyclerView has no child views; measure(0, 0) is an
        // unspecified spec, and layout then gives the list a 1000 by 2000 area.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(View.GONE, emptyState.visibility)
        // The test expects exactly one child view per bookmark for this two-item list, with no
        // extra rows.
        assertEquals(2, list.childCount)

        list.getChildAt(0).performClick()
        // The tap reaches controller.addBookmark, so opened holds just the first row's item.
        assertEquals(listOf(cells), opened)
    }

    @Test
    fun collapsingThenExpandingPastVersionsKeepsTheSectionAndShowsItsRows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = BookmarksView(activity, null)
        activity.setContentView(view)
        view.initialize(null, null, 1, 10, true)
        // A hundred plain rows push the past-versions header to adapter position 100, far below a
        // 2000-pixel window, so it can only be reached by scrolling.
        val rows = (1..100).mapTo(ArrayList()) { BookmarkItem(bookId = "book-1", subTitle = "Note $it", id = "$it") }
        rows.add(BookmarkItem(title = "Past versions", isPastVersionTitleHeader = true))
        (1..2).forEach { rows.add(BookmarkItem(bookId = "old", subTitle = "Old $it", id = "p$it", isPastversionBM = true)) }
        view.updateBookmarks(rows)
        val list = view.findViewById<RecyclerView>(R.id.bookmarksListView)
        // Exact measure specs give the list a fixed size, so it lays out only the rows that fit.
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        val layOut = { list.measure(exactly(1000), exactly(2000)); list.layout(0, 0, 1000, 2000) }
        // findViewByPosition returns null for a position that is not laid out, so this is null
        // whenever the header is off screen.
        val header = { list.layoutManager!!.findViewByPosition(100)?.findViewById<View>(R.id.old_bm_title_down_icon_holder) }
        layOut()
        // The scroll overshoots on purpose; RecyclerView stops at the end of its content, which
        // brings the header and the two old rows on screen.
        list.scrollBy(0, 100_000)

        header()!!.performClick(); layOut()
        // Collapsing removes the two rows below the header and shortens the list, yet the header
        // must still be laid out.
        assertNotNull("the past-versions header is no longer on screen after collapsing it", header())
        header()!!.performClick(); layOut()
        // Expanding adds the rows back under the header, so the list is scrolled to its end again
        // before they are read.
        list.scrollBy(0, 100_000)
        // Positions 101 and 102 follow the header; these rows have only a subTitle, and the test
        // expects the title view to show it.
        val shown = (101..102).map { list.layoutManager!!.findViewByPosition(it)?.findViewById<TextView>(R.id.title)?.text?.toString() }
        assertEquals(listOf("Old 1", "Old 2"), shown)
    }

    @Test
    fun removingAllPastVersionBookmarksHandsOnlyThoseToTheReaderToDelete() {
        val deleted = mutableListOf<List<BookmarkItem>>()
        val controller = controller("book-2", "book-1", deleted = deleted)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // AppCompat dialogs need an AppCompat theme, and the test later casts the latest dialog to
        // the androidx AlertDialog.
        val view = BookmarksView(ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat_Light), null)
        activity.setContentView(view)
        view.initialize(null, controller, 1, 10, true)
        // the list as the reader builds it: this edition's bookmarks, then the past version's
        view.updateBookmarks(arrayListOf(
            BookmarkItem(bookId = "book-2", title = "Cells", id = "1"),
            BookmarkItem(isFooter = true),
            BookmarkItem(isPastVersionTitleHeader = true),
            BookmarkItem(bookId = "book-1", title = "Old cells", id = "p1", isPastversionBM = true),
            BookmarkItem(isFooter = true, isPastVersionFooter = true)))
        val list = view.findViewById<RecyclerView>(R.id.bookmarksListView)
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // Five rows fit in 2000 pixels, so position 4, the past-version footer, is laid out and
        // can be clicked.
        list.measure(exactly(1000), exactly(2000)); list.layout(0, 0, 1000, 2000)

        // "remove all" under the past version, confirmed, then the undo bar is closed
        list.layoutManager!!.findViewByPosition(4)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the confirm click posted to the main looper before the close button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle()
        view.findViewById<View>(R.id.closeAllBookmark).performClick()

        // single() fails unless setBookmarks ran exactly once; only the past-version row p1 must
        // be handed over, not this edition's row 1 or the header and footer rows.
        assertEquals(listOf("p1"), deleted.single().map { it.id })
    }

    /** The reader's side of the bookmarks view: keeps what the view opens and hands over to delete. */
    private fun controller(
        sourceId: String,
        currentTitle: String?,
        opened: MutableList<BookmarkItem?> = mutableListOf(),
        deleted: MutableList<List<BookmarkItem>> = mutableListOf()
    ) = object : BookmarkController {
        override val sourceId = sourceId
        // Each call adds one list of items to deleted.
        override fun setBookmarks(bookmarks: List<BookmarkItem>) { deleted.add(bookmarks) }
        override fun addBookmark(bookmarkItem: BookmarkItem?) { opened.add(bookmarkItem) }
        override fun removeBookmark(bookmarkItem: BookmarkItem?) {}
        override fun clearBookmarks() {}
        override fun trackViewEvent(eventLabel: String) {}
        override fun trackClickEvent(eventLabel: String) {}
        override fun trackDismissEvent(eventLabel: String) {}
        override fun trackOpenEvent(eventLabel: String) {}
        // Returns the currentTitle the test passes in: "book-1" in the delete test and null in the
        // others.
        override fun getCurrentTitle(): String? = currentTitle
    }
}
