/*
 * Feeds BookPageParser a small XHTML page in the cache folder. It checks the text chunks with each
 * chunk's element selector, and the media the parser reports through the callback. A second case
 * opens the page at a fragment and checks how an in-page link is rewritten.
 */
package com.melvivik.android.gutenberg.util

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The search indexer's page reading: a book page's text in chunks, each with the selector of its element, and its media. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookPageIndexingTest {

    @Test
    fun aPagesTextIsCutIntoChunksWithTheirElementsSelectorAndItsMediaListed() {
        val folder = File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "book-4")
        val page = File(folder, "ch1.xhtml").apply { parentFile!!.mkdirs() }
        // Twelve repeats of a 19-character sentence give 228 characters in the first paragraph,
        // above the 200 checked below. An audio element and a second paragraph without an id
        // follow.
        page.writeText("<html><body><p id=\"veins\">" + "Leaves make sugar. ".repeat(12) +
            "</p><audio src=\"media/a.mp3\"></audio><p>Roots.</p></body></html>")
        // Filled by the callback that extractFileText passes the media list to.
        var resources: List<ResourceItem> = emptyList()

        val chunks = BookPageParser(page.path, "").extractFileText { resources = it }

        // The paragraph with id veins gets #veins; the one without an id gets an empty selector.
        assertEquals(listOf("#veins", ""), chunks.map { it.selector })
        assertTrue(chunks[0].content.length > 200)
        // The second chunk keeps a leading space before its text.
        assertEquals(" Roots.", chunks[1].content)
        assertEquals(listOf("audio"), resources.map { it.sourceType })
        // The relative src is resolved against the page's own folder.
        assertEquals(File(folder, "media/a.mp3").path, resources[0].sourcePath)
    }

    @Test
    fun aPageOpenedAtASectionKeepsItsInPageLinksOnThatPage() {
        val folder = File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "book-5")
        val page = File(folder, "ch2.xhtml").apply { parentFile!!.mkdirs() }
        page.writeText("<html><body><p><a href=\"#fig1\">Figure 1</a></p><p id=\"fig1\">Roots.</p></body></html>")

        // as the contents open it, at one of its sections
        val html = BookPageParser(page.path + "#sec2", "").parseFilePage()

        // The link keeps the page path but swaps the opened #sec2 for its own #fig1.
        assertEquals(page.path + "#fig1", Jsoup.parse(html).select("a").attr("href"))
    }
}
