/*
 * Binds a Video model into the page's VideoView as embedded and checks that the player holder
 * starts empty. A tap on the overlay icon should then leave one NVPEmbeddedView in the holder and
 * tag the shared ExoPlayerManager with the video's resourceId. The manager's state is held outside
 * the test instance, so an @After method releases it.
 */
package com.dratetia.altair.sdk.view

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.player.ExoPlayerManager
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.Video
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A video in the page: its thumbnail shows first, and a tap builds the inline player in its place. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoViewTest {

    /**
     * Runs after each test so the manager's player and tag do not carry into the next test.
     */
    @After
    fun releaseSharedPlayer() = ExoPlayerManager.release()

    @Test
    fun tappingAnEmbeddedVideoBuildsTheInlinePlayer() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Local addresses: the test opens no network address.
        val video = Video().apply {
            url = "file:///nonexistent/clip.mp4"
            resourceId = "video-1"
        }
        val view = VideoView(activity)
        // Marks the view as embedded before bindVideo is called.
        view.setEmbeddedVideo(true)
        view.bindVideo(null, video)
        val holder = view.findViewById<FrameLayout>(R.id.frameSyleVikHolder)!!
        // Before the tap no player is built, only the thumbnail.
        assertEquals(0, holder.childCount)

        view.findViewById<View>(R.id.videoOverlayIcon)!!.performClick()

        assertEquals(View.VISIBLE, holder.visibility)
        assertEquals(1, holder.childCount)
        assertTrue(holder.getChildAt(0) is NVPEmbeddedView)
        // The manager is tagged with resourceId "video-1", not with the URL.
        assertEquals("video-1", ExoPlayerManager.getTag())
    }
}
