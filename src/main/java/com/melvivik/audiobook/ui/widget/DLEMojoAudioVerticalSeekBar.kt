/*
 * A FrameLayout that shows an audio Playback as a vertical seek bar, a play/pause button with a
 * buffering spinner, and elapsed and remaining time texts, and passes user actions to a
 * PlayerControls listener. Assigning playBack registers sessionCallback, whose state changes go
 * through the currentPlaybackState setter into updateUi. While audio plays, updateRunnable polls
 * position every 200 ms and calls updateProgress, which maps position onto a 0–1000 seek scale.
 * Drags map back the other way, call seekTo and report analytics. Theme, UI configuration and
 * network state all meet in updateUi and updateControlsEnabled, which take each resource from the
 * configuration unless it is null or -1, and otherwise from the theme.
 */
package com.melvivik.audiobook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.analytics2.InteractionAction
import app.audio.player.NoOpPlaybackCallback
import app.audio.player.Playback
import app.audio.player.PlaybackSpeed
import app.audio.player.PlayerControls
import app.media3.DimensionConverter
import app.media3.DurationFormatter
import theme.Theme
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioVerticalSeekBarUIConfiguration
import com.melvivik.audiobook.media.service.DLEAudioService
import databinding.VerticalSeekBarBinding
import kotlin.math.abs

class DLEMojoAudioVerticalSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val binding = VerticalSeekBarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The setter calls updateUi with the incoming value before storing it, so updateUi must use
     * its state parameter and not this field. Every refresh runs with configChanged true.
     */
    var currentPlaybackState: Int = 0
        set(value) {
            updateUi(value, true)
            field = value
        }
    /**
     * Swapping playback clears the listener on the old instance, then registers the new one as a
     * secondary listener. The refresh is posted so that it runs after the current message, not
     * inside the assignment.
     */
    var playBack: Playback? = null
        set(value) {
            field?.let {
                it.setListener(null)
            }
            field = value
            field?.let {
                it.setSecondaryListener(sessionCallback)
                post { this@DLEMojoAudioVerticalSeekBar.resumePlayback(it) }
            }
        }

    // region Variables

    private var networkAvailable = false

    /**
     * Holds per-resource overrides. For each resource, a null or -1 value falls back to the
     * matching Theme resource in updateUi.
     */
    private var uiConfiguration: DLEAudioVerticalSeekBarUIConfiguration? = null
    private var isPlayerMinimised = false
    /**
     * Returns whatever text updateTimeText last put in the elapsed view. The elapsed text gets an
     * empty prefix.
     */
    val elapsedTime: String
        get() = binding.timeElapsed.text as String

    /**
     * Set true by onPlaybackComplete and reset to false by new metadata unless playback is
     * stopped. When true, onClick treats the next click as a fresh start.
     */
    private var isPlaybackStarted = false

    /**
     * True from the start of a drag until 1200 ms after it ends.
     */
    private var isTracking = false

    /**
     * Set by touch down or move and by a near-zero drag. Cleared by the delayed action in
     * scheduleAutoHide. It gates notifySeekEnd and scheduleAutoHide.
     */
    private var isTouching = false

    /**
     * True only while the 2-second action posted by scheduleAutoHide is still pending.
     */
    private var isAutoHideScheduled = false

    /**
     * Wall-clock seconds. onClick opens an interval here and resets the end time to 0.
     */
    private var playbackStartTime = 0L

    /**
     * Closed by a pause click, or lazily by reading playbackDuration while it is still 0.
     */
    private var playbackEndTime = 0L

    private var hideSeekbar = false

    /**
     * Refreshed on every updateRunnable tick from the playback's current speed.
     */
    private var playerMode = PlaybackSpeed.NORMAL

    private var isBeta = false
    private var isGlobalApp = false

    private var showGreyedOutControls: Boolean = false

    // endregion

    private var expandTabletPlayerContainerFromMini: (() -> Unit)? = null
    /**
     * LIGHT until applyTheme supplies another theme. It is the fallback source for every resource
     * that uiConfiguration leaves unset.
     */
    private var theme: Theme = Theme.LIGHT

    var eventListener: PlayerControls? = null


    // region Getters & Setters

    fun getHideSeekbar(): Boolean {
        return this.hideSeekbar
    }

    /**
     * This only ever hides the views. Setting false changes no visibility here, and the times
     * reappear on the next updateProgress or user drag.
     */
    fun setHideSeekbar(value: Boolean) {
        if (hideSeekbar != value) {
            hideSeekbar = value
            if (hideSeekbar) {
                binding.verticalSeekBar.visibility = View.GONE
                binding.timeElapsed.visibility = View.GONE
                binding.timeRemaining.visibility = View.GONE
            }
        }
    }

    /**
     * Reading this closes an open interval. Example: start 1000 with end 0, read at second 1090,
     * sets end to 1090 and returns 90, and later reads keep returning 90 until onClick reopens the
     * interval.
     */
    val playbackDuration: Long
        get() {
            // An interval that is still open ends now (seconds)
            if (playbackStartTime != 0L && playbackEndTime == 0L) {
                playbackEndTime = System.currentTimeMillis() / 1000
            }
            return playbackEndTime - playbackStartTime
        }

    val verticalSeekBar: com.dratetia.aquila.common.ui.widget.VerticalSeekBar
        get() = binding.verticalSeekBar

    /**
     * The horizontal centre of the thumb drawable's bounds, in the seek bar's own coordinates.
     */
    val verticalSeekBarY: Int
        get() = binding.verticalSeekBar.thumb.bounds.centerX()

    /**
     * Offline, the seek bar is disabled and dimmed to half opacity. Play/pause stays usable only
     * while playing, so the user can still pause. updateUi then re-applies drawables for the new
     * network state.
     */
    fun setNetworkAvailable(value: Boolean) {
        networkAvailable = value
        binding.verticalSeekBar.isEnabled = networkAvailable
        if (networkAvailable) {
            binding.verticalSeekBar.alpha = 1f
            binding.timeElapsed.alpha = 1f
            binding.timeRemaining.alpha = 1f
            updateControlsEnabled(disableProgress = false, disablePlayPause = false)
        } else {
            binding.verticalSeekBar.isEnabled = networkAvailable
            binding.verticalSeekBar.alpha = 0.5f
            binding.timeElapsed.alpha = 0.5f
            binding.timeRemaining.alpha = 0.5f

            // Example: offline while paused gives true, so play cannot start without a network.
            val disablePlayPause = currentPlaybackState != PlaybackStateCompat.STATE_PLAYING
            updateControlsEnabled(disableProgress = true, disablePlayPause = disablePlayPause)
        }
        updateUi(currentPlaybackState, true)
    }

    fun isNetworkAvailable(): Boolean {
        return this.networkAvailable
    }

    fun getUiConfiguration(): DLEAudioVerticalSeekBarUIConfiguration? {
        return this.uiConfiguration
    }

    /**
     * The equality check skips a full UI refresh when an equal configuration is set again.
     */
    fun setUiConfiguration(value: DLEAudioVerticalSeekBarUIConfiguration?) {
        if (uiConfiguration != value) {
            uiConfiguration = value
            updateUi(currentPlaybackState, true)
        }
    }

    fun getShowGreyedOutControls(): Boolean {
        return this.showGreyedOutControls
    }

    /**
     * Not applied until the next updateUi, which starts both disable flags from this value.
     */
    fun setShowGreyedOutControls(value: Boolean) {
        this.showGreyedOutControls = value
    }

    fun setIsPlayerMinimised(isPlayerMinimised: Boolean) {
        this.isPlayerMinimised = isPlayerMinimised
    }

    /**
     * Writes the same field as setIsPlayerMinimised.
     */
    fun setPlayerMinimised(isPlayerMinimsed: Boolean) {
        this.isPlayerMinimised = isPlayerMinimsed
    }

    fun setExpandTabletPlayerContainer(expandTabletActivityHandler: () -> Unit) {
        this.expandTabletPlayerContainerFromMini = expandTabletActivityHandler
    }

    /**
     * All three values feed resource choice in updateUi, which runs at once with the current
     * state.
     */
    fun applyTheme(theme: Theme, isBeta: Boolean, isGlobalApp: Boolean) {
        this.theme = theme
        this.isBeta = isBeta
        this.isGlobalApp = isGlobalApp
        updateUi(currentPlaybackState, true)
    }

    /**
     * Bridges playback events to this view's UI and then forwards them to eventListener.
     */
    private val sessionCallback: NoOpPlaybackCallback = object : NoOpPlaybackCallback() {

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let {
                when (state.state) {
                    PlaybackStateCompat.STATE_PLAYING -> {
                        // Removing before posting keeps a single polling chain when PLAYING or
                        // BUFFERING arrives repeatedly.
                        removeCallbacks(updateRunnable)
                        post(updateRunnable)
                        binding.playPauseProgressBar.visibility = View.GONE
                    }
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        removeCallbacks(updateRunnable)
                        post(updateRunnable)
                        // The spinner is shown only when the play/pause button itself is visible,
                        // so a minimised layout shows no spinner.
                        if (binding.verticalPlayPauseBtn.visibility == View.VISIBLE) {
                            binding.playPauseProgressBar.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        binding.playPauseProgressBar.visibility = View.GONE
                    }
                }
                // Triggers updateUi through the setter. The listener below is notified even when
                // state is null.
                currentPlaybackState = state.state
            }
            eventListener?.onPlaybackStateChanged(state)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let {
                // New metadata clears the completed flag unless playback is stopped, so a click on
                // a new track goes down the play/pause path.
                if (playBack == null || playBack?.state != PlaybackStateCompat.STATE_STOPPED) {
                    isPlaybackStarted = false
                }
                removeCallbacks(updateRunnable)
                post(updateRunnable)
            }

            eventListener?.onMetadataChanged(metadata)

            // With a track loaded, the seek bar is disabled and play/pause is disabled offline.
            // The thumb alpha is then forced back to 255 after updateControlsEnabled hid it. The
            // next updateRunnable tick re-enables the seek bar.
            if (playBack?.hasTrack == true) {
                val disablePlayPause = true != isNetworkAvailable()
                updateControlsEnabled(true, disablePlayPause = disablePlayPause)

                binding.verticalSeekBar.isEnabled = false
                binding.verticalSeekBar.thumb.mutate().alpha = 255
            }
        }

        override fun onSessionUpdated(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            // Metadata runs first, so the state-driven updateUi that follows decides the final
            // control enablement.
            onMetadataChanged(metadata)
            onPlaybackStateChanged(state)
            eventListener?.onSessionUpdated(metadata, state)
        }

        // Marks completion so the next click takes the start branch in onClick, stops the audio
        // service, and disables progress.
        override fun onPlaybackComplete() {
            isPlaybackStarted = true
            eventListener?.onPlaybackComplete()
            DLEAudioService.shutdown(context)
            val disablePlayPause = true != isNetworkAvailable()
            updateControlsEnabled(true, disablePlayPause = disablePlayPause)
        }
    }

    private val updateRunnable: Runnable = object : Runnable {

        override fun run() {
            playBack?.let { mPlayback ->
                if (mPlayback.isPlaying) {
                    // The tick reschedules itself only while playing, so polling ends one tick
                    // after playback stops.
                    postDelayed(this, 200)
                }
                val currentPlaybackSpeed = mPlayback.speed
                playerMode = currentPlaybackSpeed

                // The speed's fraction is added to the raw position before the value is shown.
                val progress = (mPlayback.position + currentPlaybackSpeed.fraction).toLong()
                binding.verticalSeekBar.isEnabled = true
                updateProgress(progress, mPlayback.duration)
            }
        }
    }

    /**
     * Maps position onto the 0–1000 scale. Example: 30000 of 120000 gives 250. Past 0.1 on that
     * scale the remaining label is spoken, otherwise the total label. If either value is zero or
     * less, no view changes, but notifySeekEnd still runs.
     */
    fun updateProgress(currentPosition: Long, totalDuration: Long) {
        if (totalDuration > 0 && currentPosition > 0) {
            val progressPercentage = currentPosition / totalDuration.toFloat() * 1000
            val timeRemainingChecker = if (progressPercentage > 0.1) {
                resources.getString(R.string.ally_audiobook_remaining_time)
            } else {
                resources.getString(R.string.ally_audiobook_total_time)
            }
            binding.verticalSeekBar.progress = progressPercentage.toInt()
            if (!hideSeekbar) {
                binding.timeElapsed.visibility = View.VISIBLE
                binding.timeRemaining.visibility = View.VISIBLE
            } else {
                binding.timeElapsed.visibility = View.GONE
                binding.timeRemaining.visibility = View.GONE
            }

            updateTimeText(binding.timeElapsed, currentPosition, "", resources.getString(R.string.ally_audiobook_current_time))
            updateTimeText(binding.timeRemaining, totalDuration - currentPosition, "-", timeRemainingChecker)

            // In STATE_NONE the bar shows the position but stays disabled, with the thumb kept
            // visible.
            if (currentPosition > 0 && totalDuration > 0 && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                binding.verticalSeekBar.isEnabled = false
                binding.verticalSeekBar.thumb.mutate().alpha = 255
            }
        }
        notifySeekEnd()
    }

    // endregion


    init {

        // Max 1000 matches the scale used in updateProgress and in the seek listener below.
        this.binding.verticalPlayPauseBtn.setOnClickListener(this)
        this.binding.verticalSeekBar.apply {
            this.setSplitTrack(false)
            this.max = 1000

            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                // If a drag ends within touchSlop units of where it began, it counts as a tap.
                // With max 1000, 3 units is 0.3 % of the track.
                private var lastProgress: Int = 0
                private val touchSlop = 3
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        playBack?.let { mPlayback ->
                            val duration = mPlayback.duration
                            // Example: progress 500 with a 200000 duration gives 100000.
                            val current = (progress / 1000f * duration).toLong()
                            if (!hideSeekbar) {
                                binding.timeElapsed.visibility = View.VISIBLE
                                binding.timeRemaining.visibility = View.VISIBLE
                            } else {
                                binding.timeElapsed.visibility = View.GONE
                                binding.timeRemaining.visibility = View.GONE
                            }

                            updateTimeText(binding.timeElapsed, current, "", resources.getString(R.string.ally_audiobook_current_time))
                            updateTimeText(binding.timeRemaining, duration - current, "-", resources.getString(R.string.ally_audiobook_remaining_time))
                            // While dragging, the playback seeks live only when the bar has
                            // accessibility focus. Otherwise the seek waits for
                            // onStopTrackingTouch.
                            if (seekBar.isAccessibilityFocused) {
                                playBack?.seekTo(current)
                            }
                            notifySeekEnd()
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    isTracking = true
                    this.lastProgress = seekBar.progress
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    if (abs(this.lastProgress - seekBar.progress) <= this.touchSlop) {
                        isTouching = true
                        scheduleAutoHide()
                    }
                    // isTracking clears 1200 ms later, not at once.
                    binding.verticalSeekBar.postDelayed({ isTracking = false }, 1200)
                    val duration = playBack?.duration ?: 0L

                    // With no playback or a zero duration, no seek and no analytics happen.
                    if (duration > 0) {
                        val current = (seekBar.progress / 1000f * duration).toLong()
                        playBack?.seekTo(current)

                        //Play Analytics - START
                        if (playBack != null) {
                            if (playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
                                val position: Long
                                val seekType: InteractionAction

                                // Direction and distance compare the position the playback reports
                                // at this point with the target. Example: 60000 against 90000
                                // gives SEEK_FORWARD with a distance of 30000.
                                if ((playBack?.position ?: 0L) < current) {
                                    seekType = InteractionAction.SEEK_FORWARD
                                    position = current - (playBack?.position ?: 0L)
                                } else {
                                    seekType = InteractionAction.SEEK_BACKWARD
                                    position = (playBack?.position ?: 0L) - current
                                }

                                eventListener?.onPlayMedia(playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!, current, duration)

                                // The distance is divided by 1000 using integer division, so 30500
                                // is reported as 30.
                                eventListener?.onSeek(current, position / 1000, seekType, "Miniplayer")
                            }
                        }
                        //Play Analytics - END
                    }
                }
            })

            // onSeekTouch returns false, so the seek bar still receives and handles every event.
            this.setOnTouchListener { view, event -> this@DLEMojoAudioVerticalSeekBar.onSeekTouch(view, event) }
            binding.seekBarExpandIcon.setOnClickListener { view ->
                this@DLEMojoAudioVerticalSeekBar.onExpandClick(view)
            }
        }
    }

    /**
     * Attach registers through setListener and starts polling. Detach stops polling only.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playBack?.setListener(this.sessionCallback)
        post(updateRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(updateRunnable)
    }

    /**
     * DOWN and MOVE mark a touch and UP starts the auto-hide timer. performClick runs on each of
     * the three.
     */
    private fun onSeekTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        when (motionEvent?.action) {
            MotionEvent.ACTION_MOVE -> {
                view?.performClick()
                isTouching = true
            }

            MotionEvent.ACTION_DOWN -> {
                view?.performClick()
                isTouching = true
            }

            MotionEvent.ACTION_UP -> {
                view?.performClick()
                scheduleAutoHide()
            }

        }
        return false
    }

    /**
     * There are three branches: a fresh start, which reports onShuffle; a pause, which closes the
     * timing interval; and a play request. Only on tablets does the play branch restart timing,
     * and it plays directly only when no eventListener is set.
     */
    override fun onClick(view: View?) {
        // This branch covers STATE_NONE and the state after completion. It opens a timing interval
        // in seconds.
        if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || isPlaybackStarted) {
            playbackStartTime = System.currentTimeMillis() / 1000
            playbackEndTime = 0
            eventListener?.onShuffle()
        } else {
            if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                playbackEndTime = System.currentTimeMillis() / 1000
                playBack?.pause()
                eventListener?.onPause("Miniplayer")
            } else {
                if (view != null && DimensionConverter.isTablet(view.context)) {
                    playbackStartTime = System.currentTimeMillis() / 1000
                    playbackEndTime = 0
                    if (eventListener == null) playBack?.play()
                }
                eventListener?.onPlay("Miniplayer")
            }
        }
    }

    private fun onExpandClick(view: View?) {
        setIsPlayerMinimised(false)
        // Clearing the padding undoes minimize.
        binding.rootLayout.setPadding(0, 0, 0, 0)
        binding.rootLayout.requestLayout()
        expandTabletPlayerContainerFromMini?.invoke()
    }

    fun minimize() {
        // The integer resource is applied directly as pixel padding on both horizontal sides.
        val paddingHorizontal = resources.getInteger(R.integer.audiobook_minimized_vertical_seek_bar_padding)
        setIsPlayerMinimised(true)
        this.binding.rootLayout.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
        this.binding.rootLayout.requestLayout()
    }

    /**
     * Toggles the expand icon, divider and play/pause button together with the minimised flag.
     */
    fun setMinimisedLayout(show: Boolean) {
        setIsPlayerMinimised(show)
        this.binding.seekBarExpandIcon.visibility = if (show) View.VISIBLE else View.GONE
        this.binding.headerDivider.visibility = if (show) View.VISIBLE else View.GONE
        this.binding.verticalPlayPauseBtn.visibility = if (show) View.VISIBLE else View.GONE
    }

    // region Private Methods

    private fun updateUi(state: Int, configChanged: Boolean) {

        //Timer - START
        val timerTextColor = this.uiConfiguration?.timerTextColor.takeIf { it != null && it != -1 } ?: theme.timerTextColor

        // Each resource here is taken from uiConfiguration when it is neither null nor -1, and
        // otherwise from the theme.
        this.binding.timeElapsed.setTextColor(ContextCompat.getColor(this.binding.timeElapsed.context, timerTextColor))
        this.binding.timeRemaining.setTextColor(ContextCompat.getColor(this.binding.timeRemaining.context, timerTextColor))

        // A size override counts only when it is positive, otherwise 15. The TextView textSize
        // setter reads the value as sp.
        val timerTextSize = this.uiConfiguration?.trackTimerSize.takeIf { it != null && it!! > 0F } ?: 15f

        this.binding.timeElapsed.textSize = timerTextSize
        this.binding.timeRemaining.textSize = timerTextSize
        //Timer - END

        var disablePlayPause = showGreyedOutControls
        // Both flags start from the greyed-out setting. The state switch below can only turn them
        // on.
        var disableProgress = showGreyedOutControls

        //Play - Pause - Start
        val progressCircularBackground = this.uiConfiguration?.progressBarCircularBackground.takeIf { it != null && it != -1 } ?: theme.progressBarCircularBackground
        val progressBackground = this.uiConfiguration?.backgroundColor.takeIf { it != null && it != -1 } ?: theme.progressBarBackground

        val enabledPlayIcon = this.uiConfiguration?.playIcon.takeIf { it != null && it != -1 }
                ?: if (!isBeta) theme.playIcon else theme.betaPlayIcon
        val disabledPlayIcon = this.uiConfiguration?.disabledPlayIcon.takeIf { it != null && it != -1 } ?: theme.disabledPlayIcon
        this.binding.playPauseProgressBar.background = ContextCompat.getDrawable(this.binding.playPauseProgressBar.context, progressCircularBackground)

        // Offline, the play icon uses its disabled variant. In PLAYING it is replaced by the
        // enabled pause icon.
        var playerControlIcon: Int = if (this.networkAvailable) enabledPlayIcon else disabledPlayIcon
        var playerControlLabel: Int = R.string.audiobook_player_play
        when (state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                val enabledPauseIcon = uiConfiguration?.pauseIcon.takeIf { it != null && it != -1 } ?: if (!isBeta) theme.pauseIcon else theme.betaPauseIcon
                val disabledPauseIcon = uiConfiguration?.disabledPauseIcon.takeIf { it != null && it != -1 } ?: theme.disabledPauseIcon
                playerControlIcon = enabledPauseIcon
                playerControlLabel = R.string.audiobook_player_pause
            }

            PlaybackStateCompat.STATE_NONE -> {
                disableProgress = true
            }

            // 101 is an app-specific state code
            101, PlaybackStateCompat.STATE_BUFFERING -> {
                disablePlayPause = true
            }

            PlaybackStateCompat.STATE_ERROR -> {
                disableProgress = true
            }
        }

        this.binding.verticalPlayPauseBtn.setImageResource(playerControlIcon)
        this.binding.verticalPlayPauseBtn.contentDescription = resources.getString(playerControlLabel)

        // The size is capped at 40 dp. Example: 56 becomes 40, 24 stays 24, and an unset value
        // gives 40.
        val enabledPlayPauseIconSize = this.uiConfiguration?.playPauseIconSize.takeIf { it != null && it != -1 }?.let { if (it <= 40) it else 40 } ?: 40
        this.binding.verticalPlayPauseBtn.layoutParams.width = DimensionConverter.dpToPx(enabledPlayPauseIconSize)
        this.binding.verticalPlayPauseBtn.layoutParams.height = DimensionConverter.dpToPx(enabledPlayPauseIconSize)
        //Play - Pause - End

        if (configChanged) {
            // Every call in this class passes configChanged true, so background, expand icon and
            // seek drawables are rebuilt on each refresh.
            val backgroundColor = this.uiConfiguration?.backgroundColor.takeIf { it != null && it != -1 } ?: theme.backgroundColor
            this.binding.rootLayout.setBackgroundColor(ContextCompat.getColor(context,backgroundColor))

            val expandIcon = this.uiConfiguration?.expandIcon.takeIf { it != null && it != -1 } ?: R.drawable.ic_audiobook_mojo_expand
            this.binding.seekBarExpandIcon.setImageResource(expandIcon)

            val expandIconTint = this.uiConfiguration?.expandIconTint.takeIf { it != null && it != -1 } ?: theme.expandIconTint
            ImageViewCompat.setImageTintList(this.binding.seekBarExpandIcon, ColorStateList.valueOf(ContextCompat.getColor(context, expandIconTint)))

            this.binding.verticalSeekBar.apply {
                val disabledNewPlayerProgressDrawable = this@DLEMojoAudioVerticalSeekBar.uiConfiguration?.disabledSeekBarProgressDrawable.takeIf { it != null && it != -1 } ?: theme.disabledSeekBarProgressDrawable
                // With no override, beta builds use the beta drawable, unless the global app flag
                // selects the global one.
                val enabledNewPlayerProgressDrawable = this@DLEMojoAudioVerticalSeekBar.uiConfiguration?.seekbarProgressDrawable.takeIf { it != null && it != -1 } ?: if (!isBeta) theme.seekbarProgressDrawable else if (!isGlobalApp) theme.betaSeekbarProgressDrawable else theme.globalSeekbarProgressDrawable
                val newPlayerProgressDrawable = if (!networkAvailable) disabledNewPlayerProgressDrawable else enabledNewPlayerProgressDrawable
                this.setProgressDrawable(ContextCompat.getDrawable(this.context, newPlayerProgressDrawable))

                val disabledNewPlayerThumbDrawable = this@DLEMojoAudioVerticalSeekBar.uiConfiguration?.disabledSeekBarThumbDrawable.takeIf { it != null && it != -1 } ?: theme.disabledSeekBarThumbDrawable
                val enabledNewPlayerThumbDrawable = this@DLEMojoAudioVerticalSeekBar.uiConfiguration?.seekbarThumbDrawable.takeIf { it != null && it != -1 } ?: theme.seekbarThumbDrawable
                val newPlayerThumbDrawable = if (!networkAvailable) disabledNewPlayerThumbDrawable else enabledNewPlayerThumbDrawable
                this.thumb = ContextCompat.getDrawable(this.context, newPlayerThumbDrawable)

                setThumbOffset(0)
                progress = this@DLEMojoAudioVerticalSeekBar.binding.verticalSeekBar.progress
            }
        }

        // Offline, play/pause is enabled only in STATE_PLAYING, overriding the greyed-out and
        // buffering flags.
        updateControlsEnabled(disableProgress, if (!networkAvailable) state != PlaybackStateCompat.STATE_PLAYING else disablePlayPause)
    }

    /**
     * Disabling progress resets it to 0, hides the thumb and makes both time texts invisible.
     * Enabling restores none of that visibility, which comes back through updateProgress.
     */
    private fun updateControlsEnabled(disableProgress: Boolean, disablePlayPause: Boolean) {
        binding.verticalPlayPauseBtn.apply {
            isEnabled = !disablePlayPause
            alpha = if (disablePlayPause) 0.5f else 1f
        }
        binding.verticalSeekBar.apply {
            if (disableProgress) {
                progress = 0
            }
            isEnabled = networkAvailable && !disableProgress
            thumb.mutate().alpha = if (!disableProgress) 255 else 0
        }

        if (disableProgress) {
            binding.timeElapsed.visibility = View.INVISIBLE
            binding.timeRemaining.visibility = View.INVISIBLE
        }
    }

    private fun notifySeekEnd() {
        // Fires onStop only when a touch is active and the player is minimised.
        if (isTouching && isPlayerMinimised) {
            eventListener?.onStop()
        }
    }

    private fun scheduleAutoHide() {
        // Each call while touching posts its own 2-second action on the main looper. Nothing here
        // cancels earlier ones, so each action runs and calls onSkipPrevious.
        val handler = Handler(Looper.getMainLooper())
        if (isTouching) {
            isAutoHideScheduled = true
            handler.postDelayed({
                isTouching = false
                isAutoHideScheduled = false
                eventListener?.onSkipPrevious()
            }, 2000)
        }
    }

    /**
     * The formatter returns a pair: the first part is shown with the prefix, and the second is
     * read by screen readers after the spoken prefix.
     */
    @SuppressLint("SetTextI18n")
    private fun updateTimeText(textView: TextView, current: Long, prefix: String, prefixForScreenReader: String) {
        val default = resources.getString(R.string.audiobook_player_default_time)
        val formattedTime = DurationFormatter.formatDuration(context, current, default)
        textView.text = prefix + formattedTime.first
        textView.contentDescription = "$prefixForScreenReader ${formattedTime.second}"
    }

    private fun resumePlayback(playBack: Playback) {
        // Called through post from the playBack setter with the newly assigned instance.
        playBack.refresh()
    }
    // endregion

    companion object
}
