package app.video.ui

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.audio.player.PacedAudioTrack
import app.audio.player.awaitPlayer
import app.audio.player.pageAudio
import app.firebase.events.AnalyticsTracker
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.R
import com.melvivik.vegareader.utils.ContentLauncher
import com.melvivik.vegareader.view.VegaReaderVideoPlayerActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Watch a video (R4): a book's video opens in the reader's player, plays, goes to picture-in-picture when the user leaves, and the picture-in-picture buttons pause it and skip it on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PacedAudioTrack::class])
class VideoFragmentTest {

    @Test
    fun aBooksVideoGoesToPictureInPictureWhoseButtonsPauseAndSkip() {
        Device.prepare()
        val reader = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AnalyticsTracker.init(reader.application) // as the app's start does
        // the app holds its own notification permission (its manifest), which the player's action receiver asks of senders
        shadowOf(reader.application).grantPermissions("${reader.packageName}.PERMISSION_RECEIVE_NOTIFICATION")
        val video = File(pageAudio("clip", 60).path!!).let { it.copyTo(File(it.parentFile, it.nameWithoutExtension + ".mp4")) }
        ContentLauncher.openVideoPlayer(reader, video.path, "", "Cell division", null, null, null, "clip-1")

        val controller = Robolectric.buildActivity(VegaReaderVideoPlayerActivity::class.java, shadowOf(reader).nextStartedActivity).setup()
        val player = controller.get()
        val fragment = player.supportFragmentManager.findFragmentById(R.id.container) as VideoFragment
        awaitPlayer("playing") { fragment.isPlaying }

        controller.userLeaving()
        assertTrue(player.isInPictureInPictureMode)

        player.sendBroadcast(Intent(VideoFragment.playPauseAction).setPackage(player.packageName))
        awaitPlayer("paused") { !fragment.isPlaying }
        val at = fragment.currentPosition
        player.sendBroadcast(Intent(VideoFragment.forwardAction).setPackage(player.packageName))
        awaitPlayer("10 s on") { fragment.currentPosition >= at + 10_000 }
    }
}
