/*
 * A Robolectric test of the annotationDao on the shared VegaReaderDataBase. Two highlights with
 * notes for different books are converted to Annotations rows and inserted. They are then read
 * back by page, looked up by serialized range, deleted by row id and wiped with clearAllData.
 */
package com.melvivik.vegareader.db

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.db.entities.Annotations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VegaReaderDataBaseTest {

    @Test
    fun highlightWithNoteIsStoredPerBookAndClearedOnSignOut() {
        val db = VegaReaderDataBase.getInstance(ApplicationProvider.getApplicationContext())
        fun highlight(product: String, range: String) = Highlight().apply {
            sourceId = product; courseId = "c1"; pageId = "page-3"; color = "Yellow"
            note = "check this"; highlightText = "the cell wall"; serializedHighlight = range
        }
        // insert returns the new row's id as a Long; later queries compare it as an Int.
        val id = db.annotationDao.insert(Annotations.convertAnnotationToLocalDbSchema(highlight("book-1", "r1")))
        db.annotationDao.insert(Annotations.convertAnnotationToLocalDbSchema(highlight("book-2", "r2")))

        // Both rows share a course and page, but only book-1's row matches this product.
        val page = db.annotationDao.getAllForPage("book-1", "c1", "lb", "lp", "ab", "page-3")!!
        assertEquals(listOf(id.toInt()), page.map { it.id })
        assertEquals("check this", page[0].noteText)
        assertEquals("Active", db.annotationDao.getBySerializedHighlight("r1")!!.status)
        // A different course id matches no row, so the result is an empty list rather than null.
        assertTrue(db.annotationDao.getAllForPage("book-1", "other course", "lb", "lp", "ab", "page-3")!!.isEmpty())

        db.annotationDao.deleteByRowId(id.toInt())
        // Deleting book-1's row by its id leaves only the book-2 row.
        assertEquals(listOf("book-2"), db.annotationDao.getAll().map { it.productId })
        db.clearAllData()
        assertTrue(db.annotationDao.getAll().isEmpty())
    }
}
