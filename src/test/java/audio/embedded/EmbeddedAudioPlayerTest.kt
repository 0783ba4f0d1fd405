/*
 * Plays a generated page clip through EmbeddedAudioPlayer under Robolectric, with PacedAudioTrack
 * shadowing audio output. The device setup and analytics init run before the player is built. The
 * player is made the activity's content and switched to embedded mode before loadAndPlay. Playback
 * then starts asynchronously, so the test waits first for the player's own state and then for the
 * mini player's state to reach STATE_PLAYING.
 */
package audio.embedded

import android.app.Application
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.audio.player.PacedAudioTrack
import app.audio.player.awaitPlayer
import app.audio.player.pageAudio
import app.firebase.events.AnalyticsTracker
import com.melvivik.audiobook.R
import com.melvivik.audiobook.ui.widget.DLEMojoMiniAudioPlayerView
import com.melvivik.plus.start.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Embedded audio in a page: the page's audio view plays its clip, shown in the mini player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PacedAudioTrack::class])
class EmbeddedAudioPlayerTest {

    @Test
    fun aPagesClipPlaysInTheMiniPlayer() {
        Device.prepare() // the app's database binds Room's invalidation service while the clip plays
        // Only create() is driven, which is enough for setContentView and for the player to
        // attach.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        AnalyticsTracker.init(activity.application) // as the app's start does
        val player = EmbeddedAudioPlayer(activity)
        activity.setContentView(player)
        player.setEmbeddedAudioMode(true)

        // The title "Figure 2" is what localPlayBackTitle must report once playback starts.
        player.loadAndPlay("Figure 2", pageAudio("figure-2", 30).toString(), 0L, EmbeddedAudioPlayer.PLAYING_STATE_PLAY, "page-7", null)
        // Playback begins off the calling thread, so the state is polled rather than read at once.
        awaitPlayer("playing") { player.localAudioPlayerState == PlaybackStateCompat.STATE_PLAYING }
        assertEquals("Figure 2", player.localPlayBackTitle)
        // audioPlayer is expected to exist after loadAndPlay, and the mini player is looked up
        // inside it.
        val mini = player.audioPlayer!!.findViewById<DLEMojoMiniAudioPlayerView>(R.id.miniPlayer)
        assertEquals(View.VISIBLE, mini.visibility)

        // The mini player tracks its own playback state, so it gets a separate wait.
        awaitPlayer("the mini player playing") { mini.currentPlaybackState == PlaybackStateCompat.STATE_PLAYING }
    }
}
