/*
 * Runs AnnotationRepository against the app's Room database under Robolectric. Two highlights of
 * one page are inserted, read back by page, and one is edited in place. They are then looked up by
 * id, by a one-row page of the book and by their serialized range. DataManager's product, book and
 * course ids are set before any repository call, to the same values the test's queries later pass.
 */
package app.annotation.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.melvivik.vegareader.db.entities.Annotations
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnnotationRepositoryTest {

    /**
     * Builds a local row from a Highlight that differs from the others only in its serialized
     * range. The read-back at the assertion below expects "yellow", so the stored colour comes
     * back lowercased although "Yellow" goes in.
     */
    private fun annotation(range: String) = Annotations.convertAnnotationToLocalDbSchema(Highlight().apply {
        sourceId = "book-1"; courseId = "c1"; pageId = "page-3"; color = "Yellow"; note = "first"
        highlightText = "the cell wall"; serializedHighlight = range
    }).apply { color = "Yellow" }

    @Test
    fun storesThePageHighlightsOfTheOpenBookAndUpdatesThemInPlace() {
        DataManager.actualProductId = "book-1"; DataManager.actualBookId = "ab"; DataManager.courseId = "c1"
        DataManager.legacyBookId = "lb"; DataManager.legacyProductId = "lp"
        val db = VegaReaderDataBase.getInstance(ApplicationProvider.getApplicationContext())
        val repository = AnnotationRepository(db.annotationDao)

        // insertAnnotation returns the new row id as a nullable number; it is kept as an Int to
        // compare with the entity's id later.
        val id = repository.insertAnnotation(annotation("r1"))!!.toInt()
        repository.insertAnnotation(annotation("r2"))
        val onPage = repository.getPageAnnotations("book-1", "page-3", null)!!
        assertEquals(listOf("r1", "r2"), onPage.map { it.serializedHighlight })
        assertEquals("yellow", onPage[0].color)

        // The row read back is edited and written back. getAllAnnotations then lists the edited
        // note before the untouched "first", in insertion order.
        repository.updateAnnotation(onPage[0].apply { noteText = "edited" })
        assertEquals(listOf("edited", "first"), repository.getAllAnnotations()!!.map { it.noteText })
        assertEquals(id, repository.getAnnotationById(id)!!.id)
        // one page of one row, the second one
        assertEquals(listOf("r2"), repository.getAnnotationsPage("book-1", "ab", "Active", 1, 1)!!.map { it.serializedHighlight })
        assertEquals("r1", repository.getAnnotationByPageHighlight("book-1", "page-3", "r1")!!.serializedHighlight)
        // Clears every table so later tests in the same run start empty.
        db.clearAllData()
    }
}
