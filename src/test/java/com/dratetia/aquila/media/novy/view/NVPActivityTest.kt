package com.dratetia.aquila.media.novy.view

import android.app.Activity
import android.app.Application
import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.media.session.MediaController
import android.media.session.MediaSession
import app.audio.player.MediaSessionRouting
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aquila.common.data.Navigation
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Caption
import app.notification2.NotificationActionReceiver
import com.dratetia.aquila.media.novy.notification.NVPNotificationService
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.SubtitleView
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.player.ExoPlayerManager
import com.dratetia.altair.sdk.interactive.view.media.NewVideoPlayerActivity
import com.dratetia.aquila.media.R
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import com.dratetia.aquila.media.video.VideoSource
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.dratetia.aquila.media.video.source.YouTubeSource
import com.dratetia.aquila.media.video.youtube.YouTubeView
import android.net.ConnectivityManager
import android.webkit.WebView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.robolectric.shadows.ShadowNetwork
import com.google.android.exoplayer2.Player
import org.junit.After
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

/** Watch a video (NVPActivity, which the reader opens as NewVideoPlayerActivity): the screen names the video, plays it to its end and reports it completed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NVPActivityTest {

    @After
    fun releaseSharedPlayer() = ExoPlayerManager.release()

    /** The video's media: a few seconds of sound (16-bit mono PCM in a WAV file). */
    private fun media(suffix: String = ".wav"): Uri {
        val pcm = 8000 * 2 * 5
        val wav = ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + pcm).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm)
        val file = File.createTempFile("video", suffix).apply { deleteOnExit() }
        file.writeBytes(wav.array())
        return Uri.fromFile(file)
    }

    @Test
    fun aVideoPlaysToItsEndAndTheScreenReportsItCompleted() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val source = ProgressiveMediaSource("video-1", Content.from("Cell division"), media())
        // the reader's intent for a book video (CiteReaderFragment, ReaderViewUtils), finishing on completion
        val intent = NewVideoPlayerActivity.buildVideoIntent(app, source, null, null, null, true, "video-1", "Reader",
            null, null, false, false, null, 0, true, false, null, false, null, null)
        val activity = Robolectric.buildActivity(NewVideoPlayerActivity::class.java, intent).setup().get()
        assertEquals("Cell division", activity.findViewById<TextView>(R.id.toolbar_title).text.toString().trim())

        // the shared player plays the source to its end
        for (i in 0 until 100) {
            // the player works on its own thread by the clock, which moves as the main looper idles
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (ExoPlayerManager.getPlaybackState() == Player.STATE_ENDED) break
            Thread.sleep(20)
        }
        assertEquals(Player.STATE_ENDED, ExoPlayerManager.getPlaybackState())
        shadowOf(Looper.getMainLooper()).idle()
        val player = ExoPlayerManager.getPlayer(app, null)!!
        assertEquals(source.uri, player.currentMediaItem?.localConfiguration?.uri)
        assertEquals(5000L, player.duration)
        // the screen hands back the video's completion
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("video-1", result.getStringExtra("VideoPlayerActivity.ID"))
        assertTrue(result.getBooleanExtra("VideoPlayerActivity.HAS_PLAYBACK_COMPLETED", false))
    }

    private fun play(chapter: VideoChapter?, captions: List<Caption>? = null, descriptions: List<AudioDescription>? = null,
                     source: VideoSource = ProgressiveMediaSource("video-1", Content.from("Cell division"), media())): NewVideoPlayerActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = NewVideoPlayerActivity.buildVideoIntent(app, source, null, descriptions, null, false, "video-1", "Reader",
            chapter, null, false, false, null, 0, true, false, null, false, null, captions)
        return Robolectric.buildActivity(NewVideoPlayerActivity::class.java, intent).setup().get()
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** A video with chapters (landscape, where the player shows its chapter row): the chapters icon opens the list of sections, and picking one moves the player to its start and the counter to its number. */
    @Test
    @Config(qualifiers = "land")
    fun theChaptersIconListsTheSectionsAndPickingOneGoesToIt() {
        val sections = arrayListOf(Section("Prophase", null, listOf("00:00:00:000")), Section("Metaphase", null, listOf("00:00:03:000")))
        val activity = play(VideoChapter(Navigation(mapOf(false to sections), null, null, null)))
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            ExoPlayerManager.getPlaybackState() == Player.STATE_READY || ExoPlayerManager.getPlaybackState() == Player.STATE_ENDED
        }

        activity.findViewById<View>(R.id.sectionsIconContainer).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150))
        val popup = shadowOf(ApplicationProvider.getApplicationContext<Application>()).latestPopupWindow
        assertTrue(popup.isShowing)
        val list = find(popup.contentView) { it is RecyclerView } as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        rows.first { find(it) { v -> v is TextView && v.text == "Metaphase" } != null }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("2", activity.findViewById<TextView>(R.id.currentSectionCount).text.toString())
        val player = ExoPlayerManager.getPlayer(activity, null)!!
        assertTrue("at ${player.currentPosition}", player.currentPosition >= 3000)
    }

    /** When the user starts a video (with the notification permission), its player notification comes up: the notification service is started with the video and posts its media notification in the foreground. */
    @Test
    fun aPlayingVideoPostsItsNotificationFromTheForegroundService() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val (started, service) = startVideoNotificationService(app)
        assertEquals(NVPNotificationService::class.java.name, started.component!!.className)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(178)
        assertEquals(shadowOf(service).lastForegroundNotification, posted)
        assertEquals("video_playback_channel", posted.channelId)
    }

    /** A video with a caption file: captions start hidden, and the CC button shows them with the caption track (the side-loaded WebVTT file) selected. */
    @Test
    fun theCaptionsButtonTurnsOnTheVideosCaptionTrack() {
        val vtt = File.createTempFile("captions", ".vtt").apply { deleteOnExit() }
        vtt.writeText("WEBVTT\n\n00:00:00.000 --> 00:00:04.000\nA cell divides.\n")
        val activity = play(null, listOf(Caption("en", "en", Uri.fromFile(vtt).toString())))
        val player = ExoPlayerManager.getPlayer(activity, null)!!
        fun captionsOn() = player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT && it.isSelected }
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT }
        }
        assertTrue(player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT })
        val subtitles = find(activity.window.decorView) { it is SubtitleView }!!
        assertEquals(View.INVISIBLE, subtitles.visibility)

        activity.findViewById<View>(R.id.ccButton).performClick()
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            captionsOn()
        }
        assertTrue(captionsOn())
        assertEquals(View.VISIBLE, subtitles.visibility)
    }

    /** A video with an audio description: its button plays the described version (a file of its own) in place of the video, and hides the captions button while it plays. */
    @Test
    fun theAudioDescriptionButtonPlaysTheDescribedVersion() {
        val described = media(".mp4")
        val activity = play(null, descriptions = listOf(AudioDescription("en", "English", described.toString())))
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            ExoPlayerManager.getPlaybackState() == Player.STATE_READY || ExoPlayerManager.getPlaybackState() == Player.STATE_ENDED
        }
        activity.findViewById<View>(R.id.audioDescriptionButton).performClick()
        fun playing() = ExoPlayerManager.getPlayer(activity, null)?.currentMediaItem?.localConfiguration?.uri
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            playing() == described
        }
        assertEquals(described, playing())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ccButton).visibility)
    }

    /** The user starts the video from its thumbnail (with the notification permission): the service start it asks for, and
     *  that service run until it posts its foreground notification. */
    private fun startVideoNotificationService(app: Application): Pair<android.content.Intent, NVPNotificationService> {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, "${app.packageName}.PERMISSION_RECEIVE_NOTIFICATION")
        NVPNotificationService.setServiceActive(false)
        play(null).findViewById<View>(R.id.aquila_video_player_thumbnail).performClick()
        var started: android.content.Intent? = null
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            started = started ?: shadowOf(app).nextStartedService
            started != null
        }
        val service = Robolectric.buildService(NVPNotificationService::class.java, started).create().startCommand(0, 1).get()
        waitFor { shadowOf(service).lastForegroundNotification != null }
        return started!! to service
    }

    /** A tap on the player notification (its content intent, a broadcast to the app's NotificationActionReceiver) reopens the full-screen player on the same video. */
    @Test
    fun tappingThePlayerNotificationReopensThePlayer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val (_, service) = startVideoNotificationService(app)
        val tap = shadowOf(shadowOf(service).lastForegroundNotification!!.contentIntent)
        assertTrue(tap.isBroadcastIntent)
        assertEquals(NotificationActionReceiver::class.java.name, tap.savedIntent.component!!.className)

        // the system hands the broadcast to the receiver the manifest names
        NotificationActionReceiver().onReceive(app, tap.savedIntent)
        val reopened = shadowOf(app).nextStartedActivity
        assertEquals(NewVideoPlayerActivity::class.java.name, reopened.component!!.className)
        assertTrue(reopened.getBooleanExtra("isFromNotificationClick", false))
        assertEquals("video-1", reopened.getParcelableExtra<ProgressiveMediaSource>("VideoPlayerActivity.SOURCE")!!.id)
    }

    /** An HLS video: the player reads the stream's playlist (two 2-second AAC segments: ADTS frames with zero payloads, never decoded) and its segments, and plays the stream to its end. (Robolectric has no AAC decoder, so the player plays the stream's time without sound.) */
    @Test
    fun anHlsVideoPlaysItsPlaylistsSegmentsToTheEnd() {
        val dir = java.nio.file.Files.createTempDirectory("hls").toFile().apply { deleteOnExit() }
        // a segment: 8 kHz mono AAC-LC frames of 1024 samples, each a 7-byte ADTS header and a zero payload
        val frame = ByteArray(7 + 40).also {
            val length = it.size
            intArrayOf(0xFF, 0xF1, 0x6C, 0x40 or (length shr 11), (length shr 3) and 0xFF, ((length and 7) shl 5) or 0x1F, 0xFC)
                .forEachIndexed { i, b -> it[i] = b.toByte() }
        }
        for (n in 0..1) File(dir, "segment$n.aac").writeBytes(ByteArray(16 * frame.size) { frame[it % frame.size] })
        val playlist = File(dir, "video.m3u8").apply {
            writeText("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                "#EXTINF:2.0,\nsegment0.aac\n#EXTINF:2.0,\nsegment1.aac\n#EXT-X-ENDLIST\n")
        }
        play(null, source = HlsSource("video-1", Content.from("Cell division"), Uri.fromFile(playlist), C.TIME_UNSET, 0, C.TIME_UNSET, 0, null))

        val player = ExoPlayerManager.getPlayer(ApplicationProvider.getApplicationContext(), null)!!
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            player.playbackState == Player.STATE_ENDED || player.playerError != null
        }
        assertEquals(null, player.playerError)
        assertEquals(Player.STATE_ENDED, player.playbackState)
        assertEquals(2, (player.currentManifest as HlsManifest).mediaPlaylist.segments.size)
        assertEquals(4000L, player.duration)
    }

    /** The video notification's media controls (the system's controller on the notification's media session): pause pauses the video's player, play plays it on, and a seek moves it. */
    @Test
    @Config(shadows = [MediaSessionRouting.Sessions::class, MediaSessionRouting.Controls::class])
    fun theNotificationsMediaControlsPauseAndPlayTheVideo() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val (_, service) = startVideoNotificationService(app)
        val player = ExoPlayerManager.getPlayer(app, null)!!
        val token = shadowOf(service).lastForegroundNotification!!.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION, MediaSession.Token::class.java)!!
        val controls = MediaController(app, token).transportControls

        controls.pause()
        waitFor { !player.playWhenReady }
        assertFalse(player.playWhenReady)
        controls.seekTo(2000)
        controls.play()
        waitFor { player.playWhenReady }
        assertTrue(player.playWhenReady)
        assertTrue("at ${player.currentPosition}", player.currentPosition >= 2000)
    }

    /** A YouTube video opens in the player screen's YouTube view (a web page): once the device has a network the page loads, and when it reports itself ready the video's id is loaded into it. (The screen's start read the played-video player, which a YouTube source has none of: it crashed.) */
    @Test
    fun aYouTubeVideoLoadsItsIdIntoTheYouTubeView() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val source = YouTubeSource("yt-1", Content.from("Cell division"), Uri.parse("https://www.youtube.com/watch?v=dQw4w9WgXcQ"))
        val intent = NewVideoPlayerActivity.buildVideoIntent(app, source, null, null, null, false, "yt-1", "Reader",
            null, null, false, false, null, 0, true, false, null, false, null, null)
        val activity = Robolectric.buildActivity(NewVideoPlayerActivity::class.java, intent).setup().get()
        assertTrue(find(activity.window.decorView) { it is YouTubeView } != null)

        // the device reports its default network, as it does at once on a phone: the player's page loads then
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .filter { it.javaClass.name.startsWith("com.pierfrancescosoffritti") }
            .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idle()
        val page = find(activity.window.decorView) { it is WebView } as WebView
        val bridge = shadowOf(page).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(page).lastLoadedUrl, shadowOf(page).lastLoadedUrl.startsWith("javascript:loadVideo('dQw4w9WgXcQ'"))
    }
}
