/*
 * Renders a three-element page into a ContentView inside a Material-themed host activity and
 * counts the rows in its RecyclerView adapter. The test calls setElements, then attachAdapter,
 * then reads the adapter from the RecyclerView looked up by id.
 */
package com.dratetia.altair.sdk.view

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A structured page rendered by ContentView: one row per shown element and the trailing row. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class ContentViewTest {

    /**
     * The MaterialComponents theme is set before super.onCreate, so it is in place for every view
     * the activity or ContentView inflates.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    private fun text(value: String) = Text().apply { setText(value) }

    @Test
    fun pageShowsItsElementsButNotTheHiddenPartOfAShowHide() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val view = ContentView(activity, null)
        // setEnabled2(false) marks this element as the hidden part of the show/hide.
        val answer = text("The answer, shown on request").apply { setEnabled2(false) }
        val page: MutableList<Element> = mutableListOf(text("First paragraph"), text("Second paragraph"), answer)

        view.setElements(page, false, false, "book-1", null, null, HighlightConfig())
        view.attachAdapter()

        val list = view.findViewById<RecyclerView>(com.dratetia.altair.sdk.R.id.recyclerView)
        // Two shown paragraphs plus the trailing row make 3. Counting the hidden answer would give
        // 4.
        assertEquals(3, list.adapter!!.itemCount)
    }
}
