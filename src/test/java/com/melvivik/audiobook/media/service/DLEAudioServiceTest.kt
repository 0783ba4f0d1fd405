package com.melvivik.audiobook.media.service

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.test.core.app.ApplicationProvider
import app.audio.player.NoOpPlaybackCallback
import app.audio.player.PlaybackManager
import app.audio.player.awaitPlayer
import app.audio.player.pageAudio
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playlist.PlaylistMeta

/** Play an audiobook in the background (R4): the audio service plays a playlist's pages one after another through its media session (PlaybackManager on LocalPlayback's ExoPlayer), pauses and plays on the session's commands, and stops itself at the playlist's end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DLEAudioServiceTest {

    /** The pages the service has started, in order (told by the player's secondary listener on every start, so a page that plays out within one step is not missed). */
    private val played = linkedSetOf<String>()

    /** The callback the service gives its media session: what the system's session service calls on each controller command (Robolectric has none, so controllers' commands reach no session). */
    private fun sessionCallback(service: DLEAudioService) =
        playerManager(service).mediaSessionCallback

    private fun playerManager(service: DLEAudioService) =
        DLEAudioService::class.java.getDeclaredField("playerManager").apply { isAccessible = true }.get(service) as PlaybackManager

    @Test
    fun aPlaylistPlaysPageAfterPageUntilItsEndStopsTheService() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val service = Robolectric.buildService(DLEAudioService::class.java).create().get()
        val controller = MediaControllerCompat(app, service.sessionToken!!)
        fun state() = controller.playbackState?.state

        // the playlist as playFromPosition publishes it, then its play command
        DLEAudioService.playlistMeta = PlaylistMeta("book-1", "audiobook", "")
        DLEAudioService.playlistTracks = listOf(
            DLEAudioTrack.create("page-1", 0, "Chapter 1", "Page 1", "Chapter 1", pageAudio("page-1"), null),
            DLEAudioTrack.create("page-2", 1, "Chapter 1", "Page 2", "Chapter 1", pageAudio("page-2"), null),
            DLEAudioTrack.create("page-3", 2, "Chapter 1", "Page 3", "Chapter 1", pageAudio("page-3"), null))
        playerManager(service).localPlayback.setSecondaryListener(object : NoOpPlaybackCallback() {
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { played += it }
            }
        })
        sessionCallback(service).onPlayFromMediaId("page-1", Bundle())
        awaitPlayer("playing") { state() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals("page-1", played.first())

        // pause and play again. Robolectric's AudioTrack counts every written frame as played, so ExoPlayer can
        // render a page to its end within one step of its own thread: the page's end may overtake the pause (the
        // player already ENDED on its thread while the main thread still saw it playing; the posted session state
        // then reads the next page's state, and the pause is lost). So wait for the pause's effect, and send the
        // pause again whenever the player is (again) playing a page without it having landed.
        fun player() = playerManager(service).localPlayback
        sessionCallback(service).onPause()
        awaitPlayer("paused") {
            if (player().state == PlaybackStateCompat.STATE_PLAYING) sessionCallback(service).onPause()
            state() == PlaybackStateCompat.STATE_PAUSED && player().state == PlaybackStateCompat.STATE_PAUSED
        }
        // (the same for play: a page may end while paused, and the service then goes on to the next page itself)
        sessionCallback(service).onPlay()
        awaitPlayer("playing again") {
            if (player().state == PlaybackStateCompat.STATE_PAUSED) sessionCallback(service).onPlay()
            state() == PlaybackStateCompat.STATE_PLAYING
        }

        // each page's end goes on to the next; the playlist's end stops the service
        awaitPlayer("the end of the playlist") { shadowOf(service).isStoppedBySelf }
        assertEquals(listOf("page-1", "page-2", "page-3"), played.toList())
        assertNull(DLEAudioService.playlistTracks)
    }
}
