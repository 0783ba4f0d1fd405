/*
 * Checks the page engines that BookController.create picks for PDF, EPUB and PXE books. Each test
 * writes small temporary files as the book's content and builds the book model. It then configures
 * the controller, opens the view, sets it as the activity's content and drives navigation through
 * the controller. The main looper is idled after attaching and after each navigation so that
 * posted work runs before the assertions. viewsOf and loadedUrls walk the view tree to reach
 * engine-specific children and Robolectric's WebView shadows.
 */
package com.melvivik.android.gutenberg.view

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.book.PageIndicesCallback
import app.book.pages.PageIndexTracker
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Proxy

/** The page engines that BookController picks for a PDF and for an EPUB book. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class PageEnginesTest {

    /**
     * The theme is set before super.onCreate because AppCompatActivity needs an AppCompat-derived
     * theme when the window is created.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets its own fully resumed
     * activity.
     */
    private val activity = Robolectric.buildActivity(Host::class.java).setup().get()

    @Test
    fun aPdfOpensAtTheLastReadPageAndTurnsPagesReportingTheVisiblePages() {
        // A minimal PDF: a catalog, a page tree with Count 3 and three empty Page objects, and no
        // xref table.
        val file = File.createTempFile("book", ".pdf")
        file.writeText(
            "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
                "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >> endobj\n" +
                "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n" +
                "5 0 obj << /Type/Page /Parent 2 0 R >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n"
        )
        val pdf = PDF().apply { id = "pdf-1"; filename = file.path; password = "" }
        // Each listener call is recorded as its name followed by its argument list, so a call with
        // argument 2 reads "onPageLoadStarted[2]".
        val heard = mutableListOf<String>()
        // the reader (the host) listens to the page view's events
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ReaderViewListener::class.java)) { _, method, args ->
            heard.add(method.name + (args?.toList() ?: emptyList<Any?>()))
            // A proxy that returns null for a method with a primitive return type throws, so
            // boolean, float and int methods get false, 0f and 0, and all others get null.
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Float.TYPE -> 0f
                Integer.TYPE -> 0
                else -> null
            }
        } as ReaderViewListener
        val controller = BookController.create(pdf, activity).setPageLayout(PageLayout.SINGLE_PAGE_FIXED)
            .setReaderViewListener(host)
        val reported = mutableListOf<List<Int>>()
        // Both callback methods append the current indices, so reported.last() holds the latest
        // pages whichever method fired.
        controller.setPageInterceptor(PageIndexTracker(controller, object : PageIndicesCallback {
            override fun onCurrentPagesUpdated(currentPageIndices: Array<Int>) {
                reported.add(currentPageIndices.toList())
            }

            override fun onPageIndicesChanged(previousPageIndices: Array<Int>, currentPageIndices: Array<Int>) {
                reported.add(currentPageIndices.toList())
            }
        }))

        // pageNumber 1 opens at index 1, the second of the three pages, as the next assertions
        // show.
        val view = controller.openBook(PageLocation(Page().apply { pageNumber = 1 }), false)
        activity.setContentView(view)

        assertEquals(3, controller.pageCount)
        // Each report holds one index, the page now shown.
        assertEquals(1, controller.currentPageIndex)
        assertEquals(listOf(1), reported.last())

        // Turning from index 1 reaches index 2, the last page. The listener's latest
        // onPageLoadStarted call carries that index.
        controller.navigateToNextPage()
        assertEquals(2, controller.currentPageIndex)
        assertEquals(listOf(2), reported.last())
        assertEquals("onPageLoadStarted[2]", heard.last { it.startsWith("onPageLoadStarted") })
        // the last page is the end: a further turn stays there
        controller.navigateToNextPage()
        assertEquals(2, controller.currentPageIndex)
    }

    @Test
    fun anEpubOpensItsFirstPageInAPageViewAndAPageTurnLoadsTheNext() {
        // Two pages, ids p1 and p2, numbered 1 and 2, each read from its temporary file path.
        val pages = (1..2).map { n ->
            val f = File.createTempFile("page$n", ".xhtml")
            f.writeText("<html><body><p>Page $n</p></body></html>")
            Page().apply { id = "p$n"; uri = f.path; title = "Page $n"; pageNumber = n }
        }
        val epub = Epub().apply { id = "epub-1"; pages.forEach { addPage(it) } }
        // The HORIZONTAL reading layout gives the HorizontalSwipeView asserted below.
        val controller = BookController.create(epub, activity).setReadingLayout(ReadingLayout.HORIZONTAL)
        val view = controller.openBook(false)
        activity.setContentView(view)
        // Idling lets the pager create and load its pages.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(view is HorizontalSwipeView)
        val pager = viewsOf(view, ViewPager::class.java).first()
        assertEquals(0, pager.currentItem)
        assertEquals("file://" + pages[0].uri, loadedUrls(view).first())

        controller.navigateToNextPage()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, controller.currentPageIndex)
        assertEquals(1, pager.currentItem)
        // Only contains is checked because the pager may still hold a neighbouring page's view in
        // the tree.
        assertTrue(loadedUrls(view).contains("file://" + pages[1].uri))
    }

    @Test
    fun aSearchTermFromTheReaderIsMarkedOnTheEpubPageShown() {
        val f = File.createTempFile("page", ".xhtml")
        f.writeText("<html><body><p>Osmosis</p></body></html>")
        // A single page with no id, so the search goes to the only page shown.
        val epub = Epub().apply { id = "epub-2"; addPage(Page().apply { uri = f.path; pageNumber = 1 }) }
        val controller = BookController.create(epub, activity).setReadingLayout(ReadingLayout.HORIZONTAL)
        val view = controller.openBook(false)
        // the page view registers on SDKBus as it is attached
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()

        // as the reader's view model hands on a search query
        controller.highlightKeywordsOnCurrentPage("osmosis", "", null)
        // The query reaches the page asynchronously, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle()

        val page = viewsOf(view, BookPageView::class.java).single()
        // Only the last script run on the page is checked: the query goes in as given, and "dark"
        // is the second argument.
        assertEquals("highlightSearchWords('osmosis', 'dark');", shadowOf(page).lastEvaluatedJavascript)
    }

    @Test
    fun aPxeBookOpensItsFirstPageInItsSwipeViewAndAPageTurnMovesThePager() {
        // Sections are numbered 0 and 1 and have no ids; the page views are later matched by uri.
        val pages = (0..1).map { n ->
            val f = File.createTempFile("pxe$n", ".xhtml")
            f.writeText("<html><body><p>Section $n</p></body></html>")
            Page().apply { uri = f.path; title = "Section $n"; pageNumber = n }
        }
        val pxe = PXE().apply { id = "pxe-1"; pages.forEach { addPage(it) } }
        // the reader (the host) listens to the page view's events
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ReaderViewListener::class.java)) { _, method, _ ->
            if (method.returnType == java.lang.Boolean.TYPE) false else if (method.returnType == java.lang.Float.TYPE) 0f
            else if (method.returnType == Integer.TYPE) 0 else null
        } as ReaderViewListener
        // VERTICAL reading with SINGLE_PAGE_VERTICAL gives the PXESwipeView, which pages with a
        // ViewPager2.
        val controller = BookController.create(pxe, activity).setReadingLayout(ReadingLayout.VERTICAL)
            .setPageLayout(PageLayout.SINGLE_PAGE_VERTICAL).setReaderViewListener(host)
        // the reader's theme, which the PXE pages take their colour from
        controller.setAlternateTheme("day")
        val view = controller.openBook(false)
        // the swipe view registers on SDKBus as it is attached
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(view is PXESwipeView)
        // The page view showing section 0 is picked by uri; page is nullable, hence the safe call.
        val first = viewsOf(view, PXEPageView::class.java).first { it.page?.uri == pages[0].uri }
        // PXE pages get their HTML through loadDataWithBaseURL rather than a URL load, so the
        // written text is looked for in the data.
        assertTrue(shadowOf(first).lastLoadDataWithBaseURL.data.contains("Section 0"))

        controller.navigateToNextPage()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, controller.currentPageIndex)
        // The ViewPager2's current item follows the controller's index.
        assertEquals(1, viewsOf(view, ViewPager2::class.java).first().currentItem)
    }

    @Test
    fun aPxeLinkToALaterSectionOpensThatSection() {
        // Three sections, so a link can point past the neighbouring page.
        val pages = (0..2).map { n ->
            val f = File.createTempFile("pxe$n", ".xhtml")
            f.writeText("<html><body><p>Section $n</p></body></html>")
            Page().apply { uri = f.path; title = "Section $n"; pageNumber = n }
        }
        val pxe = PXE().apply { id = "pxe-2"; pages.forEach { addPage(it) } }
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ReaderViewListener::class.java)) { _, method, _ ->
            if (method.returnType == java.lang.Boolean.TYPE) false else if (method.returnType == java.lang.Float.TYPE) 0f
            else if (method.returnType == Integer.TYPE) 0 else null
        } as ReaderViewListener
        val controller = BookController.create(pxe, activity).setReadingLayout(ReadingLayout.VERTICAL)
            .setPageLayout(PageLayout.SINGLE_PAGE_VERTICAL).setReaderViewListener(host)
        controller.setAlternateTheme("day")
        val view = controller.openBook(false)
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()

        // an in-book link names its target page by its file only
        controller.navigateToPage(Page().apply { uri = pages[2].uri })
        shadowOf(Looper.getMainLooper()).idle()
        // Index 2 is worked out from the uri alone, since the Page passed has no number or title,
        // and the pager moves to the same item.
        assertEquals(2, controller.currentPageIndex)
        assertEquals(2, viewsOf(view, ViewPager2::class.java).first().currentItem)
    }

    /**
     * A depth-first walk that returns every view of the type in child order. It does not search
     * inside a match, so views of the same type nested under a match are left out.
     */
    private fun <T : View> viewsOf(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { viewsOf(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * Collects each BookPageView's last loaded URL in tree order and skips pages that loaded none.
     * It does not descend into a BookPageView.
     */
    private fun loadedUrls(root: View): List<String> = when (root) {
        is BookPageView -> listOfNotNull(shadowOf(root).lastLoadedUrl)
        is ViewGroup -> (0 until root.childCount).flatMap { loadedUrls(root.getChildAt(it)) }
        else -> emptyList()
    }
}
