/*
 * Shows a compact audio player bar with a scrolling track title, a play/pause button, a skip
 * button and an error button, and mirrors the state of an AudioPlayer. Assigning playBack moves
 * the inner listener from the old player to the new one and queues prepare(). The listener's
 * callbacks update the title and currentPlaybackState, whose setter redraws the controls through
 * updateState and updateControls. applyTheme stores the theme flags and redraws the controls with
 * colors as well. Button clicks become player calls and are passed on to eventListener, and
 * isPlaybackCompleted is shared by the completion, metadata and click paths.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING
import android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.AudioService
import app.binding2.MiniAudioPlayerBinding
import app.log.Logger.debug
import app.playback2.NoOpPlayerListener
import app.audio.playlist.AudioPlayerTheme

class MojoMiniAudioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val binding: MiniAudioPlayerBinding
    private var theme: AudioPlayerTheme = AudioPlayerTheme.LIGHT
    private var isBeta = false
    private var isGlobalApp = false
    /**
     * Set when playback completes and cleared by a later metadata update. While it is true, new
     * titles are not shown, and a play click in STATE_STOPPED reports onPlaybackStarted instead of
     * resuming.
     */
    var isPlaybackCompleted = false

    var eventListener: AudioPlayerUi? = null
    /**
     * Kept as one instance so the playBack setter can remove exactly the listener it added to the
     * previous player.
     */
    private val playbackListener: NoOpPlayerListener = object : NoOpPlayerListener() {
        override fun onPlaybackComplete() {
            isPlaybackCompleted = true
            eventListener?.onPlaybackComplete()
            AudioService.shutdown(context)
            // Clears the title and disables skip but keeps play/pause enabled, so the user can
            // start playback again after the service shuts down.
            updateControls(true, true, false)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            debug("MojoMiniAudioPlayer", "onMetadataChanged: $metadata")
            if (metadata != null) {
                val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                val isStopped = playBack?.repeatMode == STATE_STOPPED
                if (!isStopped) isPlaybackCompleted = false
                // A completed playback keeps its cleared title until a new one starts
                if (binding.titleText.text != title && !isPlaybackCompleted) {
                    binding.titleText.text = title
                }
            }
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            debug("MojoMiniAudioPlayer", "onPlaybackStateChanged: $playbackState")
            if (playbackState != null) {
                // A marquee only scrolls while its view is selected, so long titles scroll only
                // during playing or buffering.
                if (playbackState.state == STATE_PLAYING || playbackState.state == STATE_BUFFERING) {
                    binding.titleText.isSelected = true
                } else {
                    binding.titleText.isSelected = false
                }
                // This assignment goes through the setter, which redraws the buttons for the new
                // state.
                currentPlaybackState = playbackState.state
            }
            eventListener?.onPlaybackStateChanged(playbackState)
        }

        // Each inner handler also forwards to eventListener, so one update reaches it as three
        // calls: onMetadataChanged, onPlaybackStateChanged, then onPlaybackUpdate.
        override fun onPlaybackUpdate(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
            onMetadataChanged(metadata)
            onPlaybackStateChanged(playbackState)
            eventListener?.onPlaybackUpdate(metadata, playbackState)
        }
    }
    var currentMediaTitle: String? = null
        set(newTitle) {
            field = newTitle
            binding.titleText.text = newTitle
        }
    var currentPlaybackState = 0
        set(@PlaybackStateCompat.State newState) {
            updateState(newState, false)
            field = newState
        }
    var playBack: AudioPlayer? = null
        set(playback) {
            // Detaches from the previous player first so it no longer drives this view; assigning
            // null only detaches.
            playBack?.removeListener(playbackListener)
            field = playback
            if (playback != null) {
                playback.addListener(playbackListener)
                currentPlaybackState = playback.repeatMode
                // Posting defers prepare() until the view's message queue runs, after the listener
                // is attached and the setter has returned.
                post { playback.prepare() }
            }
        }

    /**
     * Disabled controls are dimmed to half alpha. The title is only cleared here, never restored;
     * new text comes from metadata or currentMediaTitle.
     */
    private fun updateControls(disableTitle: Boolean, disableButtons: Boolean, disablePlayPauseButton: Boolean) {
        binding.skipButton.isEnabled = !disableButtons
        binding.skipButton.alpha = if (disableButtons) 0.5f else 1.0f
        binding.playPauseButton.isEnabled = !disablePlayPauseButton
        binding.playPauseButton.alpha = if (!disablePlayPauseButton) 1.0f else 0.5f
        if (disableTitle) binding.titleText.text = ""
    }

    /**
     * Example: STATE_BUFFERING keeps the play icon and the "play" description, leaves skip
     * disabled because disableButtons stays true, and disables play/pause. Any state not listed
     * keeps the defaults: play icon, skip disabled, title and play/pause enabled.
     */
    private fun updateState(newState: Int, isThemeChanged: Boolean) {
        // Icon variant: the standard icon when isBeta is false, the beta icon when isBeta is true
        // and isGlobalApp is false, and the global-app icon when both are true.
        var playPauseIconDrawable = if (!isBeta) theme.playIcon else if (!isGlobalApp) theme.playIconBeta else theme.playIconGlobalApp
        var playPauseStringRes = R.string.audio_play
        var disableTitle = false
        var disableButtons = true
        var disablePlayPauseButton = false
        when (newState) {
            STATE_PLAYING -> {
                playPauseIconDrawable = if (!isBeta) theme.pauseIcon else if (!isGlobalApp) theme.pauseIconBeta else theme.pauseIconGlobalApp
                playPauseStringRes = R.string.audio_pause
                disableButtons = false
            }
            STATE_STOPPED, STATE_PAUSED -> disableButtons = false
            STATE_NONE -> disableTitle = true
            STATE_BUFFERING -> disablePlayPauseButton = true
            STATE_ERROR -> disableTitle = true
        }
        binding.playPauseButton.setImageResource(playPauseIconDrawable)
        binding.playPauseButton.contentDescription = resources.getString(playPauseStringRes)
        // The border, text color and tints are set only on theme changes, so state-only redraws
        // leave colors untouched.
        if (isThemeChanged) {
            binding.container.background = ContextCompat.getDrawable(context, theme.miniPlayerBorder)
            binding.titleText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            ImageViewCompat.setImageTintList(binding.skipButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
            // The global-app tint applies only when both isBeta and isGlobalApp are true.
            val errorIconInt = if (isGlobalApp && isBeta) theme.minimisedIconTintGlobalApp else theme.minimisedIconTint
            ImageViewCompat.setImageTintList(binding.errorButton, ColorStateList.valueOf(ContextCompat.getColor(context, errorIconInt)))
        }
        updateControls(disableTitle, disableButtons, disablePlayPauseButton)
    }

    fun applyTheme(theme: AudioPlayerTheme, isBeta: Boolean, isGlobalApp: Boolean) {
        this.theme = theme
        this.isBeta = isBeta
        this.isGlobalApp = isGlobalApp
        // Redraws with whatever state is current, so it works before or after a player is
        // attached.
        updateState(currentPlaybackState, true)
    }

    override fun onClick(v: View) {
        if (v === binding.playPauseButton) {
            // && binds tighter than ||, so a start is requested in STATE_NONE or after a completed
            // stop. Any other non-playing state, such as paused or stopped before completion,
            // falls through to resume.
            if (currentPlaybackState == STATE_NONE || currentPlaybackState == STATE_STOPPED && isPlaybackCompleted) {
                eventListener?.onPlaybackStarted()
            } else if (currentPlaybackState == STATE_PLAYING) {
                playBack?.pause()
                eventListener?.onPlayerReady()
            } else {
                playBack?.resume()
                eventListener?.onPlaybackEnded()
            }
        } else if (v === binding.skipButton) {
            playBack?.skipToNext()
            eventListener?.onBuffering()
        } else if (v === binding.errorButton) {
            eventListener?.showError()
        }
    }

    companion object {}

    init {
        // Inflates the layout and attaches it to this view. The listeners and properties above
        // read binding only when called, after this runs.
        binding = MiniAudioPlayerBinding.inflate(LayoutInflater.from(context), this, true)
        binding.playPauseButton.setOnClickListener(this)
        binding.skipButton.setOnClickListener(this)
        binding.errorButton.setOnClickListener(this)
        binding.titleText.ellipsize = TextUtils.TruncateAt.MARQUEE
        // Marquee ellipsizing needs horizontal scrolling to be enabled as well.
        binding.titleText.setHorizontallyScrolling(true)
    }
}
