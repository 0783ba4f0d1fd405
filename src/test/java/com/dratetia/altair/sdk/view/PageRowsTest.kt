/*
 * Builds single rows of ContentAdapter, one element at a time, and inspects the view holder's
 * views. row creates a fresh adapter with proxy listeners, in which each StudyToolListener call is
 * recorded into calls as "method:firstArg". It then sets the element, creates a holder for
 * position 0's view type and binds it binds times. The tests click links, buttons and images and
 * compare either the recorded calls or the texts shown. The chapter-opener test gets its element
 * by parsing a temporary XHTML file with XhtmlParser.
 */
package com.dratetia.altair.sdk.view

import android.app.Application
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.elements.ElementModule
import app.reader.callbacks.BookDataSource
import chatbot.listeners.ImageLoadListener
import chatbot.listeners.StudyToolListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.ChapterOpenerElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.GraphDivElement
import com.dratetia.altair.sdk.model.ListElement
import com.dratetia.altair.sdk.model.ListItem
import com.dratetia.altair.sdk.model.ShowHideElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.TinyQuizElement
import com.dratetia.altair.sdk.model.TinyQuizFigureWidgetElement
import com.dratetia.altair.sdk.model.TinyQuizImageElement
import com.dratetia.altair.sdk.model.puf.InlineContent
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import parser.ElementParserRegistry
import parser.XhtmlParser
import java.io.File
import java.lang.reflect.Proxy

/** Rows of the reader's page list (ContentAdapter -> view holders): links in a paragraph, list items, show/hide. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageRowsTest {

    /**
     * Flattens every TextView under v, depth first in child order. Tests rely on that order both
     * for first and for the list-marker comparison.
     */
    private fun textViews(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Wraps the application context in an AppCompat light theme, so rows that inflate AppCompat
     * widgets find their theme attributes.
     */
    private val ctx = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Application>(), androidx.appcompat.R.style.Theme_AppCompat_Light)
    /**
     * JUnit creates a new instance for each test, so calls starts empty in every test.
     */
    private val calls = mutableListOf<String>()

    /**
     * images and header default to null. Only the chapter-opener test passes both.
     */
    private fun row(element: Element, binds: Int = 1, images: ImageLoadListener? = null, header: LinearLayout? = null): ElementViewHolder {
        // Proxy selection listener: every method returns null.
        val selection = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(app.selection.SelectionActionListener::class.java)) { _, _, _ -> null } as app.selection.SelectionActionListener
        val adapter = ContentAdapter(ctx, selection, images, null, header, null)
        // Records the method name and first argument, so onLinkOpened("urn:pop") becomes
        // "onLinkOpened:urn:pop". A call with no arguments is recorded as "name:null".
        adapter.setInteractiveTapListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StudyToolListener::class.java)) { _, m, args ->
            calls += m.name + ":" + args?.firstOrNull(); null
        } as StudyToolListener)
        adapter.setHighlightConfig(com.dratetia.altair.sdk.model.HighlightConfig())
        adapter.setElements(listOf(element), "Chapter")
        // The FrameLayout only supplies a parent for inflation. The holder is never attached to
        // it.
        val holder = adapter.onCreateViewHolder(FrameLayout(ctx), adapter.getItemViewType(0))
        // Binding the same holder more than once mirrors a recycled holder being bound again.
        repeat(binds) { adapter.onBindViewHolder(holder, 0) }
        return holder
    }

    /**
     * Defaults to a visible "P" paragraph.
     */
    private fun text(t: String, tag: String = "P") = Text().apply { setTagName(tag); setText(t); setVisible(true) }

    @Test
    fun paragraphLinksOpenPopoverAndPage() {
        val para = Text().apply {
            setTagName("P"); setVisible(true)
            // The two link classes are expected to route differently: popoverLink to onLinkOpened
            // and pageLink to onLinkTapped.
            setText("See <a class=\"pearson-component popoverLink\" href=\"urn:pop\">this</a> and " +
                "<a class=\"pearson-component pageLink\" href=\"urn:page\">that page</a>.")
        }
        val row = textViews(row(para).itemView).first { it.text.startsWith("See") }
        val text = row.text as Spanned
        // Spans are sorted by start, so the clicks, and the calls they record, follow text order:
        // the popover link first, then the page link.
        text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }.forEach { it.onClick(row) }
        // Only "onLink" calls are compared. Any other listener call made while binding is ignored.
        assertEquals(listOf("onLinkOpened:urn:pop", "onLinkTapped:urn:page"), calls.filter { it.startsWith("onLink") })
    }

    @Test
    fun listItemsShowTheirMarkers() {
        val list = ListElement().apply {
            setTagName("OL"); setVisible(true)
            setItems(mutableListOf(
                ListItem().apply { setLevel(0); setTexts(mutableListOf(text("First item", "LI").apply { setLanguage("Bulleted") })) },
                ListItem().apply { setLevel(1); setTexts(mutableListOf(text("Nested item", "LI").apply { setLanguage("listItemNumeroUnoNumber"); setFontSize(2) })) }
            ))
        }
        // Non-breaking spaces become plain spaces and blank views are dropped, leaving only
        // markers and item texts.
        val shown = textViews(row(list).itemView).map { it.text.toString().replace('\u00A0', ' ') }.filter { it.isNotBlank() }
        // The "Bulleted" top item shows its bullet in a separate view. The level-1
        // "listItemNumeroUnoNumber" item shows "2. Nested item" in a single view.
        assertEquals(listOf("\u2022 ", "First item", "2. Nested item"), shown)
    }

    @Test
    fun showHideRevealsTheAnswer() {
        val sh = ShowHideElement().apply {
            setTagName("DIV"); setClassName("divWidgetShowHide"); setVisible(true)
            showElements.add(text("Question?")); hideElements.add(text("Answer!"))
        }
        val root = row(sh).itemView
        val views = textViews(root)
        val answer = views.first { it.text.toString() == "Answer!" }
        // A view counts as shown only if it and every ancestor up to root are VISIBLE. The
        // recursion stops at root.
        fun shown(v: View): Boolean = v.visibility == View.VISIBLE && (v === root || shown(v.parent as View))
        assertFalse(shown(answer))
        // views was collected before the click. The same TextView objects are checked afterwards,
        // so the button's relabel to "Hide" is seen.
        views.first { it.text.toString() == "Show" }.performClick()
        assertTrue(shown(answer))
        assertTrue(views.any { it.text.toString() == "Hide" })
    }

    @Test
    fun pufHeaderAndListRowsRenderIntoTheirRow() {
        // The element's setters are private (the book's JSON fills it): set its fields directly.
        fun puf(vararg fields: Pair<String, Any>) = JsonPufElement().apply {
            // Sets private fields by name through reflection. A misspelt name throws
            // NoSuchFieldException.
            fields.forEach { (k, v) -> JsonPufElement::class.java.getDeclaredField(k).apply { isAccessible = true }.set(this, v) }
        }
        val header = puf("type" to "header", "level" to 2, "inlineContents" to listOf(InlineContent("text", "Cells and tissues")))
        // A recycled holder is bound again (RecyclerView's rebind): its row shows the content once.
        assertEquals(1, textViews(row(header, binds = 2).itemView).count { it.text.toString() == "Cells and tissues" })
        // A list with a single item child. contains rather than equality lets other text in the
        // same view pass.
        val list = puf("type" to "list", "children" to listOf(puf("inlineContents" to listOf(InlineContent("text", "Nucleus")))))
        assertEquals(1, textViews(row(list, binds = 2).itemView).count { it.text.toString().contains("Nucleus") })
    }

    @Test
    fun tinyQuizWithSeveralDataPointsShowsOneImageRowThatOpensTheGraph() {
        val graph = GraphDivElement().apply {
            setTagName("DIV"); setClassName("pearson-component tinyquiz")
            // Two data points in one graph.
            repeat(2) { dataPoints.add(TinyQuizImageElement().apply { setTagName("IMG") }) }
        }
        val figure = TinyQuizFigureWidgetElement().apply { setTagName("FIGURE"); setClassName("figurewidgettinyquiz"); widgets.add(graph) }
        val quiz = TinyQuizElement().apply { setTagName("DIV"); items.add(figure) }
        val rows = row(quiz).itemView.findViewById<ViewGroup>(R.id.root_view_container)
        // Even with two data points, the container holds one row.
        assertEquals(1, rows.childCount)
        rows.getChildAt(0).findViewById<View>(R.id.tiny_quiz_fig_image).performClick()
        // The click reports the graph element itself, recorded by its toString, not the image that
        // was tapped.
        assertEquals(listOf("onElementClicked:$graph"), calls.filter { it.startsWith("onElementClicked") })
    }

    @Test
    fun aChapterOpenerWithABackgroundImageShowsItsChapterLabel() {
        // A temporary file is used because XhtmlParser.load reads from a path.
        val page = File.createTempFile("page", ".xhtml")
        page.writeText("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>" +
            "<header class=\"alt\" style=\"background-image:url(http://x/y.png)\"><h2>Chapter 3</h2><h1>Title</h1></header></body></html>")
        val module = ElementModule()
        val book = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BookDataSource::class.java)) { _, _, _ -> null } as BookDataSource
        // blockingFirst takes the first emitted list of elements. single fails if the page yields
        // no opener or more than one.
        val opener = XhtmlParser(ctx, module.provideParser(ElementParserRegistry(module.provideMappers())))
            .load(page.path, book).blockingFirst().filterIsInstance<ChapterOpenerElement>().single()
        val images = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageLoadListener::class.java)) { _, _, _ -> null } as ImageLoadListener
        // The opener row gets a header layout and an image listener; the other rows get neither.
        val row = row(opener, images = images, header = LinearLayout(ctx)).itemView
        // The header's h2 text "Chapter 3" lands in chapter_number.
        assertEquals("Chapter 3", row.findViewById<TextView>(R.id.chapter_number).text.toString())
    }
}
