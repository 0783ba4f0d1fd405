/*
 * Builds BookmarksAdapter over a recording BookmarkController. Each list the adapter passes to
 * setBookmarks is appended to handed, and handed.last() is the latest. One test marks bookmarks
 * for deletion by version and collects the selection. The other selects one of two items sharing
 * an id, then undoes it. The BookmarkItem objects are shared with the adapter, so the tests read
 * their flags directly.
 */
package bookmarks.adapter

import androidx.test.core.app.ApplicationProvider
import app.bookmarks.events.BookmarkController
import app.search.callback.DeleteAllCallback
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Bookmark list: selecting, delete-all of current or past-version bookmarks, and undo. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BookmarksAdapterTest {

    /**
     * Appended to on every setBookmarks call; assertions read only the newest entry.
     */
    private val handed = mutableListOf<List<BookmarkItem>>()

    /**
     * sourceId matches the bookId of every item built by item(), so all of them belong to this
     * book.
     */
    private val controller = object : BookmarkController {
        override val sourceId = "book-1"
        override fun setBookmarks(bookmarks: List<BookmarkItem>) { handed.add(bookmarks) }
        override fun addBookmark(bookmarkItem: BookmarkItem?) {}
        override fun removeBookmark(bookmarkItem: BookmarkItem?) {}
        override fun clearBookmarks() {}
        override fun trackViewEvent(eventLabel: String) {}
        override fun trackClickEvent(eventLabel: String) {}
        override fun trackDismissEvent(eventLabel: String) {}
        override fun trackOpenEvent(eventLabel: String) {}
        override fun getCurrentTitle(): String? = null
    }

    /**
     * The list is copied into a new ArrayList, but the items inside are the test's own objects.
     */
    private fun adapter(items: List<BookmarkItem>) = BookmarksAdapter(
        ApplicationProvider.getApplicationContext(), ArrayList(items), controller,
        object : DeleteAllCallback { override fun onDeleteAll(isPastVersionDeleteAll: Boolean) {} },
        null, 0, 0
    )

    /**
     * Every item has bookId "book-1", and past marks it as a past-version bookmark.
     */
    private fun item(id: String, past: Boolean = false) = BookmarkItem(bookId = "book-1", title = "t$id", id = id, isPastversionBM = past)

    @Test
    fun deleteAllMarksOnlyTheChosenVersionAndHandsItOn() {
        val current = item("1"); val old = item("2", past = true)
        val a = adapter(listOf(current, old))
        // Marking with false and no name selects only current-version bookmarks. Collecting then
        // hands them to the controller.
        a.markBookmarksForDeletion(false, null)
        a.collectSelectedBookmarks()
        assertEquals(listOf(current), handed.last())

        // Clears the first selection so it does not carry into the past-version round.
        a.deselectAll()
        // Marking with true selects only past-version bookmarks, so the collected list is just the
        // old item.
        a.markBookmarksForDeletion(true, "legacy")
        a.collectSelectedBookmarks()
        assertEquals(listOf(old), handed.last())
    }

    @Test
    fun selectionAppliesToEveryRowOfTheSameIdAndUndoClearsIt() {
        // first and twin are separate objects with the same id 7. Selecting first must also select
        // twin and mark it as an undo item, while id 8 stays untouched.
        val first = item("7"); val twin = item("7"); val other = item("8")
        val a = adapter(listOf(first, twin, other))
        a.onSelectionChanged(first, true)
        assertTrue(first.isSelected && twin.isSelected && twin.isUndoItem)
        assertFalse(other.isSelected)

        // Undo on first clears the undo flag on both id-7 rows and deselects twin.
        a.onUndoDismiss(first)
        assertFalse(first.isUndoItem || twin.isUndoItem || twin.isSelected)
    }
}
