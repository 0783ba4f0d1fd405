/*
 * Builds a one-page CITE book from a temporary XHTML file, opens it through BookController and
 * makes a real long press on the rendered text row. The highlight callback records only
 * updateHighlightPopupPosition; its other methods do nothing or return an empty or fixed value.
 * The content has to be on screen before the fragment, its RecyclerView and the row's view holder
 * can be looked up. The ACTION_DOWN is sent before performLongClick so that the long press has a
 * touch position in the text to select from.
 */
package com.melvivik.android.gutenberg.view

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.book.HighlightCallback
import cite.reader.CiteReaderFragment
import cite.reader.CiteReaderView
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.altair.sdk.view.TextRowViewHolder
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.vegareader.model.Highlight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The page engines' entry: BookController.create picks the CITE engine for a CITE book, which opens the book in
 * its page view; a long press in a page's text selects it for the reader's highlight pop-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], qualifiers = "sw600dp")
class CiteControllerTest {

    /**
     * The theme is set before super.onCreate because AppCompatActivity needs an AppCompat-derived
     * theme, which Material Components is, when the window is created.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun aBookOpensInThePageViewAndALongPressSelectsTextForTheHighlightPopup() {
        // The file holds one paragraph with id p1 and a content URN; its text is what the
        // selection is checked against later.
        val file = File.createTempFile("page", ".xhtml")
        file.writeText(
            "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>" +
                "<p id=\"p1\" data-contentUrn=\"urn:p1\">Plants make sugar</p></body></html>"
        )
        // The single CITBookPage points at the temporary file through pagePath, and its id page-1
        // is what controller.pageID must report once the page is shown.
        val book = CiteBook().apply {
            id = "book-1"
            citeBookList = listOf(CITBookPage().apply { id = "page-1"; pageUrn = "urn:page-1"; pagePath = file.path })
        }
        // setup() takes the activity through create, start and resume, so the view can be attached
        // and fragments can be added.
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val controller = BookController.create(book, activity)
        val popups = mutableListOf<Highlight>()
        // Every callback method except updateHighlightPopupPosition ignores its input; that one
        // appends each highlight it gets, so popups.size counts pop-up requests.
        controller.setHighlightHandler(object : HighlightCallback {
            override fun onHighlightTaken(highlight: Highlight) = highlight
            override fun getHighlights(pageId: String) = emptyList<Highlight>()
            override fun onHighlightUpdate(highlight: Highlight) {}
            override fun onPageScrollPositionUpdate(id: String) {}
            override fun onHighlightTapped(highlight: Highlight, showDelete: Boolean) {}
            override fun onNoteTaken(highlight: Highlight) {}
            override fun fetchBookType() = "cite"
            override fun isDarkTheme() = false
            override fun updateHighlightForSelection(highlight: Highlight) {}
            override fun showContentSelectorDialog(highlight: Highlight?, selectedText: String, isSyleVikDataAvailable: Boolean, isOverlappedSelection: Boolean) {}
            override fun updateHighlightPopupPosition(highlight: Highlight, isSyleVikDataAvailable: Boolean, isOverlappedSelection: Boolean) {
                popups.add(highlight)
            }
            override fun onEditFlashCard(highlight: Highlight) {}
            override fun updateAudioOffsetForSelection(pageId: String, audioOffset: Long, audioDuration: Long) {}
        })
        // The cast fails the test if create picked an engine other than the CITE one.
        val view = controller.openBook(false) as CiteReaderView
        activity.setContentView(view)

        // The page is parsed on the io scheduler and shown on the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for at most ten seconds. Each pass sleeps 20 ms so the background parse can
        // progress, then idles the paused main looper so the result it posted runs.
        while (!view.hasContent() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // p1 is the only paragraph, so it sits at adapter position 0.
        assertEquals(0, view.getPositionOf("p1"))
        assertEquals("page-1", controller.pageID)

        // single() fails if there is no CiteReaderFragment or more than one.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<CiteReaderFragment>().single()
        val list = page.requireView().findViewById<RecyclerView>(com.dratetia.altair.sdk.R.id.recyclerView)
        // The holder at position 0 is the p1 row, which is laid out by now, so its text Layout can
        // be read.
        val row = (list.findViewHolderForAdapterPosition(0) as TextRowViewHolder).textView
        val layout = row.layout
        val x = row.totalPaddingLeft + layout.getPrimaryHorizontal(2)
        val y = row.totalPaddingTop + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f
        val now = SystemClock.uptimeMillis()
        // performLongClick returns true only if a long-click listener consumed the press.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        assertTrue(row.performLongClick())

        // the selection reaches the reader's highlight pop-up
        assertEquals(1, popups.size)
        val selection = popups[0]
        // Only non-empty containment in the paragraph is checked, not the exact extent of the
        // selection around character 2.
        assertTrue(selection.highlightText!!.isNotEmpty() && "Plants make sugar".contains(selection.highlightText!!))
        // what the controller's copy takes: the same selection
        assertEquals(selection.highlightText, view.getSelectedHighlight(1500)!!.highlightText)
    }
}
