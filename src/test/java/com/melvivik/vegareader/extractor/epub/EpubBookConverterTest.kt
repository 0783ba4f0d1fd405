/*
 * Two Robolectric tests check how an EPUB becomes an Epub model with a title, pages in spine order
 * and a table of contents. The first zips a small EPUB 3 into the cache and asks
 * EpubBookConverter.convertEpub for the book. It then runs the queued extraction itself, calling
 * onHandleWork on a set-up EpubExtractorService with the same BookInfo. Last, it idles the main
 * looper until the callback hands over the book. The second writes an already unpacked EPUB 2 and
 * calls EpubParser.loadEpub directly, so its NCX contents are read without the service.
 */
package com.melvivik.vegareader.extractor.epub

import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.model.Epub
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A downloaded EPUB becomes a book: unzipped, then its package, spine and contents read (EpubParser). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EpubBookConverterTest {

    @Test
    fun aDownloadedEpubBecomesABookWithItsTitlePagesAndContents() {
        // Gives the data directory 262144 total, free and available blocks, so the extractor's
        // free-space check passes and onStorageFull is not reached.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
        val context = ApplicationProvider.getApplicationContext<Application>()
        // The file name without ".epub" matches bookId below, and the test later expects that id
        // on the resulting Epub.
        val file = File(context.cacheDir, "book-2.epub")
        // Only five entries are written: the container pointing at OEBPS/content.opf, the package,
        // its nav document and two chapters.
        ZipOutputStream(file.outputStream()).use { zip ->
            mapOf(
                "META-INF/container.xml" to """<?xml version="1.0"?>
                    <container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                      <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles>
                    </container>""",
                "OEBPS/content.opf" to """<?xml version="1.0"?>
                    <package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="uid">
                      <metadata xmlns:dc="http://purl.org/dc/elements/1.1/">
                        <dc:identifier id="uid">isbn-42</dc:identifier><dc:title>Plants and Sugar</dc:title>
                      </metadata>
                      <manifest>
                        <item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
                        <item id="c1" href="text/ch1.xhtml" media-type="application/xhtml+xml"/>
                        <item id="c2" href="text/ch2.xhtml" media-type="application/xhtml+xml"/>
                      </manifest>
                      <spine><itemref idref="c1"/><itemref idref="c2"/></spine>
                    </package>""",
                "OEBPS/nav.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><body>
                    <nav epub:type="toc" id="toc"><ol>
                      <li><a href="text/ch1.xhtml">Leaves</a></li>
                      <li><a href="text/ch2.xhtml#roots">Roots</a></li>
                    </ol></nav></body></html>""",
                "OEBPS/text/ch1.xhtml" to "<html><body><p>Leaves make sugar.</p></body></html>",
                "OEBPS/text/ch2.xhtml" to "<html><body><p id=\"roots\">Roots store it.</p></body></html>"
            ).forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                // toByteArray uses UTF-8 here, and every text is plain ASCII.
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        // The same BookInfo goes both to convertEpub and, as the "book_info" extra, to the
        // service, so both work on one book id and file.
        val info = BookInfo().apply {
            bookId = "book-2"
            bookFile = file
        }
        // Written from the main-looper callback and read by the polling loop; it stays null until
        // onBookReady runs.
        var book: Epub? = null
        // Any error or storage-full report fails the test at once, from inside the callback,
        // instead of leaving the loop to time out.
        EpubBookConverter.convertEpub(context, info, false, object : EpubBookConverter.ConversionCallback {
            override fun onBookReady(epub: Epub) { book = epub }
            override fun onError(message: String) = fail(message)
            override fun onStorageFull() = fail("storage full")
        })
        // the extraction it queued, as the system runs the queued work
        Robolectric.setupService(EpubExtractorService::class.java)
            .onHandleWork(Intent().putExtra("book_info", info).putExtra("operation", "extract"))

        // Polls for up to 10 seconds. Each pass sleeps 20 ms, then runs the main looper's queued
        // tasks, which is where onBookReady is delivered.
        val deadline = System.currentTimeMillis() + 10_000
        while (book == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // If the deadline passes with no book, this `!!` throws a NullPointerException rather than
        // an assertion failure.
        val epub = book!!
        assertEquals("book-2", epub.id)
        assertEquals("Plants and Sugar", epub.title)
        // Pages come from the spine itemrefs c1 then c2, so "nav.xhtml", which is only in the
        // manifest, is not a page.
        assertEquals(listOf("ch1.xhtml", "ch2.xhtml"), epub.pages.map { File(it.uri).name })
        assertEquals(listOf("Leaves", "Roots"), epub.toc.tocItems.map { it.label })
        // pageno is the entry's position in the spine: Leaves points at ch1 (0), and Roots at ch2
        // (1) even with its #roots fragment.
        assertEquals(listOf(0, 1), epub.toc.tocItems.map { it.pageno })
        // The entry's uri keeps the anchor after the chapter file name, so the reader can jump
        // within the page.
        assertEquals("#roots", epub.toc.tocItems[1].uri.substringAfter("ch2.xhtml"))
    }

    @Test
    fun anEpub2WithoutANavDocumentTakesItsContentsFromTheNcx() {
        // Nothing is zipped here: the EPUB's files are written straight into this folder, as if
        // extraction had already run.
        val folder = File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "book-3")
        mapOf(
            "META-INF/container.xml" to """<container xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                <rootfiles><rootfile full-path="content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
            "content.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="2.0">
                <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>Roots</dc:title></metadata>
                <manifest>
                  <item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>
                  <item id="c1" href="ch1.xhtml" media-type="application/xhtml+xml"/>
                  <item id="c2" href="ch2.xhtml" media-type="application/xhtml+xml"/>
                </manifest>
                <spine toc="ncx"><itemref idref="c1"/><itemref idref="c2"/></spine></package>""",
            "toc.ncx" to """<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/"><navMap>
                <navPoint id="n1"><navLabel><text>Leaves</text></navLabel><content src="ch1.xhtml"/>
                  <navPoint id="n2"><navLabel><text>Veins</text></navLabel><content src="ch1.xhtml#veins"/></navPoint>
                </navPoint>
                <navPoint id="n3"><navLabel><text>Stems</text></navLabel><content src="ch2.xhtml"/></navPoint>
                </navMap></ncx>""",
            "ch1.xhtml" to "<html><body><p id=\"veins\">Veins</p></body></html>",
            "ch2.xhtml" to "<html><body><p>Stems</p></body></html>"
        ).forEach { (name, text) -> File(folder, name).apply { parentFile!!.mkdirs() }.writeText(text) }

        // No file is ever written at "book-3.epub"; everything checked below comes from the files
        // written into folder above.
        val epub = EpubParser().loadEpub(File(folder, "book-3.epub"), folder, null)

        assertEquals("Roots", epub.title)
        // Only top-level navPoints become entries: n2 is nested in n1, so the list holds Leaves
        // and Stems but not Veins.
        assertEquals(listOf("Leaves", "Stems"), epub.toc.tocItems.map { it.label })
        assertEquals(listOf(0, 1), epub.toc.tocItems.map { it.pageno })
        // The nested navPoint becomes the only sub-item of its parent; single() fails if there are
        // none or several.
        val veins = epub.toc.tocItems[0].subItems.single()
        assertEquals("Veins", veins.label)
        assertEquals("#veins", veins.uri.substringAfter("ch1.xhtml"))
        // One label per spine item, counting from 1: two chapters give "1" and "2".
        assertEquals(listOf("1", "2"), epub.pageLabelList)
    }
}
