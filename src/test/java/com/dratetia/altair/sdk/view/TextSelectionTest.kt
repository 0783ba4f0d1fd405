package com.dratetia.altair.sdk.view

import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.reader.callbacks.HighlightEventListener
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Text selection: a long press on a paragraph selects text there and hands the selection to the reader's highlight menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class TextSelectionTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun aLongPressInAParagraphSelectsPartOfItForTheHighlightMenu() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val view = ContentView(activity, null)
        activity.setContentView(view)
        val selected = mutableListOf<CITHighlight>()
        view.setHighlightListener(object : HighlightEventListener {
            override fun onHighlightTapped(citHighlight: CITHighlight, selected: Boolean, editable: Boolean) {}
            override fun onHighlightUpdated(citHighlight: CITHighlight) {}
            override fun onHighlightSelected(citHighlight: CITHighlight, hasOverlap: Boolean) { selected.add(citHighlight) }
            override fun onShowHighlightsChanged(showHighlights: Boolean) {}
        })
        val page: MutableList<Element> = mutableListOf(Text().apply { setText("Plants make sugar"); setTagName("p") })
        view.setBookPage(CITBookPage().apply { pageUrn = "urn:page-1"; id = "page-1" })
        view.setElements(page, false, false, "book-1", null, null, HighlightConfig())
        // the adapter hands its tablet-layout flag to a text row as the row's selection switch
        view.setSpacingEnabled(true)
        view.attachAdapter()
        ShadowLooper.idleMainLooper()

        val list = view.findViewById<RecyclerView>(com.dratetia.altair.sdk.R.id.recyclerView)
        val row = (list.findViewHolderForAdapterPosition(0) as TextRowViewHolder).textView
        // the finger rests on the first word
        val layout = row.layout
        val x = row.totalPaddingLeft + layout.getPrimaryHorizontal(2)
        val y = row.totalPaddingTop + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f
        val now = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        assertTrue(row.performLongClick())

        // (the legacy text layout under Robolectric maps touch points to offsets only roughly, so the
        // test checks that a piece of the paragraph is selected, not which one)
        assertEquals(1, selected.size)
        val selection = selected[0]
        assertTrue(selection.highlightText, selection.highlightText.isNotEmpty() && "Plants make sugar".contains(selection.highlightText))
        assertEquals("urn:page-1", selection.pageUrn)
        assertEquals(listOf(page[0]), selection.element)
        assertTrue(row.isCursorActive)
    }
}
