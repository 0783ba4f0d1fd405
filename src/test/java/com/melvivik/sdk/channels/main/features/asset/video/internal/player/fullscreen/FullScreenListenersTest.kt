/*
 * Checks the three full-screen listeners against a real ComponentActivity. Entering full screen
 * asks for sensor landscape, leaving restores portrait, and each switch reports true or false to
 * the callback set with setOnFullScreenToggle. The pre-exec variant first runs a check that
 * receives a start position and a flag, and a false answer from it stops the switch. The YouTube
 * listener must also attach the player's full-screen view while in full screen and detach it on
 * exit.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen

import android.app.Application
import android.content.pm.ActivityInfo
import android.view.View
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FullScreenListenersTest {

    /**
     * Portrait is set up front so the restore after exit can be told apart from the activity's
     * default orientation.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @Test
    fun exoPlayerFullScreenTurnsToLandscapeAndBack() {
        val toggles = mutableListOf<Boolean>()
        val listener = SimpleExoPlayerFullScreenListenerImpl(activity).apply { setOnFullScreenToggle { toggles += it } }

        listener.onEnterFullScreen(startMs = 12_000, forward = true)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        listener.onExitFullScreen(startMs = 15_000, forward = false)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // The toggle callback sees one true for entering and one false for leaving, in that order.
        assertEquals(listOf(true, false), toggles)
    }

    @Test
    fun preExecStepSeesThePositionAndCanStopTheSwitch() {
        val seen = mutableListOf<Pair<Long, Boolean>>()
        val toggles = mutableListOf<Boolean>()
        // The enter check records what it receives and returns false, which vetoes the switch; the
        // exit check is not reached in this test.
        val listener = PreExecExoPlayerFullScreenListenerImpl(
            activity,
            beforeEnterFullScreen = { start, playing -> seen += start to playing; false },
            beforeExitFullScreen = { _, _ -> true },
        ).apply { setOnFullScreenToggle { toggles += it } }

        listener.onEnterFullScreen(startMs = 3_000, forward = true)
        // The check received the 3_000 ms start and true, the value passed as forward.
        assertEquals(listOf(3_000L to true), seen)
        // After the veto nothing changes: orientation stays portrait and the toggle callback is
        // never called.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(emptyList<Boolean>(), toggles)
    }

    @Test
    fun youtubeFullScreenTurnsToLandscapeAndBack() {
        val toggles = mutableListOf<Boolean>()
        val listener = YoutubeFullScreenListenerImpl(activity).apply { setOnFullScreenToggle { toggles += it } }

        // The second argument is a callback that is left empty, since the test leaves full screen
        // through onExitFullscreen instead.
        listener.onEnterFullscreen(View(activity)) {}
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        listener.onExitFullscreen()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(listOf(true, false), toggles)
    }

    @Test
    fun youtubeFullScreenShowsThePlayersFullScreenViewUntilItsExit() {
        val listener = YoutubeFullScreenListenerImpl(activity)
        val fullScreenView = View(activity)

        listener.onEnterFullscreen(fullScreenView) {}
        // Entering attaches the given view to the activity's window, and exiting detaches it
        // again.
        assertTrue(fullScreenView.isAttachedToWindow)
        listener.onExitFullscreen()
        assertFalse(fullScreenView.isAttachedToWindow)
    }
}
