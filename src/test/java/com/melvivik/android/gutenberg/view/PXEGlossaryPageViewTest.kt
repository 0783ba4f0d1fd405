/*
 * Builds a PXEGlossaryPageView over thirty generated glossary items and attaches it to a plain
 * Activity. Its glossary list is measured and laid out by hand at 1080×800, so rows exist without
 * a real window pass. The test checks which titles are rendered and which ReaderViewListener
 * methods a scroll triggers. The listener is a dynamic proxy that records method names.
 */
package com.melvivik.android.gutenberg.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** A PXE book's glossary page: the book's terms in the glossary list, its scrolling handed to the reader. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PXEGlossaryPageViewTest {

    @Test
    fun theGlossaryPageListsTheTermsAndTellsTheReaderOfItsScrolling() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val calls = mutableListOf<String>()
        val config = BookConfiguration()
        // Every call is recorded by method name only, and the proxy returns null.
        config.readerViewListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ReaderViewListener::class.java)) { _, method, _ ->
            calls += method.name
            null
        } as ReaderViewListener
        // Titles run "term 1" to "term 30"; ids and URNs follow the same number.
        val terms = (1..30).map { GlossaryItem(GlossaryContent("term $it"), GlossaryContent("meaning $it"), "g$it", "urn:g$it") }
        val page = PXEGlossaryPageView(activity, config, ArrayList(terms), "default")
        activity.setContentView(page)

        // The glossary widget must be the page's first child, otherwise the cast fails.
        val list = (page.getChildAt(0) as AdaGlossaryViewV2).findViewById<RecyclerView>(com.dratetia.ada.glossary.R.id.rvGlossaryList)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 800)
        // Titles are reduced to letters and digits, so "term 10" compares as "term10". Rows
        // without a title view are skipped.
        val shown = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(com.dratetia.ada.glossary.R.id.glossaryTitle)?.text?.toString()?.filter { c -> c.isLetterOrDigit() } }
        // Only presence is checked, not order; the failure message shows the titles that were
        // found.
        assertTrue(shown.toString(), shown.containsAll(listOf("term1", "term10", "term2")))

        // A 300 px scroll must reach the listener only through onYScaleChanged; distinct() lets it
        // be called any number of times.
        list.scrollBy(0, 300)
        assertEquals(listOf("onYScaleChanged"), calls.distinct())
    }
}
