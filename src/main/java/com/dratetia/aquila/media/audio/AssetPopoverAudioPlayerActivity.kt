/*
 * A screen that plays a single audio asset named in its launch intent. onCreate reads the title,
 * source, id and theme extras and builds a LocalPlayback. It hands that player and the listener to
 * the audio player view, then calls the listener's onPlaybackStarted directly so the track is set
 * at once. onPause stops playback and detaches it from the view, onResume attaches the same player
 * again, and onDestroy releases it.
 */
package com.dratetia.aquila.media.audio

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.binding2.AssetPopoverAudioPlayerBinding
import com.dratetia.aquila.media.R
import app.log.UrlNormalizer
import app.playback2.DelegatingPlayerListener
import app.audio.playlist.AudioPlayerTheme

open class AssetPopoverAudioPlayerActivity : AppCompatActivity() {
    private lateinit var binding: AssetPopoverAudioPlayerBinding
    private var title: String? = null
    private var source: String? = null
    private var id: String? = null
    private var player: LocalPlayback? = null
    private var theme: AudioPlayerTheme = AudioPlayerTheme.LIGHT
    /**
     * Only completion and playback start do any work here. Completion resets the view, and start
     * builds a Track from the stored fields and hands it to the player.
     */
    private val listener = object : DelegatingPlayerListener() {
        override fun onPlayerDismissed() {}

        override fun onPlaybackComplete() {
            // Returning the view to STATE_NONE before resetting its UI puts the controls back in
            // their initial state.
            binding.audioPlayer.currentPlaybackState = PlaybackStateCompat.STATE_NONE
            binding.audioPlayer.resetPlayerUi()
        }

        override fun onPlaybackStarted() {
            // Nothing is loaded when the source extra is missing or empty.
            if (!TextUtils.isEmpty(source)) {
                val track = Track.create(
                    (if (!TextUtils.isEmpty(id)) id else title).toString(),
                    0,
                    "",
                    title.toString(),
                    "",
                    Uri.parse(UrlNormalizer.normalize(source))
                )

                // The second argument is autoPlay, so playback starts as soon as the track is set.
                player?.setTrack(track, true)
            }
        }

        override fun onPlayerReady() {}

        override fun onBuffering() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AssetPopoverAudioPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        intent?.let {
            source = it.getStringExtra(SOURCE)
            // A missing or empty title or id is stored as "" rather than null, so the later
            // toString calls never yield "null".
            title =
                if (!TextUtils.isEmpty(it.getStringExtra(TITLE))) it.getStringExtra(TITLE) else ""
            id = if (!TextUtils.isEmpty(it.getStringExtra(ID))) it.getStringExtra(ID) else ""

            // Callers must supply a THEME extra, because a missing one makes this non-null cast
            // throw.
            theme = it.getSerializableExtra(THEME) as AudioPlayerTheme
        }

        supportActionBar?.run {
            setTitle("")
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_black_19dp)
            setHomeActionContentDescription(R.string.a11y_close)
        }

        // The player has to exist before the view receives it and before onPlaybackStarted calls
        // setTrack on it.
        player = LocalPlayback(this)

        with(binding.audioPlayer) {
            setTheme(theme)
            hideExtraButtons()
            showSpeedControl(false)
            eventListener = listener
            this.playBack = player
            currentPlaybackState = PlaybackStateCompat.STATE_NONE
        }

        listener.onPlaybackStarted() // load the track right away

        binding.toolbarTitle.apply {
            setAccessibilityHeading(true)
            this.setText(title)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.apply {
            release3()
            seekTo(0L)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        binding.audioPlayer.playBack = player
    }

    override fun onPause() {
        super.onPause()
        // The view's playback is stopped and then cleared, so the view does not drive the player
        // while paused. onResume reattaches the same player.
        binding.audioPlayer.playBack?.stop()
        binding.audioPlayer.playBack = null
    }

    companion object {
        const val TITLE = "AssetPopoverAudioPlayerActivity.TITLE"
        const val SOURCE = "AssetPopoverAudioPlayerActivity.SOURCE"
        const val ID = "AssetPopoverAudioPlayerActivity.ID"
        const val THEME = "AssetPopoverAudioPlayerActivity.THEME"
    }
}
