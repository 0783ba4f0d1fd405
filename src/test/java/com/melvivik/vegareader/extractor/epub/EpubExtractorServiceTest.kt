package com.melvivik.vegareader.extractor.epub

import android.app.Application
import android.content.Intent
import android.os.Environment
import com.melvivik.android.gutenberg.epub.BookInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A downloaded EPUB is unzipped into the reader's books folder and marked extracted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EpubExtractorServiceTest {

    @Test
    fun aDownloadedEpubIsExtractedIntoTheBooksFolder() {
        // 1 GB free on the data partition (the extractor stops below 500 MB).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        val service = Robolectric.setupService(EpubExtractorService::class.java)
        val epub = File(service.cacheDir, "book-1.epub")
        ZipOutputStream(epub.outputStream()).use {
            it.putNextEntry(ZipEntry("OEBPS/ch1.xhtml"))
            it.write("<html><body>Chapter one</body></html>".toByteArray())
            it.closeEntry()
        }
        val states = mutableListOf<Int>()
        EpubExtractorService.addUpdateListener { states.add(it.state) }
        val book = BookInfo().apply {
            bookId = "book-1"
            bookFile = epub
        }

        service.onHandleWork(Intent().putExtra("book_info", book).putExtra("operation", "extract"))

        val books = File(service.filesDir, EpubExtractorService.getBooksPath(service) + "book-1")
        val page = File(books, "OEBPS/ch1.xhtml")
        val deadline = System.currentTimeMillis() + 5_000
        while (!page.exists() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(page.readText().contains("Chapter one"))
        assertTrue(EpubExtractorService.isExtracted(books, book))
        assertEquals(listOf(BookInfo.EXTRACTING, BookInfo.EXTRACTED), states)
    }
}
