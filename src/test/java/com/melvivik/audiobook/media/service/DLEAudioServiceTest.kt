package com.melvivik.audiobook.media.service

import android.app.Application
import android.content.Context
import android.app.Notification
import android.app.NotificationManager
import android.media.AudioManager
import android.media.session.MediaController
import android.os.Bundle
import app.audio.player.MediaSessionRouting
import app.audio.player.PacedAudioTrack
import app.playback.PlaybackNotificationManager
import com.melvivik.audiobook.R
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.test.core.app.ApplicationProvider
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

/** Play an audiobook in the background: the audio service (PlaybackManager on LocalPlayback's ExoPlayer) stops itself at the playlist's end, its notification's buttons and audio focus pause the page (the reader's pages one after another: VegaReaderActivityTest#readAloudPlaysTheBooksPagesOneAfterAnotherThroughTheAudioService). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DLEAudioServiceTest {

    /** The callback the service gives its media session: what the system's session service calls on each controller command (Robolectric has none, so controllers' commands reach no session). */
    private fun sessionCallback(service: DLEAudioService) =
        playerManager(service).mediaSessionCallback

    private fun playerManager(service: DLEAudioService) =
        DLEAudioService::class.java.getDeclaredField("playerManager").apply { isAccessible = true }.get(service) as PlaybackManager

    /** The playlist's end (its last page played out) stops the service and clears its playlist. */
    @Test
    @Config(shadows = [PacedAudioTrack::class])
    fun thePlaylistsEndStopsTheService() {
        val service = Robolectric.buildService(DLEAudioService::class.java).create().get()
        DLEAudioService.playlistMeta = PlaylistMeta("book-1", "audiobook", "")
        DLEAudioService.playlistTracks = listOf(DLEAudioTrack.create("page-1", 0, "Chapter 1", "Page 1", "Chapter 1", pageAudio("page-1", 2), null))
        sessionCallback(service).onPlayFromMediaId("page-1", Bundle())
        awaitPlayer("the end of the playlist") { shadowOf(service).isStoppedBySelf }
        assertNull(DLEAudioService.playlistTracks)
    }

    /** The media session's fast-forward (a headset's or the lock screen's) goes ten seconds on, its rewind ten seconds back. */
    @Test
    @Config(shadows = [PacedAudioTrack::class])
    fun theSessionsFastForwardGoesOnAndItsRewindGoesBack() {
        val service = Robolectric.buildService(DLEAudioService::class.java).create().get()
        DLEAudioService.playlistMeta = PlaylistMeta("book-1", "audiobook", "")
        DLEAudioService.playlistTracks = listOf(DLEAudioTrack.create("page-1", 0, "Chapter 1", "Page 1", "Chapter 1", pageAudio("page-1", 60), null))
        sessionCallback(service).onPlayFromMediaId("page-1", Bundle())
        val player = playerManager(service).localPlayback
        awaitPlayer("playing") { player.state == PlaybackStateCompat.STATE_PLAYING }
        sessionCallback(service).onPause()
        sessionCallback(service).onSeekTo(20_000L)
        awaitPlayer("paused at 20 s") { player.state == PlaybackStateCompat.STATE_PAUSED }

        sessionCallback(service).onFastForward()
        assertEquals(30_000L, player.position)
        awaitPlayer("paused at 30 s") { player.state == PlaybackStateCompat.STATE_PAUSED }
        sessionCallback(service).onRewind()
        assertEquals(20_000L, player.position)
    }

    /** A page played, then paused from the session, with its notification up. */
    private fun aPausedPageWithItsNotification(): DLEAudioService {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val service = Robolectric.buildService(DLEAudioService::class.java).create().get()
        val controller = MediaControllerCompat(app, service.sessionToken!!)
        DLEAudioService.playlistMeta = PlaylistMeta("book-1", "audiobook", "")
        DLEAudioService.playlistTracks = listOf(
            DLEAudioTrack.create("page-1", 0, "Chapter 1", "Page 1", "Chapter 1", pageAudio("page-1", 60), null),
            DLEAudioTrack.create("page-2", 1, "Chapter 1", "Page 2", "Chapter 1", pageAudio("page-2", 60), null))
        sessionCallback(service).onPlayFromMediaId("page-1", Bundle())
        awaitPlayer("playing") { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING && SessionMetadata.published != null }

        // the system's part: the session's metadata reaches the notification's controller
        val notifications = DLEAudioService::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(service)
        val notificationsController = PlaybackNotificationManager::class.java.getDeclaredField("mediaController")
            .apply { isAccessible = true }.get(notifications) as MediaControllerCompat
        shadowOf(notificationsController.mediaController as MediaController).setMetadata(SessionMetadata.published)

        val page = DLEAudioService.playlistTracks!![0].title()
        sessionCallback(service).onPause()
        awaitPlayer("the page's notification") { shadowOf(service).lastForegroundNotification?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString() == page }
        return service
    }

    /** The notification's buttons (broadcasts to the notification's receiver, which sends them to the session as transport controls): while the page plays, the notification's pause button pauses it. */
    @Test
    @Config(shadows = [SessionMetadata::class, MediaSessionRouting.Controls::class, PacedAudioTrack::class])
    fun theNotificationsPauseButtonPausesThePlayingPage() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val service = aPausedPageWithItsNotification()
        fun player() = playerManager(service).localPlayback
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
        sessionCallback(service).onPlay()
        awaitPlayer("the playing page's notification") {
            if (player().state == PlaybackStateCompat.STATE_PAUSED) sessionCallback(service).onPlay()
            posted.getNotification(432)?.extras?.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString() == app.getString(R.string.audiobook_notification_now_playing)
        }

        // the user presses the notification's pause button
        posted.getNotification(432).actions.first { it.title.toString() == app.getString(R.string.pause) }.actionIntent.send()
        awaitPlayer("paused") { player().state == PlaybackStateCompat.STATE_PAUSED }
    }

    /** Audio focus (LocalPlayback): another app's passing claim on the sound (a call) pauses the page, and when the focus comes back the page plays on. */
    @Test
    @Config(shadows = [PacedAudioTrack::class])
    fun aPassingFocusLossPausesThePageAndItsReturnPlaysItOn() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val service = Robolectric.buildService(DLEAudioService::class.java).create().get()
        val controller = MediaControllerCompat(app, service.sessionToken!!)
        fun state() = controller.playbackState?.state
        DLEAudioService.playlistMeta = PlaylistMeta("book-1", "audiobook", "")
        DLEAudioService.playlistTracks = listOf(DLEAudioTrack.create("page-1", 0, "Chapter 1", "Page 1", "Chapter 1", pageAudio("page-1", 60), null))
        sessionCallback(service).onPlayFromMediaId("page-1", Bundle())
        awaitPlayer("playing") { state() == PlaybackStateCompat.STATE_PLAYING }

        val focus = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, focus.durationHint)
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        awaitPlayer("paused") { state() == PlaybackStateCompat.STATE_PAUSED }
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        awaitPlayer("playing on") { state() == PlaybackStateCompat.STATE_PLAYING }
    }
}
