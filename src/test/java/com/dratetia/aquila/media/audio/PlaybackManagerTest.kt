package com.dratetia.aquila.media.audio

import android.app.Application
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.test.core.app.ApplicationProvider
import app.audio.player.PlaybackSpeed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackManagerTest {

    /** Records what the manager asks of the player; its listeners are the manager's. */
    private class Player : AudioPlayer {
        val listeners = mutableListOf<AudioPlayer.Listener>()
        val played = mutableListOf<String>()
        var speed = PlaybackSpeed.NORMAL
        var stopped = 0
        override val repeatMode get() = if (played.isEmpty() || stopped > 0) PlaybackStateCompat.STATE_NONE else PlaybackStateCompat.STATE_PLAYING
        override val currentPosition = 0L
        override val duration = 1_000L
        override val isPlaying get() = repeatMode == PlaybackStateCompat.STATE_PLAYING
        override val playbackSpeed get() = speed
        override fun getMetadata(): MediaMetadataCompat? = null
        override fun setPlaybackSpeed(speed: PlaybackSpeed) { this.speed = speed }
        override fun prepare() {}
        override fun play() {}
        override fun pause() {}
        override fun resume() {}
        override fun seekTo(position: Long) {}
        override fun fastForward() {}
        override fun skipToNext() {}
        override fun stop(): Long { stopped++; return 0L }
        override fun release3() {}
        override fun setTrack(track: Track, autoPlay: Boolean) { played += track.id() }
        override fun playTrack(track: Track, autoPlay: Boolean, startPositionInMillis: Long) { played += track.id() }
        override fun addListener(listener: AudioPlayer.Listener?) { listener?.let { listeners += it } }
        override fun removeListener(listener: AudioPlayer.Listener?) { listeners.remove(listener) }
    }

    private class Service(val queue: List<Track>) : PlaybackManager.PlaybackCallback {
        val states = mutableListOf<PlaybackStateCompat>()
        override fun onPaused() {}
        override fun onStopped() {}
        override fun onPlayStarted() {}
        override fun onPlaybackActive() {}
        override fun onPlaybackInfoChanged(mediaId: String?, duration: Long, speed: PlaybackSpeed?) {}
        override fun updatePlaybackState(state: PlaybackStateCompat) { states += state }
        override fun getQueue(): List<Track> = queue
    }

    private fun track(id: String) = Track.create(id, 1, null, "Track $id", "Album", Uri.parse("https://audio.test/$id.mp3"))

    @Test
    fun aFinishedTrackGoesOnToTheNextAndTheLastOneEndsThePlaylistAtNormalSpeed() {
        val player = Player()
        val service = Service(listOf(track("a"), track("b")))
        val manager = PlaybackManager(ApplicationProvider.getApplicationContext(), player, service)
        // the manager listens to the player it is given
        assertEquals(1, player.listeners.size)

        manager.mediaSessionCallback.onPlayFromMediaId("a", null)
        player.speed = PlaybackSpeed.DOUBLE
        player.listeners.forEach { it.onPlaybackComplete() }
        assertEquals(listOf("a", "b"), player.played)

        player.listeners.forEach { it.onPlaybackComplete() }
        assertEquals(listOf("a", "b"), player.played)
        assertEquals(1, player.stopped)
        assertEquals(PlaybackSpeed.NORMAL, player.speed)
        assertTrue(service.states.last().extras!!.getBoolean("aquila.audio.PLAYBACK_STATE_EXTRA_EOP"))
    }
}
