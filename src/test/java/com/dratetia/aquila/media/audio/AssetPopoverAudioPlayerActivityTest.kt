package com.dratetia.aquila.media.audio

import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import app.audio.player.awaitPlayer
import app.audio.playlist.AudioPlayerTheme
import com.dratetia.altair.sdk.interactive.view.media.AssetPopoverAudioPlayerActivity
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The popover audio player that a book's audio link opens (the reader's AssetPopoverAudioPlayerActivity.buildAudioIntent): it comes up named by the clip, in the reader's theme, and plays the clip (its address made https, as the app makes it). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssetPopoverAudioPlayerActivityTest {

    @Test
    fun thePopoverPlayerOpensInTheReadersThemeAndPlaysThePagesClip() = StubServer().start().use { server ->
        val app = ApplicationProvider.getApplicationContext<Application>()
        val clip = server.url() + "resources/book-601/media/heartbeat.wav"
        val intent = AssetPopoverAudioPlayerActivity.buildAudioIntent(app, clip, "Heartbeat at rest", "audio-1", AudioPlayerTheme.DARK)
        // the player view hands the theme on to its transcript list (it called its own setTheme again, without end)
        val activity = Robolectric.buildActivity(AssetPopoverAudioPlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Heartbeat at rest", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val container = activity.findViewById<View>(R.id.playerContainer)
        assertEquals(ContextCompat.getColor(app, AudioPlayerTheme.DARK.newContextualBackground), (container.background as ColorDrawable).color)

        // the clip, fetched from the stand-in over https, plays
        val player = activity.findViewById<NewContextualAudioPlayerView>(R.id.audio_player).playBack!!
        awaitPlayer("the clip's duration") { player.duration > 0 }
        assertEquals(3000L, player.duration)
        awaitPlayer("the clip playing on") { player.currentPosition > 0 }
        val request = server.server().takeRequest()
        assertEquals("https://localhost:${server.server().port}/resources/book-601/media/heartbeat.wav", request.requestUrl.toString())
    }
}
