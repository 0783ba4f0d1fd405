/*
 * A vertical seek bar player control that mirrors an AudioPlayer's position and state, and turns
 * touches into seeks and play/pause calls. Assigning playBack registers playbackCallback on that
 * player. The player's callbacks restart progressUpdater, which re-reads the position every 200 ms
 * while playing and passes it through updateProgress into the 0–1000 bar and the elapsed/remaining
 * labels. Each playback-state change goes through the currentPlaybackState setter into
 * applyPlaybackState, which picks the play/pause icon and enables or disables the controls. The
 * isTracking and isTouched flags are shared by the seek listener, the touch listener and the hide
 * timer, and every event is forwarded to eventListener.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.audio.player.PlaybackSpeed
import app.audio.playlist.AudioPlayerTheme
import app.binding2.PlayerBinding
import app.log.MediaHelper
import app.playback2.NoOpPlayerListener
import com.dratetia.aquila.common.ui.widget.VerticalSeekBar
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.AudioService
import kotlin.math.abs

class MojoAudioVerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val binding: PlayerBinding
    /**
     * Overwritten by progressUpdater on each tick with the player's current speed.
     */
    private var speed = PlaybackSpeed.NORMAL
    private var playerMinimised: Boolean = false
    /**
     * Set when playback completes and cleared by new metadata unless repeat-one is active. While
     * it is true, onClick asks the listener to start playback instead of pausing or resuming.
     */
    private var isLoading: Boolean = false
    /**
     * True from the start of a drag until 1.2 s after release. While it is set, updateProgress
     * leaves the bar alone, so polled positions cannot pull the thumb away from the user's drag.
     */
    private var isTracking: Boolean = false
    /**
     * Set by touch down or move, or by a tap-sized release. It gates startHideTimer and
     * checkMinimisedTouch, and the hide timer clears it when it fires.
     */
    private var isTouched: Boolean = false
    /**
     * True from scheduling the hide timer until that timer fires.
     */
    private var isHideScheduled: Boolean = false
    private var isBeta: Boolean = false
    private var theme: AudioPlayerTheme = AudioPlayerTheme.LIGHT
    private var elapsedText: TextView
    private var remainingText: TextView
    var eventListener: AudioPlayerUi? = null

    val verticalSeekBar: VerticalSeekBar get() = binding.verticalSeekBar

    /**
     * Reads the centre x of the thumb drawable's bounds.
     */
    val verticalSeekBarY: Int
        get() = binding.verticalSeekBar.thumb.bounds.centerX()

    /**
     * Only setTimeText writes this label here, and it assigns a concatenated String, so the cast
     * matches that text.
     */
    val elapsedTime: String
        get() = elapsedText.text as String


    /**
     * Whether the global app variants of the theme resources are used.
     */
    private var isGlobalApp: Boolean = false

    internal var miniTabletPlayerContainer: LinearLayout
    internal var seekBarExpandIcon: ImageView
    internal var verticalPlayPauseBtn: ImageView
    internal var headerDivider: View

    /**
     * applyPlaybackState runs before the field is stored, so it must work from the passed value;
     * currentPlaybackState still holds the old state during that call.
     */
    var currentPlaybackState = PlaybackState.STATE_NONE
        set(value) {
            applyPlaybackState(value)
            field = value
        }
    private val playbackCallback =
        object : NoOpPlayerListener() {
            override fun onPlaybackComplete() {
                // Marks the track as finished so the next click restarts playback. The default
                // updateControlsEnabled arguments then reset the bar to 0, disable it and hide
                // both time labels.
                isLoading = true
                eventListener?.onPlaybackComplete()
                AudioService.shutdown(context)

                updateControlsEnabled()
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                if (metadata != null) {

                    // With no player, the repeat mode is treated as none.
                    val repeatMode = playBack?.repeatMode ?: PlaybackStateCompat.REPEAT_MODE_NONE

                    // Under repeat-one the flag keeps its current value, so a completed track
                    // stays flagged until metadata arrives in another repeat mode.
                    if (repeatMode != PlaybackStateCompat.REPEAT_MODE_ONE) {
                        isLoading = false
                    }
                    // Removing before posting keeps a single updater chain alive; without it, each
                    // callback would start another 200 ms loop.
                    removeCallbacks(progressUpdater)
                    post(progressUpdater)
                }
                eventListener?.onMetadataChanged(metadata)
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                if (state != null) {
                    // Only playing and buffering restart polling. In other states the loop ends by
                    // itself, because it reposts only while isPlaying.
                    when (state.state) {
                        PlaybackState.STATE_PLAYING,
                        PlaybackState.STATE_BUFFERING -> {
                            removeCallbacks(progressUpdater)
                            post(progressUpdater)
                        }
                    }
                    // This assignment runs applyPlaybackState through the setter.
                    currentPlaybackState = state.state
                }
                eventListener?.onPlaybackStateChanged(state)
            }

            override fun onPlaybackUpdate(
                metadata: MediaMetadataCompat?,
                state: PlaybackStateCompat?
            ) {
                // Replays the update as two separate callbacks. eventListener therefore receives
                // onMetadataChanged and onPlaybackStateChanged, and then onPlaybackUpdate as well.
                onMetadataChanged(metadata)
                onPlaybackStateChanged(state)
                eventListener?.onPlaybackUpdate(metadata, state)
            }
        }

    var playBack: AudioPlayer? = null
        set(value) {
            // Detaches the callback from the previous player before switching. Assigning null only
            // detaches; nothing is prepared.
            field?.removeListener(playbackCallback)
            field = value
            value?.run {
                addListener(playbackCallback)
                // prepare is posted, so it runs on the UI thread after the current message rather
                // than inside the setter.
                post { prepare() }
            }
        }

    private val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            playBack?.let {
                // Reposts before reading, so the loop continues only while playing. When paused, a
                // single final update runs and the chain ends.
                if (it.isPlaying) postDelayed(this, 200L)
                val mediaPlaybackSpeed = it.playbackSpeed
                speed = mediaPlaybackSpeed
                updateProgress(
                    (it.currentPosition + mediaPlaybackSpeed.fraction).toLong(),
                    it.duration
                )
            }
        }
    }

    init {
        val layoutInflater = LayoutInflater.from(context)
        // The binding is inflated straight into this FrameLayout (attach = true).
        binding = PlayerBinding.inflate(layoutInflater, this, true)
        elapsedText = binding.timeElapsed
        remainingText = binding.timeRemaining

        miniTabletPlayerContainer = binding.miniTabletPlayerContainer
        seekBarExpandIcon = binding.seekBarExpandIcon
        verticalPlayPauseBtn = binding.verticalPlayPauseBtn
        headerDivider = binding.headerDivider

        binding.verticalPlayPauseBtn.setOnClickListener(this)

        verticalSeekBar.apply {
            setSplitTrack(false)
            // Progress is in thousandths of the duration. For example, progress 250 on a 200000 ms
            // track means 50000 ms.
            max = 1000

            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                // Progress at touch start; a change within the threshold counts as a tap, not a drag.
                private var lastProgress: Int = 0
                private val threshold = 3

                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        val player = playBack
                        if (player != null) {
                            val duration = player.duration
                            // Example: progress 500 with a duration of 180000 gives 90000 ms
                            // elapsed and "-" plus 90000 ms remaining.
                            val elapsedTimeInMillis = (progress / 1000f * duration).toLong()

                            elapsedText.visibility = VISIBLE
                            remainingText.visibility = VISIBLE

                            setTimeText(elapsedText, elapsedTimeInMillis)
                            setTimeText(remainingText, duration - elapsedTimeInMillis, "-")

                            // Only an accessibility-focused bar seeks on every change; a touch
                            // drag seeks once, in onStopTrackingTouch.
                            if (seekBar.isAccessibilityFocused) {
                                playBack?.seekTo(elapsedTimeInMillis)
                            }

                            checkMinimisedTouch()
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    isTracking = true
                    lastProgress = seekBar.progress
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                    // Example: a touch that starts at 400 and ends at 402 differs by 2 (≤ 3), so
                    // it counts as a tap and schedules the hide timer. Ending at 410 counts as a
                    // drag.
                    if (abs(lastProgress - seekBar.progress) <= threshold) {
                        isTouched = true
                        startHideTimer()
                    }

                    // Holds isTracking for 1.2 s after release, so polled positions arriving just
                    // after the seek do not snap the bar back to the old spot.
                    verticalSeekBar.postDelayed({
                        isTracking = false
                    }, 1200L)

                    val duration = playBack?.duration ?: 0L

                    // A missing player or zero duration skips the seek and the listener
                    // notification.
                    if (duration > 0) {
                        val progress = seekBar.progress / 1000f
                        val elapsedTimeInMillis = (progress * duration).toLong()
                        playBack?.seekTo(elapsedTimeInMillis)
                        if (playBack != null) {
                            // The listener hears about the seek only when the metadata carries a
                            // media id.
                            playBack?.getMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                                ?.let { playingItemId ->
                                    eventListener?.updateProgress(
                                        playingItemId,
                                        elapsedTimeInMillis,
                                        duration
                                    )
                                    eventListener?.seekTo(elapsedTimeInMillis)
                                }
                        }
                    }
                }
            })

            // Touching marks the seek bar as touched; releasing starts the hide timer.
            setOnTouchListener { v, event: MotionEvent ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Every handled action also calls performClick so accessibility click
                        // handling still fires.
                        v.performClick()
                        isTouched = true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        v.performClick()
                        isTouched = true
                    }
                    MotionEvent.ACTION_UP -> {
                        v.performClick()
                        startHideTimer()
                    }
                }
                // Returning false leaves the SeekBar's own touch handling, and so dragging, in
                // effect.
                false
            }
        }
    }

    /**
     * Start a timer to hide the loading indicator.
     */
    private fun startHideTimer() {
        // Each qualifying call posts its own 2 s callback, and none is cancelled. The first to
        // fire clears isTouched and asks the listener to hide loading.
        val mainHandler = Handler(Looper.getMainLooper())

        // Does nothing unless a touch or tap-sized release marked the bar as touched.
        if (isTouched) {
            isHideScheduled = true
            mainHandler.postDelayed({
                isTouched = false
                isHideScheduled = false
                eventListener?.hideLoading()
            }, 2000L)
        }
    }

    private fun checkMinimisedTouch() {
        // Notify the listener when the minimised player's seek bar or play button was touched
        if (isTouched && playerMinimised) {
            eventListener?.onPlayerDismissed()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setTimeText(view: TextView, timeInMillis: Long, prefix: String = "") {
        val defaultTime = resources.getString(R.string.audio_default_time)
        val elapsedTime = MediaHelper.formatDurationPair(context, timeInMillis, defaultTime)
        view.text = prefix + elapsedTime.first
        view.contentDescription = elapsedTime.second
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops polling while detached; onAttachedToWindow restarts it.
        removeCallbacks(progressUpdater)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Re-registers the callback after reattachment, removing it first, then posts one update
        // tick.
        playBack?.removeListener(playbackCallback)
        playBack?.addListener(playbackCallback)
        post(progressUpdater)
    }

    override fun onClick(view: View) {
        // No state yet, or a completed track, asks the listener to start playback. Playing pauses;
        // any other state calls resume.
        if (currentPlaybackState == PlaybackState.STATE_NONE || isLoading) {
            eventListener?.onPlaybackStarted()
        } else {
            when (currentPlaybackState) {
                PlaybackState.STATE_PLAYING -> {
                    playBack?.pause()
                    eventListener?.onPlayerReady()
                }
                else -> {
                    playBack?.resume()
                    eventListener?.onPlaybackEnded()
                }
            }
        }
    }

    fun updateProgress(
        currentPosition: Long,
        duration: Long
    ) {
        // A zero position or unknown duration skips the redraw, so the bar and labels keep their
        // values. checkMinimisedTouch still runs.
        if (duration > 0L && currentPosition > 0L) {
            // Skipped while the bar has focus or a drag is tracked, so the user's thumb position
            // wins.
            if (!binding.verticalSeekBar.hasFocus() && !isTracking) {
                val progress = (currentPosition).toFloat() / duration
                // Example: 45000 of 180000 gives 0.25, which becomes progress 250.
                binding.verticalSeekBar.progress = (progress * 1000).toInt()
                elapsedText.visibility = VISIBLE
                remainingText.visibility = VISIBLE
                setTimeText(elapsedText, currentPosition)
                setTimeText(remainingText, duration - currentPosition, "-")
                // When a position is known but no playback state has arrived yet, the bar shows
                // the position read-only: disabled, with the thumb fully opaque.
                if (currentPosition > 0L && duration > 0L && currentPlaybackState == PlaybackState.STATE_NONE) {
                    binding.verticalSeekBar.apply {
                        isEnabled = false
                        thumb.mutate().alpha = 255
                    }
                }
            }
        }
        checkMinimisedTouch()
    }

    /**
     * The defaults, progress off and play/pause on, are what onPlaybackComplete relies on.
     */
    private fun updateControlsEnabled(
        disableProgress: Boolean = true,
        disablePlayPause: Boolean = false
    ) {
        val playPause = binding.verticalPlayPauseBtn
        playPause.isEnabled = !disablePlayPause
        playPause.alpha = if (disablePlayPause) 0.5f else 1.0f

        val progress = binding.verticalSeekBar
        if (disableProgress) {
            progress.progress = 0
        }
        progress.isEnabled = !disableProgress
        // mutate() keeps this alpha change from affecting other users of the same thumb drawable.
        // A disabled bar hides the thumb completely.
        progress.thumb.mutate().alpha = if (!disableProgress) 255 else 0

        if (disableProgress) {
            elapsedText.visibility = INVISIBLE
            remainingText.visibility = INVISIBLE
        }
    }

    /**
     * The starting values cover STATE_NONE and STATE_ERROR: play icon, progress disabled, button
     * enabled. Playing switches to the pause icon with progress enabled. Buffering keeps the play
     * icon but disables the button. Every other state keeps progress enabled.
     */
    private fun applyPlaybackState(
        newState: Int,
        isThemeChanged: Boolean = false
    ) {
        var disablePlayPause = false
        var disableProgress = true
        // Non-beta uses the base icon. Beta without the global app uses the Beta variant, and beta
        // with it uses the GlobalApp variant. isGlobalApp matters only when isBeta is true.
        var playPauseIcon =
            if (!isBeta) theme.playIcon
            else if (!isGlobalApp) theme.playIconBeta
            else theme.playIconGlobalApp

        var descriptionId = R.string.audio_play
        when (newState) {
            PlaybackState.STATE_NONE -> {
            }
            PlaybackState.STATE_PLAYING -> {
                playPauseIcon =
                    if (!isBeta) theme.pauseIcon
                    else if (!isGlobalApp) theme.pauseIconBeta
                    else theme.pauseIconGlobalApp

                descriptionId = R.string.audio_pause
                disableProgress = false
            }
            PlaybackState.STATE_BUFFERING -> {
                disablePlayPause = true
                disableProgress = false
            }
            PlaybackState.STATE_ERROR -> {
            }
            else -> {
                disableProgress = false
            }
        }

        binding.verticalPlayPauseBtn.setImageResource(playPauseIcon)
        binding.verticalPlayPauseBtn.contentDescription = resources.getString(descriptionId)

        // The theme path only restyles the controls. It skips updateControlsEnabled, so the
        // enabled state and progress stay as they were.
        if (isThemeChanged) {
            binding.miniTabletPlayerContainer.setBackgroundColor(
                ContextCompat.getColor(context, theme.backgroundColor)
            )
            ImageViewCompat.setImageTintList(
                binding.seekBarExpandIcon,
                ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint))
            )
            elapsedText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            remainingText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            binding.verticalSeekBar.apply {

                // Follows the same beta/global-app choice as the icons.
                val seekBarProgressDrawableId = if (!isBeta) theme.seekBarProgressDrawable
                else if (!isGlobalApp) theme.seekBarProgressDrawableBeta
                else theme.seekBarProgressDrawableBetaGlobalApp
                progressDrawable = ContextCompat.getDrawable(
                    context,
                    seekBarProgressDrawableId
                )
                thumb = ContextCompat.getDrawable(
                    context,
                    theme.tabletSeekBarThumb
                )
                thumbOffset = 0
                progress = binding.verticalSeekBar.progress
            }
        } else {
            updateControlsEnabled(
                disableProgress = disableProgress,
                disablePlayPause = disablePlayPause
            )
        }
    }

    /**
     * Writes the same flag as setPlayerMinimised.
     */
    fun setIsPlayerMinimised(isPlayerMinimised: Boolean) {
        this.playerMinimised = isPlayerMinimised
    }

    fun setPlayerMinimised(minimised: Boolean) {
        this.playerMinimised = minimised
    }

    /**
     * Stores the theme flags and reapplies the current state in theme mode, which updates icons
     * and colours without changing what is enabled.
     */
    fun applyTheme(
        theme: AudioPlayerTheme,
        isBeta: Boolean,
        isGlobalApp: Boolean
    ) {
        this.theme = theme
        this.isBeta = isBeta
        this.isGlobalApp = isGlobalApp
        applyPlaybackState(currentPlaybackState, true)
    }

    companion object
}
