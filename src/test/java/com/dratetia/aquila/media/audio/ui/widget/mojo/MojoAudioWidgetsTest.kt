/*
 * Checks the Mojo mini player and playlist views. The fake player registers listeners as the
 * widgets add them and records the player calls they make. State and metadata reach a view only
 * when the test calls those listeners, just as a real player would report them. The mini player
 * tests assign playBack, push a title and then a state, and then read the title, the skip button
 * and the calls recorded from clicks. The playlist test only switches between the mini layout and
 * the full header.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.app.Application
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.audio.player.PlaybackSpeed
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MojoAudioWidgetsTest {

    /** Records the calls the widgets make; its listeners are the widgets'. */
    private class Player : AudioPlayer {
        val listeners = mutableListOf<AudioPlayer.Listener>()
        val calls = mutableListOf<String>()
        /**
         * Reports an idle player, so the mini player's playing look comes only from the states
         * that state() delivers.
         */
        override val repeatMode = PlaybackStateCompat.STATE_NONE
        override val currentPosition = 0L
        override val duration = 60_000L
        override val isPlaying = false
        override val playbackSpeed = PlaybackSpeed.NORMAL
        override fun getMetadata(): MediaMetadataCompat? = null
        override fun setPlaybackSpeed(speed: PlaybackSpeed) { calls += "speed" }
        override fun prepare() { calls += "prepare" }
        override fun play() { calls += "play" }
        override fun pause() { calls += "pause" }
        override fun resume() { calls += "resume" }
        override fun seekTo(position: Long) {}
        override fun fastForward() {}
        override fun skipToNext() { calls += "skip" }
        override fun stop(): Long = 0L
        override fun release3() { calls += "release" }
        override fun addListener(listener: AudioPlayer.Listener?) { listener?.let { listeners += it } }
        override fun removeListener(listener: AudioPlayer.Listener?) { listeners.remove(listener) }

        /**
         * Sends one state to every registered listener. toList() copies the list first, so a
         * listener that adds or removes itself during the call does not disturb the loop.
         */
        fun state(state: Int) = listeners.toList().forEach {
            it.onPlaybackStateChanged(PlaybackStateCompat.Builder().setState(state, 0L, 1f).build())
        }
    }

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theMiniPlayerFollowsItsPlayerAndPausesItWhilePlaying() {
        val view = MojoMiniAudioPlayerView(context)
        val player = Player()
        view.playBack = player
        // Assigning playBack registers exactly one listener, which the tests below address with
        // single().
        assertEquals(1, player.listeners.size)

        player.listeners.single().onMetadataChanged(
            MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Chapter 1").build()
        )
        // Playing state after a title: the title stays shown and skip is enabled.
        player.state(PlaybackStateCompat.STATE_PLAYING)
        assertEquals("Chapter 1", view.findViewById<TextView>(R.id.titleText).text.toString())
        assertTrue(view.findViewById<ImageView>(R.id.skipButton).isEnabled)

        // Because the last state was playing, the play/pause button pauses the player, and skip
        // asks the player for the next track.
        view.findViewById<View>(R.id.playPauseButton).performClick()
        view.findViewById<View>(R.id.skipButton).performClick()
        // Prepare calls are filtered out, so the check covers only what the two clicks did,
        // however many prepares the view makes.
        assertEquals(listOf("pause", "skip"), player.calls.filter { it != "prepare" })

        // A new player takes over: the old one no longer reaches the view.
        view.playBack = Player()
        // The old player lost the view's listener, so it can no longer update the view.
        assertTrue(player.listeners.isEmpty())
    }

    @Test
    fun withNoStateTheMiniPlayerBlanksTheTitleAndDisablesSkip() {
        val view = MojoMiniAudioPlayerView(context)
        val player = Player()
        view.playBack = player
        player.listeners.single().onMetadataChanged(
            MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Chapter 2").build()
        )
        // STATE_NONE clears the title even though the metadata named "Chapter 2", and disables
        // skip.
        player.state(PlaybackStateCompat.STATE_NONE)
        assertEquals("", view.findViewById<TextView>(R.id.titleText).text.toString())
        assertFalse(view.findViewById<ImageView>(R.id.skipButton).isEnabled)
    }

    @Test
    fun thePlaylistSwitchesBetweenTheFullAndTheMiniPlayer() {
        // Built with no player at all; the mode switch depends only on the view's own layout.
        val playlist = MojoAudioPlaylistView(context)
        val mini = playlist.findViewById<View>(R.id.miniPlayer)
        val header = playlist.findViewById<View>(R.id.mojoPlayerViewHeader)

        // Mini mode shows the mini player and hides the full header.
        playlist.setMiniPlayerMode(true)
        assertEquals(View.VISIBLE, mini.visibility)
        assertEquals(View.GONE, header.visibility)

        // Turning mini mode off reverses both views, so the switch works in both directions.
        playlist.setMiniPlayerMode(false)
        assertEquals(View.GONE, mini.visibility)
        assertEquals(View.VISIBLE, header.visibility)
    }
}
