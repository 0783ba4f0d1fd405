/*
 * Shows an audio player view that mirrors an AudioPlayer's state and passes user actions to that
 * player and to an AudioPlayerUi listener. Assigning playBack registers a listener whose metadata
 * and playback-state callbacks update the title, restart a progress runnable and set
 * currentPlaybackState, whose setter picks the play/pause icon and which controls are enabled. The
 * progress runnable reposts itself every 200 ms while playing and writes the position into a seek
 * bar scaled to 0–1000, except while the user drags it. Scroll callbacks resize the player
 * container and move the play/pause container between a default and a centered position, using
 * heights captured by alignAfterLayout, so that must run before scrolls are handled. setTheme
 * restyles colors and drawables through the same state method.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.AudioService

import app.audio.player.PlaybackSpeed
import app.audio.playlist.AudioPlayerTheme
import app.audio.playlist.PlaylistMapper
import layout.ViewContainer
import app.log.Logger
import app.log.MediaHelper
import app.playback2.NoOpPlayerListener

class MojoAudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val binding: ViewContainer
    /**
     * The setter moves playbackListener from the old player to the new one, so only the current
     * player drives this view, and defers prepare through post instead of calling it at once.
     */
    var playBack: AudioPlayer? = null
        set(value) {
            field?.removeListener(playbackListener)
            field = value
            value?.apply {
                addListener(playbackListener)
                post { prepare() }
            }
        }

    var eventListener: AudioPlayerUi? = null
    private var theme: AudioPlayerTheme = AudioPlayerTheme.LIGHT
    private var playbackSpeed: PlaybackSpeed = PlaybackSpeed.NORMAL
    private var isSeeking = false
    /**
     * The setter refreshes icon and controls from the new value before storing it;
     * updatePlaybackState works only from its argument.
     */
    var currentPlaybackState = 0
        set(value) {
            updatePlaybackState(value)
            field = value
        }

    var currentMediaTitle: String? = null
        set(value) {
            field = value
            binding.titleText.text = currentMediaTitle
        }

    /**
     * Set on completion; while true, incoming metadata titles don't overwrite the cleared title,
     * and a play/pause tap asks eventListener to start playback.
     */
    var isPlaybackCompleted = false
    internal var playPauseContainer: LinearLayout

    private var timeElapsedView: TextView
    private var timeRemainingView: TextView

    internal lateinit var horizontalSeekBarContainer: FrameLayout
    internal lateinit var mojoAudioPlayerContainer: RelativeLayout

    private val playbackListener = object : NoOpPlayerListener() {

        override fun onError(error: Throwable?) {
            eventListener?.onError(error)
        }

        // After stopping the audio service, the delayed updatePlayerState call uses its defaults,
        // so 100 ms later the seek bar, title and time texts are cleared and the controls
        // disabled.
        override fun onPlaybackComplete() {
            isPlaybackCompleted = true
            eventListener?.onPlaybackComplete()
            AudioService.shutdown(context)
            Handler().postDelayed({
                updatePlayerState()
            }, 100)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            Logger.debug("MojoAudioPlayer", "onMetadataChanged: $metadata")

            metadata?.apply {
                getString(MediaMetadataCompat.METADATA_KEY_TITLE).let {
                    // Skips an unchanged title and keeps the title cleared after completion.
                    if (binding.titleText.text != it && !isPlaybackCompleted) {
                        binding.titleText.text = it
                    }
                }

                // With repeat-one the completed flag stays set; in every other repeat mode new
                // metadata clears it.
                val doRepeat = playBack?.repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE
                if (!doRepeat) {
                    isPlaybackCompleted = false
                }

                // Removing before posting keeps a single progress loop; without it, each callback
                // would start another chain of 200 ms reposts.
                removeCallbacks(progressUpdater)
                post(progressUpdater)
            }

            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            Logger.debug("MojoAudioPlayer", "onPlaybackStateChanged: $playbackState")

            playbackState?.apply {
                when (state) {
                    // Buffering is treated like playing here: the progress loop restarts and the
                    // title marquee scrolls, since the marquee only runs while the text view is
                    // selected.
                    PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                        removeCallbacks(progressUpdater)
                        post(progressUpdater)
                        binding.titleText.isSelected = true
                    }

                    else -> binding.titleText.isSelected = false
                }

                // Assigning through the setter refreshes the play/pause icon and the enabled state
                // of the controls.
                currentPlaybackState = state
            }

            eventListener?.onPlaybackStateChanged(playbackState)
        }

        override fun onPlaybackUpdate(
            metadata: MediaMetadataCompat?,
            playbackState: PlaybackStateCompat?
        ) {
            // The combined update runs both handlers, so eventListener receives the individual
            // callbacks as well as onPlaybackUpdate.
            this.onMetadataChanged(metadata)
            this.onPlaybackStateChanged(playbackState)
            eventListener?.onPlaybackUpdate(metadata, playbackState)
        }
    }

    private val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            // A local copy lets the smart cast hold even if the property is reassigned while this
            // runs.
            val playBack = playBack
            if (playBack != null) {
                // Reposts only while playing, so after a pause the runnable makes one last update
                // and the loop ends.
                if (playBack.isPlaying) {
                    postDelayed(this, 200)
                }

                // Each tick also syncs the speed button with the player's speed; the speed's
                // fraction is added to the position and the sum truncated to a Long before
                // display.
                playBack.playbackSpeed.apply {
                    setCurrentPlaybackSpeed(this)
                    updateProgress(
                        (playBack.currentPosition + fraction).toLong(),
                        playBack.duration
                    )
                }
            }
        }
    }

    init {
        // Inflates the layout attached to this view, so its children become this LinearLayout's
        // content.
        binding = ViewContainer.inflate(LayoutInflater.from(context), this, true)
        playPauseContainer = binding.playPauseContainer
        timeElapsedView = binding.timeElapsed
        timeRemainingView = binding.timeRemaining
        mojoAudioPlayerContainer = binding.mojoAudioPlayerContainer

        with(binding) {
            playbackSpeedButton.setOnClickListener(this@MojoAudioPlayerView)
            playPauseButton.setOnClickListener(this@MojoAudioPlayerView)
            rewindButton.setOnClickListener(this@MojoAudioPlayerView)
            forwardButton.setOnClickListener(this@MojoAudioPlayerView)
            nextButton.setOnClickListener(this@MojoAudioPlayerView)
            previousButton.setOnClickListener(this@MojoAudioPlayerView)
            // The marquee only scrolls while the text view is selected; the playback listener
            // toggles that with the state.
            titleText.ellipsize = TextUtils.TruncateAt.MARQUEE
            titleText.setHorizontallyScrolling(true)
            titleText.isSelected = true

            // Qualified so the view's own field is assigned; inside with(binding) the bare name
            // refers to the binding's view.
            this@MojoAudioPlayerView.horizontalSeekBarContainer = horizontalSeekBarContainer

            progressSeekBar.run {
                setSplitTrack(false) // Draws the track under the thumb without a gap
                max = 1000 // Progress is kept in thousandths of the duration
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        if (fromUser) {
                            playBack?.run {
                                val duration = duration
                                // Maps thousandths to milliseconds, e.g. duration 200000 ms and
                                // progress 250 give 50000 ms elapsed and -150000 ms shown as
                                // remaining.
                                val timeInMillis = (duration * (progress / 1000f)).toLong()

                                setTimeText(timeElapsedView, timeInMillis)
                                setTimeText(timeRemainingView, duration - timeInMillis, "-")

                                // During a touch drag only the texts follow the thumb and the seek
                                // happens in onStopTrackingTouch; changes made while the bar has
                                // accessibility focus seek at once.
                                if (seekBar.isAccessibilityFocused) {
                                    seekTo(timeInMillis)
                                }
                            }
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        // While true, updateProgress leaves the thumb and times alone so they stay
                        // under the finger.
                        isSeeking = true
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // The flag stays set for 1.2 s after release, so progress ticks in that
                        // window don't move the thumb.
                        seekBar.postDelayed({ isSeeking = false }, 1200)

                        playBack?.let {
                            var duration = playBack?.duration
                            if (duration == null) {
                                duration = 0L
                            }

                            // With a zero or unknown duration nothing is seeked and no event is
                            // sent.
                            if (duration > 0L) {
                                val progressTime =
                                    (duration * (seekBar.progress / 1000f)).toLong()
                                playBack?.seekTo(progressTime)

                                // The events are sent only when the current metadata carries a
                                // media ID, which updateProgress receives along with the position
                                // and duration.
                                it.getMetadata()?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                                    ?.let {
                                        eventListener?.updateProgress(
                                            playBack?.getMetadata()?.getString(
                                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                                            )!!, progressTime, duration
                                        )
                                        eventListener?.seekTo(progressTime)
                                    }
                            }
                        }
                    }
                })
            }
            // Through the setter this disables the controls and clears the seek bar for the empty
            // state, then labels the speed button with the default speed.
            currentPlaybackState = PlaybackStateCompat.STATE_NONE
            setCurrentPlaybackSpeed(playbackSpeed)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setTimeText(view: TextView, timeInMillis: Long, prefix: String = "") {
        resources.getString(R.string.audio_default_time).let { defaultTimeText ->
            MediaHelper.formatDurationPair(context, timeInMillis, defaultTimeText).apply {
                view.text = prefix + first
                view.contentDescription = second
            }
        }
    }

    /**
     * Skipped when duration or position is zero or less, when the bar has focus, or during a drag.
     * E.g. position 30000 of 120000 gives progress (30000 / 120000 × 1000) = 250; in STATE_NONE
     * the bar is disabled but its thumb is made opaque.
     */
    fun updateProgress(currentPosition: Long, duration: Long) {
        if (duration > 0 && currentPosition > 0 && !binding.progressSeekBar.hasFocus() && !isSeeking) {
            binding.progressSeekBar.progress = (currentPosition.toFloat() / duration * 1000).toInt()
            setTimeText(timeElapsedView, currentPosition)
            setTimeText(timeRemainingView, duration - currentPosition, "-")
            if (currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                binding.progressSeekBar.isEnabled = false
                binding.progressSeekBar.thumb.mutate().alpha = 255
            }
        }
    }

    /**
     * isBeta and isGlobalApp choose between the theme's icon and seek bar drawable variants in
     * updatePlaybackState.
     */
    private var isBeta = false
    var isTablet = false

    /**
     * Play/pause y recorded by alignAfterLayout; scroll handling never moves the container below
     * it.
     */
    private var defaultPlayPauseY = 0f
    /**
     * Container height recorded on the first alignAfterLayout that finds a nonzero height; scroll
     * handling uses it as the full-size height.
     */
    var initialHeight = 0
        private set

    private fun setSeekBarVisible(isVisible: Boolean) {
        // On tablets scrolling never hides the seek bar container; the title is toggled either
        // way, and INVISIBLE keeps its space in the layout.
        if (!isTablet) {
            horizontalSeekBarContainer.visibility = if (isVisible) VISIBLE else INVISIBLE
        }

        binding.titleText.visibility = if (isVisible) VISIBLE else INVISIBLE
    }

    private var isGlobalApp = false

    /**
     * The defaults describe the empty state: all controls disabled and the seek bar cleared. The
     * play/pause button is disabled only while isPlaying, which updatePlaybackState sets for
     * buffering.
     */
    private fun updatePlayerState(
        disableSeekBar: Boolean = true,
        disableControls: Boolean = true,
        isPlaying: Boolean = false
    ) {
        for (v in listOf<View>(binding.forwardButton, binding.rewindButton, binding.playbackSpeedButton)) {
            v.isEnabled = !disableControls
            v.alpha = if (disableControls) .5f else 1f
        }

        with(binding.playPauseButton) {
            isEnabled = !isPlaying
            alpha = if (isPlaying) .5f else 1f
        }

        with(binding.progressSeekBar) {
            if (disableSeekBar) {
                progress = 0
            }

            isEnabled = !disableSeekBar
            // Hides the thumb through alpha 0; mutate gives this bar its own drawable state so the
            // alpha change stays local.
            thumb.mutate().alpha = if (disableSeekBar) 0 else 255
        }

        if (disableSeekBar) {
            binding.titleText.text = ""
            timeElapsedView.text = ""
            timeRemainingView.text = ""
        }

        with(binding.previousButton) {
            // On top of disableControls, the skip lock disables previous and the play lock
            // disables next.
            isEnabled = !disableControls && !isSkipLocked
            alpha = if (disableControls || isSkipLocked) .5f else 1f
        }

        with(binding.nextButton) {
            isEnabled = !disableControls && !isPlayLocked
            alpha = if (disableControls || isPlayLocked) .5f else 1f
        }
    }

    /**
     * Maps a state to controls: NONE and ERROR clear and disable the seek bar; BUFFERING disables
     * the controls and the play/pause button; PAUSED and STOPPED enable the controls; PLAYING
     * enables them and shows the pause icon. Any other state keeps the controls disabled, and the
     * seek bar stays enabled in every state except NONE and ERROR.
     */
    private fun updatePlaybackState(newState: Int, isThemeChanged: Boolean = false) {
        var disableSeekBar = false
        var disableControls = true
        var isPlaying = false
        var iconImageRes = if (isBeta) {
            if (isGlobalApp) {
                theme.playIconGlobalApp
            } else {
                theme.playIconBeta
            }
        } else {
            theme.playIcon
        }

        var contentDescriptionRes = R.string.audio_play
        when (newState) {
            PlaybackStateCompat.STATE_BUFFERING -> {
                isPlaying = true
            }
            PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_ERROR -> {
                disableSeekBar = true
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                disableControls = false
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                iconImageRes = if (isBeta) {
                    if (isGlobalApp) {
                        theme.pauseIconGlobalApp
                    } else {
                        theme.pauseIconBeta
                    }
                } else {
                    theme.pauseIcon
                }

                contentDescriptionRes = R.string.audio_pause
                disableControls = false
            }
            PlaybackStateCompat.STATE_STOPPED -> {
                // disableSeekBar is still false on this path, so stopped enables the controls.
                disableControls = disableSeekBar
            }
        }

        binding.playPauseButton.setImageResource(iconImageRes)
        binding.playPauseButton.contentDescription = resources.getString(contentDescriptionRes)

        // A theme change only restyles; the enabled and cleared states from the last
        // updatePlayerState call stay as they were.
        if (isThemeChanged) {
            binding.mojoAudioPlayerContainer.setBackgroundColor(
                ContextCompat.getColor(context, theme.backgroundColor)
            )
            binding.titleText.setTextColor(ContextCompat.getColor(context, theme.textColor))
            ImageViewCompat.setImageTintList(
                binding.rewindButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint))
            )
            ImageViewCompat.setImageTintList(
                binding.forwardButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint))
            )
            ImageViewCompat.setImageTintList(
                binding.nextButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint))
            )
            ImageViewCompat.setImageTintList(
                binding.previousButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint))
            )
            binding.playbackSpeedButton.setTextColor(
                ContextCompat.getColor(binding.playbackSpeedButton.context, theme.textColor)
            )
            timeElapsedView.setTextColor(ContextCompat.getColor(context, theme.textColor))
            timeRemainingView.setTextColor(ContextCompat.getColor(context, theme.textColor))
            binding.progressSeekBar.progressDrawable = ContextCompat.getDrawable(
                binding.progressSeekBar.context,
                if (isBeta) {
                    if (isGlobalApp) {
                        theme.seekBarProgressDrawableBetaGlobalApp
                    } else {
                        theme.seekBarProgressDrawableBeta
                    }
                } else {
                    theme.seekBarProgressDrawable
                }
            )
            binding.progressSeekBar.thumb =
                ContextCompat.getDrawable(binding.progressSeekBar.context, theme.mobileSeekBarThumb)
        } else {
            updatePlayerState(
                disableSeekBar = disableSeekBar,
                disableControls = disableControls,
                isPlaying = isPlaying
            )
        }
    }

    /**
     * Sums top offsets up the parent chain until parent is reached. parent must be an ancestor of
     * myView; otherwise the walk reaches a parent that isn't a View and the cast throws.
     */
    private fun getTopRelativeTo(myView: View, parent: View): Int {
        return if (myView.parent === parent) {
            myView.top
        } else {
            myView.top + getTopRelativeTo(myView.parent as View, parent)
        }
    }

    /**
     * Stores the speed so the next speed-button tap advances from it, and updates the label and
     * the spoken description.
     */
    private fun setCurrentPlaybackSpeed(newSpeed: PlaybackSpeed) {
        playbackSpeed = newSpeed
        binding.playbackSpeedButton.text = newSpeed.label
        binding.playbackSpeedButton.contentDescription = resources.getString(R.string.audio_playback_speed_format)
            .format(newSpeed.label)
    }

    val titleHeight: Int
        get() = binding.titleText.height

    /**
     * Works in the player container's coordinates, so the result is right only after layout;
     * alignAfterLayout calls it from a post.
     */
    fun alignPlayPauseContainer() {
        // Places the play/pause container at the empty placeholder's position
        playPauseContainer.y = getTopRelativeTo(binding.emptyContainer, binding.mojoAudioPlayerContainer).toFloat()
    }

    private fun updateLayoutForScroll(scrollY: Int, headerBottom: Int) {
        // The y that centers play/pause on the title row, e.g. a 100 px title and a 60 px
        // container give 20; it is the lower limit of every move below.
        val playPauseContainerCenteredY =
            binding.titleText.height / 2 - playPauseContainer.height / 2
        // With no scroll the container height follows the header: headerBottom + titleHeight.
        if (scrollY == 0) {
            binding.mojoAudioPlayerContainer.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                headerBottom + titleHeight
            )

            // E.g. initialHeight 600 and titleHeight 100: a headerBottom of 300 is below 500, so
            // play/pause shifts down by 300, limited to the range between centered and default,
            // and the seek bar hides.
            if (headerBottom > 0 && headerBottom < initialHeight - titleHeight) {
                playPauseContainer.y = (playPauseContainer.y + headerBottom).run {
                    when {
                        this > defaultPlayPauseY -> defaultPlayPauseY
                        this < playPauseContainerCenteredY -> playPauseContainerCenteredY.toFloat()
                        else -> this
                    }
                }
                setSeekBarVisible(false)
            } else if (headerBottom == 0) {
                playPauseContainer.y = playPauseContainerCenteredY.toFloat()
                setSeekBarVisible(false)
            } else {
                playPauseContainer.y = defaultPlayPauseY
                setSeekBarVisible(true)
            }
        } else {
            // While scrolling the container shrinks by scrollY, e.g. 600 − 50 = 550. Below
            // titleHeight it stops at titleHeight; a value under initialHeight is kept only while
            // headerBottom is also under initialHeight − titleHeight; otherwise the full
            // initialHeight is restored and the seek bar shown.
            val playerNewHeight = binding.mojoAudioPlayerContainer.height - scrollY

            binding.mojoAudioPlayerContainer.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                when {
                    playerNewHeight < titleHeight -> {
                        setSeekBarVisible(false)
                        titleHeight
                    }

                    playerNewHeight < initialHeight && headerBottom < initialHeight - titleHeight -> {
                        setSeekBarVisible(false)
                        playerNewHeight
                    }

                    else -> {
                        setSeekBarVisible(true)
                        initialHeight
                    }
                }
            )

            // Play/pause moves up with the scroll, kept between the centered y and
            // defaultPlayPauseY.
            playPauseContainer.y = (playPauseContainer.y - scrollY).run {
                when {
                    this > defaultPlayPauseY -> defaultPlayPauseY
                    this < playPauseContainerCenteredY -> playPauseContainerCenteredY.toFloat()
                    else -> this
                }
            }
        }
    }

    fun onScrollChanged(playerHeaderBottomPosition: Int, scrollY: Int) {
        // Posting defers the resize to the container's message queue instead of running it inside
        // the scroll callback.
        binding.mojoAudioPlayerContainer.post { updateLayoutForScroll(scrollY, playerHeaderBottomPosition) }
    }

    /**
     * Runs in a post so sizes are measured; fades play/pause in over 300 ms, centers it
     * horizontally, records its y as the default and pins the container to the height recorded the
     * first time.
     */
    fun alignAfterLayout() {
        post {
            playPauseContainer.alpha = 0f
            alignPlayPauseContainer()
            playPauseContainer.animate()
                .alpha(1f).duration = 300
            playPauseContainer.x = (width / 2 - playPauseContainer.width / 2).toFloat()
            defaultPlayPauseY = playPauseContainer.y
            if (initialHeight == 0) {
                initialHeight = binding.mojoAudioPlayerContainer.height
            }
            if (initialHeight != 0) {
                binding.mojoAudioPlayerContainer.layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    initialHeight
                )
            }
            horizontalSeekBarContainer.visibility = VISIBLE
            binding.playbackSpeedButton.visibility = VISIBLE
        }
    }

    override fun onClick(view: View) {
        if (view === binding.playPauseButton) {
            // Start is requested through eventListener when nothing is loaded or playback has
            // completed; otherwise the player pauses when playing and resumes from any other
            // state.
            if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || isPlaybackCompleted) {
                eventListener?.onPlaybackStarted()
            } else if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                playBack?.pause()
                eventListener?.onPlayerReady()
            } else {
                playBack?.resume()
                eventListener?.onPlaybackEnded()
            }
        } else if (view === binding.forwardButton) {
            playBack?.fastForward()
            eventListener?.showQueue()
        } else if (view === binding.rewindButton) {
            // Rewinds 10 s, never below zero: e.g. position 4000 gives 0.
            playBack?.run { seekTo(maxOf(0L, currentPosition - 10000L)) }
            eventListener?.onBuffering()
        } else if (view === binding.previousButton) {
            playBack?.resume()
            eventListener?.hideQueue()
        } else if (view === binding.nextButton) {
            playBack?.fastForward()
            eventListener?.showControls()
        } else if (view === binding.playbackSpeedButton) {
            // The next speed is derived from the stored playbackSpeed, which
            // setCurrentPlaybackSpeed keeps in step with the button.
            val newSpeed = PlaylistMapper.nextPlaybackSpeed(playbackSpeed)

            val speedSpokenDescription = resources
                .getString(R.string.a11y_audio_playback_speed_changed)
                .format(newSpeed.label)

            context?.let {
                (it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).apply {
                    // The announcement is sent only while accessibility is enabled, so screen
                    // readers speak the new speed.
                    if (isEnabled) {
                        AccessibilityEvent.obtain()
                            .apply {
                                eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                                text.add(speedSpokenDescription)
                            }
                            .run(this::sendAccessibilityEvent)
                    }
                }
            }

            // The new speed goes to the player and the listener before the button label changes.
            playBack?.setPlaybackSpeed(newSpeed)
            eventListener?.setSpeed(newSpeed)
            setCurrentPlaybackSpeed(newSpeed)
        }
    }

    /**
     * The locks only affect enabled state when updatePlayerState next runs, which happens on
     * playback state changes.
     */
    private var isSkipLocked = false
    private var isPlayLocked = false

    fun setPlaybackButtonsHidden(hidePlayAndShuffleButtons: Boolean) {
        // GONE removes next and previous from the layout instead of leaving empty space.
        binding.nextButton.visibility = if (hidePlayAndShuffleButtons) GONE else VISIBLE
        binding.previousButton.visibility = if (hidePlayAndShuffleButtons) GONE else VISIBLE
    }

    fun setSkipLocked() {
        // The two locks exclude each other; setting one clears the other.
        isSkipLocked = true
        isPlayLocked = false
    }

    fun setPlayLocked() {
        isSkipLocked = false
        isPlayLocked = true
    }

    fun clearLocks() {
        isSkipLocked = false
        isPlayLocked = false
    }

    fun clickNextButton() {
        // performClick routes through onClick exactly as a tap on next would.
        binding.nextButton.performClick()
    }

    fun clickShuffleButton() {
        // performClick routes through onClick exactly as a tap on previous would.
        binding.previousButton.performClick()
    }

    /**
     * Returns the view to the empty state: progress zero, seek bar cleared and disabled, controls
     * disabled.
     */
    fun resetPlayback() {
        binding.progressSeekBar.progress = 0
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        updatePlaybackState(currentPlaybackState)
    }

    /**
     * The flags and theme are stored before restyling, since updatePlaybackState reads them to
     * choose icons and drawables.
     */
    fun setTheme(theme: AudioPlayerTheme, isBeta: Boolean, isGlobalApp: Boolean) {
        this.isBeta = isBeta
        this.theme = theme
        this.isGlobalApp = isGlobalApp
        updatePlaybackState(currentPlaybackState, true)
    }
}
