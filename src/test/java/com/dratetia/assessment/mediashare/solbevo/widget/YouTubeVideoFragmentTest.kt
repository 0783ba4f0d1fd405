/*
 * Checks that the solbevo YouTubeVideoFragment, built with newInstance's auto-play arguments and
 * added to a bare FragmentActivity, reports playing once the main looper has drained. A
 * PlayerCallback records every progress value the fragment reports.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.di2.AssessmentSdk
import media.playback.PlayerCallback
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The video quiz's YouTube player (the solbevo YouTubeVideoFragment, on the stand-in YouTubeVideoPlayer). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YouTubeVideoFragmentTest {

    @Test
    fun aVideoAskedToAutoPlayStartsPlayingOnceLoaded() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the context the app's start gives the assessment SDK (the video's media helper reads it)
        AssessmentSdk::class.java.getDeclaredField("context").apply { isAccessible = true }.set(AssessmentSdk.getInstance(), activity.application)
        // Collects each onProgress value in the order it arrives; the final check looks for 4
        // among them.
        val states = mutableListOf<Int>()
        val fragment = YouTubeVideoFragment.newInstance("dQw4w9WgXcQ", true, 2500L, true)
        fragment.setPlayerCallback(object : PlayerCallback {
            override fun onReady() {}
            override fun onPauseChanged(state: Boolean) {}
            override fun onProgress(percentProgress: Int) { states.add(percentProgress) }
            override fun onError(ex: Throwable?) {}
            override fun onComplete() {}
        })
        // commitNow attaches the fragment synchronously, and the idle that follows runs whatever
        // loading it posted to the main looper.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // The collected list is the failure message, so a failure shows every value that was
        // reported.
        assertTrue(states.toString(), fragment.isPlaying() && states.contains(4))
    }
}
