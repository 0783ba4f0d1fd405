/*
 * Shows a compact audio player bar with play/pause, rewind and minimize controls, and keeps its
 * icons, colors and enabled states in step with a Playback's state and with network availability.
 * A Playback is attached through playBack, which installs a callback listener; that listener feeds
 * metadata and state changes into currentPlaybackState, and each state change re-runs
 * updateForState to pick icons and enable or grey out controls. A self-reposting runnable reports
 * position to the progress listener while playing. Clicks go either to eventListener or directly
 * to the Playback, and play/pause clicks also record start and stop times in epoch seconds for
 * playbackDuration.
 */
package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioMiniPlayerUIConfiguration
import com.melvivik.audiobook.media.service.DLEAudioService
import app.media3.DimensionConverter
import app.audio.player.NoOpPlaybackCallback
import app.audio.player.Playback
import app.audio.player.PlayerControls
import app.audio.player.SkipOption
import databinding.MiniAudioPlayerBinding
import theme.Theme

/**
 * Inflates its own layout into itself and acts as the click handler for the play/pause, rewind and
 * minimize views.
 */
class DLEMojoMiniAudioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
        /**
         * Setting this re-renders immediately. true enables everything and hides the network error
         * text. false greys out rewind and title, greys out play/pause unless currently playing,
         * and shows the error text; updateForState then recomputes the controls and theme
         * resources for the current state.
         */
        var networkAvailable: Boolean = false
        set(value) {
            field = value
            if(value){
                updateControlStates(
                    false,
                    false,
                    false
                )
                binding.networkErrorMessageText.visibility = GONE
            }else{
                updateControlStates(
                    true,
                    true,
                    currentPlaybackState != PlaybackStateCompat.STATE_PLAYING
                )
                binding.networkErrorMessageText.visibility = VISIBLE
            }
            updateForState(currentPlaybackState, true)
        }



    /**
     * Attached to the current Playback by the playBack setter and detached when another Playback
     * replaces it; every callback is forwarded to eventListener after the view updates itself.
     */
    private val playbackListener = object : NoOpPlaybackCallback() {
            // Marks completion so the next play/pause click in STATE_STOPPED goes to onShuffle,
            // shuts the audio service down, and leaves only play/pause enabled.
            override fun onPlaybackComplete() {
                playbackCompleted = true
                eventListener?.onPlaybackComplete()
                DLEAudioService.shutdown(context)
                updateControlStates(
                    true,
                    true,
                    false
                )
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                if (metadata != null) {
                    val trackTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                    // Any metadata arriving while not stopped clears the completed flag, so a new
                    // track after completion updates the title again.
                    if (playBack?.state != PlaybackStateCompat.STATE_STOPPED) {
                        playbackCompleted = false
                    }
                    // Only a changed title restarts the progress loop; removing callbacks first
                    // keeps a single polling chain instead of stacking several.
                    if (binding.trackTitle.text != trackTitle && !playbackCompleted) {
                        binding.trackTitle.text = trackTitle
                        removeCallbacks(progressRunnable)
                        post(progressRunnable)
                    }
                }
                eventListener?.onMetadataChanged(metadata)
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                Log.d("MojoMiniAudioPlayer", "onPlaybackStateChanged: $state")
                if (state != null) {
                    val neoState = state.state

                    // Playing and buffering restart progress polling; the runnable itself stops
                    // reposting once the Playback is no longer playing.
                    if (neoState == PlaybackStateCompat.STATE_PLAYING || neoState == PlaybackStateCompat.STATE_BUFFERING) {
                        removeCallbacks(progressRunnable)
                        post(progressRunnable)
                    }

                    // Selecting the title starts its marquee scroll, so the title scrolls only
                    // while playing or buffering.
                    binding.trackTitle.isSelected =
                        neoState == PlaybackStateCompat.STATE_PLAYING || neoState == PlaybackStateCompat.STATE_BUFFERING
                    binding.playPauseProgressBar.visibility =
                        if (neoState == PlaybackStateCompat.STATE_BUFFERING) View.VISIBLE else View.GONE
                    // Assigning through the setter re-runs updateForState with isThemeChanged
                    // false.
                    currentPlaybackState = state.state
                }
                eventListener?.onPlaybackStateChanged(state)
            }

            // Applies metadata first so the title and completion flag are settled before the state
            // update.
            override fun onSessionUpdated(
                metadata: MediaMetadataCompat?,
                state: PlaybackStateCompat?
            ) {
                onMetadataChanged(metadata)
                onPlaybackStateChanged(state)
                eventListener?.onSessionUpdated(metadata, state)
            }
        }

         /**
          * The setter renders the new state before storing it; the initial STATE_NONE value does
          * not pass through the setter.
          */
         var currentPlaybackState: Int = PlaybackStateCompat.STATE_NONE
            set(newState) {
                updateForState(
                    newState,
                    false
                )
                field = newState
            }

         private var theme = Theme.LIGHT

         /**
          * beta and globalApp are set by applyTheme and only choose default drawables and the
          * minimize tint.
          */
         private var beta: Boolean = false
         private var globalApp: Boolean = false

         /**
          * Runs on the view's message queue: while playing it reposts itself every 200 ms, and
          * each run reports one progress value, so one last position is also reported after
          * playback stops.
          */
         private val progressRunnable: Runnable = object : Runnable {
            override fun run() {
                playBack?.let { playback ->
                    if (playback.isPlaying) {
                        postDelayed(this, 200)
                    }
                    // The reported position is the Playback position plus speed.fraction converted
                    // to Long.
                    notifyProgress(
                        playback.position + playback.speed.fraction.toLong(),
                        playback.duration
                    )
                }
            }
        }

         /**
          * Swapping Playback moves the listener from the old instance to the new one, syncs
          * currentPlaybackState from it, and posts refresh so it runs on a later pass of the
          * message queue rather than inside the setter. Setting null only detaches.
          */
         var playBack: Playback? = null
            set(newPlayback) {
                field?.setListener(null)
                field = newPlayback
                newPlayback?.let {
                    newPlayback.setListener(playbackListener)
                    currentPlaybackState = newPlayback.state
                    post {
                        newPlayback.refresh()
                    }
                }
            }

         var eventListener: PlayerControls? = null

         /**
          * Read by updateForState as the starting greyed-out flag for play/pause; states other
          * than buffering and 101 keep this value.
          */
         var showGreyedOutControls: Boolean = false

         var playbackCompleted: Boolean = false

         /**
          * Writes straight into the title view, bypassing the metadata comparison in the listener.
          */
         var currentMediaTitle: String? = null
            set(newTitle) {
                field = newTitle
                binding.trackTitle.text = newTitle
            }

         private var progressListener: (Function3<in kotlin.String, in kotlin.Long, in kotlin.Long, kotlin.Unit>)? =
            null

         var skipOptionMode: SkipOption = SkipOption.PARAGRAPH

         /**
          * Start and stop times are epoch seconds; a stop time of 0 means the current run is still
          * open.
          */
         private var playbackStartTime: Long = 0

         private var playbackStopTime: Long = 0

         /**
          * Reading this closes an open run by stamping the stop time, so later reads return the
          * same value until a new play reopens it. Example: start 100, first read at 130 stores
          * 130 and returns 30; a read at 160 still returns 30.
          */
         val playbackDuration: Long
            get() {
                if (playbackStartTime != 0L && playbackStopTime == 0L) {
                    playbackStopTime = System.currentTimeMillis() / 1000
                }
                return playbackStopTime - playbackStartTime
            }

        /**
         * Changing the configuration forces a full re-render including theme resources; assigning
         * an equal value does nothing.
         */
        var uiConfiguration : DLEAudioMiniPlayerUIConfiguration? = null
            set(value) {
                if (value != field){
                    field = value
                    updateForState(currentPlaybackState, true)
                }
            }

    private lateinit var binding: MiniAudioPlayerBinding

         /**
          * The binding must exist before any setter that touches it runs, and the marquee needs
          * horizontal scrolling to animate.
          */
         init {
            binding = MiniAudioPlayerBinding.inflate(LayoutInflater.from(context), this, true)
             binding.playPauseButton.setOnClickListener(this)
             binding.rewindButton.setOnClickListener(this)
             binding.collapsedMinimizeIcon.setOnClickListener(this)
            binding.trackTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
            binding.trackTitle.setHorizontallyScrolling(true)
        }
        /**
         * The title dims to half opacity whenever the network is unavailable, whatever
         * disableTitle is.
         */
        private fun updateControlStates(disableTitle: Boolean, disableButtons: Boolean, disablePlayPause: Boolean) {
             binding.rewindButton.isEnabled = !disableButtons
             binding.rewindButton.alpha = if (disableButtons) 0.5f else 1f
             binding.playPauseButton.isEnabled = !disablePlayPause
             binding.playPauseButton.alpha = if (disablePlayPause) 0.5f else 1f
             binding.trackTitle.alpha = if (networkAvailable) 1f else .5f
        }

         /**
          * Chooses the play/pause icon, its content description and which controls to grey out
          * from the playback state. Each configured resource of -1 falls back to a built-in
          * default. Theme-dependent styling is reapplied only when isThemeChanged is true;
          * backgrounds and network message styling are reapplied on every call.
          */
         private fun updateForState(newState: Int, isThemeChanged: Boolean) {
            val disableTrackTitle: Boolean
            var contentDescriptionResId: Int = R.string.audiobook_player_play
            var disableButton: Boolean

             val defaultShuffleRes: Int = if(!beta) R.drawable.ic_mini_audio_player_play_36dp else  R.drawable.ic_mini_audio_player_dark_play_36dp
             val shuffleRes: Int = uiConfiguration?.playIcon?.takeIf { it != -1}?: defaultShuffleRes
             val disabledShuffleRes: Int = uiConfiguration?.disabledPlayIcon?.takeIf { it != -1}?: R.drawable.ic_mini_player_play_32dp

            // Starts as the play icon (the disabled variant when offline); only STATE_PLAYING
            // replaces it, with the pause icon.
            var action: Int = if (!networkAvailable) disabledShuffleRes else shuffleRes

            var disableShuffleButton = showGreyedOutControls

            when(newState){
                PlaybackStateCompat.STATE_NONE -> {
                    disableTrackTitle = true
                    disableButton = true
                }
                PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                    disableTrackTitle = false
                    disableButton = false
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    val defaultPauseRes: Int = if(!beta) R.drawable.ic_mini_audio_player_pause_36dp else R.drawable.ic_mini_audio_player_dark_pause_36dp
                    val pauseRes: Int = uiConfiguration?.pauseIcon?.takeIf { it != -1}?: defaultPauseRes
                    val disabledPauseRes: Int = uiConfiguration?.disabledPauseIcon?.takeIf { it != -1}?: R.drawable.ic_mini_player_pause_32dp
                    action = pauseRes
                    contentDescriptionResId = R.string.audiobook_player_pause
                    disableTrackTitle = false
                    disableButton = false
                }
                PlaybackStateCompat.STATE_BUFFERING -> {
                    disableTrackTitle = false
                    disableButton = true
                    disableShuffleButton = true
                }
                PlaybackStateCompat.STATE_ERROR -> {
                    disableTrackTitle = true
                    disableButton = true
                }
                // state outside the PlaybackStateCompat range
                101 -> {
                    disableTrackTitle = false
                    disableButton = true
                    disableShuffleButton = true
                }
                else -> {
                    disableTrackTitle = false
                    disableButton = true
                }
            }

            binding.playPauseButton.setImageResource(action)
            binding.playPauseButton.contentDescription = resources.getString(contentDescriptionResId)
             val downArrow: Int = uiConfiguration?.minimizeIcon?.takeIf { it != -1}?: R.drawable.bg_audiobook_mojo_player_down_arrow
             binding.collapsedMinimizeIcon.setImageResource(downArrow)
             // Offline, the rewind image changes only if a disabled icon is configured; otherwise
             // the previous image stays.
             if (!networkAvailable) {
                 uiConfiguration?.disabledRewindIcon?.takeIf { it != -1}?.let {
                     binding.rewindButton.setImageResource(it)
                 }
             }else {
                 binding.rewindButton.setImageResource(uiConfiguration?.rewindIcon?.takeIf { it != -1}?: R.drawable.ic_audiobook_player_rewind_18dp_black)
             }

             val background: Int = uiConfiguration?.backgroundBorder?.takeIf { it != -1}?: R.drawable.border_background
            if (isThemeChanged) {
                binding.miniPlayerContainer.background = ContextCompat.getDrawable(context, background)
                val trackTitleResId = uiConfiguration?.headerTextColor?.takeIf { it != -1}?: R.color.white
                binding.trackTitle.setTextColor(ContextCompat.getColor(context, trackTitleResId))
                // Only a positive configured size is used; zero or negative falls back to 20.
                var trackTitleTextSize = uiConfiguration?.headerTextSize?.takeIf { it > 0}?: 20f
                binding.trackTitle.setTextSize(trackTitleTextSize)
                val rewindTintColor: Int = if (!networkAvailable) uiConfiguration?.disabledRewindTintColor?.takeIf { it != -1}?: R.color.mini_player_black else uiConfiguration?.rewindTintcolor?.takeIf { it != -1}?:  R.color.mini_player_rewind_tint
                ImageViewCompat.setImageTintList(binding.rewindButton, ColorStateList.valueOf(ContextCompat.getColor(context, rewindTintColor)))
                val minimizeIconTint: Int = if(globalApp && beta) R.color.mini_player_minimize_tint else R.color.grey_3
                val minimizeIconTintColor = uiConfiguration?.minimizeIconTintColor?.takeIf { it != -1}?: minimizeIconTint
                ImageViewCompat.setImageTintList(binding.collapsedMinimizeIcon, ColorStateList.valueOf(ContextCompat.getColor(context, minimizeIconTintColor)))

                val progressBarBackground: Int = uiConfiguration?.progressBarCircularBackground?.takeIf { it != -1}?: R.drawable.progress_bar_circular_background
                val disabledProgressBarBackground: Int = uiConfiguration?.disabledProgressBarCircularBackground?.takeIf { it != -1}?: R.drawable.progress_bar_circular_background_disabled
                binding.playPauseProgressBar.background =
                    ContextCompat.getDrawable(
                        binding.playPauseProgressBar.context,
                        progressBarBackground
                    )
            }

            // Being offline overrides the state table: rewind is always greyed out and play/pause
            // stays enabled only while playing. Example: STATE_PLAYING offline shows the pause
            // icon with play/pause enabled and rewind at half opacity.
            if (!networkAvailable) {
                disableShuffleButton = newState != PlaybackStateCompat.STATE_PLAYING
                disableButton = true
            }
            updateControlStates(
                disableTrackTitle,
                disableButton,
                disableShuffleButton
            )

            binding.parentLayout.background = ContextCompat.getDrawable(context, background)
            val textColorRes = uiConfiguration?.networkStateTextColor?.takeIf { it != -1}?: R.color.white
            binding.networkErrorMessageText.setTextColor(ContextCompat.getColor(context, textColorRes))

            // A configured icon wins; otherwise the theme set by applyTheme picks the dark or
            // light warning icon.
            val warningIcon: Int = uiConfiguration?.networkErrorStateWarningIcon?.takeIf { it != -1}?: if(theme == Theme.DARK) R.drawable.ic_network_alert_for_dark else R.drawable.ic_network_alert_for_light
            binding.networkErrorMessageText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                warningIcon, 0, 0, 0
            )
        }

         fun setOnProgressListener(action: Function3<in kotlin.String, in kotlin.Long, in kotlin.Long, kotlin.Unit>) {
            progressListener = action
        }

         /**
          * Stores the theme flags and re-renders with isThemeChanged true so colors, tints and
          * backgrounds are reapplied.
          */
         fun applyTheme(theme: Theme, isBeta: Boolean, isGlobalApp: Boolean) {
            this.theme = theme
            this.beta = isBeta
            this.globalApp = isGlobalApp
            updateForState(currentPlaybackState, true)
        }

         /**
          * Tags each progress report with the current metadata media ID, or an empty ID when there
          * is no Playback or metadata.
          */
         fun notifyProgress(current: Long, duration: Long) {
            progressListener?.invoke(playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: "", current, duration,)
        }

        override fun onClick(v: View?) {
            if (v == binding.playPauseButton) {
                val currentState = currentPlaybackState
                // && binds tighter than ||: this branch runs for STATE_NONE, or for STATE_STOPPED
                // only after completion; a stopped but unfinished track falls through to the play
                // branch.
                if (currentState == PlaybackStateCompat.STATE_NONE || currentState == PlaybackStateCompat.STATE_STOPPED && playbackCompleted) {
                    playbackStartTime = System.currentTimeMillis() / 1000
                    // The timing window is reopened for the new run.
                    playbackStopTime = 0
                    eventListener?.onShuffle()
                    return
                }
                if (currentState == PlaybackStateCompat.STATE_PLAYING) {
                    playbackStopTime = System.currentTimeMillis() / 1000
                    playBack?.pause()
                    eventListener?.onPause("Miniplayer")
                    return

                } else {
                    // Paused, buffering, unfinished stopped and other states land here. The timer
                    // restarts only when connected, and playback starts directly only when no
                    // eventListener is set; onPlay is still sent when offline.
                    v?.let {
                        if (DimensionConverter.isConnected(it.context)) {
                            playbackStartTime = System.currentTimeMillis() / 1000
                            playbackStopTime = 0
                            if (eventListener == null) {
                                playBack?.let { playback ->
                                    playback.play()
                                }
                            }
                        }
                    }
                    eventListener?.onPlay("Miniplayer")
                    return
                }
            } else if (v == binding.rewindButton) {
                // Example with position 25000 ms: jumpTime becomes 15000 and seconds is 10.
                // PARAGRAPH sends 25000 to onRewind, SECONDS_10 sends 10 and also calls
                // skipToPrevious. At 4000 ms, jumpTime clamps to 0 and seconds is 4. Without a
                // Playback, jumpTime and seconds are both 0.
                var jumpTime = Math.max(
                    0L,
                    (playBack?.position ?: 10000L) - 10000L
                )
                val seconds = ((playBack?.position
                    ?: 0L) - jumpTime) / 1000
                jumpTime = when (skipOptionMode) {
                    SkipOption.PARAGRAPH -> playBack?.position
                        ?: 0L
                    SkipOption.SECONDS_10 -> seconds
                }
                if (skipOptionMode == SkipOption.SECONDS_10) {
                    playBack?.skipToPrevious()
                }
                eventListener?.onRewind("Miniplayer", jumpTime)
            } else if (v == binding.collapsedMinimizeIcon) {
                eventListener?.onClose()
            }
        }

        companion object
    }
