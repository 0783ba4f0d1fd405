/*
 * Builds a compact audio player view that drives an AudioPlayer, mirrors its state in the play,
 * skip, seek, volume and caption controls, and highlights the transcript line that matches the
 * playback position. Player events reach mediaCallback, which feeds currentPlaybackState and
 * restarts two Runnables posted on this view: progressUpdater moves the seek bar and transcript
 * highlight, and volumeUpdater keeps the speaker icon in line with the music stream volume. Both
 * re-post themselves every 200 ms only while playback goes on, so each player event or UI action
 * that can resume playback must post them again. Clicks go through onClick, and user intent is
 * passed on through the optional eventListener. Captions and the transcript panel are kept
 * mutually exclusive: turning either one on turns the other off through a simulated button click.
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
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.audio.data.TranscriptItem
import databinding.AudioPlayerNewContextualBinding
import app.log.MediaHelper
import app.playback2.NoOpPlayerListener
import app.volume.PlaybackSpeedPopup
import app.volume.TitledPopup
import app.volume.VolumePopupWindow
import app.audio.player.PlaybackSpeed
import app.audio.playlist.AudioPlayerTheme
import app.audio.ui.TranscriptAdapter
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class NewContextualAudioPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, TranscriptAdapter.TranscriptListener {
    /**
     * Moving the listener from the old player to the new one keeps a replaced player from still
     * driving this view; prepare() is posted so it runs on the UI thread after the current frame
     * rather than inside the assignment.
     */
    var playBack: AudioPlayer? = null
        set(value) {
            field?.removeListener(mediaCallback)
            field = value
            value?.let {
                it.addListener(mediaCallback)
                post {
                    it.prepare()
                }
            }
        }
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val speedOptions = ArrayList<PlaybackSpeedOption>()
    private val transcriptItems = ArrayList<TranscriptItem>()

    /**
     * The setter refreshes the controls through updatePlaybackState before storing the value, so
     * during that call this property still holds the previous state.
     */
    var currentPlaybackState = PlaybackStateCompat.STATE_NONE
        set(value) {
            updatePlaybackState(value)
            field = value
        }
    /**
     * True when the next menu-button press should open the main menu; it is cleared once a menu is
     * shown and set again when the popup is dismissed or the transcript opens.
     */
    private var menuPending = true
    private var transcriptAvailable = false
    private var captionsAvailable = true
    private var isTranscriptShown = false
    private var captionsEnabled = false
    private var menuOpen = false
    private var isSeeking = false
    private var theme = AudioPlayerTheme.LIGHT
    /**
     * Last music-stream volume seen by volumeUpdater; it starts at -1 so the first reading always
     * counts as a change, and 0 selects the muted icon.
     */
    private var lastVolume = -1
    private val transcriptAdapter: TranscriptAdapter = TranscriptAdapter(
        this,
        context
    ).apply { setHasStableIds(true) }

    /**
     * While true, title updates from metadata are ignored and a play/pause press only reports
     * onPlaybackStarted instead of toggling playback.
     */
    private var isTransitioning = false
    /**
     * Start and end, in ms, of the transcript item highlighted last; while the position stays
     * inside this range progressUpdater skips rescanning the list, and equal values (both 0 at
     * start) force a scan.
     */
    private var rangeStart = 0L
    private var rangeEnd = 0L
    /**
     * Receives player callbacks; only the overridden events are handled here, the rest keep the
     * no-op behaviour of the base class.
     */
    private val mediaCallback = object : NoOpPlayerListener() {
        override fun onPlaybackComplete() {
            eventListener?.onPlaybackComplete()
            if (menuPopup.isShowing) {
                menuPopup.dismiss()
            }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let {
                val title = it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                // The title is written only when it changed, which avoids restarting the marquee
                // scroll set up in init.
                if (binding.audioTitle.text != title && !isTransitioning) {
                    binding.audioTitle.text = title
                }
                // With repeat-one the same item replays, so isTransitioning is left as it is; for
                // any other repeat mode new metadata ends the transition.
                val loop = playBack?.repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE
                if (!loop) {
                    isTransitioning = false
                }
                // Removing before posting keeps a single copy of each updater queued, however many
                // metadata events arrive.
                removeCallbacks(progressUpdater)
                removeCallbacks(volumeUpdater)
                post(progressUpdater)
                post(volumeUpdater)
            }
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let {
                when (it.state) {
                    // Only playing and buffering restart the updaters, since those are the states
                    // in which the Runnables keep re-posting themselves.
                    PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                        removeCallbacks(progressUpdater)
                        removeCallbacks(volumeUpdater)
                        post(progressUpdater)
                        post(volumeUpdater)
                    }
                }
                currentPlaybackState = it.state
            }
        }

        override fun onPlaybackUpdate(
            metadata: MediaMetadataCompat?, state: PlaybackStateCompat?
        ) {
            // A combined update is split into the two single handlers so that both run their side
            // effects before the listener sees the combined event.
            onMetadataChanged(metadata)
            onPlaybackStateChanged(state)
            eventListener?.onPlaybackUpdate(metadata, state)
        }
    }
    /**
     * Inflation attaches the layout directly to this FrameLayout, so the findViewById calls below
     * find its views.
     */
    private val binding = AudioPlayerNewContextualBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    private val timeElapsedView = findViewById<TextView>(R.id.timeElapsed)
    private val timeRemainingView = findViewById<TextView>(R.id.timeRemaining)
    private val transcriptList = setupTranscriptList()
    /**
     * Runs on the UI thread; while the player is playing it re-posts itself every 200 ms (1000 /
     * 5), otherwise it runs once and stops.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            playBack?.let {
                if (it.isPlaying) postDelayed(this, TimeUnit.SECONDS.toMillis(1) / 5)
                val speed = it.playbackSpeed
                // The position is shifted by the speed's fraction before the transcript match and
                // the seek-bar update.
                val currentPosition = (it.currentPosition + speed.fraction).toLong()
                // Example with 20 s items: a position of 25000 lies in 20000..40000, so item 1 is
                // highlighted, the range becomes 20000..40000 and later ticks skip the scan until
                // the position leaves it.
                if (currentPosition < rangeStart || currentPosition > rangeEnd || rangeStart == rangeEnd) {
                    for (i in transcriptItems.indices) {
                        val item = transcriptItems[i]
                        // Ranges are inclusive, so a position on a boundary such as 20000 matches
                        // two items; both get highlighted, and the range and scroll end on the
                        // later one.
                        if (currentPosition in item.startTime..item.endTime) {
                            rangeStart = item.startTime
                            rangeEnd = item.endTime
                            item.isHighlight = true
                            (transcriptList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                        } else {
                            item.isHighlight = false
                        }
                    }
                    // The whole list is handed back to the adapter after each scan, including
                    // every item that lost its highlight.
                    transcriptAdapter.updateTranscriptItems(transcriptItems)
                }
                updateProgress(currentPosition, it.duration)
            }
        }
    }
    /**
     * Length in ms of each sample transcript item built in init.
     */
    private var transcriptStepMs = TimeUnit.SECONDS.toMillis(20)
    /**
     * One popup serves two pages: the main menu opened from the menu button, whose header leads to
     * speed choices, and the speed list, whose back action returns to the main menu.
     */
    private val menuPopup = PlaybackSpeedPopup(context).apply {
        setOnDismissListener {
            menuPending = true
            menuOpen = false
            updateMenuIcon(false)
        }
        // Selecting the speed already in use does nothing; otherwise the player speed changes and
        // the selection marks are rebuilt by comparing labels with the speed the player now
        // reports.
        setOnSpeedSelectedListener { option ->
            if (option.speed != playBack?.playbackSpeed) {
                playBack?.setPlaybackSpeed(option.speed)
                for (i in speedOptions.indices) {
                    speedOptions[i].isSelected =
                        speedOptions[i].speed.label == playBack?.playbackSpeed?.label
                }
                setSpeedOptions(speedOptions)
            }
        }
        // Reopens the main menu anchored at the menu button's window position and shows the
        // transcript option only if a transcript exists.
        setOnHeaderClickListener {
            dismissPopup()
            updateMenuIcon(true)
            showWithTheme(
                binding.menuButton, true, theme, null,
                getWindowLocation(binding.menuButton)[0], getWindowLocation(binding.menuButton)[1],
                true
            )
            setTranscriptOptionVisible(transcriptAvailable)
        }
        setOnBackClickListener {
            // Selection marks are refreshed from the player before the speed list is shown, so the
            // current speed is the one marked.
            for (i in speedOptions.indices) {
                speedOptions[i].isSelected =
                    speedOptions[i].speed.label == playBack?.playbackSpeed?.label
            }
            dismissPopup()
            updateMenuIcon(true)
            val captionsVisible = (binding.ccText.visibility == VISIBLE)
            val transcriptVisible = (binding.transcriptHeader.visibility == VISIBLE)
            val menuX: Int

            val menuY: Int
            // The popup is placed to the left of the menu button by 2.5 times the width of the cc
            // and menu buttons together, e.g. (48 + 48) * 2.5 = 240 px; its height offset depends
            // on whether the transcript panel or the caption text is on screen.
            if (!captionsVisible && transcriptVisible) {
                menuX =
                    (getWindowLocation(binding.menuButton)[0] - (binding.ccButton.measuredWidth + binding.menuButton.measuredWidth) * 2.5).roundToInt()
                menuY =
                    (getWindowLocation(binding.menuButton)[1] - binding.transcriptHeader.measuredHeight * 1.5 - transcriptList.measuredHeight).roundToInt()
            } else {
                menuX =
                    (getWindowLocation(binding.menuButton)[0] - (binding.ccButton.measuredWidth + binding.menuButton.measuredWidth) * 2.5).roundToInt()
                menuY =
                    (getWindowLocation(binding.menuButton)[1] - binding.controlsBar.measuredHeight * 4.5).roundToInt()
            }
            showWithTheme(binding.menuButton, false, theme, speedOptions, menuX, menuY)
            // The speed list is now open, so the next menu-button press only dismisses instead of
            // reopening the main menu.
            menuPending = false
        }
        setOnTranscriptClickListener {
            showTranscript()
        }
    }
    private var speedPopup = TitledPopup(context)
    private val volumePopup = VolumePopupWindow(context, 0)
    /**
     * Polls the music stream volume every 200 ms while playing or repeating all, since the view
     * receives no volume-change events; the icon is rebuilt only when the reading differs from
     * lastVolume.
     */
    private val volumeUpdater = object : Runnable {
        override fun run() {
            playBack?.let {
                if (it.isPlaying || it.repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) postDelayed(
                    this, TimeUnit.SECONDS.toMillis(1) / 5
                )
                if (lastVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                    lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    updateVolumeIcon()
                }
            }
        }
    }
    /**
     * In multi-window mode the volume popup is given the controls' width and shifted left by one
     * cc-button width.
     */
    private var isMultiWindow = false


    init {
        binding.playPauseButton.setOnClickListener(this)
        binding.nextButton.setOnClickListener(this)
        binding.previousButton.setOnClickListener(this)
        binding.menuButton.setOnClickListener(this)
        binding.speakerButton.setOnClickListener(this)
        binding.ccButton.setOnClickListener(this)
        binding.transcriptCloseButton.setOnClickListener { onTranscriptToggleClick(it) }
        binding.expandButton.setOnClickListener(this)
        binding.maximizeButton.setOnClickListener(this)
        // Marquee scrolling needs horizontal scrolling and the selected state as well as the
        // ellipsize mode.
        binding.audioTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        binding.audioTitle.setHorizontallyScrolling(true)
        binding.audioTitle.isSelected = true
        binding.seekBar.run {
            splitTrack = false
            // With max 1000 the seek bar progress is in per-mille of the duration, e.g. progress
            // 250 on a 200000 ms track means 50000 ms.
            max = 1000
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Dragging only updates the time labels; a seek is issued from here only when
                    // the bar has accessibility focus, where changes arrive without touch
                    // tracking.
                    if (fromUser) {
                        playBack?.let {
                            val duration = it.duration
                            val position = (progress / 1000f * duration).toLong()
                            setTimeText(timeElapsedView, position)
                            // The second label always receives the full duration rather than a
                            // remaining time.
                            setTimeText(timeRemainingView, duration)
                            if (seekBar.isAccessibilityFocused) {
                                playBack?.seekTo(position)
                            }
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    isSeeking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // isSeeking stays true for 1200 ms after release so updateProgress does not
                    // overwrite the bar before the seek takes effect.
                    binding.seekBar.postDelayed({ isSeeking = false }, 1200L)
                    val duration = playBack?.duration ?: 0L
                    // A zero or unknown duration would make every position 0, so no seek is sent.
                    if (duration > 0) {
                        val position = (seekBar.progress / 1000f * duration).toLong()
                        playBack?.seekTo(position)
                    }
                }
            })
        }
        // The icon is set once here; volumeUpdater keeps it current afterwards.
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        updateVolumeIcon()
        // Five speed choices, none marked selected until a speed list is opened or a speed is
        // picked.
        speedOptions += listOf(
            PlaybackSpeed.HALF,
            PlaybackSpeed.CUSTOM_0_75x,
            PlaybackSpeed.NORMAL,
            PlaybackSpeed.CUSTOM_1_5x,
            PlaybackSpeed.DOUBLE
        ).map { PlaybackSpeedOption(it, false) }
        // Starts with the transcript hidden and the title and info shown.
        setTranscriptVisible(isTranscriptShown)
        // Sample transcript: consecutive entries, each spanning transcriptStepMs
        val stepMs = transcriptStepMs
        // Eight entries at 20000 ms each give ranges 0..20000 up to 140000..160000.
        val paragraphs = arrayOf(
            "DR. MORROW: You are about to enter",
            "It is a middle ground between levels of organization.",
            "That's the chapter opener.",
            "under a microscope, I need to cut an extremely thin slice",
            "The next part of your systematic approach",
            "From there, look at the shape of the cells",
            "And there are others that have fibers arranged haphazardly,",
            "This is a bunch of cells all smushed together."
        )
        var start: Long = 0
        var end: Long = stepMs
        for (text in paragraphs) {
            transcriptItems += TranscriptItem(start, end, text)
            start += stepMs
            end += stepMs
        }
        // An empty list would hide the transcript option in the menu and make
        // showTranscriptIfAvailable do nothing.
        transcriptAvailable = transcriptItems.isNotEmpty()
    }

    /**
     * Builds the transcript list; called from a property initializer, so transcriptAdapter must
     * already be assigned above it.
     */
    private fun setupTranscriptList(): RecyclerView {
        return findViewById<RecyclerView>(R.id.transcriptList).apply {
            setHasFixedSize(true)
            adapter = transcriptAdapter.apply { setHasStableIds(true) }
            (itemAnimator as SimpleItemAnimator).run {
                addDuration = 0
                removeDuration = 0
            }
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            visibility = GONE
        }
    }

    /**
     * Width of the whole display in pixels, not of this view or its window.
     */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    /**
     * Returns x at index 0 and y at index 1, relative to the window; the popups are positioned
     * from these values.
     */
    private fun getWindowLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location
    }

    /**
     * Re-registers the listener and restarts progress updates after the view returns to a window,
     * since onDetachedFromWindow stops the progress updater.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playBack?.addListener(mediaCallback)
        post(progressUpdater)
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.playPauseButton -> {
                // Before any playback state is known, or during a transition, the press is only
                // reported to the listener; the player is not told to play.
                if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || isTransitioning) {
                    eventListener?.onPlaybackStarted()
                } else {
                    when (currentPlaybackState) {
                        PlaybackStateCompat.STATE_PLAYING -> {
                            playBack?.pause()
                            eventListener?.onPlayerReady()
                        }

                        else -> {
                            playBack?.play()
                            eventListener?.onPlaybackEnded()
                        }
                    }
                }
            }

            binding.previousButton -> {
                // Skips back 10 s, clamped at the start: from 7000 ms it seeks to 0, from 25000 ms
                // to 15000.
                playBack?.run { seekTo(maxOf(0L, currentPosition - 10000L)) }
                eventListener?.showQueue()
            }

            binding.nextButton -> {
                playBack?.skipToNext()
                eventListener?.onBuffering()
            }

            // Each press flips the menu icon and dismisses any open page; the main menu is shown
            // again only when menuPending allows it.
            binding.menuButton -> {
                menuOpen = !menuOpen
                updateMenuIcon(menuOpen)
                menuPopup.run {
                    dismissPopup()
                    if (menuPending) {
                        showWithTheme(
                            binding.menuButton, true, theme, null,
                            getWindowLocation(binding.menuButton)[0], getWindowLocation(binding.menuButton)[1],
                            true
                        )
                        setTranscriptOptionVisible(transcriptAvailable)
                        menuPending = false
                    }
                }
            }

            binding.speakerButton -> {
                volumePopup.applyMargins()
                // The popup is anchored at the speaker button and raised by one and a half control
                // bars; with a 120 px bar that is 120 * 3 / 2 = 180 px, in integer arithmetic.
                if (isMultiWindow) volumePopup.setContainerWidth2(binding.controlsContainer.measuredWidth)
                volumePopup.showWithTheme(
                    binding.speakerButton, theme,
                    if (!isMultiWindow) getWindowLocation(binding.speakerButton)[0]
                    else getWindowLocation(binding.speakerButton)[0] - binding.ccButton.measuredWidth,
                    getWindowLocation(
                        binding.speakerButton
                    )[1] - binding.controlsBar.measuredHeight * 3 / 2
                )
            }

            // The progress updater is paused while the caption and transcript views swap, then
            // resumed after one second.
            binding.ccButton -> {
                removeCallbacks(progressUpdater)
                // Turning captions on while the transcript is open first closes the transcript
                // through its close button, so the two never show together.
                if (!captionsEnabled && isTranscriptVisible()) {
                    binding.transcriptCloseButton.performClick()
                }
                captionsEnabled = !captionsEnabled
                binding.ccText.visibility = if (captionsEnabled) VISIBLE else GONE
                binding.ccButton.setImageResource(if (captionsEnabled) R.drawable.ic_closed_caption_on_30dp else R.drawable.ic_closed_caption_transparent_19dp)
                // The listener's setSpeedVisible is called with the new caption state.
                eventListener?.setSpeedVisible(captionsEnabled)
                postDelayed(progressUpdater, TimeUnit.SECONDS.toMillis(1))
            }

            binding.expandButton -> {
                eventListener?.expandPlayer()
            }

            binding.maximizeButton -> {
                eventListener?.expandPlayer()
            }
        }
    }

    /**
     * All three popups are dismissed because their positions were computed from the old layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        menuPopup.dismissPopup()
        dismissSpeedPopup()
        updateVolumePopup()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(progressUpdater)
    }

    /**
     * Closing the transcript pauses progress updates for one second, restores the title and info
     * views, and tells the listener the extra controls are hidden.
     */
    private fun onTranscriptToggleClick(view: View) {
        removeCallbacks(progressUpdater)
        setTranscriptVisible(false)
        postDelayed(progressUpdater, TimeUnit.SECONDS.toMillis(1))
        eventListener?.setControlsVisible(false)
    }

    /**
     * formatDurationPair yields a pair: the first value is the text shown and the second the
     * content description read by accessibility services.
     */
    private fun setTimeText(view: TextView, timeInMillis: Long, prefix: String = "") {
        MediaHelper.formatDurationPair(
            context,
            timeInMillis,
            resources.getString(R.string.audio_default_time)
        ).let {
            view.text = prefix.plus(it.first)
            view.contentDescription = it.second
        }
    }

    /**
     * The transcript panel and the title and info area replace each other, and the menu icon shows
     * its "on" form while the transcript is open.
     */
    private fun setTranscriptVisible(show: Boolean) {
        binding.transcriptHeader.visibility = if (show) VISIBLE else GONE
        transcriptList.visibility = if (show) VISIBLE else GONE
        binding.infoContainer?.visibility = if (show) GONE else VISIBLE
        binding.audioTitle?.visibility = if (show) GONE else VISIBLE
        binding.menuButton.setImageResource(if (show) R.drawable.ic_audio_menu_on_30dp else R.drawable.ic_audio_menu_24dp)
    }

    /**
     * Does nothing while the transcript list is visible, so the icon set by setTranscriptVisible
     * is kept; otherwise the closed icon is tinted white and the open icon keeps its own colours.
     */
    private fun updateMenuIcon(isMenuVisible: Boolean) {
        if (binding.transcriptList.visibility != VISIBLE) {
            binding.menuButton.setImageResource(if (isMenuVisible) R.drawable.ic_audio_menu_on_30dp else R.drawable.ic_audio_menu_24dp)
            ImageViewCompat.setImageTintList(
                binding.menuButton,
                if (!isMenuVisible) ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white)) else null
            )
        }
    }

    /**
     * Each flag disables one group: disableProgress covers the seek bar, time labels and side
     * buttons, disableButtons covers previous and next, and disablePlayPause covers play/pause;
     * disabled views are drawn at half opacity.
     */
    private fun setControlsEnabled(
        disableProgress: Boolean, disableButtons: Boolean, disablePlayPause: Boolean
    ) {
        val disableAlpha = 0.5f
        val enableAlpha = 1.0f
        for (view in arrayOf<ImageView>(binding.previousButton, binding.nextButton)) {
            view.isEnabled = !disableButtons
            view.alpha = if (disableButtons) disableAlpha else enableAlpha
        }
        binding.playPauseButton.run {
            isEnabled = !disablePlayPause
            alpha = if (disablePlayPause) disableAlpha else enableAlpha
        }
        binding.seekBar.run {
            // A disabled bar is reset to 0 and its thumb made fully transparent; mutate() keeps
            // the alpha change from reaching other views that share the drawable.
            if (disableProgress) progress = 0
            isEnabled = !disableProgress
            thumb.mutate().let {
                it.alpha = if (disableProgress) 0 else 0xFF
            }
        }
        for (view in arrayOf<ImageView>(
            binding.menuButton, binding.speakerButton, binding.ccButton, binding.expandButton, binding.maximizeButton
        )) {
            // The cc button is also disabled when captions are not available, even when the other
            // controls are enabled.
            if (view.id == binding.ccButton.id) {
                view.isEnabled = !disableProgress && captionsAvailable
                view.alpha = if (!disableProgress && captionsAvailable) enableAlpha else disableAlpha
            } else {
                view.isEnabled = !disableProgress
                view.alpha = if (disableProgress) disableAlpha else enableAlpha
            }
        }
        if (disableProgress) {
            timeElapsedView.text = ""
            timeRemainingView.text = ""
        }
    }

    /**
     * Skips updates while the duration or position is 0, while the bar has focus, or while the
     * user is dragging; e.g. 30000 of 120000 ms puts the bar at 250.
     */
    private fun updateProgress(currentPosition: Long, duration: Long) {
        if (duration > 0 && currentPosition > 0 && !binding.seekBar.hasFocus() && !isSeeking) {
            binding.seekBar.progress = ((currentPosition.toFloat() / duration) * 1000).toInt()
            setTimeText(timeElapsedView, currentPosition)
            setTimeText(timeRemainingView, duration)
        }
    }

    /**
     * Maps a playback state to the controls: none and error disable progress; playing shows pause
     * and enables previous and next; stopped and paused enable them; buffering disables play/pause
     * and leaves previous and next disabled, as do any states not listed.
     */
    @SuppressLint("SwitchIntDef")
    private fun updatePlaybackState(@PlaybackStateCompat.State state: Int, changeTheme: Boolean = false) {
        var image = theme.newContextualPlayIcon
        var nameRes = R.string.audio_play
        var disablePlayPause = false
        var disableButtons = true
        var disableProgress = false
        when (state) {
            PlaybackStateCompat.STATE_NONE -> {
                disableProgress = true
            }

            PlaybackStateCompat.STATE_PLAYING -> {
                image = theme.newContextualPauseIcon
                nameRes = R.string.audio_pause
                disableButtons = false
            }

            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                disableButtons = false
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                disablePlayPause = true
            }

            PlaybackStateCompat.STATE_ERROR -> {
                disableProgress = true
            }
        }
        binding.playPauseButton.setImageResource(image)
        binding.playPauseButton.contentDescription = resources.getString(nameRes)
        // The background and the adapter's theme are refreshed only when setTheme asks for it;
        // state changes alone leave them as they are.
        if (changeTheme) {
            binding.playerContainer.setBackgroundColor(
                ContextCompat.getColor(context, theme.newContextualBackground)
            )
            transcriptAdapter.run {
                theme = this@NewContextualAudioPlayerView.theme
                notifyDataSetChanged()
            }
        }
        setControlsEnabled(disableProgress, disableButtons, disablePlayPause)
    }

    /**
     * Sizes are converted from dp with rounding: at density 2 the 30 dp height becomes 60 px and
     * the 8 dp top padding 16 px, while the muted icon uses 60 dp and 24 dp.
     */
    private fun updateVolumeIcon() {
        val button = binding.speakerButton
        button.setImageResource(if (lastVolume == 0) R.drawable.ic_volume_mute_on else R.drawable.ic_speaker_black_24dp)
        ImageViewCompat.setImageTintList(
            button,
            if (lastVolume != 0) ColorStateList.valueOf(ContextCompat.getColor(button.context, android.R.color.white)) else null
        )
        (button.layoutParams).height =
            ((if (lastVolume != 0) 30 else 60) * button.context.resources.displayMetrics.density + 0.5f).toInt()
        button.setPadding(
            0,
            ((if (lastVolume != 0) 8 else 24) * button.context.resources.displayMetrics.density + 0.5f).toInt(),
            0,
            0
        )
        // The layout is requested again so the new height and padding take effect.
        button.requestLayout()
    }

    fun setAudioTitle(title: String) {
        binding.audioTitle.text = title
    }

    /**
     * Opens the transcript only when it is hidden and one exists.
     */
    fun showTranscriptIfAvailable() {
        if (transcriptList.visibility != VISIBLE && transcriptAvailable) {
            showTranscript()
        }
    }

    /**
     * performClick runs the cc branch of onClick, which flips captionsEnabled, so this acts only
     * while captions are on and available.
     */
    fun restoreCaptions() {
        if (captionsEnabled && captionsAvailable) {
            binding.ccButton.performClick()
        }
    }

    /**
     * Refreshes the controls with the current state and also applies the theme's background and
     * transcript colours.
     */
    fun setTheme(theme: AudioPlayerTheme) {
        this.theme = theme
        updatePlaybackState(currentPlaybackState, true)
    }

    /**
     * Hides the transcript at once and resumes progress updates after one second; unlike the close
     * button it does not notify the listener.
     */
    fun hideTranscriptDelayed() {
        if (transcriptList.visibility == VISIBLE && transcriptAvailable) {
            removeCallbacks(progressUpdater)
            setTranscriptVisible(false)
            postDelayed(progressUpdater, TimeUnit.SECONDS.toMillis(1))
        }
    }

    fun dismissSpeedPopup() {
        speedPopup.dismiss()
    }

    fun updateMenuPopup() {
        menuPopup.dismissPopup()
    }

    fun updateVolumePopup() {
        volumePopup.dismissPopup()
    }

    /**
     * Turns captions on through the cc button, so the transcript closes and the listener is
     * notified as with a real press.
     */
    fun enableCaptions() {
        if (!captionsEnabled && captionsAvailable) {
            binding.ccButton.performClick()
        }
    }

    fun hideExtraButtons() {
        binding.expandButton.visibility = GONE
        binding.maximizeButton.visibility = GONE
    }

    /** Shows or hides the menu button, which opens the playback speed choices. */
    fun showSpeedControl(show: Boolean) {
        binding.menuButton.visibility = if (show) VISIBLE else GONE
    }

    fun isCaptionsEnabled(): Boolean {
        return captionsEnabled
    }

    /**
     * Only stored here; it takes effect the next time the volume popup is opened.
     */
    fun setMultiWindow(isMultiWindow: Boolean) {
        this.isMultiWindow = isMultiWindow
    }

    fun isTranscriptVisible(): Boolean {
        return transcriptList.visibility == VISIBLE
    }

    /**
     * Turning on the transcript first turns captions off, pauses progress updates for one second,
     * closes the menu and lets the next menu press open the main page again.
     */
    fun showTranscript() {
        removeCallbacks(progressUpdater)
        val visible = transcriptList.visibility == VISIBLE
        if (!visible && captionsEnabled) {
            binding.ccButton.performClick()
        }
        setTranscriptVisible(true)
        postDelayed(progressUpdater, TimeUnit.SECONDS.toMillis(1))
        menuPopup.dismissPopup()
        menuPending = true
        // The listener is told whether the extra controls should be visible, based on the
        // transcript's resulting visibility.
        eventListener?.setControlsVisible(transcriptList.visibility == VISIBLE)
    }

    /**
     * Resets the bar and both labels to the default time text, then closes whichever of transcript
     * or captions is open through its button, which also fires that button's listener calls.
     */
    fun resetPlayerUi() {
        binding.seekBar.progress = 0
        timeElapsedView.text = resources.getString(R.string.audio_default_time)
        timeRemainingView.text = resources.getString(R.string.audio_default_time)
        if (transcriptList.visibility == VISIBLE) {
            binding.transcriptCloseButton.performClick()
        } else if (captionsEnabled) {
            binding.ccButton.performClick()
        }
    }

    fun setTotalDuration(timeInMillis: Long) {
        setTimeText(timeRemainingView, timeInMillis)
    }

    /**
     * Only the flags change; the cc button's enabled look is updated the next time
     * updatePlaybackState runs.
     */
    fun setInteractive(enabled: Boolean) {
        captionsAvailable = enabled
        transcriptAvailable = enabled
    }

    /**
     * Tapping a transcript line seeks to its start; the highlight follows on the next
     * progressUpdater tick.
     */
    override fun onTranscriptItemSelected(transcriptItem: TranscriptItem) {
        playBack?.seekTo(transcriptItem.startTime)
    }

    companion object

    /**
     * Optional receiver for user actions and player events; every call is made through a null
     * check, so the view works without one.
     */
    var eventListener: AudioPlayerUi? = null
}
