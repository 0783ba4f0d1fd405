/*
 * Exercises ExoPlayerManager's shared player. A call without a track selector creates nothing, a
 * call with one creates the player, and later calls return that same instance even when passed
 * null. release calls the listener's onPlayerReleased once and clears the player, tag and playback
 * state. The manager's state outlives a test, so tearDown releases it after every test.
 */
package app.player

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExoPlayerManagerTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = ExoPlayerManager.release()

    @Test
    fun sharedPlayerIsCreatedOnceAndReleasedWithItsListenerTold() {
        // without a track selector nothing is created
        assertNull(ExoPlayerManager.getPlayer(context, null))

        val player = ExoPlayerManager.getPlayer(context, DefaultTrackSelector(context))
        assertNotNull(player)
        // Once a player exists, a null selector still returns it instead of null.
        assertSame(player, ExoPlayerManager.getPlayer(context, null))
        // A player that was never prepared reports STATE_IDLE and is not playing.
        assertEquals(Player.STATE_IDLE, ExoPlayerManager.getPlaybackState())
        assertEquals(false, ExoPlayerManager.isPlaying())

        var released = 0
        ExoPlayerManager.setTag("video-1")
        ExoPlayerManager.setListener(object : PlayerControlListener {
            override fun onStopRequested() {}
            override fun onPlayerReleased() { released++ }
        })
        ExoPlayerManager.release()

        // One release gives exactly one onPlayerReleased call.
        assertEquals(1, released)
        assertNull(ExoPlayerManager.getTag())
        assertNull(ExoPlayerManager.getPlaybackState())
        assertNull(ExoPlayerManager.getPlayer(context, null))
        // isPlaying can be null here, and comparing with true accepts both null and false.
        assertFalse(ExoPlayerManager.isPlaying() == true)
    }
}
