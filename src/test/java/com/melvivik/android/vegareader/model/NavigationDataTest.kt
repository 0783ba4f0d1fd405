/*
 * Checks how NavigationData.getPageLocation turns serializedHighlight strings into page locations,
 * using a fixture whose pageIndex is 3. An "@0.4" bookmark gives a ScrollLocation and progress of
 * 0.4. A JSON top of "120.7" gives a PositionLocation of 120. An XPath with a text() step and
 * offset gives an XPathLocation under /html/body without them. A null string gives no location.
 */
package com.melvivik.android.vegareader.model

import android.app.Application
import com.melvivik.android.gutenberg.model.PositionLocation
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.android.gutenberg.model.XPathLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationDataTest {

    /**
     * sourceType defaults to note; only the bookmark case overrides it.
     */
    private fun saved(serialized: String?, type: String = "note") = NavigationData().apply {
        serializedHighlight = serialized; pageId = "OPS/ch2.xhtml"; pageIndex = 3; sourceType = type
    }

    @Test
    fun savedPositionsOpenAtTheirPlaceInThePage() {
        val bookmark = NavigationData.getPageLocation(saved("@0.4", "bookmark"))!!
        assertEquals(0.4f, (bookmark.location as ScrollLocation).scrollPercent)
        assertEquals(0.4f, bookmark.progress)
        // pageIndex 3 comes back as pageNumber 2.
        assertEquals(2, bookmark.page.pageNumber)

        val scrolled = NavigationData.getPageLocation(saved("[{\"top\":\"120.7\"}]@x"))!!
        assertEquals(120, (scrolled.location as PositionLocation).position)

        val note = NavigationData.getPageLocation(saved("div[1]/p[3]/text()::12"))!!
        assertEquals("/html/body/div[1]/p[3]", (note.location as XPathLocation).xPath)

        assertNull(NavigationData.getPageLocation(saved(null)))
    }
}
