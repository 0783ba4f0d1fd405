/*
 * A compact audio control that shows a play/pause button, a seek bar scaled 0..1000 and
 * elapsed/remaining time labels for an attached AudioPlayer. Assigning playBack registers a
 * listener whose state reports set currentPlaybackState, and that setter redraws the button.
 * Playing or buffering reports also start a runnable that polls the player's position every 200
 * ms. User drags on the bar update the labels and seek when the drag ends, while a seeking flag
 * and a focus check keep the poller from overwriting the bar. Clicks turn the current state into
 * player calls and eventListener events, and theme colors are applied only through setTheme.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.audio.playlist.AudioPlayerTheme
import app.log.MediaHelper
import app.playback2.NoOpPlayerListener
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi

/**
 * Play/Pause button with progress indicator
 */
class ContextualAudioPlayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * The listener is removed from the previous player before it is added to the new one, so the
     * old player no longer updates this view. prepare is posted to run later rather than inside
     * the setter. Assigning null only detaches the listener.
     */
    var playBack: AudioPlayer? = null
        set (newPlayback) {
            field?.removeListener(playbackCallback)
            field = newPlayback
            if (newPlayback != null) {
                newPlayback.addListener(playbackCallback)
                post(Runnable {
                    newPlayback.prepare()
                })
            }
        }
    var eventListener: AudioPlayerUi? = null
    /**
     * updateControls runs with the new state before it is stored, and is passed false, so only the
     * button icon, description and alpha change, not the theme colors.
     */
    var currentPlaybackState: Int = PlaybackStateCompat.STATE_NONE
        set(state) {
            updateControls(state, false)
            field = state
        }

    private val playPauseButton: ImageView
    private val progressBar: SeekBar
    private val playerCard: CardView
    private val timeElapsedText: TextView
    private val timeRemainingText: TextView
    /**
     * Set from touch start until 1200 ms after release; while it is true, updateProgress ignores
     * position updates.
     */
    private var seeking = false
    private var theme: AudioPlayerTheme = AudioPlayerTheme.LIGHT

    private val playbackCallback = object : NoOpPlayerListener() {

        override fun onPlaybackComplete() {
            eventListener?.onPlaybackComplete()
        }

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            when (playbackState?.state) {
                // Removing before posting keeps a single progressUpdater chain running, even when
                // playing or buffering is reported repeatedly.
                PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                    removeCallbacks(progressUpdater)
                    post(progressUpdater)
                }
            }
            // A null state leaves currentPlaybackState unchanged.
            playbackState?.state?.let { state ->
                currentPlaybackState = state
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_audio_player_contextual, this, true)
        playPauseButton = findViewById(R.id.play_pause_button)
        progressBar = findViewById(R.id.audio_progress)
        playerCard = findViewById(R.id.player_root)
        timeElapsedText = findViewById(R.id.time_elapsed_text)
        timeRemainingText = findViewById(R.id.time_remaining_text)

        playPauseButton.setOnClickListener(this)
        with(progressBar) {
            splitTrack = false
            // Progress is in thousandths of the duration, so progress 250 on an 80000 ms track
            // maps to 20000 ms.
            max = 1000
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        playBack?.let { playback ->
                            val duration = playback.duration
                            // With the numbers above, 250 / 1000 * 80000 gives 20000, and the
                            // remaining label shows "-" plus the formatted 60000.
                            val newPosition = (progress / 1000.0f * duration).toLong()
                            setTimeText(timeElapsedText, newPosition)
                            setTimeText(timeRemainingText, duration - newPosition, "-")
                            // During a drag the player seeks at once only when the bar has
                            // accessibility focus; otherwise the seek waits for
                            // onStopTrackingTouch.
                            if (seekBar.isAccessibilityFocused) {
                                playBack?.seekTo(newPosition)
                            }
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    seeking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // The flag stays set for 1200 ms after release, so poller updates in that
                    // window are still ignored.
                    postDelayed({ seeking = false }, 1200)
                    val duration = playBack?.duration ?: 0L
                    // With no player the duration falls back to 0, and a zero duration skips the
                    // seek.
                    if (duration > 0) {
                        val newPosition = (seekBar.progress / 1000.0f * duration).toLong()
                        playBack?.seekTo(newPosition)
                    }
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setTimeText(view: TextView, timeInMillis: Long, prefix: String = "") {
        val durationLabel = resources.getString(R.string.audio_default_time)
        // The pair's first value becomes the visible text after the prefix, and the second becomes
        // the content description.
        val durationPair = MediaHelper.formatDurationPair(context, timeInMillis, durationLabel)
        view.text = prefix + durationPair.first
        view.contentDescription = durationPair.second
    }

    private fun updateProgress(position: Long, duration: Long) {
        // A non-positive position or duration leaves the bar and labels as they were, for example
        // at position 0.
        if (duration <= 0 || position <= 0 || progressBar.hasFocus() || seeking) {
            return
        }

        // Position 30000 of 120000 gives 0.25 * 1000 = 250.
        progressBar.progress = (position.toFloat() / duration * 1000).toInt()
        setTimeText(timeElapsedText, position)
        setTimeText(timeRemainingText, duration - position, "-")
    }

    private val progressUpdater = object : Runnable {
        override fun run() {
            // The runnable reposts itself every 200 ms only while isPlaying. Once playback stops
            // it does one last update and ends, until a playing or buffering report or an attach
            // posts it again.
            val localPlayback = playBack ?: return
            if (localPlayback.isPlaying) {
                postDelayed(this, 200)
            }

            val speed = localPlayback.playbackSpeed
            updateProgress(localPlayback.currentPosition + speed.fraction.toLong(), localPlayback.duration)
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun updateControls(state: Int, isThemeChanged: Boolean) {
        var icon = theme.contextualPlayIcon
        var text = R.string.audio_play
        var enabled = true

        // Only buffering and playing change the defaults. Buffering keeps the play icon but drops
        // the alpha to 0.5; this does not block clicks, which onClick ignores in that state
        // anyway.
        when (state) {
            PlaybackStateCompat.STATE_BUFFERING -> enabled = false
            PlaybackStateCompat.STATE_PLAYING -> {
                icon = theme.contextualPauseIcon
                text = R.string.audio_pause
            }
        }

        playPauseButton.setImageResource(icon)
        playPauseButton.contentDescription = resources.getString(text)
        playPauseButton.alpha = if (enabled) 1.0f else 0.5f

        if (isThemeChanged) {
            playerCard.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
            timeElapsedText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            timeRemainingText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            progressBar.progressDrawable = ContextCompat.getDrawable(progressBar.context, theme.contextualSeekBarProgressDrawable)
            progressBar.thumb = ContextCompat.getDrawable(progressBar.context, theme.contextualSeekBarThumb)
        }
    }

    /**
     * Only the text is reset; the labels' content descriptions keep their last values.
     */
    fun resetProgress() {
        progressBar.progress = 0
        val defaultTime = R.string.audio_default_time
        timeElapsedText.text = resources.getString(defaultTime)
        timeRemainingText.text = resources.getString(defaultTime)
    }

    /**
     * Attaching re-adds the listener and starts the poller, while detaching cancels only the
     * poller.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playBack?.addListener(playbackCallback)
        post(progressUpdater)
    }

    override fun onClick(view: View?) {
        if (view == playPauseButton) {
            // In the playing state the click pauses and sends onPlayerReady; in the paused state
            // it plays and sends onPlaybackEnded. In the none state it only sends
            // onPlaybackStarted, with no player call, and all other states are ignored.
            when (currentPlaybackState) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    playBack?.pause()
                    eventListener?.onPlayerReady()
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    playBack?.play()
                    eventListener?.onPlaybackEnded()
                }
                PlaybackStateCompat.STATE_NONE -> eventListener?.onPlaybackStarted()
                else -> {}
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(progressUpdater)
    }

    fun setCardElevation(elevation: Float) {
        // The elevation is taken in dp and converted to pixels, so 4 at density 2.0 becomes 8 px.
        playerCard.cardElevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, elevation, context.resources.displayMetrics)
    }

    fun setTheme(theme: AudioPlayerTheme) {
        this.theme = theme
        // Passing true also repaints the card background, the label colors and the seek bar
        // drawables from the new theme.
        updateControls(currentPlaybackState, true)
    }

    fun setTotalDuration(timeInMillis: Long) {
        // The duration is written to the remaining label without the "-" prefix, and the elapsed
        // label and the bar are left unchanged.
        setTimeText(timeRemainingText, timeInMillis)
    }
}
