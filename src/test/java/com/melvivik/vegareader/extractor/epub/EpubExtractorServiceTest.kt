/*
 * Robolectric tests run EpubExtractorService.onHandleWork directly with an "extract" intent and a
 * BookInfo naming a cache-dir EPUB. The update listener registered on the service's companion
 * collects the state changes it reports. One test unzips a good archive into filesDir plus
 * getBooksPath plus the book id, then checks the files, isExtracted and the EXTRACTING then
 * EXTRACTED sequence. The other corrupts one stored byte and expects EXTRACTING then CORRUPTED,
 * with the book left unmarked. Listeners are held statically, so a test that registers one must
 * filter events or clear earlier ones first.
 */
package com.melvivik.vegareader.extractor.epub

import android.app.Application
import android.content.Intent
import android.os.Environment
import com.melvivik.android.gutenberg.epub.BookInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.zip.CRC32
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
        // A created service provides cacheDir and filesDir, and its onHandleWork is called below
        // without any job scheduler.
        val service = Robolectric.setupService(EpubExtractorService::class.java)
        val epub = File(service.cacheDir, "book-1.epub")
        ZipOutputStream(epub.outputStream()).use {
            it.putNextEntry(ZipEntry("OEBPS/ch1.xhtml"))
            it.write("<html><body>Chapter one</body></html>".toByteArray())
            it.closeEntry()
        }
        val states = mutableListOf<Int>()
        // Every state this service reports for any book is recorded, in order; nothing filters by
        // book id here.
        EpubExtractorService.addUpdateListener { states.add(it.state) }
        val book = BookInfo().apply {
            bookId = "book-1"
            bookFile = epub
        }

        // The intent carries the book as "book_info" and the operation name "extract", the same
        // extras the converter test sends.
        service.onHandleWork(Intent().putExtra("book_info", book).putExtra("operation", "extract"))

        // The target folder is filesDir plus getBooksPath plus the book id, the same folder
        // isExtracted is asked about.
        val books = File(service.filesDir, EpubExtractorService.getBooksPath(service) + "book-1")
        val page = File(books, "OEBPS/ch1.xhtml")
        val deadline = System.currentTimeMillis() + 5_000
        // Waits up to 5 seconds for the chapter to appear; if it never does, readText below throws
        // instead of a clean assertion failing.
        while (!page.exists() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(page.readText().contains("Chapter one"))
        assertTrue(EpubExtractorService.isExtracted(books, book))
        assertEquals(listOf(BookInfo.EXTRACTING, BookInfo.EXTRACTED), states)
    }

    @Test
    fun aDamagedEpubIsReportedCorruptedAndNotMarkedExtracted() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        val service = Robolectric.setupService(EpubExtractorService::class.java)
        val text = "<html><body>Chapter one</body></html>".toByteArray()
        val epub = File(service.cacheDir, "book-9.epub")
        ZipOutputStream(epub.outputStream()).use {
            // A STORED entry keeps the bytes uncompressed, so the chapter text appears verbatim in
            // the archive. ZipOutputStream requires size, compressed size and CRC to be set for
            // such an entry.
            it.putNextEntry(ZipEntry("OEBPS/ch1.xhtml").apply {
                method = ZipEntry.STORED
                size = text.size.toLong()
                compressedSize = text.size.toLong()
                crc = CRC32().apply { update(text) }.value
            })
            it.write(text)
            it.closeEntry()
        }
        // a download damaged in one byte of the chapter: the archive opens, the chapter fails its check
        val bytes = epub.readBytes()
        // ISO-8859-1 maps each byte to one char, so the string index is the byte index. Changing
        // 'C' to 'c' leaves the archive readable but makes the entry's data disagree with its
        // stored CRC.
        bytes[String(bytes, Charsets.ISO_8859_1).indexOf("Chapter one")] = 'c'.code.toByte()
        epub.writeBytes(bytes)
        val states = mutableListOf<Int>()
        // a service ending detaches the listeners that earlier tests' conversions left behind
        Robolectric.buildService(EpubExtractorService::class.java).create().destroy()
        // Filtering by "book-9" keeps events from other books out of this list.
        EpubExtractorService.addUpdateListener { if (it.bookId == "book-9") states.add(it.state) }
        val book = BookInfo().apply {
            bookId = "book-9"
            bookFile = epub
        }

        service.onHandleWork(Intent().putExtra("book_info", book).putExtra("operation", "extract"))

        val books = File(service.filesDir, EpubExtractorService.getBooksPath(service) + "book-9")
        // Extraction is reported as started, then as corrupted; no EXTRACTED event follows.
        assertEquals(listOf(BookInfo.EXTRACTING, BookInfo.CORRUPTED), states)
        assertFalse(EpubExtractorService.isExtracted(books, book))
    }
}
