package com.melvivik.vegareader.view

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import cite.reader.CiteReaderFragment
import cite.reader.CiteReaderView
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2
import com.dratetia.altair.sdk.view.ContentView
import com.dratetia.altair.sdk.view.TextRowViewHolder
import com.dratetia.aqua.mojo.waitFor
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.view.PXEPageView
import com.melvivik.android.gutenberg.view.PXESwipeView
import com.melvivik.plus.start.Device
import com.dratetia.contentselector.widget.HighlighterView
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.ServiceModule
import contentselector.FeedbackPopup
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import com.melvivik.vegareader.utils.AppUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StubServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The signed-in home opens scholar@example.com's CITE and PXE books in the reader (VegaReaderActivity.openBook). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ReaderBookFormatsTest {
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun aCiteBookOpensInItsPageViewWithThePagesOfItsContents() {
        StubServer().start().use { server ->
            val reader = openCiteBook(server)
            assertEquals(4, reader.vegaReaderViewModel.bookController.pageCount)
            val view = reader.vrActivityBinding.readerView.getChildAt(0) as CiteReaderView
            // its first page's XHTML (the page's file) is parsed on the io scheduler and handed to the page on the main
            // thread: its paragraph is a row of the page, by its id, and shows
            val text = "A membrane surrounds the cell."
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); view.getPositionOf("p1") >= 0 && shownText(reader, text) != null }
            assertTrue(describeReader(reader), view.getPositionOf("p1") >= 0)
            assertTrue(describeReader(reader), shownText(reader, text) != null)

            // a long press in the paragraph selects text there: the engine hands it to the view model, and the reader
            // opens the selection pop-up on it
            val page = reader.supportFragmentManager.fragments.filterIsInstance<CiteReaderFragment>().first { it.isResumed }
            val row = (page.requireView().findViewById<RecyclerView>(com.dratetia.altair.sdk.R.id.recyclerView)
                .findViewHolderForAdapterPosition(view.getPositionOf("p1")) as TextRowViewHolder).textView
            val now = SystemClock.uptimeMillis()
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.totalPaddingLeft + row.layout.getPrimaryHorizontal(2),
                row.totalPaddingTop + (row.layout.getLineTop(0) + row.layout.getLineBottom(0)) / 2f, 0))
            assertTrue(row.performLongClick())
            shadowOf(Looper.getMainLooper()).idle()
            val popup = shadowOf(reader.application).latestPopupWindow
            assertTrue(popup.isShowing && popup.contentView is FeedbackPopup)
            // green picked there: the engine takes the selection as a green highlight of the page, which the reader stores
            val highlighter = popup.contentView.findViewById<HighlighterView>(com.dratetia.contentselector.R.id.highlighter_view)
            highlighter.rdGreen.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val stored = ServiceModule.provideContentRepository(reader).getAllAnnotations().single { it.productId == "book-601" }
            assertEquals(listOf("green", "urn:pearson:work:page-1"), listOf(stored.colorName, stored.pageId))

            // dark picked in the display settings is kept with the book: reopened, its page (made after the kept theme is set)
            // is dark once its text shows (each page that renders applies the reader's theme again)
            reader.showToolPanel(ToolLayoutView.ToolOption.FONT_SETTINGS)
            reader.supportFragmentManager.findFragmentByTag(DisplaySettingsFragment::class.java.name)!!.requireView()
                .findViewById<View>(app.dratetia.com.readingpreferenceview.R.id.colorModeDark).performClick()
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader)
            DataManager.currentTheme = 0
            val again = Robolectric.buildActivity(VegaReaderActivity::class.java, reader.intent).setup().get()
            val shownPage = { (again.window.decorView as ViewGroup).descendants.filterIsInstance<ContentView>().firstOrNull { it.isShown } }
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shownText(again, text) != null }
            assertEquals(0xFF202124.toInt(), (shownPage()!!.background as ColorDrawable).color)
            assertEquals(0xFFE6E6E6.toInt(), shownText(again, text)!!.currentTextColor)
        }
    }

    /** "Human Anatomy" as its PXE package: two sections and its glossary. */
    private val pxe = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            mapOf("OPS/heart.xhtml" to "<html><body><p>The heart pumps blood.</p></body></html>",
                "OPS/lungs.xhtml" to "<html><body><p>The lungs take in air.</p></body></html>",
                "OPS/glossary.xhtml" to "<html><body><p>Glossary</p></body></html>")
                .forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        }
    }.toByteArray()

    @Test
    fun aPxeBookOpensAtItsFirstSectionOnceItsPackageIsUnzipped() {
        StubServer().start().use { server ->
            // a reader an earlier test opened left its extraction listener on the service's shared list
            Device.prepare()
            Robolectric.buildService(EpubExtractorService::class.java).create().destroy()
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144)
            val toc = """{"id": "book-602", "title": "Human Anatomy", "children": [
                {"id": "s1", "uri": "OPS/heart.xhtml", "type": "slate", "title": "Heart"},
                {"id": "s2", "uri": "OPS/lungs.xhtml", "type": "slate", "title": "Lungs"},
                {"id": "s3", "uri": "OPS/glossary.xhtml", "type": "glossary", "title": "Glossary"}]}"""
            val (reader, file) = openReader(server, "Human Anatomy", pxe, toc, scholar, "user-1006", "zip")
            // the extraction the reader queued, as the system runs the queued work
            val info = BookInfo().apply { bookId = "book-602"; bookFile = file; bookTitle = "Human Anatomy" }
            EpubExtractorService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
                .invoke(Robolectric.setupService(EpubExtractorService::class.java), Intent().putExtra("book_info", info).putExtra("operation", "extract"))
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); reader.isBookLoaded }

            assertEquals(3, reader.vegaReaderViewModel.bookController.pageCount)
            // the book's contents, where a page's chapter is looked up (DataManager.bookToc)
            assertEquals("Human Anatomy", DataManager.bookToc?.title)
            val view = reader.vrActivityBinding.readerView.getChildAt(0)
            assertTrue(view is PXESwipeView)
            // its first section shown once the pager has laid out
            val shown = { pages(view).any { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("The heart pumps blood.") == true } }
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shown() }
            assertTrue(shown())

            // green taken on a selection there: the page's script hands the highlight back (addNotesAndHighlightsTodb), which is stored
            reader.vegaReaderViewModel.bookController.createHighlight("green")
            val page = pages(view).first { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("The heart pumps blood.") == true }
            val script = shadowOf(page).getJavascriptInterface("HtmlViewer")
            script.javaClass.getDeclaredMethod("addNotesAndHighlightsTodb", String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Boolean::class.java, String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
                .invoke(script, """[{"paragraphID": "p1", "start": "/p[1]", "startOffset": 4, "end": "/p[1]", "endOffset": 9}]""",
                    """[{"type": "text", "value": "heart"}]""", "heart", "green", "false", false, "false", "", "1")
            val stored = ServiceModule.provideContentRepository(reader).getAllAnnotations().single { it.productId == "book-602" }
            // in its page's chapter, as the book's contents have it
            assertEquals(listOf("green", "heart", "s1", "s1"), listOf(stored.colorName, stored.highlightText, stored.pageId, stored.chapterid))

            // the book's glossary came with it: a term tapped in the section (the page's script bridge) shows its meaning
            waitFor { File(AppUtil.getGlossaryPath("book-602", reader)).exists() }
            val bridge = shadowOf(pages(view).first()).getJavascriptInterface("HtmlViewer")
            bridge.javaClass.getMethod("showGlossary", String::class.java).apply { isAccessible = true }.invoke(bridge, "aorta")
            shadowOf(Looper.getMainLooper()).idle()
            val popup = shadowOf(reader.application).latestPopupWindow?.contentView
            assertEquals("The artery that carries blood from the heart to the body.", popup?.findViewById<TextView>(com.dratetia.ada.glossary.R.id.definition)?.text.toString())
            // and the glossary page (picked in the contents) lists its terms
            reader.launchIntentForResult(Intent().putExtra("page_number", "2").putExtra("is_from_toc", true), 10001)
            val terms = { (view as ViewGroup).descendants.filterIsInstance<AdaGlossaryViewV2>().flatMap { it.descendants }
                .filterIsInstance<TextView>().map { it.text.toString() }.filter { it == "Aorta" || it == "Ventricle" }.toList() }
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); terms().size == 2 }
            assertEquals(listOf("Aorta", "Ventricle"), terms())
        }
    }

    private fun pages(root: View): List<PXEPageView> = when (root) {
        is PXEPageView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { pages(root.getChildAt(it)) }
        else -> emptyList()
    }
}
