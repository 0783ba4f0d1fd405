/*
 * A single Robolectric test writes a two-page PDF under filesDir and asks
 * SearchIndexService.startIndexing to index it. Then it pulls the started intent from the shadow
 * application and runs the service's onHandleIntent with it by reflection. The download manager's
 * searchSuggestions must then find "supply" on the second page only. The index also leaves a
 * "<bookId>.vr.indexed" marker file in the book's folder under the extractor's books path.
 */
package com.melvivik.vegareader.indexer

import android.app.Application
import android.content.Intent
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.vegareader.utils.ServiceModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** The reader's local search index: a downloaded PDF's page text (PdfReader) is indexed page by page for the in-book search. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchIndexServiceTest {

    /**
     * A minimal PDF: a catalog, a page tree with two pages, and one content stream per page. Only
     * page two's text contains "supply".
     */
    private val pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
        "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n" +
        "3 0 obj << /Type /Page /Parent 2 0 R /Contents 5 0 R >> endobj\n" +
        "4 0 obj << /Type /Page /Parent 2 0 R /Contents 6 0 R >> endobj\n" +
        "5 0 obj << /Length 70 >> stream\nBT /F1 12 Tf 72 712 Td (Markets bring buyers and sellers together.) Tj ET\nendstream endobj\n" +
        "6 0 obj << /Length 60 >> stream\nBT /F1 12 Tf 72 712 Td (Prices follow supply and demand.) Tj ET\nendstream endobj\n" +
        "trailer << /Root 1 0 R >>\n%%EOF\n"

    @Test
    fun aPdfsPagesAreIndexedWithTheirTextForTheInBookSearch() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        val book = BookInfo().apply { bookId = "book-102"; bookTitle = "Principles of Economics"
            bookFile = File(app.filesDir, "book-102.pdf").apply { writeText(pdf) } }

        // The disk-space callback is a no-op, so a low-space report would not stop the test by
        // itself.
        SearchIndexService.startIndexing(book, app, object : SearchIndexService.DiskSpaceCallback { override fun onDiskSpaceLow() {} })
        // the queued work, as the system runs it
        val started = shadowOf(app).nextStartedService
        // The method is looked up and invoked by reflection with accessibility turned on, on a
        // freshly set-up service, with that same intent.
        SearchIndexService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java).apply { isAccessible = true }
            .invoke(Robolectric.setupService(SearchIndexService::class.java), started)

        val found = ServiceModule.provideDownloadManager(app).searchSuggestions("book-102", "supply")
        // Hits are reduced to distinct pages: the one page holding "supply", the second, is
        // reported as 2.
        assertEquals(listOf(2), found.map { it.pageIndex }.distinct())
        assertEquals(true, File(app.filesDir.path + com.melvivik.vegareader.extractor.epub.EpubExtractorService.getBooksPath(app) + "book-102", "book-102.vr.indexed").exists())
    }
}
