package com.dratetia.aquila.media.novy.view

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.player.ExoPlayerManager
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Watch a video: the full-screen player builds its embedded player for the source and starts it on the shared player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NVPActivityTest {

    @After
    fun releaseSharedPlayer() = ExoPlayerManager.release()

    @Test
    fun aProgressiveSourceIsLoadedIntoTheSharedPlayer() {
        // A local file: the test opens no network address.
        val source = ProgressiveMediaSource("video-1", null, Uri.parse("file:///nonexistent/video-1.mp4"))
        val intent = Intent(ApplicationProvider.getApplicationContext(), NVPActivity::class.java)
            .putExtra("VideoPlayerActivity.SOURCE", source)
        val activity = Robolectric.buildActivity(NVPActivity::class.java, intent).setup().get()

        val container = activity.findViewById<FrameLayout>(R.id.container)!!
        val player = container.getChildAt(0) as EmbeddedVideoPlayer
        assertEquals(View.VISIBLE, container.visibility)
        // Auto play asks for audio focus and prepares the shared player with the source.
        val shared = ExoPlayerManager.getPlayer(activity, null)
        assertNotNull(shared)
        assertEquals("file:///nonexistent/video-1.mp4", shared!!.currentMediaItem?.localConfiguration?.uri.toString())
        assertTrue(player.getPlayerState() >= 2)
    }
}
