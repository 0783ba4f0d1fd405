/*
 * Robolectric tests of two audiobook player views, driven through their buttons as a user would.
 * One test starts a LocalPlayback on a page and hands it to the mini player, then checks that the
 * rewind button moves the position back by exactly ten seconds. The other test follows the
 * settings view's speed steps through its listener and checks when the faster button is enabled at
 * the top speed.
 */
package com.melvivik.audiobook.ui.widget

import android.app.Application
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.audio.player.LocalPlayback
import app.audio.player.PacedAudioTrack
import app.audio.player.PlaybackSpeed
import app.audio.player.SkipOption
import app.audio.player.SpeedStep
import app.audio.player.awaitPlayer
import app.audio.player.pageAudio
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The audiobook player's widgets: the mini player's skip back and the settings panel's speed steps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DLEAudioWidgetsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own themed AppCompat
     * activity to host the view under test.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        .apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }

    @Test
    @Config(shadows = [PacedAudioTrack::class])
    fun theMiniPlayersRewindGoesTenSecondsBack() {
        val playback = LocalPlayback(activity, true)
        // The page starts at 25_000 ms. Its audio comes from pageAudio.
        playback.startTrackAt(DLEAudioTrack.create("page-4", 0, "Chapter 1", "Page 4", "Chapter 1", pageAudio("page-4", 30), null), false, 25_000L, false)
        // Waits until the player reports a duration, so the page is loaded before the mini player
        // is attached to it.
        awaitPlayer("the page loaded") { playback.duration > 0 }
        val mini = DLEMojoMiniAudioPlayerView(activity)
        mini.skipOptionMode = SkipOption.SECONDS_10
        mini.playBack = playback

        // the page plays on (in wall-clock time) from 25 s: the rewind goes back from where it is
        val before = playback.position
        // Worked case: a position of 26_000 at this point means the rewind should land on 16_000.
        assertTrue(before in 25_000L..29_000L)
        mini.findViewById<View>(R.id.rewindButton).performClick()
        assertEquals(before - 10_000L, playback.position)
    }

    @Test
    fun theSpeedStepsStopAtTheFastestAndComeBack() {
        val settings = DLEMojoAudioSettingsView(activity)
        val steps = ArrayList<Pair<SpeedStep, PlaybackSpeed>>()
        // Records each (step, speed) pair in call order, so the last assertion can check both the
        // steps and their order.
        settings.setSpeedChangeListener { step, speed -> steps += step to speed }
        settings.currentPlaybackSpeed = PlaybackSpeed.CUSTOM_2_5x
        val faster = settings.findViewById<View>(R.id.increaseSpeedButton)
        val slower = settings.findViewById<View>(R.id.reduceSpeedButton)

        faster.performClick()
        assertEquals(PlaybackSpeed.TRIPLE, settings.currentPlaybackSpeed)
        // TRIPLE is the step above CUSTOM_2_5x and the last one, so the faster button turns
        // disabled there.
        assertFalse(faster.isEnabled)
        slower.performClick()
        assertEquals(PlaybackSpeed.CUSTOM_2_5x, settings.currentPlaybackSpeed)
        // One step down from the top re-enables the faster button.
        assertTrue(faster.isEnabled)
        assertEquals(listOf(SpeedStep.INCREASE to PlaybackSpeed.TRIPLE, SpeedStep.DECREASE to PlaybackSpeed.CUSTOM_2_5x), steps)
    }
}
