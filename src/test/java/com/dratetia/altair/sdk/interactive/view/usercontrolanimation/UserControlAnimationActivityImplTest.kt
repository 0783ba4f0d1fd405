/*
 * Opens a three-frame user control animation through ActivityLauncher.openAnimation from a bare
 * AppCompatActivity, then launches the intent it started. Time moves only when the main looper
 * idles for a set span, so frame timing runs on the virtual clock. The test checks the pager and
 * seek bar sizes, that the view stays UNDEFINED without play, and that after play it reaches
 * COMPLETED back on frame 0.
 */
package com.dratetia.altair.sdk.interactive.view.usercontrolanimation

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import com.dratetia.aquila.media.uca.widget.UserControlAnimationView
import app.orientation.JsonUtils
import launcher.ActivityLauncher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import java.time.Duration

/** A user control animation opened from the reader waits on its first frame and, once played, runs through its frames and rewinds. */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = android.app.Application::class)
class UserControlAnimationActivityImplTest {

    /**
     * JSON for frame n; every frame has the same 400×300 size.
     */
    private fun frame(n: Int) = """{"id":"f$n","src":"http://localhost/uca/$n.png","width":400,"height":300}"""

    /**
     * Advances the virtual clock by [ms], running every main-looper task that falls due in that
     * span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun playRunsThroughTheFramesAndRewindsToTheFirst() {
        // If each frame holds for the 2000 ms default, three frames take 6000 ms, which fits
        // inside the 10000 ms idle after play.
        val data = JsonUtils.fromJson<UserControlAnimationData>("""{"id":"uca-1","title":"Cell division",
            "gallery":[${(1..3).joinToString(",") { frame(it) }}],
            "config":{"animation":{"defaultFadeSpeed":"medium","defaultFrameTime":2000}}}""", UserControlAnimationData::class.java)
        val reader = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ActivityLauncher.openAnimation(reader, data)
        val uca = Robolectric.buildActivity(UserControlAnimationActivityImpl::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        idle(200)

        val view = uca.findViewById<UserControlAnimationView>(R.id.ucaView)
        val pager = uca.findViewById<ViewPager>(R.id.view_pager)
        val seekBar = uca.findViewById<SeekBar>(R.id.progress_control)
        assertEquals(3, pager.adapter!!.count)
        // The seek bar's max equals the frame count of 3, not the last index, 2.
        assertEquals(3, seekBar.max)
        // Nothing moves until play.
        idle(5000)
        assertEquals(UserControlAnimationView.MediaState.UNDEFINED, view.mediaState)

        view.onPlayRequested()
        assertEquals(UserControlAnimationView.MediaState.PLAYING, view.mediaState)
        idle(10000)
        assertEquals(UserControlAnimationView.MediaState.COMPLETED, view.mediaState)
        // Completion leaves both the pager and the seek bar back on the first frame.
        assertEquals(0, pager.currentItem)
        assertEquals(0, seekBar.progress)
    }
}
