package cite.reader

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.design.DesignVariant
import app.reader.callbacks.HighlightEventListener
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.altair.sdk.view.TextRowViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The CITE page view as the reader's CiteController sets it up (M9): on a tablet its pages take the
 * tablet flag (their text selection), and a long press in a page's text selects part of it for the
 * highlight handler, which can then copy it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], qualifiers = "sw600dp")
class CiteReaderViewTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun onATabletALongPressInAPageSelectsTextForTheHighlightHandler() {
        val file = File.createTempFile("page", ".xhtml")
        file.writeText(
            "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>" +
                "<p id=\"p1\" data-contentUrn=\"urn:p1\">Plants make sugar</p></body></html>"
        )
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val selected = mutableListOf<CITHighlight>()
        val view = CiteReaderView(activity)
        view.applyDesignStyle(DesignVariant.DESIGN_2, HighlightConfig(HighlightConfig.HighlightType.V3, HighlightConfig.NoteType.InvertedTriangle))
        view.setHighlightHandler(object : HighlightEventListener {
            override fun onHighlightTapped(citHighlight: CITHighlight, selected: Boolean, editable: Boolean) {}
            override fun onHighlightUpdated(citHighlight: CITHighlight) {}
            override fun onHighlightSelected(citHighlight: CITHighlight, hasOverlap: Boolean) { selected.add(citHighlight) }
            override fun onShowHighlightsChanged(showHighlights: Boolean) {}
        })
        view.setTablet(activity.resources.getBoolean(com.melvivik.android.gutenberg.R.bool.is_tablet))
        activity.setContentView(view)
        view.loadBook(CITBook().apply { id = "book-1" }, listOf(CITBookPage().apply { id = "page-1"; pageUrn = "urn:page-1"; pagePath = file.path }), 0)

        // The page is parsed on the io scheduler and shown on the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (!view.hasContent() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(0, view.getPositionOf("p1"))
        val page = view.getFragmentAtIndex(view.currentPagePosition) as CiteReaderFragment
        val list = page.requireView().findViewById<RecyclerView>(com.dratetia.altair.sdk.R.id.recyclerView)
        val row = (list.findViewHolderForAdapterPosition(0) as TextRowViewHolder).textView
        val layout = row.layout
        val x = row.totalPaddingLeft + layout.getPrimaryHorizontal(2)
        val y = row.totalPaddingTop + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f
        val now = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        assertTrue(row.performLongClick())

        assertEquals(1, selected.size)
        val text = selected[0].highlightText
        assertTrue(text, text.isNotEmpty() && "Plants make sugar".contains(text))
        // what the controller's copy takes: the same selection
        assertSame(selected[0], view.getSelectedHighlight(1500))
    }
}
