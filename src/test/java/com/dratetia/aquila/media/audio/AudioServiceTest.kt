package com.dratetia.aquila.media.audio

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aquila.media.audio.data.PlaylistMeta
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** Listen to audio: the audio service plays a playlist's tracks one after another through its media session (PlaybackManager on the ExoPlayer LocalPlayback), reports the playlist's end, and stops itself once idle. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioServiceTest {

    /** A track's audio: a few seconds of 16-bit mono PCM in a WAV file. */
    private fun trackAudio(name: String): Uri {
        val pcm = 8000 * 2 * 5
        val wav = ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + pcm).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm)
        val file = File.createTempFile(name, ".wav").apply { deleteOnExit() }
        file.writeBytes(wav.array())
        return Uri.fromFile(file)
    }

    private fun await(what: String, done: () -> Boolean) {
        for (i in 0 until 100) {
            // the player works on its own thread by the clock, which moves as the main looper idles
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun aPlaylistPlaysToItsEndAndTheIdleServiceStops() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val service = Robolectric.buildService(AudioService::class.java).create().get()
        val session = MediaControllerCompat(app, service.sessionToken!!)

        // the playlist as AudioService.play publishes it, then the controller's play command as the system's
        // session service hands it to the session (Robolectric has none)
        AudioService.currentMeta = PlaylistMeta("lesson-1", "aquila_audio_notification_channel_1", null)
        AudioService.tracks = listOf(
            Track.create("t1", 1, null, "Introduction", "Lesson 1", trackAudio("track-1")),
            Track.create("t2", 2, null, "Summary", "Lesson 1", trackAudio("track-2")))
        val player = AudioService::class.java.getDeclaredField("player").apply { isAccessible = true }.get(service) as PlaybackManager
        player.mediaSessionCallback.onPlayFromMediaId("t1", Bundle())

        await("playing") { session.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertTrue(AudioService.isRunning())
        // both tracks play, then the session reports the playlist's end
        await("the end of the playlist") {
            session.playbackState?.extras?.getBoolean("aquila.audio.PLAYBACK_STATE_EXTRA_EOP") == true
        }
        assertEquals(PlaybackStateCompat.STATE_STOPPED, session.playbackState?.state)
        assertFalse(shadowOf(service).isStoppedBySelf)
        // idle for the stop delay, the service stops itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
