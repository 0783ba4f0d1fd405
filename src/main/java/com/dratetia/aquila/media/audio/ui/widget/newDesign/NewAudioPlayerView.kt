/*
 * Drives a compact audio player card that wraps an AudioPlayer, shows its progress and controls,
 * and switches between three panels: closed captions, a scrolling transcript and a playlist, which
 * the click handlers keep to one open at a time. Assigning playBack attaches playerListener, whose
 * callbacks set currentPlaybackState; that setter runs updatePlayPauseState, which calls
 * setControlsEnabled to enable and tint every control from playlistTheme. Two self-reposting
 * runnables share the view's message queue: transcriptUpdater highlights the transcript line under
 * the playhead and feeds updateProgress while playing, and volumeWatcher polls the music stream
 * volume between attach and detach. The panel flags survive recreation through a Bundle and reach
 * the views through restoreUiState and the apply methods.
 */
package com.dratetia.aquila.media.audio.ui.widget.newDesign

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.audio.data.TranscriptItem
import app.binding2.PlayerBinding2
import app.log.MediaHelper
import app.playback2.NoOpPlayerListener
import app.audio.player.PlaybackSpeed
import app.volume.PlaybackSpeedPopup
import app.volume.VolumePopupWindow
import app.audio.ui.TranscriptAdapter

/**
 * Acts as the click listener for every button and as the transcript adapter's listener, so tapping
 * a transcript row seeks the player to that row's start time.
 */
class NewAudioPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, TranscriptAdapter.TranscriptListener {
    /**
     * Five fixed speeds built in init. Their isSelected flags are recomputed by label comparison
     * after each speed change or back click, and then handed to the speed popup.
     */
    private val speedOptions = ArrayList<PlaybackSpeedOption>()
    /**
     * Replaced wholesale by setTranscript; transcriptUpdater rewrites each item's isHighlight flag
     * in place before pushing the list to the adapter and listener.
     */
    private var transcriptItems = ArrayList<TranscriptItem>()

    /**
     * True when the next menu button click should open the speed popup. It is cleared once the
     * popup is shown and set again by the popup's dismiss listener or its transcript option.
     */
    private var menuPending = true
    /**
     * Holds -1 only until init reads the music stream volume; volumeWatcher compares against it,
     * and a value of 0 selects the mute icon.
     */
    private var currentVolume = -1
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * In dp and multiplied by display density before use, e.g. 16 at density 2.0 gives a 32 px
     * radius.
     */
    private val CORNER_RADIUS = 16

    // ── Tablet mode ───────────────────────────────────────────────────────────
    var isTablet = false
    /**
     * When true, every popup opened from the menu is shown at the anchor's exact window location,
     * with none of the offsets used in the other layouts.
     */
    var isTabletWidthMatchParent = false

    // ── Private state ─────────────────────────────────────────────────────────
    // Moves the player listener to the new player and prepares it.
    var playBack: AudioPlayer? = null
        set(value) {
            // Detaching the listener from the old player first means a replaced player no longer
            // calls back into this view.
            field?.removeListener(playerListener)
            field = value
            if (value != null) {
                value.addListener(playerListener)
                // prepare runs later from the view's message queue, after the setter has returned,
                // not inside the assignment.
                post {
                    value.prepare()
                }
            }
        }
    private val transcriptAdapter = TranscriptAdapter(this, context, isPlaylist = true)
    private val speedPopup: PlaybackSpeedPopup
    private var volumePopup: VolumePopupWindow? = null
    private var ccVisible = false
    private var transcriptVisible = false
    private var playlistVisible = false
    private var menuOpen = false
    private var speakerExpanded = false
    /**
     * Set when the user moves the seek bar and cleared when it loses focus. updateProgress reads
     * it so that a focused seek bar still advances once the user has changed it.
     */
    private var seekFocused = false
    /**
     * True from touch start until 1200 ms after touch ends; updateProgress does nothing while it
     * is set.
     */
    private var isSeeking = false
    private var hasTranscript = false
    /**
     * Set on completion so that a play/pause click asks the listener to start again instead of
     * resuming. A metadata change clears it unless repeatMode is 1.
     */
    private var playbackFinished = false
    /**
     * The skip flags are only read inside setControlsEnabled and updateSkipButtonsState; the flag
     * setters further down change no views themselves.
     */
    private var previousDisabled = false
    private var nextDisabled = false
    /**
     * Inclusive bounds of the currently highlighted transcript item. Both start at 0, and equal
     * bounds force a full scan on the next update.
     */
    private var highlightStart: Long = 0
    private var highlightEnd: Long = 0


    /** Theme applied by [applyPlaylistTheme]. Falls back to the theme's defaults. */
    private var playlistTheme: NewAudioPlaylistTheme = NewAudioPlaylistTheme()

    /** Last player state; setting it also refreshes the play/pause controls. */
    var currentPlaybackState: Int = PlaybackStateCompat.STATE_NONE
        set(value) {
            // updatePlayPauseState receives the new value before the field is stored, so it must
            // use its argument rather than read currentPlaybackState.
            updatePlayPauseState(value)
            field = value
        }

    /**
     * Also gates the CC button's enabled state and tint in setControlsEnabled.
     */
    private var ccAvailable: Boolean = true

    // ── External listener ─────────────────────────────────────────────────────
    var eventListener: AudioPlayerUi? = null

    // ── ViewBinding ───────────────────────────────────────────────────────────
    private val binding: PlayerBinding2 =
        PlayerBinding2.inflate(LayoutInflater.from(context), this, true)

    // ── Init block ────────────────────────────────────────────────────────────

    init {
        // Stable ids are set before configureTranscriptItemList attaches the adapter; RecyclerView
        // rejects this change once an adapter has observers.
        transcriptAdapter.setHasStableIds(true)
        configureTranscriptItemList()

        binding.playPauseButton.setOnClickListener(this)
        binding.rewindButton.setOnClickListener(this)
        binding.forwardButton.setOnClickListener(this)
        binding.menuButton.setOnClickListener(this)
        binding.speakerButton.setOnClickListener(this)
        binding.previousButton.setOnClickListener(this)
        binding.nextButton.setOnClickListener(this)
        binding.queueButton.setOnClickListener(this)
        binding.ccButton.setOnClickListener(this)
        binding.expandButton.setOnClickListener(this)
        binding.expandButtonSecondary.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
        binding.transcriptCloseButton.setOnClickListener(this)

        val progressBar = binding.progressBar
        // Losing focus clears seekFocused, so the next time the bar gains focus, automatic
        // position updates pause until the user moves it.
        progressBar.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) seekFocused = false
        }
        progressBar.splitTrack = false
        // Progress is measured in thousandths of the duration: progress 250 on a 200000 ms track
        // maps to 50000 ms.
        progressBar.max = 1000
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user moves seek the player; programmatic progress writes from
                // updateProgress arrive with fromUser false and are ignored here.
                if (fromUser) {
                    seekFocused = true
                    val p = playBack
                    if (p != null) {
                        val duration = p.duration
                        // For example, progress 500 on a 90000 ms duration seeks to 45000 ms and
                        // shows it in the elapsed label at once.
                        val seekTo = (progress / 1000.0f * duration).toLong()
                        setTimeText(binding.timeElapsed, seekTo)
                        // The right-hand label shows the total duration, not the time left.
                        setTimeText(binding.timeRemaining, duration)
                        playBack?.seekTo(seekTo)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Position updates stay suppressed for 1.2 s after release, while the final seek
                // below uses the bar's resting progress.
                progressBar.postDelayed({ isSeeking = false }, 1200L)
                val duration = playBack?.duration ?: 0L
                // A zero or unknown duration skips the final seek.
                if (duration > 0L) {
                    val seekTo = (seekBar.progress / 1000.0f * duration).toLong()
                    playBack?.seekTo(seekTo)
                }
            }
        })
        // Running the setter here gives the initial controls the STATE_NONE look: progress
        // disabled, title and times cleared.
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        val speeds = arrayOf(
            PlaybackSpeed.HALF,
            PlaybackSpeed.CUSTOM_0_75x,
            PlaybackSpeed.NORMAL,
            PlaybackSpeed.CUSTOM_1_5x,
            PlaybackSpeed.DOUBLE,
        )
        // Every option starts unselected, so none is marked until a speed is chosen or the back
        // action runs.
        for (speed in speeds) {
            speedOptions.add(PlaybackSpeedOption(speed, false))
        }

        speedPopup = PlaybackSpeedPopup(context).apply {
            // Any dismissal resets the menu, so the next menu click opens it again and the icon
            // returns to its closed form.
            setOnDismissListener {
                menuPending = true
                menuOpen = false
                updateMenuIcon()
            }
            setOnSpeedSelectedListener { speed ->
                if (speed.speed == playBack?.playbackSpeed) return@setOnSpeedSelectedListener
                playBack?.setPlaybackSpeed(speed.speed)
                for (option in speedOptions) {
                    val match = option.speed.label == playBack?.playbackSpeed?.label
                    option.isSelected = match
                }
                setSpeedOptions(speedOptions)
            }
            // Reopens the popup in its first mode (true, no speed list) at the menu button. Off
            // tablet-width layouts it is shifted left by 9/4 of the anchor width, e.g. 108 px for
            // a 48 px button, and up by 5/2 header heights when a transcript exists or 3/2
            // otherwise.
            setOnHeaderClickListener {
                this.dismissPopup()
                menuOpen = true
                updateMenuIcon()
                val anchor = binding.menuButton
                val location = anchor.locationInWindow()

                if(isTabletWidthMatchParent){
                    this.showWithPlaylistTheme(anchor, true, playlistTheme,null, location[0], location[1],true)
                } else {
                    this.showWithPlaylistTheme(
                        anchor, true,
                        playlistTheme,
                        null,
                        location[0] - anchor.measuredWidth * 9 / 4,
                        location[1] - if (hasTranscript) binding.playlistHeader.measuredHeight * 5 / 2 else binding.playlistHeader.measuredHeight * 3 / 2
                    )
                }

                // The transcript entry appears only when setTranscript last received a non-empty
                // list.
                this.setTranscriptOptionVisible(hasTranscript)
            }

            // Re-marks the selected speed and reopens the popup with the speed list. Its position
            // is one of five offsets, chosen in order by tablet width, tablet, landscape, and
            // whether CC text is showing or the transcript is hidden.
            setOnBackClickListener {
                for (option in speedOptions) {
                    val match = option.speed.label == playBack?.playbackSpeed?.label
                    option.isSelected = match
                }
                dismissPopup()
                menuOpen = true
                updateMenuIcon()
                val anchor = binding.menuButton

                if(isTabletWidthMatchParent){
                    val location = anchor.locationInWindow()
                    this.showWithPlaylistTheme(anchor, false, playlistTheme, speedOptions,location[0], location[1],true)
                }else {
                    if (isTablet) {
                        val location = anchor.locationInWindow()
                        this.showWithPlaylistTheme(
                            anchor, false,
                            playlistTheme, speedOptions,
                            location[0] - anchor.measuredWidth * 7 / 2,
                            location[1] - binding.playlistHeader.measuredHeight * 10 / 2
                        )
                    } else {
                        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            val location = anchor.locationInWindow()
                            this.showWithPlaylistTheme(
                                anchor, false,
                                playlistTheme, speedOptions,
                                location[0] - anchor.measuredWidth * 3,
                                location[1] - binding.playlistHeader.measuredHeight * 11 / 2
                            )
                        } else {
                            if (binding.ccText.visibility == VISIBLE || transcriptVisible.not()) {
                                val location = anchor.locationInWindow()
                                this.showWithPlaylistTheme(
                                    anchor, false,
                                    playlistTheme, speedOptions,
                                    location[0] - anchor.measuredWidth * 7 / 2,
                                    location[1] - binding.playlistHeader.measuredHeight * 11 / 2
                                )
                            } else {
                                // With the transcript open in portrait and CC text hidden, the
                                // popup is raised by the list's measured height plus 3/2 header
                                // heights, instead of a fixed 11/2 header heights.
                                val location = anchor.locationInWindow()
                                this.showWithPlaylistTheme(
                                    anchor, false,
                                    playlistTheme, speedOptions,
                                    location[0] - anchor.measuredWidth * 7 / 2,
                                    location[1] - binding.transcriptList.measuredHeight - binding.playlistHeader.measuredHeight * 3 / 2
                                )

                            }

                        }
                    }
                }

                // Keeps the menu button's show branch skipped while menuPending stays false.
                menuPending = false
            }

            // Opening the transcript from the menu first closes CC or the playlist by clicking
            // their own buttons. The updater is stopped and restarted one second later.
            setOnTranscriptClickListener {
                removeCallbacks(transcriptUpdater)
                if (!transcriptVisible) {
                    when {
                        ccVisible -> binding.ccButton.performClick()
                        playlistVisible -> binding.queueButton.performClick()
                        else -> {}
                    }
                }
                applyTranscriptVisible(true)
                // Even while paused, the restarted updater runs one highlight pass; it only keeps
                // its 200 ms cycle while the player is playing.
                postDelayed(transcriptUpdater, 1000L)
                dismissPopup()
                menuPending = true
            }
        }
        // Posted so the saved panel flags reach the views after construction has finished.
        post { restoreUiState() }
    }

    private fun configureTranscriptItemList() {
        val list = binding.transcriptList
        list.apply {
            setHasFixedSize(true)
            transcriptAdapter.setHasStableIds(true)
            val adapter = transcriptAdapter
            this.adapter = adapter
            val animator = (this.itemAnimator as SimpleItemAnimator)
            // Zero change and add durations make highlight updates redraw at once instead of
            // animating rows.
            animator.setChangeDuration(0)
            animator.setAddDuration(0)
            visibility = GONE
            // 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
            layoutManager = LinearLayoutManager(list.context, 1, false)
        }
    }
    /**
     * Returns window-relative [x, y] of the view, the base for all popup offsets.
     */
    private fun View.locationInWindow(): IntArray {
        val location = IntArray(2)
        this.getLocationInWindow(location)
        return location
    }

    /**
     * Reapplies the three panel flags plus the volume and menu icons to the views.
     */
    private fun restoreUiState() {
        applyCcVisibility(ccVisible)
        applyTranscriptVisible(transcriptVisible)
        applyPlaylistVisible(playlistVisible)
        updateVolumeIcon()
        updateMenuIcon()
    }

    // ── Time text ─────────────────────────────────────────────────────────────

    @SuppressLint("SetTextI18n")
    private fun setTimeText(view: TextView, timeInMillis: Long, prefix: String = "") {
        // MediaHelper returns a pair, with the visible text first and the spoken content
        // description second; it is given the default time string.
        val defaultText = resources.getString(R.string.audio_default_time)
        val pair = MediaHelper.formatDurationPair(context, timeInMillis, defaultText)
        view.text = "$prefix${pair.first}"
        view.contentDescription = pair.second
    }

    // ── UI state appliers ─────────────────────────────────────────────────────

    private fun applyCcVisibility(visible: Boolean) {
        val orientation = resources.configuration.orientation
        // On a phone in landscape the CC text is left as it is and only the icon and listener
        // follow the flag; updateLayoutForOrientation decides visibility there.
        if (isTablet || orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.ccText.visibility = if (visible) VISIBLE else GONE
        }
        updateCcIcon()
        eventListener?.setSpeedVisible(visible)
    }

    /**
     * Derives enabled state and tint for every control from three flags. Play/pause is enabled by
     * disableStartButton but tinted by disableButtons, so under STATE_NONE it stays clickable
     * while drawn in the disabled color.
     */
    private fun setControlsEnabled(disableProgress: Boolean = true, disableButtons: Boolean = true, disableStartButton: Boolean = false) {
        for (button in arrayOf(binding.forwardButton, binding.rewindButton)) {
            button.isEnabled = !disableButtons
            ImageViewCompat.setImageTintList(button,
                ColorStateList.valueOf(
                    ContextCompat.getColor(context,
                        if (disableButtons) playlistTheme.disableTintColor else playlistTheme.titleAndTintColor
                    )
                )
            )
        }

        val playPauseButton = binding.playPauseButton
        playPauseButton.isEnabled = !disableStartButton
        if (disableButtons) {
            ImageViewCompat.setImageTintList(playPauseButton, ColorStateList.valueOf(ContextCompat.getColor(playPauseButton.context, playlistTheme.disableTintColor)))
        } else {
            ImageViewCompat.setImageTintList(playPauseButton, ColorStateList.valueOf(ContextCompat.getColor(playPauseButton.context, playlistTheme.playPauseIconTint)))
        }
        val progressBar = binding.progressBar
        if (disableProgress) {
            // Resetting progress only when disabling keeps the current position when controls are
            // enabled again.
            progressBar.progress = 0
        }
        progressBar.isEnabled = !disableProgress
        // mutate() gives this seek bar its own thumb drawable state, so hiding the thumb with
        // alpha 0 leaves other users of the same drawable unaffected.
        progressBar.thumb.mutate().alpha = if (disableProgress) 0 else 255
        progressBar.thumbOffset = 0

        val previousButton = binding.previousButton
        // The skip flags can keep a button disabled even when disableButtons is false.
        previousButton.isEnabled = !previousDisabled && disableButtons.not()
        if (disableButtons || previousDisabled) {
            ImageViewCompat.setImageTintList(previousButton, ColorStateList.valueOf(ContextCompat.getColor(previousButton.context, playlistTheme.disableTintColor)))
        } else {
            ImageViewCompat.setImageTintList(previousButton, ColorStateList.valueOf(ContextCompat.getColor(previousButton.context, playlistTheme.titleAndTintColor)))
        }
        val nextButton = binding.nextButton
        nextButton.isEnabled = !nextDisabled && disableButtons.not()
        if (disableButtons || nextDisabled) {
            ImageViewCompat.setImageTintList(nextButton, ColorStateList.valueOf(ContextCompat.getColor(nextButton.context, playlistTheme.disableTintColor)))
        } else {
            ImageViewCompat.setImageTintList(nextButton, ColorStateList.valueOf(ContextCompat.getColor(nextButton.context, playlistTheme.titleAndTintColor)))
        }

        // The CC button follows the progress flag and ccAvailable and uses its own icon colors
        // (null tint) when enabled. The menu button's enabled state follows disableProgress, but
        // its tint follows disableButtons.
        for (button in arrayOf(binding.menuButton, binding.ccButton)) {
            if (button.id == binding.ccButton.id) {
                button.isEnabled = !disableProgress && ccAvailable
                if (!disableProgress && ccAvailable) {
                    ImageViewCompat.setImageTintList(button, null)
                } else {
                    ImageViewCompat.setImageTintList(button,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(context, playlistTheme.disableTintColor)
                        )
                    )
                }
            } else {
                button.isEnabled = !disableProgress
                if (disableButtons) {
                    ImageViewCompat.setImageTintList(button,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(context, playlistTheme.disableTintColor)
                        )
                    )
                } else {
                    ImageViewCompat.setImageTintList(button, null)
                }
            }
        }

        // When the progress is disabled, title and times are blanked so no stale track info
        // remains.
        if (disableProgress) {
            binding.trackTitle.text = ""
            binding.timeElapsed.text = ""
            binding.timeRemaining.text = ""
        }
    }

    /**
     * Each icon helper picks one of four drawables from its on/off flag and the sepia theme, so it
     * must run again after either changes.
     */
    private fun updateCcIcon() {
        binding.ccButton.setImageResource(
            if (ccVisible) {
                if (playlistTheme.isSepia)
                    R.drawable.ic_closed_caption_on_black_30dp
                else
                    R.drawable.ic_closed_caption_on_30dp
            } else {
                if (playlistTheme.isSepia)
                    R.drawable.ic_closed_caption_black_19dp
                else
                    R.drawable.ic_closed_caption_transparent_19dp
            }
        )
    }

    private fun updateMenuIcon() {
        binding.menuButton.setImageResource(
            if (menuOpen) {
                if (playlistTheme.isSepia)
                    R.drawable.ic_audio_menu_on_black_30dp
                else
                    R.drawable.ic_audio_menu_on_30dp
            } else {
                if (playlistTheme.isSepia)
                    R.drawable.ic_audio_menu_black_24dp
                else
                    R.drawable.ic_audio_menu_24dp
            }
        )
    }

    private fun applyPlaylistVisible(visible: Boolean) {
        updatePlaylistIcon()
        eventListener?.setTranscriptVisible(visible)
        updateCornerRadius()
    }

    /**
     * Corners are square while the playlist is open or on a phone in landscape, and 16 dp
     * otherwise, kept as an unrounded float.
     */
    private fun updateCornerRadius() {
        val valueDp = CORNER_RADIUS * resources.displayMetrics.density
        val playerLandscapeScreen = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val res =  when {
            playlistVisible -> 0.0f
            playerLandscapeScreen && isTablet.not() -> 0.0f
            else -> valueDp
        }
        binding.playerCard.setRadius(res)
    }

    private fun updatePlaylistIcon() {
        binding.queueButton.setImageResource(
            if (playlistVisible) {
                if (playlistTheme.isSepia)
                    R.drawable.ic_playlist_queue_on_black
                else
                    R.drawable.ic_playlist_queue_on
            } else {
                if (playlistTheme.isSepia)
                    R.drawable.ic_playlist_queue_off_black
                else
                    R.drawable.ic_playlist_queue_off
            }
        )
    }

    /**
     * The mute icon takes priority over the expanded icon whenever the tracked volume is 0.
     */
    private fun updateVolumeIcon() {
        if (playlistTheme.isSepia) {
            binding.speakerButton.setImageResource(
                    if (currentVolume == 0) R.drawable.ic_volume_mute_on_black
                    else if (!speakerExpanded) R.drawable.ic_speaker_black_19dp
                    else R.drawable.ic_speaker_on_black_30dp
            )
        } else {
            binding.speakerButton.setImageResource(
                    if (currentVolume == 0) R.drawable.ic_volume_mute_on
                    else if (!speakerExpanded) R.drawable.ic_speaker_white_19dp
                    else R.drawable.ic_speaker_on_30dp
            )
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun updatePlayPauseState(state: Int, themeChanged: Boolean = false) {
        var descriptionRes = R.string.audio_play
        var iconRes = R.drawable.ic_play_new_contextual_dark_48dp
        var disableProgress = false
        var disableButtons = true
        var disableStartButton = false
        when (state) {
            PlaybackStateCompat.STATE_NONE -> {
                disableProgress = true
            }

            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                disableButtons = false
            }

            PlaybackStateCompat.STATE_PLAYING -> {
                iconRes = R.drawable.ic_pause_new_contextual_dark_48dp
                descriptionRes = R.string.audio_pause
                disableButtons = false
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                disableStartButton = true
            }

            PlaybackStateCompat.STATE_ERROR -> {
                disableProgress = true
            }
        }
        binding.playPauseButton.setImageResource(iconRes)
        binding.playPauseButton.contentDescription = resources.getString(descriptionRes)

        setControlsEnabled(disableProgress, disableButtons, disableStartButton)
    }

    /**
     * Re-tints only previous and next. They count as active in PLAYING, STOPPED or PAUSED, and the
     * disabled flags still win.
     */
    fun updateSkipButtonsState() {
        val active = currentPlaybackState == PlaybackStateCompat.STATE_PLAYING ||
                currentPlaybackState == PlaybackStateCompat.STATE_STOPPED ||
                currentPlaybackState == PlaybackStateCompat.STATE_PAUSED

        val previousButton = binding.previousButton
        previousButton.isEnabled = !previousDisabled && active
        if (active && !previousDisabled) {
            ImageViewCompat.setImageTintList(previousButton, ColorStateList.valueOf(ContextCompat.getColor(previousButton.context, playlistTheme.titleAndTintColor)))
        } else {
            ImageViewCompat.setImageTintList(previousButton, ColorStateList.valueOf(ContextCompat.getColor(previousButton.context, playlistTheme.disableTintColor)))
        }

        val nextButton = binding.nextButton
        nextButton.isEnabled = !nextDisabled && active
        if (active && !nextDisabled) {
            ImageViewCompat.setImageTintList(nextButton, ColorStateList.valueOf(ContextCompat.getColor(nextButton.context, playlistTheme.titleAndTintColor)))
        } else {
            ImageViewCompat.setImageTintList(nextButton, ColorStateList.valueOf(ContextCompat.getColor(nextButton.context, playlistTheme.disableTintColor)))
        }
    }

    /**
     * Picks the thumb for the sepia or dark theme; offset is reset because setting a new thumb
     * recomputes it from the thumb's width.
     */
    fun updateSeekBarThumb(){
        val progressBar = binding.progressBar
        progressBar.thumb = ContextCompat.getDrawable(
            progressBar.context,
            if (!playlistTheme.isSepia) R.drawable.ic_audio_seekbar_thumb_white_18dp
            else R.drawable.ic_audio_seekbar_thumb_black_18dp
        )
        progressBar.thumbOffset = 0
    }

    fun applyTranscriptVisible(visible: Boolean) {
        val orientation = resources.configuration.orientation
        // As with CC, the groups are untouched on a phone in landscape; the flag is still stored,
        // and updateLayoutForOrientation shows it later in portrait.
        if (isTablet || orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.transcriptGroup.visibility = if (visible) VISIBLE else GONE
            binding.titleGroup.visibility = if (visible) GONE else VISIBLE
        }
        this.transcriptVisible = visible
        eventListener?.setControlsVisible(visible)
    }

    fun seekTo(position: Long) {
        this.playBack?.seekTo(position)
    }

    fun disableControls() {
        // Disables everything including play/pause, resets progress and blanks the title and
        // times.
        setControlsEnabled(true, true, true)
    }

    /**
     * Sets both skip buttons directly without reading or changing previousDisabled or
     * nextDisabled, so a later setControlsEnabled call can undo it.
     */
    fun setSkipDisabled(disable: Boolean) {
        val prevBtn = binding.previousButton
        prevBtn.isEnabled = !disable
        if (disable) {
            ImageViewCompat.setImageTintList(prevBtn, ColorStateList.valueOf(ContextCompat.getColor(prevBtn.context, playlistTheme.disableTintColor)))
        } else {
            ImageViewCompat.setImageTintList(prevBtn, ColorStateList.valueOf(ContextCompat.getColor(prevBtn.context, playlistTheme.titleAndTintColor)))
        }

        val nextBtn = binding.nextButton
        nextBtn.isEnabled = !disable
        if (disable) {
            ImageViewCompat.setImageTintList(nextBtn, ColorStateList.valueOf(ContextCompat.getColor(nextBtn.context, playlistTheme.disableTintColor)))
        } else {
            ImageViewCompat.setImageTintList(nextBtn, ColorStateList.valueOf(ContextCompat.getColor(nextBtn.context, playlistTheme.titleAndTintColor)))
        }
    }

    fun setPlaylistDisabled(disable: Boolean) {
        val queueBtn = binding.queueButton
        queueBtn.isEnabled = !disable
        if (disable) {
            ImageViewCompat.setImageTintList(queueBtn, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.disableTintColor)))
        } else {
            ImageViewCompat.setImageTintList(queueBtn, null)
        }
        // Disabling also closes an open playlist panel.
        if (disable) {
            playlistVisible = false
            applyPlaylistVisible(false)
        }
    }

    fun dismissSpeedPopup() {
        speedPopup.dismissPopup()
    }

    fun dismissVolumePopup() {
        volumePopup?.dismissPopup()
    }

    /**
     * These four setters change flags only; views follow at the next playback state change or
     * updateSkipButtonsState call.
     */
    fun disablePrevious() {
        previousDisabled = true
        nextDisabled = false
    }

    fun disableNext() {
        previousDisabled = false
        nextDisabled = true
    }

    fun enableSkipButtons() {
        previousDisabled = false
        nextDisabled = false
    }

    fun disableSkipButtons() {
        previousDisabled = true
        nextDisabled = true
    }

    /**
     * Routes through onClick exactly as a tap would.
     */
    fun performNextClick() {
        val nextBtn = binding.nextButton
        nextBtn.performClick()
    }

    fun performPreviousClick() {
        val previousBtn = binding.previousButton
        previousBtn.performClick()
    }

    /**
     * Follows the same branch as a play/pause click, without the start-over path for STATE_NONE or
     * finished playback.
     */
    fun togglePlayback() {
        if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
            playBack?.pause()
            eventListener?.onPlayerReady()
        } else {
            playBack?.resume()
            eventListener?.onPlaybackEnded()
        }
    }

    fun resetPlayback() {
        val progressBar = binding.progressBar
        // Setting STATE_NONE also blanks title and times and disables the controls.
        progressBar.progress = 0
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        updatePlayPauseState(currentPlaybackState)
    }

    override fun onTranscriptItemSelected(transcriptItem: TranscriptItem) {
        playBack?.seekTo(transcriptItem.startTime)
    }

    /**
     * Starts the 200 ms volume polling loop; onDetachedFromWindow removes it.
     */
    override fun onAttachedToWindow() {
        post(volumeWatcher)
        super.onAttachedToWindow()
    }

    override fun onClick(v: View) {
        when (v) {
            binding.playPauseButton -> {
                // With nothing loaded or after completion, the listener is asked to start playback
                // instead of resuming the player.
                if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || playbackFinished) {
                    eventListener?.onPlaybackStarted()
                } else {
                    if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                        playBack?.pause()
                        eventListener?.onPlayerReady()
                    } else {
                        playBack?.resume()
                        eventListener?.onPlaybackEnded()
                    }
                }
            }

            binding.forwardButton -> {
                playBack?.fastForward()
                eventListener?.showQueue()
            }

            binding.rewindButton -> {
                // Steps back 10 s, clamped at 0: position 4000 seeks to 0, and 25000 seeks to
                // 15000.
                playBack?.run { seekTo(maxOf(0L, currentPosition - 10000L)) }
                eventListener?.onBuffering()
            }

            binding.nextButton -> {
                playBack?.fastForward()
                eventListener?.showControls()
            }

            binding.previousButton -> {
                playBack?.resume()
                eventListener?.hideQueue()
            }

            // Turning CC on first closes the transcript or playlist through their own buttons; the
            // updater is paused and restarted one second later.
            binding.ccButton -> {
                removeCallbacks(transcriptUpdater)
                if (!ccVisible) {
                    when {
                        transcriptVisible -> binding.transcriptCloseButton.performClick()
                        playlistVisible -> binding.queueButton.performClick()
                        else -> {}
                    }
                }
                ccVisible = !ccVisible
                applyCcVisibility(ccVisible)
                postDelayed(transcriptUpdater, 1000L)
            }

            // The icon toggles on every click, but the popup is shown only when menuPending is
            // true; otherwise the click just dismisses it.
            binding.menuButton -> {
                menuOpen = !menuOpen
                updateMenuIcon()
                speedPopup.dismissPopup()
                if (menuPending) {
                    val anchor = binding.menuButton
                    val location = anchor.locationInWindow()

                    if(isTabletWidthMatchParent){
                        speedPopup.showWithPlaylistTheme(anchor, true, playlistTheme,null, location[0], location[1],true)
                    }else {
                        speedPopup.showWithPlaylistTheme(
                            anchor, true,
                            playlistTheme,
                            null,
                            location[0] - anchor.measuredWidth * 9 / 4,
                            location[1] - if (hasTranscript) binding.playlistHeader.measuredHeight * 5 / 2 else binding.playlistHeader.measuredHeight * 3 / 2
                        )
                    }
                    speedPopup.setTranscriptOptionVisible(hasTranscript)
                    menuPending = false
                }
            }

            // Opening the playlist first closes CC or the transcript; closing it changes nothing
            // else.
            binding.queueButton -> {
                if (!playlistVisible) {
                    when {
                        ccVisible -> binding.ccButton.performClick()
                        transcriptVisible -> binding.transcriptCloseButton.performClick()
                    }
                }
                playlistVisible = !playlistVisible
                applyPlaylistVisible(playlistVisible)
            }

            binding.speakerButton -> {
                // A new popup is built on each click, sized to the player container's measured
                // width, and its dismiss callback collapses the speaker icon.
                val popup = VolumePopupWindow(context,binding.playerContainer.measuredWidth)
                popup.setDismissCallback { speakerExpanded = false; updateVolumeIcon() }
                this.volumePopup = popup
                popup.applyMargins()
                val anchor = binding.speakerButton
                val location = anchor.locationInWindow()
                // A tablet shifts the popup left by one anchor width and a phone in landscape by
                // two, while portrait uses the anchor's x. The y position is raised by 3/2 header
                // heights.
                val x: Int = if (isTablet) {
                    location[0] - anchor.measuredWidth
                } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    location[0] - anchor.measuredWidth * 2
                } else {
                    location[0]
                }
                popup.showWithPlaylistTheme(anchor, playlistTheme, x, location[1] - binding.playlistHeader.measuredHeight * 3 / 2)
                speakerExpanded = !speakerExpanded
                updateVolumeIcon()
            }

            binding.expandButton -> eventListener?.expandPlayer()
            binding.expandButtonSecondary -> eventListener?.expandPlayer()
            // Closes both the playlist and CC panels.
            binding.closeButton -> {
                playlistVisible = false
                applyPlaylistVisible(playlistVisible)
                ccVisible = false
                applyCcVisibility(ccVisible)
                eventListener?.showTranscript()
            }
            // Only the transcript flag changes here; CC and playlist stay as they are.
            binding.transcriptCloseButton -> {
                removeCallbacks(transcriptUpdater)
                applyTranscriptVisible(false)
                postDelayed(transcriptUpdater, 1000L)
            }
        }
    }

    // ── Lifecycle / orientation ───────────────────────────────────────────────

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Tablets keep their layout across rotations, while phones re-run
        // updateLayoutForOrientation.
        if (!isTablet) updateLayoutForOrientation()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(volumeWatcher)
        super.onDetachedFromWindow()
    }

    // ── Instance state ────────────────────────────────────────────────────────

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only Bundles written by onSaveInstanceState are unpacked, and a missing parent state
        // falls back to EMPTY_STATE. Only the flags are set here; views follow when restoreUiState
        // or an apply method uses them.
        if (state is Bundle) {
            val parentState: Parcelable? = state.getParcelable("NewAudioPlayerView.parentState")
            val realState = parentState ?: BaseSavedState.EMPTY_STATE
            super.onRestoreInstanceState(realState)
            ccVisible = state.getBoolean("NewAudioPlayerView.isCCVisible")
            transcriptVisible = state.getBoolean("NewAudioPlayerView.isTranscriptVisible")
            playlistVisible = state.getBoolean("NewAudioPlayerView.isPlaylistVisible")
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * The parent state is nested under its own key next to the three panel flags.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("NewAudioPlayerView.parentState", super.onSaveInstanceState())
        bundle.putBoolean("NewAudioPlayerView.isCCVisible", ccVisible)
        bundle.putBoolean("NewAudioPlayerView.isTranscriptVisible", transcriptVisible)
        bundle.putBoolean("NewAudioPlayerView.isPlaylistVisible", playlistVisible)
        return bundle
    }

    /**
     * Bridges player callbacks; each one updates this view and then forwards to eventListener.
     */
    private var playerListener: NoOpPlayerListener = object : NoOpPlayerListener() {

        override fun onError(e: Throwable?) {
            eventListener?.onError(e)
        }

        override fun onPlaybackComplete() {
            if (speedPopup.isShowing()) speedPopup.dismiss()

            playbackFinished = true
            applyTranscriptVisible(false)
            ccVisible = false
            applyCcVisibility(ccVisible)
            eventListener?.onPlaybackComplete()
            AudioService.shutdown(context)
            // Handler() binds to the calling thread's looper. After 100 ms, progress and skip
            // buttons are disabled again while play/pause stays enabled, leaving the start-over
            // branch in onClick reachable.
            Handler().postDelayed({
                setControlsEnabled(true, true, false)
            },100)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            if (metadata != null) {
                val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                // After completion the title is kept until playbackFinished clears.
                if (binding.trackTitle.text != title && !playbackFinished) {
                    binding.trackTitle.text = title
                }

                // A repeatMode of 1 keeps playbackFinished set across a metadata change; any other
                // value clears it.
                val repeatOne = playBack?.repeatMode == 1

                if (!repeatOne) {
                    playbackFinished = false
                }
                // Removing before posting restarts the updater without stacking a second 200 ms
                // loop.
                removeCallbacks(transcriptUpdater)
                post(transcriptUpdater)
            }
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(stateCompat: PlaybackStateCompat?) {
            if (stateCompat != null) {
                when (stateCompat.state) {
                    // PLAYING and BUFFERING restart the updater; other states let it stop after
                    // its next run, since it only reposts while the player is playing.
                    PlaybackStateCompat.STATE_PLAYING -> {
                        removeCallbacks(transcriptUpdater)
                        post(transcriptUpdater)
                    }
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        removeCallbacks(transcriptUpdater)
                        post(transcriptUpdater)
                    }
                }
                // Storing the state runs the setter, which refreshes the icon and the enabled
                // state of every control.
                currentPlaybackState = stateCompat.state
            }
            // Forwarded even when the state is null.
            eventListener?.onPlaybackStateChanged(stateCompat)
        }

        // The listener receives the separate metadata and state callbacks from the two calls
        // above, as well as this combined one.
        override fun onPlaybackUpdate(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            onMetadataChanged(metadata)
            onPlaybackStateChanged(state)
            eventListener?.onPlaybackUpdate(metadata, state)
        }
    }

    fun updateProgress(currentPosition: Long, duration: Long) {
        // A zero or negative duration leaves the bar and labels untouched.
        if (duration <= 0L) return
        val isSeekBarFocused = binding.progressBar.hasFocus()
        // A focused seek bar is left alone unless the user has moved it since it gained focus, and
        // touch drags always block updates through isSeeking.
        val shouldUpdate = !isSeekBarFocused || seekFocused
        if (shouldUpdate && !isSeeking) {
            // For example, 30000 ms of 120000 gives progress 250.
            val progress = if (currentPosition > 0L) {
                (currentPosition.toFloat() / duration.toFloat() * 1000).toInt()
            } else 0

            // Positions past the end are ignored instead of clamped.
            if (currentPosition > duration) {
                return
            }
            binding.progressBar.progress = progress
            setTimeText(binding.timeElapsed, currentPosition)
            setTimeText(binding.timeRemaining, duration)
        }
    }

    /**
     * Reposts itself every 200 ms only while the player is playing, so after a pause it makes one
     * final pass.
     */
    private var transcriptUpdater = object : Runnable {
        override fun run() {
            val p = playBack
            if (p != null) {
                if (p.isPlaying) postDelayed(this, 200L)
                val speed = p.playbackSpeed
                // The position is shifted by the current speed's fraction value before matching
                // and before the progress update.
                val currentTime = p.currentPosition + speed.fraction.toLong()
                // The list is scanned only when the time leaves the cached range or no range is
                // cached (start equals end).
                if (currentTime < highlightStart ||
                    currentTime > highlightEnd ||
                    highlightStart == highlightEnd) {
                    // Every item whose inclusive range contains the time is highlighted and
                    // scrolled to the top, and all others are cleared. With items 0–5000 and
                    // 5000–9000, a time of 5000 highlights both and caches the second range.
                    for (i in 0 until transcriptItems.size) {
                        val transcriptItem = transcriptItems[i]
                        if (currentTime >= transcriptItem.startTime &&
                            currentTime <= transcriptItem.endTime) {
                            highlightStart = transcriptItem.startTime
                            highlightEnd = transcriptItem.endTime
                            transcriptItem.isHighlight = true
                            val llm = binding.transcriptList.layoutManager
                            (llm as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                            eventListener?.highlightTranscript(i)
                        } else {
                            transcriptItems[i].isHighlight = false
                        }
                    }
                    transcriptAdapter.updateTranscriptItems(transcriptItems)
                    eventListener?.setTranscript(transcriptItems)
                }
                // The progress bar is fed the shifted time; updateProgress ignores it when the
                // duration is not positive.
                updateProgress(currentTime, p.duration)
            }
        }
    }

    private var volumeWatcher = object : Runnable {
        override fun run() {
            // Reposting first keeps the 200 ms loop alive until onDetachedFromWindow removes it.
            postDelayed(this, 200L)
            if (currentVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                updateVolumeIcon()
            }
        }
    }

    // ── Public API ────────────────────────────────────────────────────────────

    fun setPlaylistEmptyState(isNonEmptyState: Boolean) {
        // For an empty playlist, the queue button is disabled and tinted, and the playback
        // controls turn INVISIBLE so they keep their layout space. The empty container appears,
        // the playlist closes, and after 500 ms the container receives a focus accessibility
        // event.
        val queueBtn = binding.queueButton
        queueBtn.isEnabled = isNonEmptyState
        if (isNonEmptyState) {
            ImageViewCompat.setImageTintList(queueBtn, null)
        } else {
            ImageViewCompat.setImageTintList(queueBtn, ColorStateList.valueOf(ContextCompat.getColor(queueBtn.context, playlistTheme.disableTintColor)))
        }

        val controls = arrayOf(
            binding.trackTitle, binding.seekbarBg, binding.progressBar,
            binding.timeElapsed, binding.timeRemaining, binding.previousButton,
            binding.rewindButton, binding.playPauseButton,
            binding.forwardButton, binding.nextButton)
        for (view in controls) {
            view.visibility = if (isNonEmptyState) VISIBLE else INVISIBLE
        }
        binding.emptyContainer.visibility = if (isNonEmptyState.not()) VISIBLE else GONE
        if (isNonEmptyState.not()) {
            playlistVisible = false
            applyPlaylistVisible(false)
            Handler().postDelayed({
                binding.emptyContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, 500L)
        }
        updatePlaylistIcon()
    }

    fun setTrackTitle(currentMediaTitle: String?) {
        binding.trackTitle.text = currentMediaTitle
    }

    /**
     * Stores the transcript items. The adapter only receives them when the transcript list
     * can be shown (tablet or portrait).
     */
    fun setTranscript(transcriptItemList: ArrayList<TranscriptItem>) {
        // Keeps the caller's list reference, so transcriptUpdater's highlight flags are written
        // into that same list.
        this.transcriptItems = transcriptItemList
        val orientation = resources.configuration.orientation
        if (isTablet || orientation == Configuration.ORIENTATION_PORTRAIT) {
            transcriptAdapter.transcriptItemList = transcriptItemList
        }
        // hasTranscript decides whether the menu shows its transcript option and how far the main
        // popup is raised.
        hasTranscript = transcriptItemList.isNotEmpty()
    }

    /**
     * Applies a [NewAudioPlaylistTheme] to every themed view inside this player.
     */
    fun applyPlaylistTheme(theme: NewAudioPlaylistTheme) {
        // Stored first so the icon helpers below read the new theme.
        this.playlistTheme = theme
        // ── Root container ───────────────────────────────────────────────────────
        binding.playerContainer.setBackgroundColor(ContextCompat.getColor(this.context, theme.playerBackground))

        // ── Text colors ──────────────────────────────────────────────────────────
        for (label in arrayOf(binding.trackTitle, binding.trackArtist, binding.timeElapsed, binding.timeRemaining, binding.ccText)) {
            label.setTextColor(ContextCompat.getColor(context, theme.titleAndTintColor))
        }
        // Skip, rewind and forward get the enabled tint here regardless of state; the next
        // setControlsEnabled call re-tints them.
        for (label in arrayOf(binding.transcriptCloseButton, binding.expandButton, binding.closeButton, binding.previousButton, binding.rewindButton, binding.forwardButton, binding.nextButton, binding.expandButtonSecondary)) {
            ImageViewCompat.setImageTintList(label, ColorStateList.valueOf(ContextCompat.getColor(context, theme.titleAndTintColor)))
        }
        for (label in arrayOf(binding.labelPrimary, binding.labelSecondary)) {
            label.setTextColor(ContextCompat.getColor(context, theme.confirmationDialogTextColor))
        }

        // ── Drawables ─────────────────────────────────────────────────────
        binding.transcriptList.setBackgroundColor(ContextCompat.getColor(this.context, theme.transcriptListBackground))
        ImageViewCompat.setImageTintList(binding.playPauseButton, ColorStateList.valueOf(ContextCompat.getColor(context, theme.playPauseIconTint)))
        updateCcIcon()
        updatePlaylistIcon()
        updateMenuIcon()
        updateVolumeIcon()

        binding.seekbarBg.background  = ContextCompat.getDrawable(this.context, theme.seekBarBackground)
        binding.progressBar.progressDrawable = ContextCompat.getDrawable(this.context, theme.seekBarProgressDrawable)

        val player = playBack
        // The seek thumb drawable is replaced only when a player is set and its repeatMode is not
        // 0.
        if (player != null && player.repeatMode != 0) {
            updateSeekBarThumb()
        }
        binding.playlistHeader.background = ContextCompat.getDrawable(this.context, theme.shapeViewBackground)

        // ── Adapter colors ────────────────────────────────────────────────────────
        transcriptAdapter.playlistTheme = theme
        // Rebinds every row so they pick up the new colors.
        transcriptAdapter.notifyDataSetChanged()
    }

    // ── Layout sizing ─────────────────────────────────────────────────────────

    fun updateLayoutForOrientation() {
        // Rounded to the nearest pixel: 16 dp at density 2.625 is 42.0 + 0.5, giving 42.
        val radius      = (CORNER_RADIUS * resources.displayMetrics.density + 0.5f).toInt()
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // No corner rounding in landscape
            binding.playerContainer.setPadding(0, radius, 0, radius)
            binding.playerCard.setRadius(0f)
            binding.ccText.visibility = GONE
            // CC and transcript are hidden regardless of their flags; the flags stay unchanged, so
            // portrait shows them again.
            binding.transcriptGroup.visibility = GONE
            binding.titleGroup.visibility = VISIBLE
        } else {
            // Rounded corners in portrait unless the playlist is open
            binding.playerContainer.setPadding(0, 0, 0, radius)
            // 16 dp corners unless the playlist is open, matching updateCornerRadius apart from
            // rounding.
            binding.playerCard.setRadius(if ( playlistVisible .not() ) radius.toFloat() else 0f)
            binding.ccText.visibility = if (ccVisible) VISIBLE else GONE
            binding.transcriptGroup.visibility = if (transcriptVisible) VISIBLE else GONE
            binding.titleGroup.visibility = if (transcriptVisible) GONE else VISIBLE
        }
    }

    companion object
}
