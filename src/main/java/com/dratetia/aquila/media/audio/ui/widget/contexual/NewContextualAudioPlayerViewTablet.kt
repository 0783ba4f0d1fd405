/*
 * Builds a tablet audio player bar that mirrors an AudioPlayer's playback into a seek bar, time
 * labels, play/pause and skip buttons, a volume icon, a caption toggle and a scrollable
 * transcript. Player events arrive through mediaCallback, which restarts two self-repeating
 * runnables: progressUpdater highlights the current transcript line and moves the seek bar, and
 * volumeUpdater polls the music stream volume. Playback state changes go through
 * updatePlaybackState, which picks the play icon and enables or dims the controls. Button taps are
 * handled in onClick, which opens the speed menu, volume and focus popups and reports to an
 * optional AudioPlayerUi listener. Captions and transcript are kept mutually exclusive: turning
 * one on programmatically clicks the other off.
 */
package com.dratetia.aquila.media.audio.ui.widget.contexual

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.audio.player.PlaybackSpeed
import app.audio.playlist.AudioPlayerTheme
import app.audio.ui.TranscriptAdapter
import app.binding2.ContextualAudioPlayerBinding
import app.log.MediaHelper
import app.playback2.NoOpPlayerListener
import app.volume.PlaybackSpeedPopup
import app.volume.TitledPopup
import app.volume.VolumePopupWindow
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.audio.data.TranscriptItem
import app.util.RoundingUtils

class NewContextualAudioPlayerViewTablet @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), View.OnClickListener,
    TranscriptAdapter.TranscriptListener {

    /**
     * Five playback speeds filled in init; each option's isSelected flag is recomputed by label
     * match whenever the speed changes or the menu goes back to the speed list.
     */
    private val speedOptions: ArrayList<PlaybackSpeedOption> = ArrayList<PlaybackSpeedOption>()

    /**
     * Transcript lines scanned by progressUpdater; their isHighlight flags are rewritten in place
     * and the whole list is handed back to the adapter.
     */
    private val transcriptItems: ArrayList<TranscriptItem> = ArrayList<TranscriptItem>()

    private var playback: AudioPlayer? = null

    private var controlsLocked = false

    private var seeking = false

    private var menuOpen = false

    /**
     * True when the next menu-button tap should open the menu popup; it is cleared once a popup is
     * shown and set again when the popup is dismissed or the transcript opens.
     */
    private var menuPending = true

    private var menuAvailable = false

    private var closedCaptionsOn = false

    private var volumeExpanded = false

    private var captionsAvailable = true

    private var transcriptVisible = false

    /**
     * segmentStart and segmentEnd cache the span of the highlighted transcript line; both start at
     * 0, and since equal bounds force a rescan, the first progress tick always searches the list.
     */
    private var segmentStart: Long = 0

    private var segmentEnd: Long = 0

    /**
     * Length in milliseconds of each placeholder transcript line built in init.
     */
    private var itemDuration: Long = 20000

    /**
     * Last seen STREAM_MUSIC volume; starts at -1 so it differs from any real volume until init
     * reads the actual value.
     */
    private var currentVolume = -1

    private var playbackState = 0

    private var theme = AudioPlayerTheme.LIGHT

    /**
     * Inflated and attached to this layout at construction, so the findViewById calls in later
     * initializers can already find the child views.
     */
    private val binding: ContextualAudioPlayerBinding = ContextualAudioPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Assigned in init by setupTranscriptList, which must run before setTranscriptVisible or any
     * updater touches the list.
     */
    private val transcriptList: RecyclerView

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val timeElapsedView: TextView = findViewById(R.id.timeElapsed)

    private val timeRemainingView: TextView = findViewById(R.id.timeRemaining)

    private val menuPopup: PlaybackSpeedPopup = PlaybackSpeedPopup(context)

    private var focusAnnouncer: TitledPopup? = null

    private var volumePopup: VolumePopupWindow? = null

    /**
     * Runs every 200 ms while playing by re-posting itself first; when paused it runs once and
     * stops. Callers remove it before posting so only one copy stays queued.
     */
    private val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            playback?.let { p ->
                if (p.isPlaying) postDelayed(this, 200)
                val speed = p.playbackSpeed
                // Position used for highlighting is the player's current position plus the speed's
                // fraction, truncated to whole milliseconds.
                val time = (p.currentPosition + speed.fraction).toLong()
                // Rescans only when the position leaves the cached segment or no segment is
                // cached. With 20000 ms lines, a position of 25000 matches the second line (20000
                // to 40000), which becomes the new segment. At a shared bound such as 20000 both
                // neighbours match, and the later one sets the segment.
                if (time < segmentStart || time > segmentEnd || segmentStart == segmentEnd) {
                    for (ix in transcriptItems.indices) {
                        if (time >= transcriptItems[ix].startTime && time <= transcriptItems[ix].endTime) {
                            segmentStart = transcriptItems[ix].startTime
                            segmentEnd = transcriptItems[ix].endTime
                            transcriptItems[ix].isHighlight = true
                            (transcriptList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(ix, 0)
                        } else transcriptItems[ix].isHighlight = false
                    }
                    transcriptAdapter.updateTranscriptItems(transcriptItems)
                }
                // Uses the adjusted time rather than the raw position, so the seek bar and labels
                // follow the same value as the highlight.
                updateProgress(time, p.duration)
            }
        }
    }

    /**
     * Polls volume because no volume callback is registered; it re-posts every 200 ms while
     * playing or while repeatMode equals 2, and it redraws the speaker icon only when the value
     * changed.
     */
    private val volumeUpdater: Runnable = object : Runnable {
        override fun run() {
            playback?.let { p ->
                if (p.isPlaying || p.repeatMode == 2) postDelayed(
                    this,
                    200
                )
                if (currentVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    updateVolumeIcon()
                }
            }
        }
    }

    /**
     * Bridges player events into the view: metadata sets the title and restarts both updaters, and
     * playback state feeds currentPlaybackState. Every callback is forwarded to eventListener when
     * one is set.
     */
    private val mediaCallback: NoOpPlayerListener = object : NoOpPlayerListener() {
        override fun onPlaybackUpdate(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            onMetadataChanged(metadata)
            onPlaybackStateChanged(state)
            eventListener?.onPlaybackUpdate(metadata, state)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let { meta ->
                val title: String? = meta.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                // The title is replaced only when it differs and controls are not locked.
                if (binding.audioTitle.getText() != title) if (!controlsLocked) binding.audioTitle.setText(
                    title
                )
                // Any repeatMode other than 1 clears the lock.
                if (playback?.repeatMode != 1) controlsLocked =
                    false
                // Removing before posting keeps exactly one queued copy of each runnable, so
                // repeated metadata events don't stack update loops.
                removeCallbacks(progressUpdater)
                removeCallbacks(volumeUpdater)
                post(progressUpdater)
                post(volumeUpdater)
            }
            if (eventListener != null) eventListener!!.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let { s ->
                val result = s.state
                // Updaters restart only for playing or buffering; other states let the loops stop
                // on their next tick because isPlaying is false.
                if (result == PlaybackStateCompat.STATE_PLAYING || result == PlaybackStateCompat.STATE_BUFFERING) {
                    removeCallbacks(progressUpdater)
                    removeCallbacks(volumeUpdater)
                    post(progressUpdater)
                    post(volumeUpdater)
                }
                // Goes through the property setter so the buttons and icon are refreshed as well
                // as stored.
                currentPlaybackState = s.state
            }
        }

        override fun onPlaybackComplete() {
            if (eventListener != null) eventListener!!.onPlaybackComplete()
            // The speed menu is closed when playback finishes.
            if (menuPopup.isShowing) menuPopup.dismiss()
        }
    }

    var eventListener: AudioPlayerUi? = null

    /**
     * Created before the init block runs, because setupTranscriptList in init attaches it to the
     * RecyclerView; moving this property below init would leave it uninitialised there.
     */
    private val transcriptAdapter: TranscriptAdapter =
        TranscriptAdapter(this, context).apply {
            setHasStableIds(true)
        }

    /**
     * Swapping players detaches mediaCallback from the old one and attaches it to the new one;
     * prepare is posted to the view's queue instead of being called inside the setter. Setting
     * null only detaches.
     */
    var playBack: AudioPlayer?
        get() = playback
        set(playback) {
            this.playback?.removeListener(mediaCallback)
            this.playback = playback
            playback?.let {
                playback.addListener(mediaCallback)
                post { playback.prepare() }
            }
        }

    /**
     * updatePlaybackState runs with the new state before the field is stored; the theme flag is
     * false, so only icons and enabled states change.
     */
    var currentPlaybackState: Int
        get() = playbackState
        set(state) {
            updatePlaybackState(state, false)
            playbackState = state
        }

    /**
     * Width of the whole display in pixels from system resources, not the width of this view.
     */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    /**
     * Re-applies the current state with the theme flag set, which also repaints the background and
     * rebinds the transcript adapter.
     */
    fun setTheme(theme: AudioPlayerTheme) {
        this.theme = theme
        updatePlaybackState(playbackState, true)
    }

    override fun onTranscriptItemSelected(transcriptItem: TranscriptItem) {
        playback?.seekTo(transcriptItem.startTime)
    }

    fun setAudioTitle(title: String) {
        binding.audioTitle.setText(title)
    }

    /**
     * Only the remaining-time label is written; the elapsed label keeps its value.
     */
    fun setTotalDuration(duration: Long) {
        setFormattedTime(timeRemainingView, duration)
    }

    /**
     * The setup order matters: the transcript list is created before its visibility is set, and
     * listeners are wired before the first volume read.
     */
    init {
        setupFocusListeners()
        transcriptList = setupTranscriptList()
        setTranscriptVisible(transcriptVisible)
        // Placeholder transcript entries, each lasting itemDuration
        val phrases = arrayOf(
            "DR. HOLLOWAY: You are about to enter",
            "It is a middle ground between levels of organization.",
            "That's the chapter opener.",
            "under a microscope, I need to cut an extremely thin slice",
            "The next part of your systematic approach",
            "From there, look at the shape of the cells",
            "And there are others that have fibers arranged haphazardly,",
            "This is a bunch of cells all smushed together."
        )
        // The second TranscriptItem argument starts at itemDuration and grows by it each pass,
        // while time grows from 0. This gives pairs (0, 20000), (20000, 40000) up to (140000,
        // 160000).
        var duration = itemDuration
        var time: Long = 0
        for (i in 0..7) {
            transcriptItems.add(TranscriptItem(time, duration, phrases[i]))
            time += itemDuration
            duration += itemDuration
        }
        // The menu's transcript option is offered only when at least one line exists;
        // setAvailability can override this later.
        menuAvailable = transcriptItems.isNotEmpty()
        transcriptList.visibility = GONE
        binding.playButton.setOnClickListener(this)
        binding.rewindButton.setOnClickListener(this)
        binding.fastForwardButton.setOnClickListener(this)
        binding.menuButton.setOnClickListener(this)
        binding.speakerButton.setOnClickListener(this)
        binding.ccButton.setOnClickListener(this)
        binding.transcriptToggle.setOnClickListener { onTranscriptButtonClick() }
        binding.minimiseButton.setOnClickListener(this)
        // Marquee scrolling needs horizontal scrolling and the selected state, or long titles stay
        // still.
        binding.audioTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE)
        binding.audioTitle.setHorizontallyScrolling(true)
        binding.audioTitle.setSelected(true)
        binding.seekBar.setSplitTrack(false)
        // Seek bar progress is scaled to 0..1000
        binding.seekBar.max = 1000
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    playBack?.let { player ->
                        val duration = player.duration
                        // Maps the 0..1000 progress back to milliseconds: progress 250 of a 200000
                        // ms track gives 50000 ms.
                        val position: Long = (progress / 1000f * duration).toLong()
                        setFormattedTime(timeElapsedView, position)
                        setFormattedTime(timeRemainingView, duration)
                        // During a drag only the labels move; playback jumps live only when
                        // accessibility has focus on the bar, for example when the value is
                        // adjusted through accessibility actions.
                        if (seekBar.isAccessibilityFocused) playBack?.seekTo(position)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // seeking stays true for 1200 ms after release, so updateProgress does not
                // overwrite the bar with the old position while the seek takes effect.
                seekBar.postDelayed({ seeking = false }, 1200)
                val duration = playBack?.duration ?: 0L
                // With no player or zero duration, releasing the thumb does not seek.
                if (duration > 0) {
                    val position: Long = (seekBar.progress / 1000f * duration).toLong()
                    playBack?.seekTo(position)
                }
            }
        })
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        updateVolumeIcon()
        val speeds = arrayOf(
            PlaybackSpeed.HALF,
            PlaybackSpeed.CUSTOM_0_75x,
            PlaybackSpeed.NORMAL,
            PlaybackSpeed.CUSTOM_1_5x,
            PlaybackSpeed.DOUBLE
        )
        for (speed in speeds) speedOptions.add(PlaybackSpeedOption(speed, false))
        // Dismissing the popup by any route re-arms the menu button and restores its idle icon and
        // white tint.
        menuPopup.setOnDismissListener {
            menuPending = true
            menuOpen = false
            updateMenuButton(false)
        }
        menuPopup.setOnSpeedSelectedListener { option: PlaybackSpeedOption ->
            if (option.speed !== playback?.playbackSpeed) {
                playback?.setPlaybackSpeed(option.speed)
                for (i in speedOptions.indices) speedOptions[i].isSelected = speedOptions[i].speed
                    .label == playback?.playbackSpeed?.label
                menuPopup.setSpeedOptions(speedOptions)
            }
        }
        // Back reopens the popup showing the speed list, with checkmarks refreshed from the
        // current player speed; menuPending is cleared so the next menu tap only closes it.
        menuPopup.setOnBackClickListener {
            for (i in speedOptions.indices) speedOptions[i].isSelected = speedOptions[i].speed
                .label == playback?.playbackSpeed?.label
            menuPopup.dismissPopup()
            updateMenuButton(true)
            menuPopup.showWithTheme(
                binding.menuButton,
                false,
                theme,
                speedOptions,
                getViewLocation(binding.menuButton)[0],
                getViewLocation(binding.menuButton)[1],
                true
            )
            menuPending = false
        }
        // The header reopens the first popup page with no speed list, then re-applies whether the
        // transcript entry is shown.
        menuPopup.setOnHeaderClickListener {
            menuPopup.dismissPopup()
            updateMenuButton(true)
            menuPopup.showWithTheme(
                binding.menuButton,
                true,
                theme,
                null,
                getViewLocation(binding.menuButton)[0],
                getViewLocation(binding.menuButton)[1],
                true
            )
            menuPopup.setTranscriptOptionVisible(menuAvailable)
        }
        menuPopup.setOnTranscriptClickListener { showTranscript() }
        // The single popup used to announce the focused speaker or caption button.
        focusAnnouncer = TitledPopup(getContext())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-attaches the player callback and restarts progress when the view returns to a window.
        playback?.addListener(mediaCallback)
        post(progressUpdater)
    }

    override fun onClick(v: View?) {
        if (v === binding.playButton) {
            // Play toggles only when a state exists and controls are unlocked; otherwise the tap
            // is reported as onPlaybackStarted.
            if (playbackState != PlaybackStateCompat.STATE_NONE && !controlsLocked) {
                if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                    playback?.pause()
                    if (eventListener != null) eventListener!!.onPlayerReady()
                } else {
                    playback?.resume()
                    if (eventListener != null) eventListener!!.onPlaybackEnded()
                }
            } else if (eventListener != null) eventListener!!.onPlaybackStarted()
        } else if (v === binding.fastForwardButton) {
            playback?.fastForward()
            if (eventListener != null) eventListener!!.showQueue()
        } else if (v === binding.rewindButton) {
            // Rewinds 10 seconds, clamped at zero: from 4000 ms it seeks to 0, and from 25000 ms
            // it seeks to 15000.
            playback?.run { seekTo(maxOf(0L, currentPosition - 10000L)) }
            if (eventListener != null) eventListener!!.onBuffering()
        } else if (v === binding.menuButton) {
            // The popup is always dismissed first; a new one opens only when menuPending is true,
            // so alternate taps open and close it.
            menuOpen = !menuOpen
            updateMenuButton(menuOpen)
            menuPopup.dismissPopup()
            if (menuPending) {
                menuPopup.showWithTheme(
                    binding.menuButton,
                    true,
                    theme,
                    null,
                    getViewLocation(binding.menuButton)[0],
                    getViewLocation(binding.menuButton)[1],
                    true
                )
                menuPopup.setTranscriptOptionVisible(menuAvailable)
                menuPending = false
            }
        } else if (v === binding.speakerButton) {
            // The volume popup's width argument is the horizontal span from the rewind button to
            // the cc button's left edge minus its width, or to the minimise button when captions
            // are hidden.
            val xPadding = if (binding.ccButton.visibility == VISIBLE) getViewLocation(
                binding.ccButton
            )[0] - binding.ccButton.width
            else getViewLocation(binding.minimiseButton)[0] - binding.minimiseButton.width
            val yPadding = getViewLocation(binding.rewindButton)[0]
            volumePopup = VolumePopupWindow(context, xPadding - yPadding)
            volumePopup!!.setDismissCallback {
                volumeExpanded = false
                updateVolumeIcon()
            }
            clearFocusAnnouncement()
            // Anchors the popup two speaker widths left of the speaker and one and a half
            // control-bar heights above it, in window coordinates.
            volumePopup!!.showWithTheme(
                binding.speakerButton,
                theme,
                getViewLocation(binding.speakerButton)[0] - binding.speakerButton.measuredWidth * 2,
                getViewLocation(binding.speakerButton)[1] - binding.controlsContainer.measuredHeight * 3 / 2
            )
            volumeExpanded = !volumeExpanded
            updateVolumeIcon()
        } else if (v === binding.ccButton) {
            clearFocusAnnouncement()
            removeCallbacks(progressUpdater)
            // Turning captions on while the transcript is visible first hides the transcript
            // through its toggle.
            if (!closedCaptionsOn && transcriptList.visibility == VISIBLE) binding.transcriptToggle.performClick()
            closedCaptionsOn = !closedCaptionsOn
            binding.ccText.visibility = if (closedCaptionsOn) VISIBLE else GONE
            binding.ccButton.setImageResource(if (closedCaptionsOn) R.drawable.ic_closed_caption_on_30dp else R.drawable.ic_closed_caption_transparent_19dp)
            if (eventListener != null) eventListener!!.setSpeedVisible(closedCaptionsOn)
            // Progress updates pause during the switch and resume one second later.
            postDelayed(progressUpdater, 1000)
        } else if (v === binding.minimiseButton) {
            if (eventListener != null) eventListener!!.expandPlayer()
        }
    }

    /**
     * Popup positions come from window coordinates read when shown, so all three popups are closed
     * when the configuration changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        menuPopup.dismissPopup()
        clearFocusAnnouncement()
        dismissVolumePopup()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the progress loop once the view leaves the window.
        removeCallbacks(progressUpdater)
    }

    private fun setupFocusListeners() {
        binding.speakerButton.setOnFocusChangeListener { v, hasFocus -> this.onVolumeFocusChanged(v, hasFocus) }
        binding.ccButton.setOnFocusChangeListener { v, hasFocus -> this.onCaptionFocusChanged(v, hasFocus) }
    }

    private fun setupTranscriptList(): RecyclerView {
        val transcriptList = findViewById<RecyclerView>(R.id.transcriptList)
        transcriptList.setHasFixedSize(true)
        transcriptAdapter.setHasStableIds(true)
        transcriptList.setAdapter(transcriptAdapter)
        // Change and add animations are set to zero, so rebinding highlight flags every tick does
        // not flash rows.
        val animator = transcriptList.itemAnimator as SimpleItemAnimator
        animator.setChangeDuration(0)
        animator.setAddDuration(0)
        transcriptList.setLayoutManager(LinearLayoutManager(transcriptList.context, RecyclerView.VERTICAL, false))
        return transcriptList
    }

    /**
     * Returns {x, y} of the view's top-left in window coordinates.
     */
    private fun getViewLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location
    }

    /**
     * The transcript toggle only hides the transcript and then reports the list's visibility,
     * which is now not VISIBLE.
     */
    private fun onTranscriptButtonClick() {
        removeCallbacks(progressUpdater)
        setTranscriptVisible(false)
        postDelayed(progressUpdater, 1000)
        if (eventListener != null) eventListener!!.setControlsVisible(binding.transcriptList.visibility == VISIBLE)
    }

    @SuppressLint("SetTextI18n")
    private fun setFormattedTime(view: TextView, timeInMillis: Long, prefix: String = "") {
        val pair =
            MediaHelper.formatDurationPair(context, timeInMillis, resources.getString(R.string.audio_default_time))
        view.text = prefix + pair.first
        view.contentDescription = pair.second
    }

    /**
     * While the speaker button holds focus, the announcer popup shows the volume title next to it;
     * losing focus dismisses it.
     */
    private fun onVolumeFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            focusAnnouncer?.showWithTheme(binding.speakerButton, theme)
            val title = context.getString(R.string.volume)
            focusAnnouncer?.setTitle(title)
        } else clearFocusAnnouncement()
    }

    private fun onCaptionFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            focusAnnouncer?.showWithTheme(binding.ccButton, theme)
            val title = context.getString(R.string.closed_caption)
            focusAnnouncer?.setTitle(title)
        } else clearFocusAnnouncement()
    }

    /**
     * The transcript and the title take turns: showing the transcript hides the title and switches
     * the menu icon to its active image.
     */
    private fun setTranscriptVisible(show: Boolean) {
        binding.transcriptHeader.visibility = if (show) VISIBLE else GONE
        transcriptList.visibility = if (show) VISIBLE else GONE
        binding.audioTitle.visibility = if (show) GONE else VISIBLE
        binding.menuButton.setImageResource(if (show) R.drawable.ic_audio_menu_on_30dp else R.drawable.ic_audio_menu_24dp)
    }

    /**
     * One flag sets both caption and transcript availability; the caption button's enabled state
     * is applied on the next playback-state update.
     */
    fun setAvailability(show: Boolean) {
        captionsAvailable = show
        menuAvailable = show
    }

    private fun updateMenuButton(isMenuVisible: Boolean) {
        // While the transcript is visible, setTranscriptVisible owns the menu icon, so this leaves
        // it alone.
        if (binding.transcriptList.visibility != VISIBLE) {
            binding.menuButton.setImageResource(if (isMenuVisible) R.drawable.ic_audio_menu_on_30dp else R.drawable.ic_audio_menu_24dp)
            ImageViewCompat.setImageTintList(
                binding.menuButton,
                if (isMenuVisible) null else ColorStateList.valueOf(
                    ContextCompat.getColor(getContext(), android.R.color.white)
                )
            )
        }
    }

    /**
     * Disabled controls are dimmed to half alpha instead of hidden. The three flags are
     * independent, so buffering can block only play/pause while other controls stay active.
     */
    private fun updateControlsEnabled(
        disableProgress: Boolean, disableButtons: Boolean, disablePlayPause: Boolean
    ) {
        val buttons = arrayOf<View>(
            binding.fastForwardButton, binding.rewindButton
        )
        for (button in buttons) {
            button.isEnabled = !disableButtons
            button.alpha = if (disableButtons) 0.5f else 1f
        }
        binding.playButton.isEnabled = !disablePlayPause
        binding.playButton.alpha = if (disablePlayPause) 0.5f else 1f
        if (disableProgress) binding.seekBar.progress = 0
        binding.seekBar.isEnabled = !disableProgress
        // mutate keeps the alpha change on this seek bar's thumb drawable instead of every
        // drawable sharing its state; alpha 0 hides the thumb.
        binding.seekBar.thumb.mutate().alpha = if (disableProgress) 0 else 255
        val controls = arrayOf<View>(
            binding.menuButton, binding.speakerButton, binding.ccButton, binding.minimiseButton
        )
        for (control in controls) {
            if (control.id == binding.ccButton.id) {
                // The caption button also needs captionsAvailable, so it can stay dimmed while the
                // other controls are enabled.
                control.isEnabled = !disableProgress && captionsAvailable
                control.alpha = if (disableProgress || !captionsAvailable) 0.5f else 1f
            } else {
                control.isEnabled = !disableProgress
                control.alpha = if (disableProgress) 0.5f else 1f
            }
        }
        if (disableProgress) {
            timeElapsedView.text = ""
            timeRemainingView.text = ""
        }
    }

    private fun updateProgress(currentPosition: Long, duration: Long) {
        // Skips updates at position 0, with unknown duration, or while the user holds or has just
        // released the bar. For example, 30000 of 120000 ms sets progress 250.
        if (duration > 0 && currentPosition > 0 && !binding.seekBar.hasFocus() && !seeking) {
            binding.seekBar.progress = (currentPosition.toFloat() / duration * 1000).toInt()
            setFormattedTime(timeElapsedView, currentPosition)
            setFormattedTime(timeRemainingView, duration)
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun updatePlaybackState(state: Int, isThemeChanged: Boolean) {
        var playIcon = theme.newContextualPlayIcon
        var playContentDescriptionStringId = R.string.audio_play
        var disableProgress = false
        var disableButtons = true
        var disablePlayPause = false
        when (state) {
            // No state or an error greys the seek bar, its labels and the side controls; stopped
            // or paused enables skipping; playing also switches to the pause icon.
            PlaybackStateCompat.STATE_NONE -> disableProgress = true
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> disableButtons = false
            PlaybackStateCompat.STATE_PLAYING -> {
                playIcon = theme.newContextualPauseIcon
                playContentDescriptionStringId = R.string.audio_pause
                disableButtons = false
            }

            PlaybackStateCompat.STATE_BUFFERING -> disablePlayPause = true
            PlaybackStateCompat.STATE_ERROR -> disableProgress = true
        }
        binding.playButton.setImageResource(playIcon)
        binding.playButton.contentDescription = resources.getString(playContentDescriptionStringId)
        // Background and transcript colours change only when the theme changes, not on every state
        // update.
        if (isThemeChanged) {
            binding.background.setBackgroundColor(ContextCompat.getColor(context, theme.newContextualBackground))
            transcriptAdapter.theme = theme
            transcriptAdapter.notifyDataSetChanged()
        }
        updateControlsEnabled(disableProgress, disableButtons, disablePlayPause)
    }

    private fun updateVolumeIcon() {
        // A muted stream shows the mute icon whether or not the popup is open.
        binding.speakerButton.setImageResource(
            if (currentVolume == 0) R.drawable.ic_volume_mute_on else if (volumeExpanded) R.drawable.ic_speaker_on_30dp else R.drawable.ic_speaker_white_19dp
        )
        // The collapsed button reuses the rewind icon size, and the expanded one uses the speaker
        // dimension; rounding turns the pixel float into a layout size.
        val iconSize = if (!volumeExpanded) RoundingUtils.round(
            resources.getDimension(R.dimen.new_contextual_audio_rewind_icon_dimen_tablet)
        )
        else RoundingUtils.round(resources.getDimension(R.dimen.new_contextual_audio_speaker_icon_dimen_tablet))
        binding.speakerButton.layoutParams.height = iconSize
        binding.speakerButton.layoutParams.width = iconSize
        binding.speakerButton.requestLayout()
    }

    fun dismissMenuPopup() {
        menuPopup.dismissPopup()
    }

    fun dismissVolumePopup() {
        if (volumePopup != null) volumePopup!!.dismissPopup()
    }

    fun clearFocusAnnouncement() {
        if (focusAnnouncer != null) focusAnnouncer!!.dismiss()
    }

    /**
     * Opening the transcript switches captions off first, restarts progress after a second, closes
     * the menu, re-arms the menu button and reports the new visibility.
     */
    fun showTranscript() {
        removeCallbacks(progressUpdater)
        if (transcriptList.visibility != VISIBLE && closedCaptionsOn) binding.ccButton.performClick()
        setTranscriptVisible(true)
        postDelayed(progressUpdater, 1000)
        menuPopup.dismissPopup()
        menuPending = true
        eventListener?.setControlsVisible(transcriptList.visibility == VISIBLE)
    }

    /**
     * Resets the bar and both labels to the default time, then closes whichever of transcript or
     * captions is open; the transcript takes precedence.
     */
    fun resetProgress() {
        binding.seekBar.progress = 0
        timeElapsedView.text = resources.getString(R.string.audio_default_time)
        timeRemainingView.text = resources.getString(R.string.audio_default_time)
        if (transcriptList.visibility == VISIBLE) binding.transcriptToggle.performClick()
        else if (closedCaptionsOn) binding.ccButton.performClick()
    }

    fun isCaptionsOn(): Boolean {
        return closedCaptionsOn
    }

    fun isTranscriptShowing(): Boolean {
        return transcriptList.visibility == VISIBLE
    }

    /**
     * Both caption helpers act through the button click, so focus clearing, visibility and
     * listener reporting run as they would for a tap.
     */
    fun disableCaptionsIfAvailable() {
        if (closedCaptionsOn && captionsAvailable) binding.ccButton.performClick()
    }

    fun enableCaptionsIfAvailable() {
        if (!closedCaptionsOn && captionsAvailable) binding.ccButton.performClick()
    }

    /**
     * Hides the transcript only when it is visible and the feature is available, pausing progress
     * updates for one second around the change.
     */
    fun scheduleTranscriptHide() {
        if (transcriptList.visibility == VISIBLE && menuAvailable) {
            removeCallbacks(progressUpdater)
            setTranscriptVisible(false)
            postDelayed(progressUpdater, 1000)
        }
    }

    fun showTranscriptIfHidden() {
        if (transcriptList.visibility != VISIBLE && menuAvailable) showTranscript()
    }
}
