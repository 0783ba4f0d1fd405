/*
 * Checks that AudioPlayerView binds to the AudioPlayer assigned to playBack and reacts to the
 * state reported by that player. The fake player keeps only its speed, a single listener slot and
 * a count of refresh calls. Each test first attaches the view to an activity, then assigns the
 * player and idles the main looper, so that the work the view posts actually runs. One test clicks
 * the speed button through its whole cycle. The other sends a playing state through the listener
 * and then swaps in a new player to check that the view lets go of the old one.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.ImageView
import android.widget.TextView
import app.audio.player.PlaybackSpeed
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioPlayerViewTest {

    /** A player that only keeps what the view sets on it. */
    private class Player : AudioPlayer {
        var refreshed = 0
        var listener: AudioPlayer.Listener? = null
        private var speed = PlaybackSpeed.NORMAL
        override val playbackSpeed get() = speed
        /**
         * Reports an idle player, so anything the view shows about playing has to come from
         * listener calls made by the test.
         */
        override val repeatMode = 0
        override val currentPosition = 0L
        override val duration = 60_000L
        override val isPlaying = false
        override fun getMetadata(): MediaMetadataCompat? = null
        override fun setPlaybackSpeed(speed: PlaybackSpeed) { this.speed = speed }
        override fun prepare() {}
        override fun play() {}
        override fun pause() {}
        override fun resume() {}
        override fun seekTo(position: Long) {}
        override fun fastForward() {}
        override fun skipToNext() {}
        override fun stop() = 0L
        override fun release3() {}
        override fun refresh() { refreshed++ }
        /**
         * There is a single slot, and removeListener clears it only for the same instance, so a
         * null slot proves that the view removed this exact listener.
         */
        override fun addListener(listener: AudioPlayer.Listener?) { this.listener = listener }
        override fun removeListener(listener: AudioPlayer.Listener?) { if (this.listener === listener) this.listener = null }
    }

    @Test
    fun theSpeedButtonStepsThroughTheSpeedsAndSetsThemOnThePlayer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AudioPlayerView(activity)
        // the view asks the player once it is on screen (a posted call runs only when attached)
        activity.setContentView(view)
        val player = Player()
        view.playBack = player
        // Runs the call the view posted, which asks the player for its state: after this,
        // refreshed is exactly 1.
        shadowOf(Looper.getMainLooper()).idle()
        // the view listens to the player it is given and asks it for its state again
        assertEquals(1, player.refreshed)
        assertEquals(true, player.listener != null)

        val speedView = view.findViewById<TextView>(R.id.playback_speed)!!
        // Starting from NORMAL, each of six clicks reads the speed back from the player. The
        // sequence 1.25, 1.5, 2, 3, 0.5, 0.75 shows that the speed wraps from TRIPLE to HALF and
        // that the view changes the player, not just its own label.
        val seen = (1..6).map { speedView.performClick(); player.playbackSpeed }
        assertEquals(
            listOf(PlaybackSpeed.CUSTOM_1_25x, PlaybackSpeed.CUSTOM_1_5x, PlaybackSpeed.DOUBLE, PlaybackSpeed.TRIPLE, PlaybackSpeed.HALF, PlaybackSpeed.CUSTOM_0_75x),
            seen
        )
        // After the sixth click the label shows the last speed set, 0.75x.
        assertEquals(PlaybackSpeed.CUSTOM_0_75x.label, speedView.text.toString())
    }

    @Test
    fun theViewShowsTheStateOfThePlayerItIsGivenAndLetsGoOfTheOldOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AudioPlayerView(activity)
        activity.setContentView(view)
        val player = Player()
        view.playBack = player
        shadowOf(Looper.getMainLooper()).idle()

        // Sends a playing state as the player would, so the play/pause button switches to its
        // pause description.
        player.listener?.onPlaybackStateChanged(
            PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1f).build()
        )
        assertEquals(
            activity.getString(R.string.audio_pause),
            view.findViewById<ImageView>(R.id.play_pause_button).contentDescription.toString()
        )

        // a new player takes over: the old one no longer reaches the view
        view.playBack = Player()
        // The view removed its listener from the first player before listening to the new one.
        assertNull(player.listener)
    }
}
