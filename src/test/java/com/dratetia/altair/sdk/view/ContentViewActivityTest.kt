/*
 * Follows a text figure from the page dispatcher to the sub-content viewer.
 * ReaderViewUtils.dispatchInteractive receives a host activity, a figure with class
 * "divTextFigure" and a caption, and a ReaderView that does nothing. The test reads the next
 * started intent from the host's shadow and checks that it targets ContentViewActivity. It then
 * builds that activity from the same intent and searches its window for the caption text.
 */
package com.dratetia.altair.sdk.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.design.DesignVariant
import app.design.ReaderViewUtils
import com.dratetia.altair.sdk.model.Figure
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import ml.ReaderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

/** A text figure tapped on a page opens in the sub-content viewer, which renders the figure it was handed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContentViewActivityTest {

    /**
     * A dynamic proxy whose every ReaderView method returns null. Any method with a primitive
     * return type would throw on unboxing that null, so only calls to void or object-returning
     * methods can pass through it.
     */
    private val pageHost = Proxy.newProxyInstance(ReaderView::class.java.classLoader, arrayOf(ReaderView::class.java)) { _, _, _ -> null } as ReaderView

    /**
     * Collects the text of every TextView under root, depth first in child order. Views that are
     * neither TextView nor ViewGroup add nothing.
     */
    private fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aTextFigureOpensInTheSubContentViewer() {
        val reader = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val figure = Figure().apply {
            setClassName("divTextFigure")
            setCaption(Text().apply { setText("A loop over the list of cells") })
        }

        ReaderViewUtils.dispatchInteractive(reader, null, figure, null, null, DesignVariant.DESIGN_1, 0, pageHost,
            null, HighlightConfig(), false, false, false, false, false, null, false)

        // The intent that the dispatch started. If no activity was started, this is null and the
        // next line fails.
        val started = shadowOf(reader).nextStartedActivity
        assertEquals(ContentViewActivity::class.java.name, started.component!!.className)
        // Building the viewer from the captured intent is how the figure reaches it.
        val viewer = Robolectric.buildActivity(ContentViewActivity::class.java, started).setup().get()
        // Lets the viewer's posted work run before its texts are read.
        ShadowLooper.idleMainLooper()
        assertTrue(texts(viewer.window.decorView).any { it.contains("A loop over the list of cells") })
    }
}
