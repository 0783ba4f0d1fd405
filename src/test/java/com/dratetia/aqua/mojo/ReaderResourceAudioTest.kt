package com.dratetia.aqua.mojo

import android.support.v4.media.MediaMetadataCompat
import android.view.View
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView
import com.dratetia.resource.R as ResR
import com.dratetia.resource.ui.ResourceAudioPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The reader's course resources, an audio one: tapped in the resources tool, it plays in the resource audio player
 * (the reader starts the player on a tablet, ResourceLauncher handing it the resource through the panel's host).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ReaderResourceAudioTest {
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun anAudioResourcePlaysInTheResourceAudioPlayerUntilClosed() {
        withResourcesPanel(audio = true) {
            val started = openRow(reader, list, "The cell, an introduction")
            assertEquals(ResourceAudioPlayerActivity::class.java.name, started.component!!.className)
            assertEquals(base + "media/cells-intro.mp3", started.getStringExtra("custombasket_audio_url"))

            val player = Robolectric.buildActivity(ResourceAudioPlayerActivity::class.java, started).setup().get()
            val track = player.findViewById<AudioPlayerView>(ResR.id.audioPlayerView).playBack!!.getMetadata()!!
            assertEquals("The cell, an introduction", track.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
            player.findViewById<View>(ResR.id.imgCancel).performClick()
            assertTrue(player.isFinishing)
        }
    }
}
