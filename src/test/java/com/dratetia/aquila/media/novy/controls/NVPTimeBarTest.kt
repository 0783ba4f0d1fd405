/*
 * Checks that NVPTimeBar reports a duration limited to its source's window between start and end,
 * bounded by the media's own length. When there is no source, the bar reports the full media
 * duration. Each test sets source before setDuration, and duration is read afterwards.
 */
package com.dratetia.aquila.media.novy.controls

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NVPTimeBarTest {

    /**
     * One bar per test, reused across source changes within that test.
     */
    private val bar = NVPTimeBar(ApplicationProvider.getApplicationContext(), null)
    private fun source(start: Long, end: Long) = ProgressiveMediaSource("v1", null, Uri.parse("https://media.test/v1.mp4"), start = start, end = end)

    @Test
    fun theBarShowsOnlyTheSourceWindow() {
        bar.source = source(5_000, 20_000)
        bar.setDuration(60_000)
        // The window runs from 5_000 to 20_000 ms, so the bar shows 20_000 - 5_000 = 15_000.
        assertEquals(15_000, bar.duration)
    }

    @Test
    fun anEndPastTheMediaOrNoSourceFallsBackToTheMediaDuration() {
        bar.source = source(5_000, 90_000)
        bar.setDuration(60_000)
        // The end of 90_000 is cut to the 60_000 media length, while the 5_000 start still counts:
        // 60_000 - 5_000 = 55_000.
        assertEquals(55_000, bar.duration)

        bar.source = null
        bar.setDuration(60_000)
        // With no source there is no window, so the full 60_000 is used.
        assertEquals(60_000, bar.duration)
    }
}
