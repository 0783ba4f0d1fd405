package app.content.view

import org.junit.Assert.assertEquals
import org.junit.Test

/** A media id "item::track" names its item before the separator, as the playlists read it. */
class CiteUtilsTest {

    @Test
    fun theItemOfAMediaIdIsThePartBeforeTheSeparator() {
        assertEquals("chapter-1", CiteUtils.beforeSeparator("chapter-1::track-2", "::"))
        assertEquals("chapter-1", CiteUtils.beforeSeparator("chapter-1", "::"))
    }
}
