package com.dratetia.aquila.media.audio

import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import app.audio.playlist.AudioPlayerTheme
import com.dratetia.altair.sdk.interactive.view.media.AssetPopoverAudioPlayerActivity
import com.dratetia.aquila.media.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The popover audio player that a book's audio link opens (the reader's AssetPopoverAudioPlayerActivity.buildAudioIntent): it comes up named by the clip, in the reader's theme. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssetPopoverAudioPlayerActivityTest {

    @Test
    fun thePopoverPlayerOpensInTheReadersTheme() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = AssetPopoverAudioPlayerActivity.buildAudioIntent(app, "file:///audio/heart.mp3", "The heart", "audio-1", AudioPlayerTheme.DARK)
        // the player view hands the theme on to its transcript list (it called its own setTheme again, without end)
        val activity = Robolectric.buildActivity(AssetPopoverAudioPlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("The heart", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val container = activity.findViewById<View>(R.id.playerContainer)
        assertEquals(ContextCompat.getColor(app, AudioPlayerTheme.DARK.newContextualBackground), (container.background as ColorDrawable).color)
    }
}
