package com.melvivik.vegareader.view

import android.content.Intent
import android.os.Looper
import com.dratetia.aqua.mojo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer
import java.time.Duration

/** A CITE book's glossary and footnotes pages in the reader (the pager's custom pages: GlossaryFragment, FootnoteFragment). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CiteBookNotesPagesTest {

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun theCiteBooksGlossaryAndFootnotesPagesListTheirEntries() {
        StubServer().start().use { server ->
            val reader = openCiteBook(server)
            // a page picked in the contents panel (its index, handed on as the panels' 10001 result)
            val open = { index: Int, text: String ->
                reader.launchIntentForResult(Intent().putExtra("page_number", "$index").putExtra("is_from_toc", true), 10001)
                waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shownText(reader, text) != null }
                assertTrue("$text shown: ${describeReader(reader)}", shownText(reader, text) != null)
                assertEquals(index, reader.vegaReaderViewModel.bookController.currentPageIndex)
            }
            // the glossary page lists the book's terms (its glossary file); the footnotes page its notes
            open(2, "Cytoplasm")
            open(3, "Robert Hooke named the cell in 1665.")
        }
    }
}
