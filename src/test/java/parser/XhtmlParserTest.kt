/*
 * Parses small XHTML pages with an XhtmlParser built from ElementModule's mappers and registry.
 * The tests check which element types come out and that content following awkward markup is not
 * lost. parse wraps a body fragment in an XHTML document, writes it to a temp file and blocks for
 * the first list the load observable emits. The BookDataSource is a dynamic proxy that records
 * showElement arguments and returns null for every call. Two tests run the load on a daemon thread
 * with a timeout, so a page that never finishes parsing fails the test instead of hanging the run.
 */
package parser

import androidx.test.core.app.ApplicationProvider
import app.elements.ElementModule
import app.reader.callbacks.BookDataSource
import com.dratetia.altair.sdk.model.Flashcard
import com.dratetia.altair.sdk.model.GraphElement
import com.dratetia.altair.sdk.model.JournalElement
import com.dratetia.altair.sdk.model.LearningObjectiveElement
import com.dratetia.altair.sdk.model.Mcq
import com.dratetia.altair.sdk.model.PoetryElement
import com.dratetia.altair.sdk.model.TableElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.TextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Proxy
import kotlin.concurrent.thread

/** Book XHTML -> page elements, through the parser registry the element module builds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class XhtmlParserTest {

    /**
     * Holds the first argument of every showElement call made through the proxy, in call order.
     */
    private val shown = mutableListOf<Any?>()

    /**
     * One handler answers every BookDataSource method with null. A proxy throws when null is
     * returned for a primitive return type, so this only works for called methods that return
     * objects or nothing.
     */
    private val dataSource = Proxy.newProxyInstance(
        BookDataSource::class.java.classLoader, arrayOf(BookDataSource::class.java)
    ) { _, method, args ->
        if (method.name == "showElement") shown.add(args?.get(0))
        null
    } as BookDataSource

    /**
     * The fragment is placed inside html and body in the XHTML namespace, so callers pass bare
     * body content. blockingFirst waits for the first emission and rethrows any error the
     * observable signals.
     */
    private fun parse(body: String): List<Any> {
        val file = File.createTempFile("page", ".xhtml")
        file.writeText("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>$body</body></html>")
        return xhtmlParser().load(file.path, dataSource).blockingFirst()
    }

    /**
     * Each call builds a new module, registry and parser.
     */
    private fun xhtmlParser(): XhtmlParser {
        val module = ElementModule()
        return XhtmlParser(
            ApplicationProvider.getApplicationContext(),
            module.provideParser(ElementParserRegistry(module.provideMappers()))
        )
    }

    @Test
    fun headingsAndParagraphsBecomeTextElementsInOrder() {
        val elements = parse(
            "<h1 id=\"h\" data-contentUrn=\"urn:h\">Title</h1>" +
                "<p id=\"p1\" data-contentUrn=\"urn:p1\">Hello world</p>" +
                "<p class=\"class\">skipped</p>"
        )
        val texts = elements.filterIsInstance<Text>()
        // The third paragraph, the one with class "class", yields no Text, so only the H1 and the
        // first P appear, in document order.
        assertEquals(listOf("H1", "P"), texts.map { it.tagName })
        assertTrue(texts[1].text.contains("Hello world"))
    }

    @Test
    fun aFlashcardWithADivWithoutClassStillLoads() {
        val elements = parse(
            "<div class=\"divWidgetFlashcards\"><h4>Cards</h4><div><p>front</p></div></div>" +
                "<p id=\"p5\" data-contentUrn=\"urn:p5\">After</p>"
        )
        // One Flashcard comes from the widget whose inner div has no class. The check on After
        // shows that parsing continued past the widget.
        assertEquals(1, elements.filterIsInstance<Flashcard>().size)
        val texts = elements.filterIsInstance<Text>().map { it.text }
        assertTrue(texts.toString(), texts.any { it.contains("After") })
    }

    @Test
    fun aParagraphAfterATitledGraphStaysOnThePage() {
        val elements = parse(
            "<div class=\"divWidgetGraph\"><p class=\"widgetGraphTitle\">Graph</p>" +
                "<div class=\"pearson-component graph\" data-uri=\"g\"></div></div>" +
                "<p id=\"p6\" data-contentUrn=\"urn:p6\">After</p>"
        )
        // One graph comes from the titled widget, and the paragraph after it must still appear
        // among the Text elements.
        assertEquals(1, elements.filterIsInstance<GraphElement>().size)
        val texts = elements.filterIsInstance<Text>().map { it.text }
        assertTrue(texts.toString(), texts.any { it.contains("After") })
    }

    @Test
    fun aTableInAnAsideKeepsEveryRow() {
        val elements = parse(
            "<aside class=\"asideActivity\"><table><tr><td>a</td></tr><tr><td>b</td></tr></table></aside>"
        )
        // single() also fails if the aside yields zero tables or more than one. Both tr rows must
        // be kept.
        assertEquals(2, elements.filterIsInstance<TableElement>().single().rows.size)
    }

    @Test
    fun aLinkWithOnlyAnHrefInALearningObjectiveKeepsTheTextAfterIt() {
        val elements = parse(
            "<div class=\"divLearningObjective\"><p class=\"paragraphLearningObjective\" data-contentUrn=\"urn:o1\">" +
                "Read <a href=\"#s1\">section 1</a> first</p></div>"
        )
        val item = elements.filterIsInstance<LearningObjectiveElement>().single().items.single()
        // The check looks for first, the word after the closing a. This shows that text following
        // the link stays in the same objective item.
        assertTrue(item.text, item.text.contains("first"))
    }

    @Test
    fun contentAfterAMultiColumnWithAVideoIsKept() {
        val elements = parse(
            "<div class=\"multiColumn\"><div class=\"divVideo\"></div></div>" +
                "<div class=\"divWidgetMCQ\"><h4 data-contentUrn=\"urn:o\">Option</h4></div>"
        )
        // Only the MCQ after the multi-column block is checked. Its presence shows that parsing
        // went past the video.
        assertEquals(1, elements.filterIsInstance<Mcq>().size)
    }

    @Test
    fun aParagraphAfterAListInAnAsideIsKept() {
        val elements = parse(
            "<aside class=\"asideActivity\"><ul><li>one</li></ul><p id=\"p2\" data-contentUrn=\"urn:p2\">Second</p></aside>" +
                "<p id=\"p3\" data-contentUrn=\"urn:p3\">After</p>"
        )
        val texts = elements.filterIsInstance<Text>().map { it.text }
        // Both the paragraph inside the aside, which follows the list, and the paragraph after the
        // aside must appear.
        assertTrue(texts.toString(), texts.any { it.contains("Second") })
        assertTrue(texts.toString(), texts.any { it.contains("After") })
    }

    @Test
    fun aShowHideParagraphWithoutClassIsKept() {
        val elements = parse(
            "<div class=\"divWidgetShowHide\"><figure><figcaption>Caption</figcaption></figure>" +
                "<div class=\"pearson-component showHide\"><p>Hidden answer</p></div></div>"
        )
        val texts = elements.filterIsInstance<Text>().map { it.text }
        // The paragraph inside the showHide component has no class, yet its text must still come
        // out as a Text.
        assertTrue(texts.toString(), texts.any { it.contains("Hidden answer") })
    }

    @Test
    fun aPageCutOffInsideAPoemKeepsItsLines() {
        // Stays empty if the thread has not finished within the join timeout. The size then reads
        // null and the assertion fails.
        var elements: List<Any> = emptyList()
        // On its own thread, so that a parse spinning at the document's end fails the test instead of hanging the run.
        thread(isDaemon = true) {
            // The poem stops partway through its second line, with no closing tags. Both lines,
            // including the unclosed one, must become items.
            elements = parse(
                "<div class=\"poem\"><div class=\"stanza\"><span class=\"poetryLine\">One</span>" +
                    "<span class=\"poetryLine\">Two"
            )
        }.join(20_000)
        assertEquals(2, elements.filterIsInstance<PoetryElement>().singleOrNull()?.items?.size)
    }

    @Test
    fun aJournalWhoseCreditComesBeforeAnyDivisionKeepsIt() {
        val elements = parse(
            "<div class=\"divAssessmentJournal\"><h4>My journal</h4>" +
                "<p class=\"paragraphAssessmentJournalCredit\">Credit: Ana</p></div>" +
                "<p id=\"p7\" data-contentUrn=\"urn:p7\">After</p>"
        )
        // The credit paragraph comes before any division inside the journal, and its text must
        // still be among the children of the journal's paragraphs.
        val journal = elements.filterIsInstance<JournalElement>().single()
        val texts = journal.paragraphs.flatMap { it.children }.map { (it as Text).text }
        assertTrue(texts.toString(), texts.any { it.contains("Credit: Ana") })
    }

    @Test
    fun missingFileGivesNoElements() {
        val module = ElementModule()
        val parser = XhtmlParser(
            ApplicationProvider.getApplicationContext(),
            module.provideParser(ElementParserRegistry(module.provideMappers()))
        )
        // load returns without throwing for a missing path. The failure only surfaces once the
        // observable is subscribed.
        val result = parser.load("/nonexistent/page.xhtml", dataSource)
        // A missing file hands a null stream to the pull parser, which fails: the error reaches the observer.
        assertTrue(runCatching { result.blockingFirst() }.isFailure)
    }

    @Test
    fun aPageCutOffInsideAWidgetStillLoads() {
        val file = File.createTempFile("page", ".xhtml")
        // The document stops right after the widget's heading, with no closing tags.
        file.writeText("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><div class=\"divWidgetTIA\"><h4>Name</h4>")
        val parser = xhtmlParser()
        var elements: List<Any> = emptyList()
        // The widget's loop used to spin at the end of the document, so the load never returned.
        thread(isDaemon = true) { elements = parser.load(file.path, dataSource).blockingFirst() }.join(30_000)
        // Expects exactly one TextInput from the cut-off widget. An empty list here means the load
        // did not finish within 30 seconds.
        assertEquals(1, elements.filterIsInstance<TextInput>().size)
    }

    @Test
    fun loadingAPageClosesItsFile() {
        val file = File.createTempFile("page", ".xhtml")
        file.writeText("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>One</p></body></html>")
        xhtmlParser().load(file.path, dataSource).blockingFirst()
        // On Linux, /proc/self/fd lists the process's open descriptors as links to their files.
        // Resolving each link to a canonical path and searching for the page file shows whether
        // the parser's stream was closed. Links that cannot be resolved become null. Where /proc
        // is absent the list is empty and the check passes.
        val open = File("/proc/self/fd").listFiles().orEmpty().map { runCatching { it.canonicalPath }.getOrNull() }
        assertFalse(open.toString(), file.canonicalPath in open)
    }
}
