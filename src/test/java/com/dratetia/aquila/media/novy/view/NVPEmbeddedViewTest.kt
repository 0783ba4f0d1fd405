/*
 * Builds a plain activity holding the page's VideoView, binds a Video whose chapter carries one
 * check question, opens the embedded player through the overlay icon and starts it from its
 * thumbnail. It then waits until the player writes a label into that same ConceptCheck object and
 * checks four things together: the card is shown, it has its two choices, the position is inside
 * the check's window, and playback is held.
 */
package com.dratetia.aquila.media.novy.view

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.audio.player.PacedAudioTrack
import app.audio.player.awaitPlayer
import app.audio.player.pageAudio
import app.player.ExoPlayerManager
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.Video
import com.dratetia.altair.sdk.view.VideoView
import com.dratetia.aquila.common.data.Answer
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Navigation
import com.dratetia.aquila.common.data.VideoChapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import com.dratetia.aquila.media.R as MediaR

/** A video in a page with a check question (the page's VideoView playing it in NVPEmbeddedView): at the question's time the video stops and the page shows the question's card with its choices. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PacedAudioTrack::class])
class NVPEmbeddedViewTest {

    /**
     * Runs after each test so that the player ExoPlayerManager keeps outside any one view does not
     * carry over into the next test.
     */
    @After
    fun releaseSharedPlayer() = ExoPlayerManager.release()

    @Test
    fun theVideoStopsAtItsCheckQuestionAndThePageShowsItsCard() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The two times bound the question's window; the final assertion reads them as 1000 ms and
        // 4000 ms.
        val check = ConceptCheck("00:00:01:000", "00:00:04:000", null, null, null, "Check your understanding",
            answers = listOf(Answer("Mitosis", null, null, null), Answer("Meiosis", null, null, null)))
        val video = Video().apply {
            url = pageAudio("clip", 10, ".mp4").toString()
            resourceId = "video-1"
            // Navigation receives no sections and only this one check; the test later reads
            // check.question from this same instance.
            chapter = VideoChapter(Navigation(null, mapOf(false to listOf(check)), null, null))
        }
        val view = VideoView(activity)
        activity.setContentView(view)
        view.setEmbeddedVideo(true)
        view.bindVideo(null, video)
        // The overlay click is what puts the NVPEmbeddedView into the holder frame; the cast on
        // the next line expects it to be the frame's first child.
        view.findViewById<View>(R.id.videoOverlayIcon)!!.performClick()
        val player = view.findViewById<FrameLayout>(R.id.frameSyleVikHolder)!!.getChildAt(0) as NVPEmbeddedView
        // the user starts the video
        player.findViewById<View>(MediaR.id.aquila_video_player_thumbnail).performClick()

        val card = view.findViewById<View>(R.id.nvpQuestionCardView)!!
        fun choices() = card.findViewById<ViewGroup>(com.dratetia.aquila.common.R.id.choiceContainer).childCount
        // the player names the question it reached ("Question 1": the first of the chapter's checks)
        awaitPlayer("the check question") { check.question != null }
        // Lets main-looper work queued after the label is set run, such as showing the card and
        // filling its choices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val exo = ExoPlayerManager.getPlayer(activity, null)!!
        // A single state string is the message on every assertion, so any failure prints all four
        // values at once.
        val state = "card ${card.visibility}, choices ${choices()}, at ${exo.currentPosition}, playWhenReady ${exo.playWhenReady}"
        assertEquals(state, "Question 1", check.question)
        assertEquals(state, View.VISIBLE, card.visibility)
        assertEquals(state, 2, choices())
        // For example, a player that stopped when it reached the check's start would sit near 1000
        // ms, which is inside 1000..4000.
        assertTrue(state, exo.currentPosition in 1000L..4000L)
        // playWhenReady being false shows the video was paused at the question, not merely
        // buffering.
        assertEquals(state, false, exo.playWhenReady)
    }
}
