/*
 * Implements a custom Android view that shows and drives an audio player: it inflates its own
 * layout, passes button and seek-bar input to an AudioPlayer, and reports user actions to an
 * AudioPlayerUi listener. Player callbacks arrive through playbackListener, which updates the
 * title, the completion flag and currentPlaybackState. Setting that state picks the play/pause
 * icon and decides which controls are enabled. While playing, progressRunnable reposts itself
 * every 200 ms to refresh the seek bar and time labels. The host animates expand and collapse
 * through onSlideOffsetChanged, and focus tags on four controls decide which one takes focus again
 * after each layout pass.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.AudioService

import app.audio.player.PlaybackSpeed
import app.audio.playlist.AudioPlayerTheme
import app.audio.playlist.PlaylistMapper
import app.log.Logger
import app.log.MediaHelper
import app.playback2.NoOpPlayerListener

/**
 * Handles clicks for every control it registers itself on, and receives dismiss events from the
 * playlist bottom sheet.
 */
class AudioPlayerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
  View.OnClickListener,
  DialogInterface.OnDismissListener {
  /**
   * The resource id is used only as the key for View.setTag/getTag, where each control stores a
   * Boolean telling whether it should take focus after the next layout change.
   */
  private val focusTagKey = R.integer.aquila_audio_clicked_item_key

  // The layout has to be inflated before the views below are looked up
  init {
    LayoutInflater.from(context).inflate(R.layout.view_audio_player, this, true)
  }

  /**
   * Kotlin runs property initializers and init blocks in source order, so these lookups see the
   * layout inflated by the init block above them.
   */
  private val root: ViewGroup = findViewById(R.id.root)
  private val trackTitle: MathMlTextView = findViewById(R.id.track_title)
  private val transcript: ImageView = findViewById(R.id.transcript)
  private val timeElapsedText: TextView = findViewById(R.id.time_elapsed_text)
  private val timeRemainingText: TextView = findViewById(R.id.time_remaining_text)
  private val playbackSpeedView: TextView = findViewById(R.id.playback_speed)
  private val playPauseButton: ImageView = findViewById(R.id.play_pause_button)
  private val rewindButton: ImageView = findViewById(R.id.rewind_button)
  private val forwardButton: ImageView = findViewById(R.id.forward_button)
  private val progressBar: SeekBar = findViewById(R.id.audio_progress_bar)
  private val minimizePlayer: ImageView = findViewById(R.id.minimize_player)
  private val trackTitleLayout: LinearLayout = findViewById(R.id.track_title_layout)
  private val progressBarLayout: FrameLayout = findViewById(R.id.progress_bar_layout)
  private val playbackControlLayout: LinearLayout = findViewById(R.id.playback_control_layout)
  private val audioControlLayout: RelativeLayout = findViewById(R.id.audio_control_layout)
  private val dividerView: View = findViewById(R.id.divider_view)

  /**
   * Set by setIsContextual, hideMinimizeControls and applyContextualLayout; when true, a disabled
   * seek bar is shown full (1000) instead of empty, and the root click moves focus down to
   * minimize.
   */
  private var isContextual = false
  /**
   * Starts as true but is set to false in the init block; it drives the root's content description
   * and the root click handling.
   */
  private var playerExpanded = true
  var allowSizeToggle = false
  private var amazonPollyEnabled = false
  /**
   * Set when the player reports completion; while true, play/pause asks the listener to start
   * playback instead of resuming, and metadata updates do not overwrite the title.
   */
  var isPlaybackCompleted = false

  private var currentPlaybackSpeed: PlaybackSpeed = PlaybackSpeed.NORMAL
  private var theme = AudioPlayerTheme.LIGHT

  private var dialog: BottomSheetDialog? = null

  var currentMediaTitle: String? = null
    set(newTitle) {
      field = newTitle
      trackTitle.text = newTitle
    }

  /**
   * The setter refreshes icons and enabled controls before it stores the value; this works because
   * updatePlaybackState reads its argument, not this field.
   */
  var currentPlaybackState: Int = 0
    set(state) {
      updatePlaybackState(state, false)
      field = state
    }

  var eventListener: AudioPlayerUi? = null
  /**
   * Swapping the player moves playbackListener from the old instance to the new one; refresh is
   * posted so it runs after the current call returns, presumably so the player's callbacks reach a
   * view that is already wired up.
   */
  var playBack: AudioPlayer? = null
    set(playback) {
      field?.removeListener(playbackListener)
      field = playback
      playback?.addListener(playbackListener)
      if (playback != null) {
        post { resumePlayBack(playback) }
      }
    }

  /**
   * This block runs before userSeeking, playbackListener and progressRunnable below are
   * initialized, so it must only register lambdas that read them later and never read them
   * directly.
   */
  init {
    // The bottom sheet is built once here; createPlaylistInfoDialog dismisses any earlier instance
    // first.
    dialog = createPlaylistInfoDialog()
    root.setOnClickListener(this)
    playbackSpeedView.setOnClickListener(this)
    playPauseButton.setOnClickListener(this)
    rewindButton.setOnClickListener(this)
    forwardButton.setOnClickListener(this)
    minimizePlayer.setOnClickListener(this)
    trackTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE)
    trackTitle.setHorizontallyScrolling(true)
    setFocusTags(isPlayPauseFocused = true, isSpeedChangeFocused = false, isRewindFocused = false, isForwardFocused = false)
    progressBar.splitTrack = false
    // The seek bar works in thousandths of the track; every conversion between progress and
    // milliseconds divides or multiplies by 1000.
    progressBar.max = 1000
    progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Drags by the user only update the labels; the real seek happens on release. Example:
        // progress 250 on a 200000 ms track gives 50000 ms elapsed and "-" 150000 ms remaining.
        if (fromUser) {
          playBack?.apply {
            val duration = this.duration
            val newTime = (progress / 1000f * duration).toLong()
            setFormattedTime(timeElapsedText, newTime, "")
            setFormattedTime(timeRemainingText, duration - newTime, "-")
            // Seeks at once only while the bar has accessibility focus; otherwise seeking is left
            // to onStopTrackingTouch.
            if (seekBar.isAccessibilityFocused) playBack?.seekTo(newTime)
          }
        }
      }

      override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Blocks updateProgress from moving the bar under the user's finger.
        userSeeking = true
      }

      override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The flag is cleared 1200 ms after release, not at once, so progressRunnable cannot
        // redraw the old position during that window.
        progressBar.postDelayed({ userSeeking = false }, 1200)
        val duration = playBack?.duration ?: 0L
        // With no player or a zero duration nothing is seeked and no progress is reported.
        if (duration > 0) {
          val newTime = (seekBar.progress / 1000f * duration).toLong()
          playBack?.seekTo(newTime)
          if (playBack != null) {
            // Progress is reported to the listener only when the current metadata carries a media
            // id.
            val mediaId = playBack?.getMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (mediaId != null) {
              eventListener?.updateProgress(
                mediaId,
                newTime,
                duration
              )
            }
          }
        }
      }
    })
    // When the seek bar gains focus and play/pause is explicitly tagged false, the tags reset so
    // play/pause is the control refocused later; a missing tag leaves them unchanged.
    progressBar.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
      if (hasFocus) {
        val playPauseFocused = playPauseButton.getTag(focusTagKey) as? Boolean
        if (playPauseFocused == false) {
          setFocusTags(isPlayPauseFocused = true, isSpeedChangeFocused = false, isRewindFocused = false, isForwardFocused = false)
        }
      }
    }
    // Runs the setter, which disables the seek bar and skip buttons and clears the labels until
    // the player reports a real state.
    currentPlaybackState = PlaybackStateCompat.STATE_NONE
    // Starts collapsed, which also sets the root's content description to the expand prompt.
    setPlayerExpanded(false)
    setCurrentPlaybackSpeed(currentPlaybackSpeed)
  }

  private var userSeeking = false
  /**
   * Receives the attached player's callbacks, updates this view, then forwards each callback to
   * eventListener.
   */
  private val playbackListener = object : NoOpPlayerListener() {
    override fun onError(throwable: Throwable?) {
      eventListener?.onError(throwable)
    }

    // Stops the audio service and disables skip, speed and progress controls, but leaves
    // play/pause enabled so playback can be started again.
    override fun onPlaybackComplete() {
      isPlaybackCompleted = true
      eventListener?.onPlaybackComplete()
      AudioService.shutdown(context)
      updateControlsEnabled(disableProgress = true, disableButtons = true, disablePlayPause = false)
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
      Logger.debug("AudioPlayer", "onMetadataChanged: $metadata")
      metadata?.apply {
        val mediaTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        // The title changes only after completion is cleared, which happens further down in this
        // same call.
        if (trackTitle.text != mediaTitle) {
          if (!isPlaybackCompleted) {
            trackTitle.text = mediaTitle
          }
        }
        // Repeat mode 1 keeps the completion flag set across a new track; any other mode clears
        // it.
        val isRepeatON = playBack?.repeatMode == 1
        if (!isRepeatON) {
          isPlaybackCompleted = false
        }
        // Removing before posting keeps a single progress loop running instead of stacking copies.
        removeCallbacks(progressRunnable)
        post(progressRunnable)
      }
      eventListener?.onMetadataChanged(metadata)
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
      Logger.debug("AudioPlayer", "onPlaybackStateChanged: $state")
      state?.apply {
        when (state.state) {
          // Playing and buffering restart the progress loop and select the title so its marquee
          // scrolls; any other state stops the scrolling.
          PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
            removeCallbacks(progressRunnable)
            post(progressRunnable)
            trackTitle.isSelected = true
          }
          else -> trackTitle.isSelected = false
        }
        // Goes through the currentPlaybackState setter, so icons and enabled controls follow every
        // reported state.
        currentPlaybackState = getState()
      }
      eventListener?.onPlaybackStateChanged(state)
    }

    // Applies a combined update as metadata first, then state, before forwarding it as a single
    // event.
    override fun onPlaybackUpdate(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
      onMetadataChanged(metadata)
      onPlaybackStateChanged(state)
      eventListener?.onPlaybackUpdate(metadata, state)
    }
  }


  /**
   * Reposts itself every 200 ms only while isPlaying is true, so the loop stops on its own after a
   * pause; it restarts when a state or metadata change or onAttachedToWindow posts it again.
   */
  private val progressRunnable = object : Runnable {
    override fun run() {
      playBack?.let { playback ->
        if (playback.isPlaying) {
          postDelayed(this, 200L)
        }
        // The speed label is re-read on each tick, so speed changes made through the player also
        // reach the view.
        val newPlaybackSpeed = playback.playbackSpeed
        setCurrentPlaybackSpeed(newPlaybackSpeed)
        val currentPosition = playback.currentPosition
        val duration = playback.duration
        updateProgress(
          currentPosition + newPlaybackSpeed.fraction.toLong(),
          duration
        )
      }
    }
  }

  /**
   * Disabled controls are dimmed to half opacity rather than hidden.
   */
  private fun updateControlsEnabled(
    disableProgress: Boolean,
    disableButtons: Boolean,
    disablePlayPause: Boolean
  ) {
    for (view in arrayOf(forwardButton, rewindButton, playbackSpeedView)) {
      view.isEnabled = !disableButtons
      view.alpha = if (disableButtons) 0.5f else 1.0f
    }
    playPauseButton.isEnabled = !disablePlayPause
    playPauseButton.alpha = if (disablePlayPause) 0.5f else 1.0f
    if (disableProgress) {
      // When the progress is disabled, a contextual player shows a full bar, others an empty one.
      progressBar.progress = if (isContextual) 1000 else 0
    }
    progressBar.isEnabled = !disableProgress
    // mutate gives the seek bar its own drawable state, so hiding the thumb through alpha 0 does
    // not change other users of the same drawable.
    progressBar.thumb.mutate().alpha = if (disableProgress) 0 else 255
    // A disabled progress also clears the title, both time labels and hides the transcript icon.
    if (disableProgress) {
      trackTitle.text = ""
      timeElapsedText.text = ""
      timeRemainingText.text = ""
      transcript.visibility = GONE
    }
  }

  /**
   * Maps a PlaybackStateCompat value to icon, description and enabled controls. NONE and ERROR
   * disable progress; STOPPED and PAUSED enable skip and speed; PLAYING also shows the pause icon;
   * BUFFERING disables play/pause. Other states keep progress enabled but skip and speed disabled.
   */
  private fun updatePlaybackState(newState: Int, isThemeChanged: Boolean) {
    var disableProgress = false
    var disableButtons = true
    var disablePlayPause = false
    var resId = theme.contextualPlayIcon
    var desc = R.string.audio_play
    when (newState) {
      PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_ERROR -> disableProgress = true
      PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> disableButtons = false
      PlaybackStateCompat.STATE_PLAYING -> {
        resId = theme.contextualPauseIcon
        desc = R.string.audio_pause
        disableButtons = false
      }
      PlaybackStateCompat.STATE_BUFFERING -> disablePlayPause = true
    }
    playPauseButton.setImageResource(resId)
    playPauseButton.contentDescription = resources.getString(desc)
    // The speed text color follows the purple styling flag on every state change, not only on
    // theme changes.
    playbackSpeedView.setTextColor(ContextCompat.getColor(context, if (amazonPollyEnabled) R.color.audio_player_playback_speed_purple_text else R.color.audio_player_playback_speed_text))
    // Colors, tints and seek-bar drawables are reloaded only when called from setTheme.
    if (isThemeChanged) {
      root.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
      trackTitle.setTextColor(ContextCompat.getColor(context, theme.textColor))
      timeElapsedText.setTextColor(ContextCompat.getColor(context, theme.textColor))
      timeRemainingText.setTextColor(ContextCompat.getColor(context, theme.textColor))
      ImageViewCompat.setImageTintList(rewindButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
      ImageViewCompat.setImageTintList(forwardButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint)))
      progressBar.progressDrawable = ContextCompat.getDrawable(progressBar.context, theme.contextualSeekBarProgressDrawable)
      progressBar.thumb = ContextCompat.getDrawable(progressBar.context, theme.contextualSeekBarThumb)
    }
    updateControlsEnabled(disableProgress = disableProgress, disableButtons = disableButtons, disablePlayPause = disablePlayPause)
  }

  private fun toggleExpanded() {
    setPlayerExpanded(!playerExpanded)
    // The listener learns the new mode after the local flag has flipped.
    val mode = if (playerExpanded) AudioPlayerUi.PlayerMode.EXPANDED else AudioPlayerUi.PlayerMode.MINIMIZED
    eventListener?.onStateChanged(mode)
  }

  private fun resumePlayBack(playback: AudioPlayer) {
    playback.refresh()
  }

  override fun onClick(view: View?) {
    when {
      // Taps on the root matter only while collapsed. The player expands only if a listener exists
      // and returns false from onViewLongClick; with no listener, the comparison with false fails
      // and nothing toggles.
      view === root -> {
        if (!playerExpanded) {
          if (eventListener?.onViewLongClick(root) == false) {
            toggleExpanded()
          }
          if (isContextual) {
            progressBar.nextFocusDownId = R.id.minimize_player
          }
          // Clears every focus tag, so requestInitialFocus moves no focus after this click.
          setFocusTags(isPlayPauseFocused = false, isSpeedChangeFocused = false, isRewindFocused = false, isForwardFocused = false)
        }
      }
      view === minimizePlayer -> {
        if (eventListener?.onViewLongClick(minimizePlayer) == false) {
          toggleExpanded()
        }
        setFocusTags(isPlayPauseFocused = false, isSpeedChangeFocused = false, isRewindFocused = false, isForwardFocused = false)
      }
      view === playPauseButton -> {
        setFocusTags(isPlayPauseFocused = true, isSpeedChangeFocused = false, isRewindFocused = false, isForwardFocused = false)
        // With no state yet or after completion, the listener is asked to start playback rather
        // than the player being resumed.
        if (currentPlaybackState != PlaybackStateCompat.STATE_NONE && !isPlaybackCompleted) {
          if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
            playBack?.pause()
            eventListener?.onPlayerReady()
          } else {
            playBack?.resume()
            eventListener?.onPlaybackEnded()
          }
        } else {
          eventListener?.onPlaybackStarted()
        }
      }
      view === forwardButton -> {
        setFocusTags(isPlayPauseFocused = false, isSpeedChangeFocused = false, isRewindFocused = false, isForwardFocused = true)
        playBack?.fastForward()
        eventListener?.showQueue()
      }
      view === rewindButton -> {
        setFocusTags(isPlayPauseFocused = false, isSpeedChangeFocused = false, isRewindFocused = true, isForwardFocused = false)
        // Jumps back 10 seconds, clamped at the start: from 7000 ms it seeks to 0.
        playBack?.run { seekTo(maxOf(0L, currentPosition - 10000L)) }
        eventListener?.onBuffering()
      }
      view === playbackSpeedView -> {
        // The next speed comes from the mapper's cycle; the same value is then sent to the player,
        // the listener and the label.
        val newPlaybackSpeed = PlaylistMapper.nextPlaybackSpeed(currentPlaybackSpeed)
        //TalkBack effect
        val format = resources.getString(R.string.a11y_audio_playback_speed_changed)
        val label = format.format(newPlaybackSpeed.label)
        context?.apply {
          (getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).apply {
            // The announcement is sent only when accessibility is enabled, so TalkBack reads the
            // new speed even though focus stays on the button.
            if (isEnabled) {
              val focusEvent = AccessibilityEvent.obtain()
              focusEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
              focusEvent.text.add(label)
              this.sendAccessibilityEvent(focusEvent)
            }
          }
        }
        playBack?.setPlaybackSpeed(newPlaybackSpeed)
        eventListener?.setSpeed(newPlaybackSpeed)
        setCurrentPlaybackSpeed(newPlaybackSpeed)
        setFocusTags(isPlayPauseFocused = false, isSpeedChangeFocused = true, isRewindFocused = false, isForwardFocused = false)
      }
      view === transcript -> {
        // Opens the playlist sheet only if it is not already showing.
        if (dialog != null && !dialog!!.isShowing)
          dialog!!.show()
      }
    }
  }

  /**
   * Stores one Boolean per control; callers set at most one of them to true.
   */
  private fun setFocusTags(isPlayPauseFocused: Boolean, isSpeedChangeFocused: Boolean, isRewindFocused: Boolean, isForwardFocused: Boolean) {
    playPauseButton.setTag(focusTagKey, isPlayPauseFocused)
    playbackSpeedView.setTag(focusTagKey, isSpeedChangeFocused)
    rewindButton.setTag(focusTagKey, isRewindFocused)
    forwardButton.setTag(focusTagKey, isForwardFocused)
  }

  private fun setCurrentPlaybackSpeed(newSpeed: PlaybackSpeed) {
    currentPlaybackSpeed = newSpeed
    playbackSpeedView.text = newSpeed.label
    // The speed label also becomes the spoken description through a format string.
    playbackSpeedView.contentDescription = resources.getString(R.string.audio_playback_speed_format).format(newSpeed.label)
  }

  private fun setPlayerExpanded(value: Boolean) {
    playerExpanded = value
    // Only the flag and the spoken label change here; sizes are applied by onSlideOffsetChanged.
    root.contentDescription = resources.getString(if (playerExpanded) R.string.a11y_audio_player_view else R.string.a11y_expand_audio)
  }

  @SuppressLint("SetTextI18n")
  private fun setFormattedTime(view: TextView, timeInMillis: Long, prefix: String) {
    // The helper returns the visible text as first and the spoken text as second; the prefix is
    // added only to the visible text.
    val pair = MediaHelper.formatDurationPair(context, timeInMillis, resources.getString(R.string.audio_default_time))
    view.text = prefix + pair.first
    view.contentDescription = pair.second
  }

  /**
   * Skipped when position or duration is not positive, while the bar has focus, or while the user
   * is dragging. Example: 30000 ms of 120000 ms sets progress to 250.
   */
  fun updateProgress(currentPosition: Long, duration: Long) {
    if (duration > 0 && currentPosition > 0) {
      if (!progressBar.hasFocus() && !userSeeking) {
        progressBar.progress = ((currentPosition.toFloat() / duration.toFloat()) * 1000).toInt()
        setFormattedTime(timeElapsedText, currentPosition, "")
        setFormattedTime(timeRemainingText, duration - currentPosition, "-")
        // With no playback state, the bar shows the position but cannot be dragged; the thumb is
        // still made visible.
        if (currentPosition > 0 && duration > 0 && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
          progressBar.isEnabled = false
          progressBar.thumb.mutate().alpha = 255
        }
      }
    }
  }

  /**
   * Interpolates sizes by slideOffset, 0 collapsed and 1 expanded. At 0.5 the root is 140 dp tall,
   * minimize is 20 dp, the side buttons are 45 dp wide with 8 dp padding, and play/pause gets 4 dp
   * margins and 5 dp padding.
   */
  fun onSlideOffsetChanged(slideOffset: Float) {
    setPlayerExpanded(slideOffset == 1.0f)
    val defaultHeight = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      60 + (160 * slideOffset),
      context.resources.displayMetrics
    ).toInt()
    val maxHeight = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      40 * slideOffset,
      context.resources.displayMetrics
    ).toInt()
    root.layoutParams.height = defaultHeight
    minimizePlayer.layoutParams.height = maxHeight
    // The progress bar and speed label show only when fully expanded.
    val visibility = if (slideOffset < 1f) View.INVISIBLE else View.VISIBLE
    progressBarLayout.visibility = visibility
    playbackSpeedView.visibility = visibility


    // Posted so the control layout's width is measured before the horizontal offset is computed.
    playbackControlLayout.post { positionControlLayout(this, slideOffset) }

    val pbWidth = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      40 + (10 * slideOffset),
      context.resources.displayMetrics
    )
    val pbHeight = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      50f,
      context.resources.displayMetrics
    )

    val layoutParams = LinearLayout.LayoutParams(pbWidth.toInt(), pbHeight.toInt()).also {
      val pbm = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8 * slideOffset,
        context.resources.displayMetrics
      ).toInt()
      it.setMargins(pbm, 0, pbm, 0)
      playPauseButton.layoutParams = it
    }

    val pbPadding = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      10 * (1 - slideOffset),
      context.resources.displayMetrics
    ).toInt()
    playPauseButton.setPadding(pbPadding, pbPadding, pbPadding, pbPadding)
    rewindButton.layoutParams.width = pbWidth.toInt()
    forwardButton.layoutParams.width = pbWidth.toInt()
    val srPadding = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      7 + (2 * (1 - slideOffset)),
      context.resources.displayMetrics
    ).toInt()
    rewindButton.setPadding(srPadding, srPadding, srPadding, srPadding)
    forwardButton.setPadding(srPadding, srPadding, srPadding, srPadding)
    // Posted for the same reason: the title padding depends on measured widths.
    trackTitle.post { updateTitlePadding(slideOffset, this) }

    val titlePadTop = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      16 * (1 - slideOffset),
      context.resources.displayMetrics
    ).toInt()
    val titlePadBottom = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      16f,
      context.resources.displayMetrics
    ).toInt()

    // Three bands: up to 0.23 (0.23 itself included, since it is checked first), above that up to
    // 0.9, and above 0.9. Past the first band, the root background is cleared.
    if (slideOffset in 0.0f..0.23f) {
      val titlePadStart = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        16 * slideOffset,
        context.resources.displayMetrics
      ).toInt()
      trackTitleLayout.setPadding(titlePadStart, titlePadTop, 0, titlePadBottom)
      // Control top padding grows from 0 to about 39 dp across the first band, for example 17 dp
      // at 0.1.
      val controlLayoutTopPadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        170 * slideOffset,
        context.resources.displayMetrics
      ).toInt()
      playbackControlLayout.setPadding(0, controlLayoutTopPadding, 0, 0)
    } else if (slideOffset in 0.23f..0.9f) {
      // Example: at 0.5 both title bottom padding and control top padding are 25 dp.
      val titlePaddings = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        50 * (1 - slideOffset),
        context.resources.displayMetrics
      ).toInt()
      trackTitleLayout.setPadding(0, titlePadTop, 0, titlePaddings)
      playbackControlLayout.setPadding(0, titlePaddings, 0, 0)
      root.background = null
    } else {
      val titlePadBottom = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        6 * slideOffset,
        context.resources.displayMetrics
      ).toInt()
      trackTitleLayout.setPadding(0, titlePadTop, 0, titlePadBottom)
      val defaultPadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        16f,
        context.resources.displayMetrics
      ).toInt()
      // Only the last band adds 16 dp side padding to the controls.
      playbackControlLayout.setPadding(defaultPadding, titlePadBottom, defaultPadding, 0)
      root.background = null
    }
    // Runs on every slide step, so the tagged control keeps focus while the sheet moves.
    requestInitialFocus()
  }


  /**
   * Marks the view contextual and hides minimize and the divider without changing margins or
   * rules.
   */
  fun hideMinimizeControls() {
    isContextual = true
    minimizePlayer.visibility = GONE
    dividerView.visibility = GONE
  }

  /**
   * Also removes the progress bar's bottom margin, sets a 20 dp right margin on the speed label,
   * and clears CENTER_IN_PARENT from the control layout, since addRule with 0 removes that rule.
   */
  fun applyContextualLayout() {
    isContextual = true
    minimizePlayer.visibility = GONE
    dividerView.visibility = GONE
    (progressBarLayout.layoutParams as MarginLayoutParams).bottomMargin = 0
    (playbackSpeedView.layoutParams as MarginLayoutParams).rightMargin = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      20f,
      context.resources.displayMetrics
    ).toInt()
    (audioControlLayout.layoutParams as RelativeLayout.LayoutParams).addRule(
      RelativeLayout.CENTER_IN_PARENT,
      0
    )
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Registers again on attach and restarts the progress loop, which onDetachedFromWindow stops.
    playBack?.addListener(playbackListener)
    post(progressRunnable)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    removeCallbacks(progressRunnable)
  }


  /**
   * Unwraps the Bundle written by onSaveInstanceState; if the parent entry is missing, EMPTY_STATE
   * is passed up instead.
   */
  override fun onRestoreInstanceState(state: Parcelable?) {
    if (state is Bundle) {
      super.onRestoreInstanceState(state.getParcelable<Parcelable>("audioPlayer.PARENT_STATE") ?: BaseSavedState.EMPTY_STATE)
      // Only the expanded flag and its content description come back; a missing value means
      // collapsed.
      setPlayerExpanded(state.getBoolean("audioPlayer.IS_UI_EXPANDED", false))
    } else {
      super.onRestoreInstanceState(state)
    }
  }

  /**
   * Wraps the parent state in a Bundle so the expanded flag can be saved with it.
   */
  override fun onSaveInstanceState(): Parcelable {
    val bundle = Bundle()
    bundle.putParcelable("audioPlayer.PARENT_STATE", super.onSaveInstanceState())
    bundle.putBoolean("audioPlayer.IS_UI_EXPANDED", playerExpanded)
    return bundle
  }

  fun setIsContextual(isContextual: Boolean) {
    this.isContextual = isContextual
  }

  /**
   * Swaps icon, seek-bar drawables, time text size and color, and minimize visibility between the
   * purple and the default styling; the flag also affects the speed color and the collapsed
   * background.
   */
  fun setAmazonPollyEnabled(enabled: Boolean) {
    amazonPollyEnabled = enabled
    playPauseButton.setImageResource(if (enabled) R.drawable.ic_play_purple_48dp else R.drawable.ic_play_blue_48dp)
    val pgDrawable = if (amazonPollyEnabled) R.drawable.audio_player_seekbar_progress_beta_light else R.drawable.audio_player_seekbar_progress_light
    progressBar.progressDrawable = ContextCompat.getDrawable(context, pgDrawable)
    val thumbDrawable = if (amazonPollyEnabled) R.drawable.ic_audio_seekbar_thumb_beta_light_15dp else R.drawable.ic_audio_seekbar_thumb_light_15dp
    progressBar.thumb = ContextCompat.getDrawable(context, thumbDrawable)
    val visibility = if (amazonPollyEnabled) View.INVISIBLE else View.VISIBLE
    minimizePlayer.visibility = visibility
    val eTextSize = if (amazonPollyEnabled) 12F else 15F
    val rTextSize = if (amazonPollyEnabled) 12F else 15F
    timeElapsedText.textSize = eTextSize
    timeRemainingText.textSize = rTextSize
    val newColor = if (amazonPollyEnabled) ContextCompat.getColor(context, R.color.beta_audio_player_elapsed_time) else ContextCompat.getColor(context, R.color.audio_player_elapsed_time)
    timeElapsedText.setTextColor(newColor)
    timeRemainingText.setTextColor(newColor)
  }

  /**
   * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
   */
  fun setPlaybackTimercolor(colorCode: String) {
    timeElapsedText.setTextColor(Color.parseColor(colorCode))
    timeRemainingText.setTextColor(Color.parseColor(colorCode))
  }

  /**
   * After setContentView the content's parent is the sheet container, so its behavior can be
   * fetched; on show, the peek height is set to the content height so the whole sheet is visible
   * at once.
   */
  private fun createPlaylistInfoDialog(): BottomSheetDialog {
    dialog?.dismiss()
    val context = context
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_audio_playlist_info, null, false)
    val dialog = BottomSheetDialog(context)
    dialog.setContentView(view)
    val behavior = BottomSheetBehavior.from(view.parent as View)
    dialog.setOnShowListener { behavior.setPeekHeight(view.height) }
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(true)
    dialog.setOnDismissListener(this)
    return dialog
  }


  override fun onDismiss(dialog: DialogInterface?) {
  }


  /**
   * Stores the theme, then reruns the state mapping with the theme flag set so colors are
   * reapplied for the current state.
   */
  fun setTheme(theme: AudioPlayerTheme) {
    this.theme = theme
    updatePlaybackState(currentPlaybackState, true)
  }

  fun setTrackTitle(title: String) {
    trackTitle.text = title
  }

  fun setSkipButtonsVisible(visible: Boolean) {
    forwardButton.visibility = if (visible) View.VISIBLE else View.GONE
    rewindButton.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun setTrackTitleVisible(visible: Boolean) {
    trackTitleLayout.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun setPlaybackSpeedVisible(visible: Boolean) {
    playbackSpeedView.visibility = if (visible) View.VISIBLE else View.GONE
  }

  /**
   * Fills or empties the bar; the bar is disabled in both cases.
   */
  fun setSeekBarFull(seekBarEnabled: Boolean) {
    progressBar.progress = if (seekBarEnabled) 1000 else 0
    progressBar.isEnabled = false
  }
  /**
   * Checks the tags in fixed order: forward, rewind, speed, then play/pause; with no tag true,
   * focus is left alone.
   */
  private fun requestInitialFocus() {
    when {
      forwardButton.getTag(focusTagKey) == true -> {
        forwardButton.requestFocus()
      }
      rewindButton.getTag(focusTagKey) == true -> {
        rewindButton.requestFocus()
      }
      playbackSpeedView.getTag(focusTagKey) == true -> {
        playbackSpeedView.requestFocus()
      }
      playPauseButton.getTag(focusTagKey) == true -> {
        playPauseButton.requestFocus()
      }
    }
  }

  companion object {

    /**
     * Slides the controls from the left edge to the centre of the screen as v goes from 0 to 1.
     * Example: a 1080 px screen and 400 px controls give -340 px at v = 0 and 0 at v = 1. The
     * screen width is used, not the view's width.
     */
    private fun positionControlLayout(player: AudioPlayerView, v: Float) {
      val leftPadding = Resources.getSystem().displayMetrics.widthPixels / 2 - player.playbackControlLayout.width / 2
      val delta = (leftPadding * (1f - v))
      player.playbackControlLayout.translationX = -delta
    }

    /**
     * At v = 1 the title is not shifted; otherwise it moves right in proportion to 1 - v, and with
     * the purple styling the root gets its rounded background back.
     */
    private fun updateTitlePadding(v: Float, view: AudioPlayerView) {
      if (v == 1f) {
        view.trackTitle.translationX = 0f
      } else {
        val width = Resources.getSystem().displayMetrics.widthPixels
        val tvWidth = view.trackTitle.width
        val normaliser = (1 - v)
        view.trackTitle.translationX = (view.playbackControlLayout.width - (width - tvWidth) / 2) * normaliser
        if (view.amazonPollyEnabled) {
          view.root.setBackgroundResource(R.drawable.audio_player_view_bg)
        }
      }
      val defPadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16f,
        view.context.resources.displayMetrics).toInt()
      // Right padding reserves space for the controls as they shrink away: the full control width
      // at v = 0, none at v = 1.
      val right = (view.playbackControlLayout.width.toFloat() * (1f - v)).toInt()
      // Left padding goes from 8 dp at v = 0 to 16 dp at v = 1.
      val left = (16 * v + 8 * (1 - v)).applyDimension(view.context).toInt()
      view.trackTitle.setPadding(left, view.trackTitle.paddingTop, defPadding + right, view.trackTitle.paddingBottom)
    }

    /**
     * Treats the receiver as dp and returns pixels for the context's display metrics.
     */
    private fun Float.applyDimension(context: Context): Float {
      return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this,
        context.resources.displayMetrics)
    }
  }

}
