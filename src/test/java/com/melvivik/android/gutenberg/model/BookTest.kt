/*
 * Builds an Epub page by page and checks page ids and numbers, out-of-range lookup, how often the
 * book-changed listener fires, and a Parcel round trip of the pages and table of contents.
 */
package com.melvivik.android.gutenberg.model

import android.app.Application
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookTest {

    /**
     * The uri and the title are set to the same string.
     */
    private fun page(uri: String) = Page().apply { this.uri = uri; title = uri }

    @Test
    fun epubPagesAreNumberedAndTheControllerHearsChanges() {
        val epub = Epub()
        var changes = 0
        epub.setBookChangedListener { changes++ }
        epub.addPage(page("OPS/ch1.xhtml"))
        epub.addPage(page("OPS/ch2.xhtml#p2"))
        epub.toc = Toc().apply { tocItems.add(TOCItem().apply { label = "Chapter 2"; uri = "OPS/ch2.xhtml" }) }

        val second = epub.getPage(1)
        // The id drops the folder part of the uri and keeps the fragment. Numbers start at 1, so
        // index 1 is page 2.
        assertEquals("ch2.xhtml#p2", second.id)
        assertEquals(2, second.pageNumber)
        // An index past the last page returns null instead of throwing.
        assertNull(epub.getPage(5))
        // Two adds fire two changes; setting the toc and reading pages fire none.
        assertEquals(2, changes)

        val parcel = Parcel.obtain()
        epub.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = Epub.CREATOR.createFromParcel(parcel)
        assertEquals(2, copy.pageCount)
        assertEquals("Chapter 2", copy.toc.tocItems.single().label)
        epub.removePage(0)
        // Removing a page fires a third change; the parcelled copy was taken before it.
        assertEquals(3, changes)
    }
}
