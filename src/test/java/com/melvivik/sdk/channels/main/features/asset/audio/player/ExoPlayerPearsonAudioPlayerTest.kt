/*
 * Drives ExoPlayerPearsonAudioPlayer through initialisation from AudioPlayerParams, play intents,
 * its reaction to a hand-driven lifecycle, the per-card UI snapshot and time formatting, and the
 * Compose player view. The small Owner class lets a test move the lifecycle by hand. Every test
 * plays a temporary local file, so no network is involved. The compose rule is used only by the
 * last test, which renders InflatePlayer for a card other than the loaded one.
 */
package com.melvivik.sdk.channels.main.features.asset.audio.player

import android.app.Application
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExoPlayerPearsonAudioPlayerTest {

    @get:Rule
    val compose = createComposeRule()

    /**
     * Minimal LifecycleOwner whose registry the tests set and move directly, so the player can be
     * shown ON_STOP and ON_DESTROY on demand.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    /**
     * Writes 64 zero bytes to a temporary .mp3 file and returns its file URI, which is a local URL
     * to hand to the player; the file is removed when the JVM exits.
     */
    private fun localAudioUrl(): String =
        File.createTempFile("asset", ".mp3").apply { writeBytes(ByteArray(64)); deleteOnExit() }.toURI().toString()

    @Test
    fun playPauseAndReleaseFollowTheIntentsAndTheLifecycle() {
        // Starting at RESUMED makes the later ON_STOP and ON_DESTROY events real downward
        // transitions.
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val player = ExoPlayerPearsonAudioPlayer(ApplicationProvider.getApplicationContext(), owner)
        val url = localAudioUrl()

        // A null params object is refused and leaves no ExoPlayer instance behind.
        assertFalse(player.initialize(null))
        assertNull(player.exoPlayer)
        assertTrue(player.initialize(AudioPlayerParams(url = url, durationSec = 90)))
        assertEquals(url, player.currentSourceUrl())

        // The assertions right after this call expect playWhenReady and the Ready state to be set
        // without idling any looper.
        player.dispatchIntent(AudioPlayerIntent.Play)
        assertTrue(player.exoPlayer!!.playWhenReady)
        assertTrue(player.state.value is AudioPlayerContentState.Ready)

        // Leaving the screen pauses, destroying it releases the player.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // ON_STOP only pauses: the instance is still there, so playback could resume.
        assertFalse(player.exoPlayer!!.playWhenReady)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // ON_DESTROY tears everything down: there is no instance and no source URL, and the state
        // drops back to Loading.
        assertNull(player.exoPlayer)
        assertNull(player.currentSourceUrl())
        assertEquals(AudioPlayerContentState.Loading, player.state.value)
    }

    @Test
    fun cardsShowTheirOwnProgressAndTimes() {
        // This owner is never moved to RESUMED, because the snapshot and formatting checks below
        // do not need a lifecycle.
        val player = ExoPlayerPearsonAudioPlayer(ApplicationProvider.getApplicationContext(), Owner())
        val url = localAudioUrl()
        player.initialize(AudioPlayerParams(url = url, durationSec = 30))
        // For the loaded card, the snapshot takes its numbers from this state rather than from the
        // card's durationSec: 45_000 / 90_000 gives the 0.5 progress checked below.
        val ready = AudioPlayerContentState.Ready(isPlaying = true, durationMs = 90_000, positionMs = 45_000, isBuffering = false)

        val loaded = player.computeUiSnapshot(AudioPlayerParams(url = url, durationSec = 30), ready)
        assertTrue(loaded.isActive)
        assertEquals(0.5f, loaded.progress, 0.0001f)

        // Another card keeps its own duration and position 0 while this one plays.
        val other = player.computeUiSnapshot(AudioPlayerParams(url = "$url#other", durationSec = 120), ready)
        assertFalse(other.isActive)
        assertEquals(120_000L, other.durationMs)
        assertEquals(0L, other.positionMs)
        assertEquals(0f, other.progress)

        // Minutes are not wrapped into hours: 125_000 ms is 125 s, shown as 2:05, and 3_725_000 ms
        // is 3725 s, 62 min 5 s, shown as 62:05.
        assertEquals("0:00", player.formatMillis(0))
        assertEquals("2:05", player.formatMillis(125_000))
        assertEquals("62:05", player.formatMillis(3_725_000))
    }

    @Test
    fun skippingOnACardThatIsNotLoadedLeavesTheLoadedAudioWhereItIs() {
        val player = ExoPlayerPearsonAudioPlayer(ApplicationProvider.getApplicationContext(), Owner())
        val url = localAudioUrl()
        player.initialize(AudioPlayerParams(url = url, durationSec = 90))
        // The view is rendered for the #other card while url stays loaded in the player.
        compose.setContent { player.InflatePlayer(Modifier, AudioPlayerParams(url = "$url#other", durationSec = 120)) }

        // Pressing forward on the inactive card must not seek the loaded audio, so the source and
        // the position 0 stay as they were.
        compose.onNodeWithContentDescription("Forward 10 seconds").performClick()
        compose.runOnIdle {
            assertEquals(url, player.currentSourceUrl())
            assertEquals(0L, player.exoPlayer!!.currentPosition)
        }
    }
}
