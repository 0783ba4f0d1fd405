/*
 * Implements a collapsible audio player view that mirrors a `Playback` and sends user actions back
 * to it. Events from the `Playback` reach `mediaCallback`, which updates the play/pause icon,
 * enabled controls and title, and restarts `progressUpdater`. `progressUpdater` reposts itself
 * every 200 ms while playing and feeds `updateProgress`. Clicks and seek-bar drags go the other
 * way: they call the `Playback` and then notify `eventListener`. The host calls `setPlayBack` to
 * connect a player and `onSlideOffsetChanged` as its sheet moves, and the expanded flag survives
 * instance-state saves.
 */
package com.melvivik.audiobook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvivik.audiobook.R
import com.melvivik.audiobook.media.service.DLEAudioService
import app.audio.player.NoOpPlaybackCallback
import app.audio.player.Playback
import app.audio.player.PlaybackSpeed
import app.audio.player.PlayerControls
import app.media3.DurationFormatter
import app.media3.PlaylistUtils
import databinding.AudioPlayerBinding

/**
 * Receives clicks from all its buttons through one `onClick` and registers itself as the playlist
 * dialog's dismiss listener.
 */
class DLEAudioPlayerView : FrameLayout, View.OnClickListener, DialogInterface.OnDismissListener {

    private lateinit var binding : AudioPlayerBinding
    /**
     * Self-rescheduling task that refreshes the seek bar, time labels and speed label from
     * `playBack`; it is posted on attach and whenever playback starts or metadata changes.
     */
    private val progressUpdater : Runnable
    /**
     * Listener handed to each `Playback` in `setPlayBack`; it updates the view first and then
     * forwards every event to `eventListener`.
     */
    private val mediaCallback : NoOpPlaybackCallback

    /**
     * True while the user drags the seek bar and for 1200 ms after release, so `updateProgress`
     * does not move the thumb under the finger.
     */
    private var tracking = false
    /**
     * Resource id used as the view-tag key that marks which control was last used, so focus can go
     * back to it after a relayout.
     */
    private val clickedItemKey = R.integer.audiobook_clicked_item_key
    private var playBack: Playback? = null
    /**
     * Set only through `setPlayerExpanded`, which also updates the root's accessibility
     * description.
     */
    private var playerExpanded = true
    private var currentMediaTitle: String? = null
    private var playbackSpeed = PlaybackSpeed.NORMAL
    /**
     * Set by `onPlaybackComplete` and cleared when new metadata arrives while not stopped; while
     * true, play/pause asks for a shuffle instead of resuming.
     */
    private var playbackCompleted = false
    private var eventListener: PlayerControls? = null
    private var playlistDialog: BottomSheetDialog? = null
    /**
     * When true, the seek bar is filled to the end instead of reset to zero when progress is
     * disabled, and expanding from the root moves focus down to the minimize button.
     */
    private var contextual = false
    private var allowSizeToggle = false
    private var amazonPollyEnabled = false
    /**
     * Last state passed to `updatePlaybackState`; `onClick` reads it to decide between play, pause
     * and shuffle.
     */
    private var currentPlaybackState = PlaybackStateCompat.STATE_NONE

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Inflates into this FrameLayout with attachToParent true, so `binding.root` is the
        // inflated layout inside this view.
        binding=  AudioPlayerBinding.inflate(LayoutInflater.from(context),this,true)

        // Built once here; `playlistDialog` is still null, so the dismiss call inside
        // `createPlaylistDialog` does nothing on this first call.
        playlistDialog = createPlaylistDialog()
        binding.root.setOnClickListener(this)
        binding.playbackSpeed.setOnClickListener(this)
        binding.playPauseButton.setOnClickListener(this)
        binding.rewindButton.setOnClickListener(this)
        binding.forwardButton.setOnClickListener(this)
        binding.minimizePlayer.setOnClickListener(this)
        binding.trackTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        binding.trackTitle.setHorizontallyScrolling(true)

        // Play/pause starts as the control that `requestButtonFocus` returns to.
        setFocusTags(isPlayPauseFocused = true)

        val seekBar = binding.audioProgressBar
        seekBar.splitTrack = false
        // The bar works on a 0..1000 scale independent of track length; positions are converted
        // with `PROGRESS_MAX_F`.
        seekBar.max = PROGRESS_MAX
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    this@DLEAudioPlayerView.playBack?.let {
                        val duration = it.duration
                        // Maps bar progress to milliseconds, e.g. progress 500 on a 60000 ms track
                        // gives 500 / 1000 × 60000 = 30000 ms.
                        val segment = (progress / PROGRESS_MAX_F * duration).toLong()
                        binding.timeElapsedText.setTimeText(segment)
                        binding.timeRemainingText.setTimeText(duration - segment, "-")
                        // Seeks at once only when the bar has accessibility focus, as with
                        // screen-reader adjustments; a touch drag seeks once, in
                        // `onStopTrackingTouch`.
                        if (seekBar.isAccessibilityFocused) {
                            this@DLEAudioPlayerView.playBack?.seekTo(segment)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Clears the drag flag after a delay, so that an update in flight cannot snap the
                // thumb back to the old position before the seek is reported.
                seekBar.postDelayed({ tracking = false }, 1200)
                val duration = this@DLEAudioPlayerView.playBack?.duration ?: 0L
                // A zero or unknown duration skips both the seek and the listener call.
                if (duration > 0) {
                    val segment = (seekBar.progress / PROGRESS_MAX_F * duration).toLong()
                    this@DLEAudioPlayerView.playBack?.seekTo(segment)
                    // The listener is told about the seek only when the metadata has a media id.
                    val mediaId = playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    mediaId?.let {
                        this@DLEAudioPlayerView.eventListener?.onPlayMedia(it, segment, duration)
                    }
                }
            }
        })
        // Moving focus onto the seek bar makes play/pause the remembered control again, but only
        // if play/pause currently carries an explicit false tag.
        binding.audioProgressBar.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && binding.playPauseButton.getTag(clickedItemKey) == false) setFocusTags(isPlayPauseFocused = true)
        }

        // Starts in the idle look: seek bar disabled and cleared, skip and speed buttons dimmed,
        // player collapsed, speed label set.
        setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE)
        setPlayerExpanded(false)
        setCurrentPlaybackSpeed(playbackSpeed)

        mediaCallback = object : NoOpPlaybackCallback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                Log.d(TAG, "onPlaybackStateChanged: $state")
                state?.let {
                    // While playing or buffering, any pending updater is removed before a new one
                    // is posted, so only one progress loop runs.
                    if (it.state == PlaybackStateCompat.STATE_PLAYING ||
                        it.state == PlaybackStateCompat.STATE_BUFFERING) {
                        this@DLEAudioPlayerView.removeCallbacks(progressUpdater)
                        this@DLEAudioPlayerView.post(progressUpdater)
                        // A selected TextView runs its marquee, so the title scrolls only during
                        // playback.
                        binding.trackTitle.isSelected = true
                    } else {
                        binding.trackTitle.isSelected = false
                    }
                    // The old state is still stored at this point; it is replaced just after the
                    // UI is updated.
                    this@DLEAudioPlayerView.updatePlaybackState(it.state, this@DLEAudioPlayerView.currentPlaybackState)
                    this@DLEAudioPlayerView.currentPlaybackState = it.state
                }
                eventListener?.onPlaybackStateChanged(state)
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                Log.d(TAG, "onMetadataChanged: $metadata")
                metadata?.let {
                    val title = it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                    // Keeps the current title after completion, so a metadata event then does not
                    // overwrite it.
                    if (binding.trackTitle.text !=  title && !isPlaybackCompleted())
                        binding.trackTitle.text = title

                    // The completed flag is reset by any metadata change unless the playback
                    // reports STATE_STOPPED.
                    val isStopped = playBack != null && playBack?.state == PlaybackStateCompat.STATE_STOPPED
                    if (!isStopped) playbackCompleted = false
                    this@DLEAudioPlayerView.removeCallbacks(progressUpdater)
                    this@DLEAudioPlayerView.post(progressUpdater)
                }
                eventListener?.onMetadataChanged(metadata)
            }

            // Shuts the service down, then calls `setControlsEnabled` with its defaults: progress
            // and skip/speed disabled and texts cleared, but play/pause left usable to start a
            // shuffle.
            override fun onPlaybackComplete() {
                playbackCompleted = true
                eventListener?.onPlaybackComplete()
                DLEAudioService.shutdown(context)
                setControlsEnabled()
            }

            override fun onPlaybackError(errorMessage: Throwable?,errorCode:Int) {
                eventListener?.onPlaybackError(errorMessage,errorCode)

            }

            // Replays metadata and then state through the same handlers, so a session update
            // updates the view the same way as the two single events.
            override fun onSessionUpdated(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
                onMetadataChanged(metadata)
                onPlaybackStateChanged(state)
                eventListener?.onSessionUpdated(metadata, state)
            }
        }

        // Reschedules itself only while `isPlaying`, so one last update still runs after a pause
        // and then the loop stops until it is posted again.
        progressUpdater = object : Runnable {
            override fun run() {
                playBack?.let {
                    if (it.isPlaying) {
                        this@DLEAudioPlayerView.postDelayed(this, PROGRESS_UPDATE_INTERVAL)
                    }
                    val speed = it.speed
                    setCurrentPlaybackSpeed(speed)
                    // The speed's fraction is added to the position before conversion to whole
                    // milliseconds.
                    updateProgress((it.position + speed.fraction).toLong(), it.duration)
                }
            }
        }
    }

    /**
     * With the default arguments, the seek bar and the skip/speed buttons are disabled and
     * play/pause stays enabled; disabled items are drawn at half opacity.
     */
    private fun setControlsEnabled(disableProgress: Boolean = true, disableButtons: Boolean = true, disablePlayPause: Boolean = false) {
        arrayOf(binding.forwardButton, binding.rewindButton, binding.playbackSpeed).forEach {
            it.isEnabled = !disableButtons
            it.alpha = if (disableButtons) 0.5f else 1.0f
        }

        binding.playPauseButton.isEnabled = !disablePlayPause
        binding.playPauseButton.alpha = if (disablePlayPause) 0.5f else 1.0f

        val progress = binding.audioProgressBar
        progress.apply {
            if (disableProgress)
                // A contextual player shows a full bar when disabled; otherwise the bar is reset
                // to zero.
                this.progress = if (contextual) PROGRESS_MAX else 0
            isEnabled = !disableProgress
            // `mutate` gives this thumb its own drawable state, so hiding it does not change other
            // users of the same drawable.
            thumb.mutate().alpha = if (disableProgress) 0 else 0xFF
        }

        // Clearing the progress also clears the title, both time labels and hides the transcript
        // control.
        if (disableProgress) {
            binding.trackTitle.text = ""
            binding.timeElapsedText.text = ""
            binding.timeRemainingText.text = ""
            binding.transcript.visibility = View.GONE
        }
    }

    /**
     * Marks the player as contextual and hides the minimize button and divider; nothing here shows
     * them again.
     */
    fun hideContextualControls() {
        contextual = true

        binding.minimizePlayer.visibility = View.GONE
        binding.dividerView.visibility = View.GONE
    }

    fun getAllowSizeToggle(): Boolean {
        return allowSizeToggle
    }

    fun setAllowSizeToggle(allow: Boolean) {
        allowSizeToggle = allow
    }

    /**
     * Swaps the play icon, seek-bar drawables, time-label size and colour, and the minimize button
     * between two themes; later calls to `updatePlaybackState` choose icons by the same flag.
     */
    fun setAmazonPollyEnabled(enabled: Boolean) {
        amazonPollyEnabled = enabled

        binding.playPauseButton.setImageResource(if (enabled) R.drawable.ic_audiobook_player_play_purple_48dp else R.drawable.ic_audiobook_player_play_blue_48dp)
        binding.audioProgressBar.progressDrawable = ContextCompat.getDrawable(context, if (enabled) R.drawable.bg_audiobook_player_seekbar_progress_beta_light else R.drawable.bg_audiobook_player_seekbar_progress_light)
        binding.audioProgressBar.thumb = ContextCompat.getDrawable(context, if (enabled) R.drawable.ic_audiobook_player_seekbar_thumb_beta_light_15dp else R.drawable.ic_audiobook_player_seekbar_thumb_light_15dp)

        binding.minimizePlayer.visibility = if (enabled) View.INVISIBLE else View.VISIBLE
        binding.timeElapsedText.textSize = if (enabled) 12.0f else 15.0f
        binding.timeRemainingText.textSize = if (enabled) 12.0f else 15.0f
        binding.timeElapsedText.setTextColor(ContextCompat.getColor(context, if (enabled) R.color.audiobook_player_elapsed_time_beta else R.color.audiobook_player_elapsed_time))
        binding.timeRemainingText.setTextColor(ContextCompat.getColor(context, if (enabled) R.color.audiobook_player_elapsed_time_beta else R.color.audiobook_player_elapsed_time))
    }

    /**
     * `Color.parseColor` throws IllegalArgumentException for a string it cannot parse, such as one
     * without a leading '#' or a known colour name.
     */
    fun setPlaybackTimercolor(colorCode:String){
        binding.timeElapsedText.setTextColor(Color.parseColor(colorCode))
        binding.timeRemainingText.setTextColor(Color.parseColor(colorCode))
    }

    fun isPlaybackCompleted(): Boolean {
        return playbackCompleted
    }
    fun setPlaybackCompleted(completed: Boolean) {
        playbackCompleted = completed
    }

    fun getPlayBack(): Playback? {
        return playBack
    }

    /**
     * Unhooks `mediaCallback` from the previous player before hooking it to the new one, so two
     * players never drive this view together; passing null just detaches.
     */
    fun setPlayBack(playBack: Playback?) {
        this.playBack?.setListener(null)
        this.playBack = playBack
        this.playBack?.let {
            it.setListener(mediaCallback)
            // `refresh` is posted, so it runs after the current message on the UI thread has
            // finished.
            post { it.refresh() }
        }
    }

    fun getCurrentMediaTitle(): String? {
        return currentMediaTitle
    }

    /**
     * Also stores the title, unlike `setTrackTitle`, which only changes the displayed text.
     */
    fun setCurrentMediaTitle(newTitle: String?) {
        currentMediaTitle = newTitle
        binding.trackTitle.text = newTitle
    }

    fun setTrackTitle(title: String) {
        binding.trackTitle.text = title
    }

    fun setSkipButtonsVisible(visible: Boolean) {
        binding.forwardButton.visibility = if (visible) View.VISIBLE else View.GONE
        binding.rewindButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setIsContextual(isContextual: Boolean) {
        contextual = isContextual
    }

    fun getEventListener(): PlayerControls? {
        return eventListener
    }

    fun setEventListener(eventListener: PlayerControls?) {
        this.eventListener = eventListener
    }

    fun getCurrentPlaybackState() : Int {
        return currentPlaybackState
    }

    /**
     * Applies the new state's icons and enabled flags at once, without waiting for a playback
     * event.
     */
    fun setCurrentPlaybackState(playbackState: Int) {
        updatePlaybackState(playbackState, currentPlaybackState)
        currentPlaybackState = playbackState
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers the listener again on attach, because `setPlayBack` may have run while the
        // view was detached.
        playBack?.setListener(mediaCallback)
        post(progressUpdater)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the progress loop is stopped; the playback listener stays registered.
        this.removeCallbacks(progressUpdater)
    }

    override fun onClick(view: View) {
        when {
            view === binding.root -> {
                // uncollapse on root click
                if (!playerExpanded) {
                    // The collapsed player expands only when a listener exists and its `hitTest`
                    // returns false; with no listener the click does nothing.
                    if (eventListener?.hitTest(binding.root) == false) toggleExpanded()

                    if (contextual)
                        binding.audioProgressBar.nextFocusDownId = R.id.minimize_player
                    setFocusTags()
                }
            }
            view === binding.minimizePlayer -> {
                if (eventListener?.hitTest(binding.minimizePlayer) == false) toggleExpanded()
                setFocusTags()
            }
            view === binding.playPauseButton -> {
                setFocusTags(isPlayPauseFocused = true)
                // In STATE_NONE or after completion, play/pause asks the listener to start a
                // shuffle instead of controlling the `Playback`.
                if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || playbackCompleted) {
                    eventListener?.onShuffle()
                } else if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                    playBack?.pause()
                    eventListener?.onPause()
                } else {
                    playBack?.play()
                    eventListener?.onPlay()
                }
            }
            view === binding.forwardButton -> {
                setFocusTags(isForwardFocused = true)
                playBack?.skipToNext()
                eventListener?.onFastForward()
            }
            view === binding.rewindButton -> {
                setFocusTags(isRewindFocused = true)
                playBack?.skipToPrevious()
                eventListener?.onRewind()
            }
            view === binding.playbackSpeed -> {
                // Steps to the next speed after the one this view shows, rather than reading the
                // speed from `playBack`.
                val speed = PlaylistUtils.nextPlaybackSpeed(playbackSpeed)

                val text = String.format(resources.getString(R.string.a11y_audiobook_playback_speed_changed), speed.label)
                context?.let { ctx ->
                    val manager = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    // The speed-change announcement is sent only while an accessibility service is
                    // enabled.
                    if(manager.isEnabled) {
                        val event: AccessibilityEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                        event.text.add(text)
                        manager.sendAccessibilityEvent(event)
                    }
                }
                playBack?.setSpeed(speed)
                eventListener?.onSpeedChange(speed)
                setCurrentPlaybackSpeed(speed)
                setFocusTags(isSpeedChangeFocused  = true)
            }
            view === binding.transcript -> {
                // Shows the playlist sheet unless it is already on screen.
                playlistDialog?.let {
                    if (!it.isShowing) it.show()
                }
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        // Saves the parent state and the expanded flag together in a single Bundle.
        bundle.putParcelable(KEY_PARENT_STATE, super.onSaveInstanceState())
        bundle.putBoolean(KEY_IS_UI_EXPANDED, playerExpanded)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val parent: Parcelable? = state.getParcelable(KEY_PARENT_STATE)
            // A Bundle without parent state falls back to `EMPTY_STATE`, and a missing flag
            // restores the player collapsed.
            super.onRestoreInstanceState(parent ?: BaseSavedState.EMPTY_STATE)
            setPlayerExpanded(state.getBoolean(KEY_IS_UI_EXPANDED, false))
        } else super.onRestoreInstanceState(state)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Nop
    }

    /**
     * Converts milliseconds to the 0..1000 bar scale, e.g. position 30000 of 120000 gives 250;
     * zero position or duration leaves everything unchanged.
     */
    fun updateProgress(currentPosition: Long, duration: Long) {
        if (duration > 0 && currentPosition > 0) {
            // Leaves the bar and labels alone while the bar has focus or is being dragged, so they
            // don't fight the user's input.
            if (!binding.audioProgressBar.hasFocus() && !tracking) {
                val progress = currentPosition.toFloat() / duration * PROGRESS_MAX_F
                binding.audioProgressBar.progress = progress.toInt()
                binding.timeElapsedText.setTimeText(currentPosition)
                binding.timeRemainingText.setTimeText(duration - currentPosition, "-")

                // When there is progress but no playback state yet, the bar shows the position
                // with a visible thumb but cannot be dragged.
                if (currentPosition > 0 && duration > 0 && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                    binding.audioProgressBar.isEnabled = false
                    binding.audioProgressBar.thumb.mutate().alpha = 0xFF
                }
            }
        }
    }

    /**
     * Refocuses the remembered control, checking forward, rewind, speed and play/pause in that
     * order.
     */
    private fun requestButtonFocus() {
        if (binding.forwardButton.getTag(clickedItemKey) == true) {
            binding.forwardButton.requestFocus()
        } else if (binding.rewindButton.getTag(clickedItemKey) == true) {
            binding.rewindButton.requestFocus()
        } else if (binding.playbackSpeed.getTag(clickedItemKey) == true) {
            binding.playbackSpeed.requestFocus()
        } else if (binding.playPauseButton.getTag(clickedItemKey) == true) {
            binding.playPauseButton.requestFocus()
        }
    }

    /**
     * `slideOffset` runs from 0 (collapsed) to 1 (expanded); the layout is rebuilt for each value,
     * and the player counts as expanded only at exactly 1.
     */
    fun onSlideOffsetChanged(slideOffset: Float) {
        setPlayerExpanded(slideOffset == 1.0f)

        var params: ViewGroup.LayoutParams = binding.root.layoutParams!!
        // Root height grows from 60 dp to 220 dp, e.g. an offset of 0.5 gives 60 + 80 = 140 dp.
        var newHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f + 160f * slideOffset, resources.displayMetrics)
        params.height = newHeight.toInt()
        params = binding.minimizePlayer.layoutParams!!
        newHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f * slideOffset, resources.displayMetrics)
        params.height = newHeight.toInt()

        // The seek bar and speed button become visible only when the sheet is fully open.
        val viewVisibility = if (slideOffset < 1.0f) View.INVISIBLE else View.VISIBLE
        binding.progressBarLayout.visibility = viewVisibility
        binding.playbackSpeed.visibility = viewVisibility

        // Posted because the translation needs the control layout's measured width after this
        // relayout.
        binding.playbackControlLayout.post { this.applySlideTranslation(slideOffset) }

        // The play/pause button widens from 40 dp to 50 dp, and the skip buttons take the same
        // width.
        val cornerDp = 40.0f + 10f * slideOffset
        val buttonDp = 50.0f

        val cornerPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerDp, resources.displayMetrics).toInt()
        val buttonPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonDp, resources.displayMetrics).toInt()

        var fabParams: ViewGroup.LayoutParams = LinearLayout.LayoutParams(cornerPx, buttonPx)

        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f * slideOffset, resources.displayMetrics).toInt()
        (fabParams as LinearLayout.LayoutParams).setMargins(margin, 0, margin, 0)
        binding.playPauseButton.layoutParams = fabParams

        // Play/pause padding shrinks from 10 dp collapsed to 0 dp expanded, while skip-button
        // padding goes from 9 dp to 7 dp.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f * (1f - slideOffset), resources.displayMetrics).toInt()
        binding.playPauseButton.setPadding(padding, padding, padding, padding)
        binding.rewindButton.layoutParams.width = cornerPx
        binding.forwardButton.layoutParams.width = cornerPx

        val padding2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0f + 2f * (1f - slideOffset), resources.displayMetrics).toInt()
        binding.rewindButton.setPadding(padding2, padding2, padding2, padding2)
        binding.forwardButton.setPadding(padding2, padding2, padding2, padding2)

        binding.trackTitle.post { this.applySlidePadding(slideOffset) }

        val collapsedPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f * (1f - slideOffset), resources.displayMetrics).toInt()
        val expandedPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, resources.displayMetrics).toInt()

        // Ranges are checked in order, so exactly 0.23 takes the first branch; offsets outside
        // 0..1 take the last one.
        when (slideOffset) {
            in 0f..0.23f -> {
                val leftPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f * slideOffset, resources.displayMetrics).toInt()
                binding.trackTitleLayout.setPadding(leftPx, collapsedPx, 0, expandedPx)
                val topPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170 * slideOffset, resources.displayMetrics).toInt()
                binding.playbackControlLayout.setPadding(0, topPx, 0, 0)
            }
            in 0.23f..0.9f -> {
                // Bottom padding shrinks as the sheet opens, e.g. at 0.5 it is 50 × 0.5 = 25 dp.
                val bottomPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50 * (1f - slideOffset), resources.displayMetrics).toInt()
                binding.trackTitleLayout.setPadding(0, collapsedPx, 0, bottomPx)
                binding.playbackControlLayout.setPadding(0, bottomPx, 0, 0)
                binding.root.background = null
            }
            else -> {
                val bottomPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6 * slideOffset, resources.displayMetrics).toInt()
                binding.trackTitleLayout.setPadding(0, collapsedPx, 0, bottomPx)
                binding.playbackControlLayout.setPadding(expandedPx, bottomPx, expandedPx, 0)
                binding.root.background = null
            }
        }

        // Returns focus to the remembered control after the size changes.
        requestButtonFocus()
    }

    /**
     * Moves the controls left when collapsed, e.g. screen 1080 px and controls 400 px give 540 −
     * 200 = 340, so the shift is −340 px at 0 and 0 at 1.
     */
    private fun applySlideTranslation(slideOffset: Float) {
        // Uses the system display width, not this view's width.
        val screenCenter = Resources.getSystem().displayMetrics.widthPixels / 2
        val halfControlWidth = binding.playbackControlLayout.width / 2
        val newCenterX = screenCenter - halfControlWidth
        binding.playbackControlLayout.translationX = -newCenterX * (1 - slideOffset)
    }

    /**
     * Slides the title away from the centre and resizes its padding; it runs after layout so both
     * widths are measured.
     */
    private fun applySlidePadding(slideOffset: Float) {
        if (slideOffset == 1.0f) {
            binding.trackTitle.translationX = 0.0f
        } else {
            val titleWidth = binding.trackTitle.width
            // E.g. screen 1080 px, title 600 px and controls 400 px give 240 and a delta of 160,
            // so the title shifts 80 px at offset 0.5.
            val titleCenterX = (Resources.getSystem().displayMetrics.widthPixels - titleWidth) / 2
            val controlWidth = binding.playbackControlLayout.width
            val centerDelta = controlWidth - titleCenterX
            binding.trackTitle.translationX = centerDelta * (1 - slideOffset)

            // Runs after the background was cleared in `onSlideOffsetChanged`, so with
            // `amazonPollyEnabled` the background comes back for every offset below 1.
            if (amazonPollyEnabled) binding.root.setBackgroundResource(R.drawable.bg_audiobook_player_view)
        }

        val toExpandedRatio = 1 - slideOffset
        val offsetToExpandedRatio = 8 * toExpandedRatio
        val slideOffsetRatio = 16 * slideOffset

        val endPaddingRatio = 16.0f
        val endPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, endPaddingRatio, context.resources.displayMetrics).toInt()
        val elapsedTimeWidth = binding.playbackControlLayout.width.toFloat()
        // End padding is 16 dp plus the controls' width scaled by how collapsed the player is,
        // leaving room for the controls beside the title.
        val endPaddingFinal = endPadding + (elapsedTimeWidth * toExpandedRatio).toInt()

        // Start padding goes from 8 dp collapsed to 16 dp expanded; the top and bottom paddings
        // are kept.
        val startingLeftPadding = offsetToExpandedRatio + slideOffsetRatio
        val leftPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startingLeftPadding, context.resources.displayMetrics).toInt()
        val startPadding = binding.trackTitle.paddingTop

        binding.trackTitle.setPadding(leftPadding, startPadding, endPaddingFinal, binding.trackTitle.paddingBottom)
    }

    /**
     * Builds the playlist bottom sheet, dismissing any earlier one first.
     */
    private fun createPlaylistDialog(): BottomSheetDialog {
        playlistDialog?.dismiss()

        val sheetView = LayoutInflater.from(context).inflate(R.layout.dle_dialog_audio_playlist_info, null, false)

        val dialog = BottomSheetDialog(context)
        dialog.setContentView(sheetView)

        // The behavior belongs to the sheet's container, the parent that `setContentView` wrapped
        // the view in.
        val bottomSheetBehavior = BottomSheetBehavior.from((sheetView.parent as View))

        // Sets the peek height to the sheet's full height when shown, so it opens without a partly
        // visible state.
        fun setSheetPeekHeight(dialogInterface: DialogInterface?) {
            bottomSheetBehavior.setPeekHeight(sheetView.height)
        }
        dialog.setOnShowListener(::setSheetPeekHeight)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener(this)

        return dialog
    }

    /**
     * Chooses the icon, its description and which controls are enabled for a state; skip and speed
     * stay disabled except in playing, paused and stopped.
     */
    private fun updatePlaybackState(newState: Int, oldState: Int) {
        var playResId = if (amazonPollyEnabled) R.drawable.ic_audiobook_player_play_purple_48dp else R.drawable.ic_audiobook_player_play_blue_48dp
        var playResString = R.string.audiobook_player_play
        var disableControls = true
        var disableSeekbar = false
        var disablePlayPause = false

        when (newState) {
            PlaybackStateCompat.STATE_NONE -> {
                disableSeekbar = true
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                playResId = if (amazonPollyEnabled) R.drawable.ic_audiobook_player_pause_purple_48dp else R.drawable.ic_audiobook_player_pause_blue_48dp
                playResString = R.string.audiobook_player_pause
                disableControls = false
                disableSeekbar = false
            }
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                disableControls = false
                disableSeekbar = false
            }
            // Buffering keeps the seek bar usable but disables play/pause and the skip and speed
            // buttons.
            PlaybackStateCompat.STATE_BUFFERING -> {
                disablePlayPause = true
                disableControls = true
                disableSeekbar = false
            }
            // Error clears and disables the seek bar but leaves play/pause enabled.
            PlaybackStateCompat.STATE_ERROR -> {
                disablePlayPause = false
                disableControls = true
                disableSeekbar = true
            }
            else -> {
                disablePlayPause = false
                disableSeekbar = false
            }
        }

        binding.playPauseButton.setImageResource(playResId)
        binding.playPauseButton.contentDescription = resources.getString(playResString)

        val playbackSpeedResReference = if (amazonPollyEnabled) R.color.audiobook_player_playback_speed_purple_text else R.color.audiobook_player_playback_speed_text
        binding.playbackSpeed.setTextColor(ContextCompat.getColor(context, playbackSpeedResReference))

        // Argument order is progress, buttons, play/pause, matching `setControlsEnabled`.
        setControlsEnabled(disableSeekbar, disableControls, disablePlayPause)
    }

    /**
     * Also called on every progress tick, so the label follows the speed the `Playback` reports.
     */
    private fun setCurrentPlaybackSpeed(newSpeed: PlaybackSpeed) {
        playbackSpeed = newSpeed
        binding.playbackSpeed.text = playbackSpeed.label
        val format = resources.getString(R.string.audiobook_player_playback_speed_format)
        val description = String.format(format, playbackSpeed.label)
        binding.playbackSpeed.contentDescription = description
    }

    /**
     * Tells the listener the new panel state after the flag has changed.
     */
    private fun toggleExpanded() {
        setPlayerExpanded(!playerExpanded)
        val panelState = if(playerExpanded) PlayerControls.PanelState.EXPANDED else PlayerControls.PanelState.MINIMIZED
        eventListener?.setPanelState(panelState)

    }

    private fun setPlayerExpanded(expand: Boolean) {
        playerExpanded = expand
        val a11yText = if (!playerExpanded) R.string.a11y_audiobook_expand_audio else R.string.a11y_audiobook_player_view
        binding.root.contentDescription = resources.getString(a11yText)
    }

    /**
     * Sets all four tags on every call, so at most the one passed as true is marked; no arguments
     * clears them all.
     */
    private fun setFocusTags(isPlayPauseFocused:Boolean = false,isSpeedChangeFocused:Boolean=false,isRewindFocused:Boolean=false,isForwardFocused:Boolean=false) {
        binding.playPauseButton.setTag(clickedItemKey, isPlayPauseFocused)
        binding.playbackSpeed.setTag(clickedItemKey, isSpeedChangeFocused)
        binding.rewindButton.setTag(clickedItemKey, isRewindFocused)
        binding.forwardButton.setTag(clickedItemKey, isForwardFocused)
    }

    /**
     * The formatter returns a pair: the first value is shown with the prefix, the second becomes
     * the content description.
     */
    @SuppressLint("SetTextI18n")
    private fun TextView.setTimeText(timeInMillis: Long, prefix: String = "") {
        val defaultTimeValue = this@DLEAudioPlayerView.resources.getString(R.string.audiobook_player_default_time)
        val formatted = DurationFormatter.formatDuration(this@DLEAudioPlayerView.context, timeInMillis, defaultTimeValue)
        this.text = prefix + formatted.first
        this.contentDescription = formatted.second
    }

    companion object {
        private val TAG = DLEAudioPlayerView::class.java.simpleName

        private const val KEY_PARENT_STATE = "audioPlayer.PARENT_STATE"
        private const val KEY_IS_UI_EXPANDED = "audioPlayer.IS_UI_EXPANDED"

        /**
         * The bar resolution is 1000 steps, and the progress loop runs every 200 ms while playing.
         */
        private const val PROGRESS_MAX_F = 1000.0f
        private const val PROGRESS_MAX = PROGRESS_MAX_F.toInt()
        private const val PROGRESS_UPDATE_INTERVAL = 200L
    }
}
