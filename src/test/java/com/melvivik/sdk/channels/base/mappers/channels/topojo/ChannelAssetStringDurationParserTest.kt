/*
 * Checks parseDuration on colon-separated strings: fields count from the right as seconds,
 * minutes, hours and days. An empty field counts as zero, and any invalid input gives 0.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// the parser reads the platform's API level: Robolectric hosts it
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChannelAssetStringDurationParserTest {
    @Test
    fun parsesFieldsFromTheRightAndEmptyFieldsAsZero() {
        assertEquals(170L, ChannelAssetStringDurationParser.parseDuration("02:50"))
        // 1×3600 + 2×60 + 50 = 3770.
        assertEquals(3770L, ChannelAssetStringDurationParser.parseDuration("1:02:50"))
        // The empty leading field counts as 0 minutes.
        assertEquals(30L, ChannelAssetStringDurationParser.parseDuration(":30"))
        // One day, one hour, one minute and one second, added up in seconds.
        assertEquals(86400L + 3600L + 60L + 1L, ChannelAssetStringDurationParser.parseDuration("1:1:1:1"))
    }

    @Test
    fun invalidInputGivesZero() {
        assertEquals(0L, ChannelAssetStringDurationParser.parseDuration(""))
        // A non-numeric field makes the whole value 0.
        assertEquals(0L, ChannelAssetStringDurationParser.parseDuration("1:x"))
        // Five fields, one more than days, give 0.
        assertEquals(0L, ChannelAssetStringDurationParser.parseDuration("1:1:1:1:1"))
    }
}
