/*
 * Checks that generateVideoId takes the id from watch links and short links, and returns null for
 * other hosts or an id that is too short. getThumbUrl builds the hqdefault image URL from that id,
 * or returns null when there is none.
 */
package com.melvivik.sdk.channels.base.utils.url

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class YoutubeUrlUtilsTest {

    @Test
    fun videoIdComesFromWatchAndShortLinks() {
        // The id comes from the v parameter and stops at the next &.
        assertEquals("dQw4w9WgXcQ", YoutubeUrlUtils.generateVideoId("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=10"))
        // A short link works without a scheme.
        assertEquals("dQw4w9WgXcQ", YoutubeUrlUtils.generateVideoId("youtu.be/dQw4w9WgXcQ"))
        assertNull(YoutubeUrlUtils.generateVideoId("https://videos.example.test/dQw4w9WgXcQ"))
        // "short" is too short to count as an id.
        assertNull(YoutubeUrlUtils.generateVideoId("https://youtube.com/watch?v=short"))
    }

    @Test
    fun thumbUsesTheVideoId() {
        // The m. subdomain is accepted as well.
        assertEquals(
            "https://img.youtube.com/vi/dQw4w9WgXcQ/hqdefault.jpg",
            YoutubeUrlUtils.getThumbUrl("https://m.youtube.com/watch?v=dQw4w9WgXcQ")
        )
    }

    @Test
    fun thumbIsNullForALinkWithoutAVideoId() {
        // A playlist link has no v parameter, so there is no thumbnail; the same goes for an empty
        // string.
        assertNull(YoutubeUrlUtils.getThumbUrl("https://www.youtube.com/playlist?list=PL590L5WQmH8fJ54F369BLDSqIwcs-TCfs"))
        assertNull(YoutubeUrlUtils.getThumbUrl(""))
    }
}
