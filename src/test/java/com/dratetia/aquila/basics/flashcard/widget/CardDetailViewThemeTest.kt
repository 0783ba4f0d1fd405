/*
 * Builds a CardDetailView in the dark theme with an HTML definition and finds its WebView by
 * walking the view tree. It then fires the page-finished callback by hand and checks that a
 * javascript URL carrying the dark background colour is loaded afterwards.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.flashcard.FlashcardTheme
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An HTML definition is styled in the card's theme once its page has loaded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardDetailViewThemeTest {

    @Test
    fun anHtmlDefinitionGetsTheDarkThemeStyle() {
        val view = CardDetailView(ApplicationProvider.getApplicationContext(), null)
        view.setTheme(FlashcardTheme.DARK)
        val definition = Content().apply {
            type = "HTML"
            text = "<p>Light energy becomes chemical energy.</p>"
        }
        view.setValue(TermDef(term = Content.from("Photosynthesis"), definition = definition))

        val webView = findWebView(view)!!
        // Robolectric's WebView loads no pages, so onPageFinished is called directly on the view's
        // own client to run its post-load styling.
        shadowOf(webView).webViewClient.onPageFinished(webView, "about:blank")

        val styled = shadowOf(webView).lastLoadedUrl
        // The URL serves as the assertion message, so a failure shows what was loaded instead.
        assertTrue(styled, styled.startsWith("javascript:") && styled.contains("background-color:#121212"))
    }

    /**
     * Depth-first search that returns the view itself if it is a WebView, otherwise the first
     * match among the children in order, or null if there is none.
     */
    private fun findWebView(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
