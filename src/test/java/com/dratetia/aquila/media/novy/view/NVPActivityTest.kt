package com.dratetia.aquila.media.novy.view

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.player.ExoPlayerManager
import com.dratetia.altair.sdk.interactive.view.media.NewVideoPlayerActivity
import com.dratetia.aquila.media.R
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import com.google.android.exoplayer2.Player
import org.junit.After
import org.junit.Assert.assertEquals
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

/** Watch a video (D4's NVPActivity, which the reader opens as D3's NewVideoPlayerActivity): the screen names the video, plays it to its end and reports it completed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NVPActivityTest {

    @After
    fun releaseSharedPlayer() = ExoPlayerManager.release()

    /** The video's media: a few seconds of sound (16-bit mono PCM in a WAV file). */
    private fun media(): Uri {
        val pcm = 8000 * 2 * 5
        val wav = ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + pcm).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm)
        val file = File.createTempFile("video", ".wav").apply { deleteOnExit() }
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
}
