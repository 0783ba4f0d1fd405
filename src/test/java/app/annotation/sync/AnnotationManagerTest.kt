/*
 * Drives the manager from AnnotationManager.getInstance over the app's Room database. One test
 * stores a bookmark and two highlights, then queries them by page and by colour. The other stores
 * four recent-history rows and reads them back through RecentHistoryViewModel. Each test hands the
 * manager the DAOs it needs before any call, and the @After hook clears the database so rows don't
 * carry from one test to the next.
 */
package app.annotation.sync

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.firebase.events.AnalyticsTracker
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.viewmodel.RecentHistoryViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnnotationManagerTest {
    /**
     * The one database that supplies every DAO given to the manager and that clear() empties.
     */
    private val db = VegaReaderDataBase.getInstance(ApplicationProvider.getApplicationContext())

    @After
    fun clear() = db.clearAllData()

    /**
     * Builds a Highlight for book-1 on the given page. Its note and serialized range carry the
     * page id, so the rows can be told apart. bookmark sets isBookMark for the bookmark row.
     */
    private fun highlight(page: String, color: String, type: String, bookmark: Boolean = false) = Highlight().apply {
        sourceId = "book-1"; courseId = "c1"; pageId = page; this.color = color; annotationType = type
        isBookMark = bookmark; mainPageTitle = "Cells"; pageTitle = "The cell wall"; pageIndex = 3
        note = "note on $page"; highlightText = "the cell wall"; serializedHighlight = "range-$page"
    }

    @Test
    fun savesABookmarkAndHighlightsAndListsThemByPageAndColour() {
        DataManager.actualProductId = "book-1"; DataManager.productId = "book-1"; DataManager.actualBookId = "ab"
        DataManager.courseId = "c1"; DataManager.legacyBookId = "lb"; DataManager.legacyProductId = "lp"
        AnalyticsTracker.init(ApplicationProvider.getApplicationContext()) // as the app's start does
        // as the reader's ServiceModule.provideAquilaRepository wires it
        val manager = AnnotationManager.getInstance().apply {
            setAnnotationDao(db.annotationDao); setSearchDao(db.searchDao); setBookSyncInfoDao(db.bookSyncInfoDao)
        }

        // The bookmark goes through the bookmark converter with an empty colour. Its returned row
        // id is what findAnnotationByPage must give back for p-2.
        val bookmark = Annotations.convertBookmarkToLocalDbSchema(highlight("p-2", "", "bookmark", bookmark = true))
        val bookmarkId = manager.insertAnnotationOrBookmark(bookmark)!!
        manager.insertAnnotationOrBookmark(Annotations.convertAnnotationToLocalDbSchema(highlight("p-3", "Yellow", "highlight")))
        manager.insertAnnotationOrBookmark(Annotations.convertAnnotationToLocalDbSchema(highlight("p-4", "Blue", "highlight")))

        assertEquals(bookmarkId.toInt(), manager.findAnnotationByPage("book-1", "p-2", null)!!.id)
        // A page with no row gives null rather than an empty result.
        assertNull(manager.findAnnotationByPage("book-1", "p-9", null))
        // the notebook's colour filter: only the yellow highlight, whatever the case of the name
        assertEquals(listOf("p-3"), manager.getFilteredAnnotations(listOf("yellow"), emptyList()).map { it.pageId })
        // All three rows count, the bookmark included.
        assertEquals(3, manager.getAllAnnotations().size)
    }

    @Test
    fun keepsTheThreeLatestPagesReadAsTheRecentHistory() {
        val manager = AnnotationManager.getInstance().apply { setRecentHistoryDao(db.recentHistoryDao) }
        // Access times 1001 to 1004 rise with the page number, so p-4 is the newest.
        for (page in 1..4) manager.saveRecentHistory(
            RecentHistory(productId = "book-1", courseId = "c1", pageId = "p-$page", lastAccessTime = 1000L + page, isActive = true))

        val recent = RecentHistoryViewModel(manager).getRecentHistoryList("book-1")
        // Four rows are saved and three come back newest first: p-1, the oldest, is left out.
        assertEquals(listOf("p-4", "p-3", "p-2"), recent.map { it.pageId })
        // The row id of the second entry, passed as a string, maps back to its page id p-3.
        assertEquals("p-3", RecentHistoryViewModel(manager).getPageIdByRowId(recent[1].id.toString()))
    }
}
