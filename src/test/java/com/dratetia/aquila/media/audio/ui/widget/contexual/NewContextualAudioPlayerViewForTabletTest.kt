/*
 * Checks the rewind and forward buttons of the tablet contextual player against a fake player. The
 * fake stands at 30 s into a 60 s track, reports that it is playing, and records only seek,
 * fastForward and skipToNext calls. Each test assigns playBack, sets currentPlaybackState to
 * playing directly and clicks a button through the view's binding. It then compares the recorded
 * calls with the one call expected.
 */
package com.dratetia.aquila.media.audio.ui.widget.contexual

import android.app.Application
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.test.core.app.ApplicationProvider
import app.audio.player.PlaybackSpeed
import com.dratetia.aquila.media.audio.AudioPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewContextualAudioPlayerViewForTabletTest {

    /** A player 30 s into its track that records where it is moved. */
    private class Player : AudioPlayer {
        val calls = mutableListOf<String>()
        override val repeatMode = PlaybackStateCompat.STATE_PLAYING
        override val currentPosition = 30_000L
        override val duration = 60_000L
        override val isPlaying = true
        override val playbackSpeed = PlaybackSpeed.NORMAL
        override fun getMetadata(): MediaMetadataCompat? = null
        override fun setPlaybackSpeed(speed: PlaybackSpeed) {}
        override fun prepare() {}
        override fun play() {}
        override fun pause() {}
        override fun resume() {}
        /**
         * Records the target position, so the test sees exactly how far a button moves playback.
         */
        override fun seekTo(position: Long) { calls += "seek $position" }
        override fun fastForward() { calls += "fastForward" }
        override fun skipToNext() { calls += "skipToNext" }
        override fun stop() = 0L
        override fun release3() {}
        override fun addListener(listener: AudioPlayer.Listener?) {}
        override fun removeListener(listener: AudioPlayer.Listener?) {}
    }

    @Test
    fun theRewindButtonMovesPlaybackBack() {
        val view = NewContextualAudioPlayerViewForTablet(ApplicationProvider.getApplicationContext<Application>())
        val player = Player()
        view.playBack = player
        // Set directly, because this fake never sends a state change to the view.
        view.currentPlaybackState = PlaybackStateCompat.STATE_PLAYING

        view.binding.rewindButton.performClick()

        // From 30_000 ms, rewind lands on 20_000, ten seconds back, through seekTo rather than a
        // separate player call.
        assertEquals(listOf("seek 20000"), player.calls)
    }

    @Test
    fun theForwardButtonMovesPlaybackAhead() {
        val view = NewContextualAudioPlayerViewForTablet(ApplicationProvider.getApplicationContext<Application>())
        val player = Player()
        view.playBack = player
        view.currentPlaybackState = PlaybackStateCompat.STATE_PLAYING

        view.binding.forwardButton.performClick()

        // Forward goes through fastForward with no seek, so the size of the jump is left to the
        // player.
        assertEquals(listOf("fastForward"), player.calls)
    }
}
