/*
 * Draws a mini audio player that mirrors an attached Playback and reports user actions to a
 * PlayerControls listener. setPlayBack registers playbackCallback, whose state and metadata events
 * drive setCurrentPlaybackState and restart progressRunnable; that runnable polls the position
 * every 200 ms into updateProgress, which fills the seek bar, the time labels and the position
 * callback. Taps and seek-bar drags go the other way, through onClick and the seek listener into
 * Playback calls and listener events, and play and pause moments are stamped in epoch seconds. The
 * network, tablet, headspace, theme and configuration state is read by every layout routine, so a
 * change takes effect only on calls made after it is set.
 */
package com.melvivik.audiobook.ui.widget

import app.analytics2.InteractionAction
import app.analytics2.ResourceType
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.callback.VoiceInteractionEventListener
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioPlayerUIConfiguration
import com.melvivik.audiobook.media.service.DLEAudioService
import databinding.MojoAudioPlayerBinding
import app.audio.player.NoOpPlaybackCallback
import app.audio.player.Playback
import app.audio.player.PlaybackSpeed
import app.audio.player.PlayerControls
import app.audio.player.SkipOption
import theme.Theme
import app.media3.DimensionConverter
import app.media3.DurationFormatter
import kotlin.math.max
import kotlin.math.min

/**
 * Mojo UI version of the DLE mini audio player.
 */
class DLEMojoAudioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * The setter runs on every assignment, but only true changes the views; assigning false
     * afterwards leaves the title as it is. setControlsVisibility and updateHeaderPosition also
     * read this flag, and here it wins over the visible argument by forcing GONE.
     */
    var disableTrackTitle: Boolean = false
        set(value) {
            field = value
            if (value) {
                binding.trackTitle.visibility = View.GONE
                // A zero-height layout collapses the title row inside the RelativeLayout, so the
                // controls below move up instead of keeping an empty gap.
                binding.trackTitle.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionConverter.toPx(0))
            }
        }

    /**
     * updateHeaderPosition measures the header position from the top of emptyContainer, so the
     * header has to be placed again whenever that container is shown or removed.
     */
    var showMiniPlayer: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                binding.emptyContainer.visibility = if (value) View.GONE else View.VISIBLE
                updateHeaderPosition()
            }
        }

    /**
     * Hiding uses INVISIBLE for the bar and the two time labels, so they keep their space even
     * though the container itself is GONE. setControlsVisibility checks this flag again so that
     * later scroll handling cannot bring the container back.
     */
    var hideSeekBar: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    binding.horizontalSeekBarContainer.visibility = View.GONE
                    binding.progressBar.visibility = View.INVISIBLE
                    binding.timeElapsed.visibility = View.INVISIBLE
                    binding.timeRemaining.visibility = View.INVISIBLE
                    binding.timeElapsedHeadspace.visibility = View.GONE
                    binding.timeRemainingHeadspace.visibility = View.GONE
                } else {
                    binding.horizontalSeekBarContainer.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.VISIBLE
                    binding.timeElapsed.visibility = View.VISIBLE
                    binding.timeRemaining.visibility = View.VISIBLE
                    binding.timeElapsedHeadspace.visibility = View.GONE
                    binding.timeRemainingHeadspace.visibility = View.GONE
                }
            }
        }

    /**
     * onClick calls skipToNext or skipToPrevious on the Playback only in SECONDS_10 mode or when
     * syleVikEnabled is false; in every other case the tap is only reported to the event listener.
     */
    var skipOptionMode: SkipOption = SkipOption.PARAGRAPH

    var hideRewindButton: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                // Rewind becomes INVISIBLE and keeps its slot, while forward below becomes GONE
                // and gives up its space.
                binding.rewindButton.visibility = if (value) View.INVISIBLE else View.VISIBLE
            }
        }

    var hideForwardButton: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                binding.forwardButton.visibility = if (value) View.GONE else View.VISIBLE
            }
        }

    /**
     * The visibility is changed only when the value changes, but the accessibility check below
     * runs on every assignment.
     */
    var hideSettingButton: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                binding.settingsButton.visibility = if (value) View.INVISIBLE else View.VISIBLE
            }

            // Runs only when the settings button is not visible and no time label is both visible
            // and non-blank. Screen readers then reach the seek bar right after play/pause instead
            // of after a hidden or empty view. For example, in headspace mode with both headspace
            // timers INVISIBLE, the condition holds and the traversal order is changed.
            if (binding.settingsButton.visibility != View.VISIBLE &&
                !(binding.timeElapsedHeadspace.visibility == View.VISIBLE && binding.timeElapsedHeadspace.text.isNotBlank()) &&
                !(binding.timeRemainingHeadspace.visibility == View.VISIBLE && binding.timeRemainingHeadspace.text.isNotBlank()) &&
                !(binding.timeElapsed.visibility == View.VISIBLE && binding.timeElapsed.text.isNotBlank()) &&
                !(binding.timeRemaining.visibility == View.VISIBLE && binding.timeRemaining.text.isNotBlank())) {
                binding.progressBar.setAccessibilityTraversalAfter(binding.playPauseButton.id)
            }
        }

    /**
     * Seeds both disableProgress and disablePlayPause in refreshPlaybackUi. The per-state branches
     * there can only set these to true, so a true value here greys the controls in every state.
     */
    var showGreyedOutControls: Boolean = false

    var showCarModeButton: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                binding.carModeButton.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    /**
     * Set only through setEnableHeadSpace, which hides the skip and settings buttons. This flag is
     * separate from headSpaceView, which drives the layout and timer logic.
     */
    private var enableHeadSpace: Boolean = false

    /**
     * updateHeadSpaceLayout is posted rather than called directly because it reads width and
     * playPauseContainer.width, which are valid only after a layout pass. Setting the flag back to
     * false does not undo that layout. The flag also changes updateProgress, updateControlsEnabled
     * and getComponentCategory.
     */
    var headSpaceView: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    post { updateHeadSpaceLayout() }
                }
            }
        }

    var hideTrackTitle: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    binding.trackTitle.visibility = View.INVISIBLE
                    // Unlike disableTrackTitle, this keeps the title INVISIBLE with a small
                    // DimensionConverter.toPx(10) height rather than collapsing it to zero.
                    binding.trackTitle.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionConverter.toPx(10))
                }
            }
        }

    /**
     * updateHeadSpaceLayout skips painting its background colour when this is true, so the
     * transparent colour set here survives that layout.
     */
    var backgroundClear: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    binding.mojoAudioPlayerContainer.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }

    /**
     * These two flags decide whether the headspace timers start INVISIBLE when progress is cleared
     * in updateControlsEnabled and in updateHeadSpaceLayout. In headspace mode, updateProgress and
     * the seek listener switch an INVISIBLE timer back to VISIBLE on the next position update.
     */
    var hideHeadSpaceAudioRemainingTimer: Boolean = true
    var hideHeadSpaceAudioElapsedTimer: Boolean = true
    /**
     * The setter runs on every assignment. A Kotlin property initializer does not call its setter,
     * so the default of true changes no views until the property is assigned. Unlike hideSeekBar,
     * disabling sets every part to GONE.
     */
    var disableMiniPlayerSeekBar: Boolean = true
        set(value) {
            field = value
            if (value) {
                binding.horizontalSeekBarContainer.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
                binding.timeElapsed.visibility = View.GONE
                binding.timeRemaining.visibility = View.GONE
                binding.timeElapsedHeadspace.visibility = View.GONE
                binding.timeRemainingHeadspace.visibility = View.GONE
            } else {
                binding.horizontalSeekBarContainer.visibility = View.VISIBLE
                binding.progressBar.visibility = View.VISIBLE
                binding.timeElapsed.visibility = View.VISIBLE
                binding.timeRemaining.visibility = View.VISIBLE
                binding.timeElapsedHeadspace.visibility = View.GONE
                binding.timeRemainingHeadspace.visibility = View.GONE
            }
        }

    /**
     * A change triggers refreshPlaybackUi without a theme refresh, which swaps the rewind and
     * forward icons between its two icon sets. onClick also reads this flag to decide whether to
     * skip tracks.
     */
    var syleVikEnabled: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                refreshPlaybackUi(currentPlaybackState, false)
            }
        }

    /**
     * Used only by the car-mode button in onClick.
     */
    var voiceInteractionEventListener: VoiceInteractionEventListener? = null

    /**
     * betaMode and globalApp are set by configure and choose the beta play/pause icons and the
     * progress drawable. tabletLayout is set by setTablet and changes almost every size and
     * position rule.
     */
    private var betaMode = false
    private var globalApp = false
    private var tabletLayout = false

    private var collapsed: Boolean = false

    private var expanded: Boolean = false

    /**
     * networkBannerShown makes sure the seek bar container grows by networkBannerHeight only once
     * per offline period and shrinks only after it has grown. This keeps repeated
     * setNetworkAvailable(false) calls from stacking the extra height.
     */
    private var networkBannerShown: Boolean = false
    private var networkAvailable: Boolean = false
    private var networkBannerHeight: Int = 170

    /**
     * Set by onPlaybackComplete and cleared by onMetadataChanged unless the playback is stopped.
     * While true, the play button goes through the onShuffle path, and new metadata titles are not
     * written.
     */
    var playbackCompleted: Boolean = false

    /**
     * Holds either a PlaybackStateCompat state or MEDIA3_LOADING. It is written only by
     * setCurrentPlaybackState, after the UI has been refreshed for the new value.
     */
    private var currentPlaybackState: Int = PlaybackStateCompat.STATE_NONE
    private var theme: Theme = Theme.LIGHT

    /**
     * Refreshed from the Playback on every progressRunnable tick.
     */
    private var currentPlaybackSpeed: PlaybackSpeed = PlaybackSpeed.NORMAL

    var category: ResourceType = ResourceType.PLAYLIST

    private var currentMediaTitle: String? = null
    private var eventListener: PlayerControls? = null

    /**
     * The resting y of the play/pause header, captured in setInitialAlignment. onScrollChanged
     * uses it as the lower bound when clamping the header, so it must be captured before scrolling
     * starts.
     */
    private var headerY: Float = 0f
    /**
     * True while the user drags the seek bar and for 1200 ms after release. During that time
     * updateProgress leaves the bar and labels alone, so a stale polled position does not snap the
     * thumb back before the seek lands.
     */
    private var userSeeking: Boolean = false

    /**
     * Invoked by every updateProgress call with the media id, or an empty string when there is
     * none, plus the position and duration in milliseconds.
     */
    private var positionCallback: ((String, Long, Long) -> Unit)? = null
    private var playBack: Playback? = null

    /**
     * Captured once, in setInitialAlignment, from the measured container height; on tablets it is
     * capped at 260. onScrollChanged treats it as the fully expanded height.
     */
    var initialHeight: Int = 0
        private set
    /**
     * Both are epoch-second timestamps. pauseDuration of 0 means "still playing", and
     * getPlaybackDuration returns pauseDuration minus playDuration.
     */
    private var playDuration: Long = 0
    private var pauseDuration: Long = 0

    private var settingsClickAction: (() -> Unit)? = null
    private var headerClickAction: (() -> Unit)? = null
    // Re-posts itself every 200ms while playing to keep the progress up to date.
    private val progressRunnable = object : Runnable {
        override fun run() {
            // With no Playback attached, the runnable does nothing and does not re-post, so the
            // loop ends. A paused Playback gets one last progress update and then stops
            // re-posting.
            playBack?.let { playBack ->
                if (playBack.isPlaying) {
                    this@DLEMojoAudioPlayerView.postDelayed(this, 200)
                }
                val speed = playBack.speed
                currentPlaybackSpeed = speed
                val position: Long = playBack.position
                updateProgress(
                    position + speed.fraction.toLong(),
                    playBack.duration
                )
            }
        }
    }

    // Invoked when the settings button loses focus after a Tab key press.
    private var settingsFocusChangeListener: (() -> Unit)? = null
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * LinearLayout. The init block below depends on this property having been initialised first.
     */
    private val binding: MojoAudioPlayerBinding = MojoAudioPlayerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Optional overrides for icons, colours and sizes. Integer entries of -1 and non-positive
     * sizes fall back to theme or built-in defaults through the helper functions at the end of the
     * document.
     */
    private var uiConfiguration: DLEAudioPlayerUIConfiguration? = null

    init {
        // Settings and header taps go to the lambdas stored by setOnSettingsClick and
        // setOnHeaderTapClick. The four control buttons all go through onClick.
        binding.settingsButton.setOnClickListener { settingsClickAction?.invoke() }
        binding.playPauseContainer.setOnClickListener { headerClickAction?.invoke() }
        binding.playPauseButton.setOnClickListener(this)
        binding.rewindButton.setOnClickListener(this)
        binding.forwardButton.setOnClickListener(this)
        binding.carModeButton.setOnClickListener(this)
        // A marquee scrolls only while its TextView is selected; onPlaybackStateChanged toggles
        // isSelected so the title scrolls only while playing or buffering.
        binding.trackTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        binding.trackTitle.setHorizontallyScrolling(true)
        binding.trackTitle.isSelected = true

        binding.progressBar.apply {
            setSplitTrack(false)
            // Progress is kept in per-mille of the duration. For example, progress 250 on a 600000
            // ms track seeks to 0.25 × 600000 = 150000 ms.
            max = 1000
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    userSeeking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // The flag is cleared with a delay rather than at once, which gives the seek
                    // time to be reflected by playBack.position before polling updates resume.
                    postDelayed({ userSeeking = false }, 1200)
                    val extractedDuration = playBack?.duration ?: 0L
                    // A zero or unknown duration skips the seek and the analytics events, because
                    // no position can be derived from the bar.
                    if (extractedDuration > 0) {
                        val seekTo = (seekBar.progress / 1000.0f * extractedDuration).toLong()
                        playBack?.seekTo(seekTo)

                        if (playBack != null) {
                            val mediaID = playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                            if (mediaID != null) {
                                val seekAmount: Long
                                val seekInteractionAction: InteractionAction
                                // Direction and amount are measured from playBack.position as read
                                // after seekTo was requested. A position equal to seekTo counts as
                                // SEEK_BACKWARD with an amount of 0.
                                if ((playBack?.position ?: 0L) < seekTo) {
                                    seekAmount = seekTo - (playBack?.position ?: 0L)
                                    seekInteractionAction = InteractionAction.SEEK_FORWARD
                                } else {
                                    seekAmount = (playBack?.position ?: 0L) - seekTo
                                    seekInteractionAction = InteractionAction.SEEK_BACKWARD
                                }

                                // Reports the media id with the new position and the duration.
                                // This runs only when the metadata has a media id, which the check
                                // above makes sure of.
                                eventListener?.onPlayMedia(
                                        playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!,
                                        seekTo,
                                        extractedDuration
                                )

                                // seekAmount / 1000 turns milliseconds into whole seconds,
                                // truncating: a jump of 4500 ms is reported as 4.
                                eventListener?.onSeek(
                                    seekTo,
                                    seekAmount / 1000,
                                    seekInteractionAction,
                                    "Playlist"
                                )
                            }
                        }
                    }
                }

                // Only user changes are handled. The labels follow the thumb live while the actual
                // seek normally waits for onStopTrackingTouch. The headspace labels are always
                // written, but they are only revealed when they are INVISIBLE in headspace mode.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser && playBack != null) {
                        val duration = playBack!!.duration
                        val newPosition = (progress / 1000.0f * duration).toLong()

                        binding.timeElapsed.setTimeText(
                                newPosition,
                                "",
                        resources.getString(R.string.ally_audiobook_current_time)
                                )
                        binding.timeRemaining.setTimeText(
                                duration - newPosition,
                                "-",
                        resources.getString(R.string.ally_audiobook_remaining_time)
                                )

                        if (headSpaceView && binding.timeElapsedHeadspace.visibility == View.INVISIBLE) {
                            binding.timeElapsedHeadspace.visibility = View.VISIBLE
                        }
                        binding.timeElapsedHeadspace.setTimeText(
                                newPosition,
                                "",
                        resources.getString(R.string.ally_audiobook_current_time)
                                )
                        if (headSpaceView && binding.timeRemainingHeadspace.visibility == View.INVISIBLE) {
                            binding.timeRemainingHeadspace.visibility = View.VISIBLE
                        }

                        binding.timeRemainingHeadspace.setTimeText(
                                duration - newPosition,
                                "-",
                        resources.getString(R.string.ally_audiobook_remaining_time)
                                )
                        // With accessibility focus the seek is applied right away, because the
                        // seek in onStopTrackingTouch happens only when touch tracking ends.
                        if (seekBar.isAccessibilityFocused) {
                            playBack?.seekTo(newPosition)
                        }
                    }
                }
            })
        }

        setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE)
        setCurrentPlaybackSpeed(currentPlaybackSpeed)
    }

    /**
     * Active only in tablet layout, where it is installed by setTablet. The key listener records
     * the last key code seen on the settings button, and each focus change checks that code 50 ms
     * later.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupSettingsKeyListeners() {
        if (tabletLayout) {
            var keycodePressed = -1

            binding.settingsButton.setOnKeyListener { _, keyCode, event ->
                keycodePressed = keyCode
                super.onKeyUp(keyCode, event)
            }

            binding.settingsButton.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                postDelayed(Runnable {
                    // Fires the callback only when the settings button has lost focus and the last
                    // key recorded on it was Tab. Focus lost by touch or by another key does not
                    // notify the listener.
                    if (keycodePressed == KeyEvent.KEYCODE_TAB) {
                        if (!hasFocus) {
                            settingsFocusChangeListener?.invoke()
                        }
                    }
                }, 50)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun TextView.setTimeText(timeInMillis: Long, indicator: String, timeChangeDescription: String) {
        val timeValue = resources.getString(R.string.audiobook_player_default_time)
        val formattedTime = DurationFormatter.formatDuration(context, timeInMillis, timeValue)
        text = indicator + formattedTime.first
        contentDescription = "$timeChangeDescription ${formattedTime.second}"
    }

    /**
     * Rewind, forward and settings are enabled and dimmed to 0.5 alpha together with play/pause,
     * following disablePlayPause. The progress bar follows disableProgress.
     */
    private fun updateControlsEnabled(
            disableProgress: Boolean = true,
            disableButtons: Boolean = true,
            disablePlayPause: Boolean = false,
    ) {
        binding.playPauseButton.isEnabled = !disablePlayPause
        binding.playPauseButton.alpha = if (disablePlayPause) 0.5f else 1f
        binding.rewindButton.isEnabled = !disablePlayPause
        binding.rewindButton.alpha = if (disablePlayPause) 0.5f else 1f
        binding.forwardButton.isEnabled = !disablePlayPause
        binding.forwardButton.alpha = if (disablePlayPause) 0.5f else 1f
        binding.settingsButton.isEnabled = !disablePlayPause
        binding.settingsButton.alpha = if (disablePlayPause) 0.5f else 1f

        // A disabled bar is also reset to 0, so it never shows a stale position while it cannot be
        // used.
        if (disableProgress) {
            binding.progressBar.progress = 0
        }

        binding.progressBar.isEnabled = !disableProgress
        if (!headSpaceView) {
            // mutate() gives the thumb its own drawable state, so the alpha change (136 when
            // disabled, 255 when enabled) does not leak into other users of the same drawable.
            // Headspace view leaves the thumb alpha untouched.
            binding.progressBar.thumb?.mutate()?.alpha = if (disableProgress) 136 else 255
        }

        if (disableProgress) {
            // Text is cleared only when online; offline, the last title and times stay visible and
            // are dimmed to 0.5 alpha below.
            if (networkAvailable) {
                binding.trackTitle.text = ""
                binding.timeElapsed.text = ""
                binding.timeRemaining.text = ""
            }

            // In headspace mode the timers are emptied and their visibility is reset from the two
            // hide flags, whatever the network state.
            if (headSpaceView) {
                binding.timeElapsedHeadspace.text = ""
                binding.timeRemainingHeadspace.text = ""

                binding.timeElapsedHeadspace.visibility = if (hideHeadSpaceAudioElapsedTimer) View.INVISIBLE else View.VISIBLE
                binding.timeRemainingHeadspace.visibility = if (hideHeadSpaceAudioRemainingTimer) View.INVISIBLE else View.VISIBLE
            }
        }

        // Only the labels in use are dimmed: the headspace timers in headspace view, the regular
        // time labels otherwise.
        if (networkAvailable) {
            binding.trackTitle.alpha = 1f
            if (headSpaceView) {
                binding.timeElapsedHeadspace.alpha = 1f
                binding.timeRemainingHeadspace.alpha = 1f
            } else {
                binding.timeElapsed.alpha = 1f
                binding.timeRemaining.alpha = 1f
            }

        } else {
            binding.trackTitle.alpha = 0.5f
            if (headSpaceView) {
                binding.timeElapsedHeadspace.alpha = 0.5f
                binding.timeRemainingHeadspace.alpha = 0.5f
            } else {
                binding.timeElapsed.alpha = 0.5f
                binding.timeRemaining.alpha = 0.5f
            }
        }
    }

    private fun refreshPlaybackUi(newState: Int, isThemeChanged: Boolean) {
        // Map current playback state to the visual state of play/pause and related controls.
        var disableProgress = showGreyedOutControls
        var disablePlayPause = showGreyedOutControls
        var disableButtons: Boolean
        // Each resource comes from uiConfiguration unless its value is -1, and from the theme
        // otherwise. betaMode chooses the beta play and pause icons.
        val defaultPlayPauseButtonResourceId = if (!betaMode) theme.playIcon else theme.betaPlayIcon
        var playPauseButtonResourceId = uiConfiguration?.playButtonIcon?.orDefaultIfNotSet(defaultPlayPauseButtonResourceId)
                ?: defaultPlayPauseButtonResourceId
        val disabledPlayPauseButtonResourceId = uiConfiguration?.disabledPlayButtonIcon?.orDefaultIfNotSet(theme.disabledPlayIcon)
                ?: theme.disabledPlayIcon
        // Offline, the disabled play icon is chosen first, but the STATE_PLAYING branch below
        // assigns the pause icon again, so a session that is playing offline still shows pause.
        if (!networkAvailable) {
            playPauseButtonResourceId = disabledPlayPauseButtonResourceId
        }
        var playPauseDescriptionResourceId = R.string.audiobook_player_play

        // STATE_NONE and STATE_ERROR force progress and buttons off and leave the spinner as it
        // is. Stopped, paused and playing hide the spinner. Buffering and MEDIA3_LOADING show the
        // spinner only when online and disable play/pause.
        when (newState) {
            PlaybackStateCompat.STATE_NONE -> {
                disableProgress = true
                disableButtons = true
            }
            PlaybackStateCompat.STATE_STOPPED -> {
                binding.playPauseProgressBar.visibility = View.GONE
                disableButtons = false
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                binding.playPauseProgressBar.visibility = View.GONE
                disableButtons = false
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                binding.playPauseProgressBar.visibility = View.GONE

                val defaultConnectingPlayPauseResourceId = if (!betaMode) theme.pauseIcon else theme.betaPauseIcon
                playPauseButtonResourceId = uiConfiguration?.pauseButtonIcon?.orDefaultIfNotSet(defaultConnectingPlayPauseResourceId)
                        ?: defaultConnectingPlayPauseResourceId
                val disabledPauseButtonResourceId = uiConfiguration?.disabledPauseButtonIcon?.orDefaultIfNotSet(theme.disabledPauseIcon)
                        ?: theme.disabledPauseIcon
                playPauseDescriptionResourceId = R.string.audiobook_player_pause
                disableButtons = false
            }
            PlaybackStateCompat.STATE_BUFFERING, MEDIA3_LOADING -> {
                binding.playPauseProgressBar.visibility = if (networkAvailable) View.VISIBLE else View.GONE
                disablePlayPause = true
                disableButtons = true
            }
            PlaybackStateCompat.STATE_ERROR -> {
                disableProgress = true
                disableButtons = true
            }
            else -> {
                disableButtons = true
            }
        }

        // The icon and its spoken description are set together, so TalkBack reads "pause" exactly
        // when the pause icon is shown.
        binding.playPauseButton.setImageResource(playPauseButtonResourceId)
        binding.playPauseButton.contentDescription = resources.getString(playPauseDescriptionResourceId)

        // With isThemeChanged, the method repaints colours, tints and drawables but does not touch
        // enabled or alpha state. Without it, only enabled state is applied. setNetworkAvailable
        // therefore calls updateControlsEnabled itself before asking for a theme refresh.
        if (isThemeChanged) {
            val rootLayoutColor = uiConfiguration?.backgroundColor?.orDefaultIfNotSet(theme.backgroundColor)
                    ?: theme.backgroundColor
            binding.mojoAudioPlayerContainer.setBackgroundColor(ContextCompat.getColor(context, rootLayoutColor))

            val trackTitleTextColor = uiConfiguration?.trackTitleTextColor?.orDefaultIfNotSet(theme.textColor)
                    ?: theme.textColor
            binding.trackTitle.setTextColor(ContextCompat.getColor(context, trackTitleTextColor))

            // Every button tint has an online and an offline variant. For rewind, forward, car
            // mode and settings, the offline variant is the shared disabled tint.
            val rewindButtonTint = if (!networkAvailable) {
                uiConfiguration?.disabledButtonTint?.orDefaultIfNotSet(theme.disabledButtonTint) ?: theme.disabledButtonTint
            } else {
                uiConfiguration?.rewindButtonTint?.orDefaultIfNotSet(theme.buttonTint) ?: theme.buttonTint
            }
            ImageViewCompat.setImageTintList(binding.rewindButton,
                    ColorStateList.valueOf(ContextCompat.getColor(context, rewindButtonTint)))

            val forwardButtonTint = if (!networkAvailable) {
                uiConfiguration?.disabledButtonTint?.orDefaultIfNotSet(theme.disabledButtonTint) ?: theme.disabledButtonTint
            } else {
                uiConfiguration?.forwardButtonTint?.orDefaultIfNotSet(theme.buttonTint) ?: theme.buttonTint
            }
            ImageViewCompat.setImageTintList(binding.forwardButton,
                    ColorStateList.valueOf(ContextCompat.getColor(context, forwardButtonTint)))

            val carModeButtonTint = if (!networkAvailable) {
                uiConfiguration?.disabledButtonTint?.orDefaultIfNotSet(theme.disabledButtonTint) ?: theme.disabledButtonTint
            } else {
                uiConfiguration?.carModeButtonTint?.orDefaultIfNotSet(theme.buttonTint) ?: theme.buttonTint
            }
            ImageViewCompat.setImageTintList(binding.carModeButton,
                    ColorStateList.valueOf(ContextCompat.getColor(context, carModeButtonTint)))

            val settingsButtonTint = if (!networkAvailable) {
                uiConfiguration?.disabledButtonTint?.orDefaultIfNotSet(theme.disabledButtonTint) ?: theme.disabledButtonTint
            } else {
                uiConfiguration?.settingsButtonTint?.orDefaultIfNotSet(theme.buttonTint) ?: theme.buttonTint
            }
            ImageViewCompat.setImageTintList(binding.settingsButton,
                    ColorStateList.valueOf(ContextCompat.getColor(context, settingsButtonTint)))

            val timeTextColor = uiConfiguration?.timeTextColor?.orDefaultIfNotSet(theme.textColor)
                    ?: theme.textColor
            binding.timeElapsed.setTextColor(ContextCompat.getColor(context, timeTextColor))
            binding.timeRemaining.setTextColor(ContextCompat.getColor(context, timeTextColor))
            binding.timeElapsedHeadspace.setTextColor(ContextCompat.getColor(context, timeTextColor))
            binding.timeRemainingHeadspace.setTextColor(ContextCompat.getColor(context, timeTextColor))

            // The default progress drawable has three tiers: normal, beta, and beta in the global
            // app. Offline, the disabled drawable from configuration or theme replaces all three.
            binding.progressBar.apply {
                val defaultProgressDrawable = if (!betaMode) theme.progressDrawable
                        else if (!globalApp) theme.betaProgressDrawable else theme.globalBetaProgressDrawable
                val progressDrawableResourceId = if (!networkAvailable) {
                    uiConfiguration?.disabledProgressDrawable?.orDefaultIfNotSet(theme.disabledProgressDrawable)
                            ?: theme.disabledProgressDrawable
                } else {
                    uiConfiguration?.progressDrawable?.orDefaultIfNotSet(defaultProgressDrawable) ?: defaultProgressDrawable
                }
                progressDrawable = ContextCompat.getDrawable(context, progressDrawableResourceId)

                val thumbResourceId = if (!networkAvailable) {
                    uiConfiguration?.disabledThumbDrawable?.orDefaultIfNotSet(theme.disabledThumb) ?: theme.disabledThumb
                } else {
                    uiConfiguration?.thumbDrawable?.orDefaultIfNotSet(theme.thumb) ?: theme.thumb
                }
                thumb = ContextCompat.getDrawable(context, thumbResourceId)

                // scaleY is applied only for 0 < scale ≤ 2. For example, 1.5 stretches the bar,
                // while 3.0 or 0 is ignored and the bar keeps its previous scale.
                uiConfiguration?.seekBarScaleY?.let { uiScale ->
                    if (uiScale > 0f && uiScale <= 2.0f) {
                        scaleY = uiConfiguration?.seekBarScaleY ?: 0f
                    }

                }
            }

            val progressBarBackground = uiConfiguration?.progressBarBackground?.orDefaultIfNotSet(theme.progressBarBackground)
                    ?: theme.progressBarBackground
            val disabledProgressBarBackground = uiConfiguration?.disabledProgressBarBackground
                    ?.orDefaultIfNotSet(theme.disabledProgressBarBackground) ?: theme.disabledProgressBarBackground
            // The spinner background uses the enabled background whatever the network state.
            binding.playPauseProgressBar.background =
                    ContextCompat.getDrawable(binding.playPauseProgressBar.context, progressBarBackground)
        } else {
            // Offline, play/pause stays usable only while playing, so the user can still pause.
            // Progress and the other buttons are forced off.
            if (!networkAvailable) {
                disablePlayPause = newState != PlaybackStateCompat.STATE_PLAYING
                disableProgress = true
                disableButtons = true
            }

            updateControlsEnabled(disableProgress, disableButtons, disablePlayPause)
        }

        // Text sizes are applied again on every refresh, with defaults of 20 and 15. This
        // overwrites the size of 13 that updateHeadSpaceLayout gives the two regular time labels,
        // but it does not change the headspace labels.
        binding.trackTitle.textSize = uiConfiguration?.trackTitleTextSize?.orDefaultIfNotPositive(20f) ?: 20f
        binding.timeElapsed.textSize = uiConfiguration?.timeTextSize?.orDefaultIfNotPositive(15f) ?: 15f
        binding.timeRemaining.textSize = uiConfiguration?.timeTextSize?.orDefaultIfNotPositive(15f) ?: 15f

        // syleVikEnabled chooses between the two default icon sets for rewind and forward;
        // configured icons, when set, override both sets.
        val rewindIconResource = if (syleVikEnabled) R.drawable.ic_audiobook_player_rewind_18dp_black else R.drawable.ic_audiobook_player_rewind_10_black_18dp
        val rewindButtonResourceId = if (!networkAvailable) {
            uiConfiguration?.disabledRewindButtonIcon?.orDefaultIfNotSet(rewindIconResource) ?: rewindIconResource
        } else {
            uiConfiguration?.rewindButtonIcon?.orDefaultIfNotSet(rewindIconResource) ?: rewindIconResource
        }
        binding.rewindButton.setImageResource(rewindButtonResourceId)

        val forwardIconResource = if (syleVikEnabled) R.drawable.ic_audiobook_player_forward_black_18dp else R.drawable.ic_audiobook_player_forward_10_black_18dp
        val forwardButtonResourceId = if (!networkAvailable) {
            uiConfiguration?.disabledForwardButtonIcon?.orDefaultIfNotSet(forwardIconResource) ?: forwardIconResource
        } else {
            uiConfiguration?.forwardButtonIcon?.orDefaultIfNotSet(forwardIconResource) ?: forwardIconResource
        }
        binding.forwardButton.setImageResource(forwardButtonResourceId)

        val settingsButtonDefaultResource = R.drawable.ic_audiobook_player_settings
        val settingsButtonForBetaResource = R.drawable.ic_audiobook_mojo_playerview_update_setting
        // Offline and online use different default settings icons, each of which can be overridden
        // through uiConfiguration.
        val settingsButtonResourceId = if (!networkAvailable) {
            uiConfiguration?.disabledSettingsButtonIcon?.orDefaultIfNotSet(settingsButtonDefaultResource)
                    ?: settingsButtonDefaultResource
        } else {
            uiConfiguration?.settingsButtonIcon?.orDefaultIfNotSet(settingsButtonForBetaResource)
                    ?: settingsButtonForBetaResource
        }
        binding.settingsButton.setImageResource(settingsButtonResourceId)

        val networkTextColor = uiConfiguration?.trackTitleTextColor?.orDefaultIfNotSet(theme.textColor)
                ?: theme.textColor

        binding.networkMessageText.setTextColor(ContextCompat.getColor(context, networkTextColor))
        // The network error message has separate tablet and mobile texts, chosen by tabletLayout.
        if (tabletLayout) {
            binding.networkMessageText.text = resources.getString(R.string.audiobook_playlist_network_error_message_tablet)
        } else {
            binding.networkMessageText.text = resources.getString(R.string.audiobook_playlist_network_error_message_mobile)
        }

        // Only Theme.DARK gets the dark alert icon; every other theme uses the light one.
        val defaultNetworkAlertResource = when (theme) {
            Theme.DARK -> {
                R.drawable.ic_network_alert_for_dark
            }
            else -> {
                R.drawable.ic_network_alert_for_light
            }
        }
        val networkAlertResourceId = uiConfiguration?.networkAlertIcon?.orDefaultIfNotSet(defaultNetworkAlertResource)
                ?: defaultNetworkAlertResource
        // The alert icon is drawn at the start side of the message text, so it follows
        // right-to-left layouts.
        binding.networkMessageText.setCompoundDrawablesRelativeWithIntrinsicBounds(networkAlertResourceId, 0, 0, 0)
    }

    /**
     * Adds the top offsets up the parent chain until parent is reached. For example, a view at top
     * 20 inside a child that sits at top 30 of parent gives 50. parent must be an ancestor of
     * myView, or the walk reaches a parent that is not a View and the cast throws.
     */
    private fun getTopRelativeTo(myView: View, parent: View): Int {
        return if (myView.parent === parent) {
            myView.top
        } else {
            getTopRelativeTo(myView.parent as View, parent) + myView.top
        }
    }

    /**
     * expand, resetExpansion and collapse keep collapsed and expanded from both being true at
     * once.
     */
    fun expand() {
        collapsed = false
        expanded = true
    }

    fun isNetworkAvailable(): Boolean {
        return networkAvailable
    }

    fun resetExpansion() {
        collapsed = false
        expanded = false
    }

    fun collapse() {
        collapsed = true
        expanded = false
    }

    fun hideProgressContainer() {
        binding.horizontalSeekBarContainer.visibility = View.GONE
    }

    fun requestRewindFocus() {
        binding.rewindButton.requestFocus()
    }

    /**
     * Returns the measured height, which is 0 before the first layout pass.
     */
    fun getNetworkMessageHeight(): Int {
        return binding.networkMessageText.height
    }

    /**
     * The bar is zeroed first, and STATE_NONE then disables it and clears the labels through
     * refreshPlaybackUi.
     */
    fun resetPlaybackState() {
        binding.progressBar.progress = 0
        setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE)
        refreshPlaybackUi(currentPlaybackState, false)
    }

    fun sendSettingsAccessibilityEvent() {
        binding.settingsButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Posted so that widths and heights are measured before use. The header fades in over 300 ms,
     * is placed by updateHeaderPosition, and is centred horizontally. Its resting y is stored in
     * headerY, which onScrollChanged later clamps against.
     */
    fun setInitialAlignment() {
        post {
            binding.playPauseContainer.alpha = 0f
            updateHeaderPosition()
            if (tabletLayout) {
                // Tablets move the header down 4 px after updateHeaderPosition has placed it.
                binding.playPauseContainer.y = binding.playPauseContainer.y + 4
            }
            binding.playPauseContainer.animate().alpha(1f).duration = 300
            binding.playPauseContainer.x = (width / 2 - binding.playPauseContainer.width / 2).toFloat()
            headerY = binding.playPauseContainer.y
            // initialHeight is captured once; on tablets an unmeasured container falls back to
            // 260.
            if (initialHeight == 0) {
                initialHeight = if (tabletLayout && binding.mojoAudioPlayerContainer.height == 0)
                    260 else
                    binding.mojoAudioPlayerContainer.height
            }

            // The final height is the captured height, plus 150 on an offline tablet, with a 260
            // cap on tablets. For example, offline on a tablet 200 becomes 350, while online 300
            // becomes 260.
            if (initialHeight != 0) {
                var updateInitialHeight = initialHeight
                if (!networkAvailable && tabletLayout) {
                    updateInitialHeight += 150
                } else if (initialHeight > 260 && tabletLayout) {
                    initialHeight = 260
                    updateInitialHeight = initialHeight
                }

                binding.mojoAudioPlayerContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                        if (!networkAvailable && tabletLayout)
                            initialHeight + 150 else
                            updateInitialHeight)
            }
            // Online tablets are capped again at 215 after the height above was set, so 260 ends
            // up as 215.
            if (tabletLayout && networkAvailable && binding.mojoAudioPlayerContainer.layoutParams.height > 215) {
                binding.mojoAudioPlayerContainer.layoutParams.height = 215
            }

            if (hideTrackTitle) {
                binding.trackTitle.layoutParams = RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        DimensionConverter.toPx(10))
            } else {
                binding.trackTitle.layoutParams = RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT)
            }

            //the seek bar is hidden when in tablet mode
            binding.horizontalSeekBarContainer.visibility = if (!tabletLayout) { View.VISIBLE } else View.GONE
        }
    }

    /**
     * weightSum 5 makes the header's children share their space in proportion to their weights out
     * of 5.
     */
    fun applyHeaderWeight() {
        binding.playPauseContainer.weightSum = 5f
    }

    /**
     * Stores the theme and beta flags, then asks for a theme refresh. This is the call that
     * applies theme colours, tints and drawables.
     */
    fun configure(theme: Theme, isBeta: Boolean, isGlobalApp: Boolean) {
        betaMode = isBeta
        this.theme = theme
        globalApp = isGlobalApp
        refreshPlaybackUi(currentPlaybackState, true)
    }

    /**
     * Does nothing to the views unless both values are positive, and also skips them while the bar
     * has focus or the user is seeking, so the thumb never jumps under the user. The callback
     * below runs either way.
     */
    fun updateProgress(currentPosition: Long, duration: Long) {
        if (duration > 0 && currentPosition > 0) {

            if (!binding.progressBar.hasFocus() && !userSeeking) {
                // Example: 90000 ms of 600000 ms gives 0.15, which is progress 150.
                val fraction = currentPosition.toFloat() / duration
                val percent = fraction * 1000

                // Below 0.1 per mille the remaining-time label is announced as total time. For
                // example, 50 ms into a 600000 ms track gives 0.083, so the total-time label is
                // used.
                val durationLabel = if (percent > 0.1) resources.getString(R.string.ally_audiobook_remaining_time)
                        else resources.getString(R.string.ally_audiobook_total_time)

                binding.progressBar.progress = percent.toInt()
                binding.timeElapsed.setTimeText(currentPosition, "", resources.getString(R.string.ally_audiobook_current_time))
                binding.timeRemaining.setTimeText(duration - currentPosition, "-", durationLabel)

                if (headSpaceView && binding.timeElapsedHeadspace.visibility == View.INVISIBLE) {
                    binding.timeElapsedHeadspace.visibility = View.VISIBLE
                }

                binding.timeElapsedHeadspace.setTimeText(currentPosition,"", resources.getString(R.string.ally_audiobook_current_time))

                if (headSpaceView && binding.timeRemainingHeadspace.visibility == View.INVISIBLE) {
                    binding.timeRemainingHeadspace.visibility = View.VISIBLE
                }

                binding.timeRemainingHeadspace.setTimeText(duration - currentPosition,"-", durationLabel)
                // In STATE_NONE the bar stays disabled, but its thumb is kept fully opaque rather
                // than dimmed.
                if (currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                    binding.progressBar.isEnabled = false
                    binding.progressBar.thumb.mutate().setAlpha(0xFF)
                }
            }
        }

        // Reported even when the values are not positive, with an empty media id when no metadata
        // is available.
        positionCallback?.invoke(
                playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        ?: "", currentPosition, duration
        )
    }

    fun getComponentCategory(): ResourceType {
        // Headspace view always reports HEAD_SPACE_AUDIO, whatever category is set to.
        return if (headSpaceView) ResourceType.HEAD_SPACE_AUDIO else this.category
    }

    fun getCurrentPlaybackState(): Int = currentPlaybackState

    fun getEnableHeadSpace(): Boolean = enableHeadSpace

    fun getEventListener() = eventListener

    fun getPlayDuration(): Long = playDuration

    fun getPauseDuration(): Long = pauseDuration

    /**
     * Counts as completed from 95% of the duration. For example, 570000 of 600000 ms is exactly
     * 95%, so it returns true. A zero or missing duration returns false.
     */
    fun getPlaybackCompletedStatus(): Boolean {
        val currentTime = playBack?.position ?: 0L
        val duration = playBack?.duration ?: 0L
        if (duration == 0L) {
            return false
        }

        val percentage = currentTime.toDouble() / duration * 100
        return percentage >= 95.0
    }

    /**
     * While playing (pauseDuration is 0), stamps pauseDuration with the current time before
     * computing. Example: play stamped at 1000 and called at 1090 gives 90 seconds. Later calls
     * return the same value until a new play resets the stamps.
     */
    fun getPlaybackDuration(): Long {
        if (playDuration != 0L && pauseDuration == 0L) {
            val unixTime = System.currentTimeMillis() / 1000
            pauseDuration = unixTime
        }
        return pauseDuration - playDuration
    }

    /**
     * Tablets fall back to 100 while the title is unmeasured. onScrollChanged uses this value as
     * the smallest height the container may shrink to.
     */
    fun getTitleHeight(): Int {
        return if (tabletLayout && binding.trackTitle.height == 0) {
            100
        } else {
            binding.trackTitle.height
        }
    }

    fun getTrackTitleHeight(): Int {
        return binding.trackTitle.height
    }

    fun setOnMetadataUpdateCallback(action: (String, Long, Long) -> Unit) {
        positionCallback = action
    }

    fun setOnSettingsClick(action: () -> Unit) {
        settingsClickAction = action
    }

    fun setOnHeaderTapClick(action: () -> Unit) {
        headerClickAction = action
    }

    fun setOnFocusChangeListenerForSettingsBtn(onFocusChangeListenerFromSettings: () -> Unit) {
        settingsFocusChangeListener = onFocusChangeListenerFromSettings
    }

    /**
     * Play/pause has three paths. From idle or after completion it stamps playDuration, clears
     * pauseDuration and calls onShuffle without calling play here. While playing it stamps
     * pauseDuration, pauses and reports onPause. In any other state it goes to the resume path
     * below.
     */
    override fun onClick(v: View) {
        if (v == binding.playPauseButton) {
            // 0 is the default idle state before any track loads.
            if (currentPlaybackState == 0 || playbackCompleted) {
                playDuration = System.currentTimeMillis() / 1000
                // The pause stamp is cleared for the new run.
                pauseDuration = 0
                eventListener?.onShuffle()
            } else if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                val unixTime = System.currentTimeMillis() / 1000
                pauseDuration = unixTime
                playBack?.pause()
                eventListener?.onPause("Playlist")
            } else {
                // With a connection, the play timestamps are reset. The view starts playback
                // itself only when no event listener is attached, but onPlay is reported even
                // without a connection.
                if (DimensionConverter.hasConnection(binding.playPauseButton.context)) {
                    val unixTime = System.currentTimeMillis() / 1000
                    playDuration = unixTime
                    pauseDuration = 0
                    if (eventListener == null) {
                        playBack?.play()
                    }
                }
                eventListener?.onPlay("Playlist")
            }
        } else if (v == binding.forwardButton) {
            val playBackDuration = playBack?.duration ?: 0L
            // The jump is capped at the duration. For example, position 595000 of 600000 ms gives
            // a 5000 ms jump, which is reported as 5 seconds. With no Playback, min(0, -10000 +
            // 10000) - 0 gives 0.
            val forwardPosition = min(playBackDuration, (playBack?.position ?: -10000L) + 10000)
            val forwardAmount  = forwardPosition - (playBack?.position ?: 0L)

            if (skipOptionMode == SkipOption.SECONDS_10 || !syleVikEnabled) {
                playBack?.skipToNext()
            }

            eventListener?.onFastForward("Playlist", forwardAmount / 1000)
        } else if (v == binding.rewindButton) {
            // Rewind is floored at 0. For example, at position 4000 ms it goes to 0 and reports 4
            // seconds. With no Playback, max(0, 10000 - 10000) - 0 gives 0.
            val reversePosition = max(0, (playBack?.position ?: 10000L) - 10000)
            val reverseAmount = (playBack?.position ?: 0L) - reversePosition

            if (skipOptionMode == SkipOption.SECONDS_10 || !syleVikEnabled) {
                playBack?.skipToPrevious()
            }

            eventListener?.onRewind("Playlist", reverseAmount / 1000)
        } else if (v == binding.carModeButton) {
            voiceInteractionEventListener?.onEnterCarMode()
        }
    }

    /**
     * playerHeaderBottomPosition is the header's visible bottom and scrollY the scroll offset.
     * Extra height applies only offline: a third of the bottom on phones and two thirds on
     * tablets, so a bottom of 300 gives 100 or 200. The work is posted so that child heights are
     * measured.
     */
    fun onScrollChanged(playerHeaderBottomPosition: Int, scrollY: Int) {
        var heightMultiplier = 0
        if (!networkAvailable && !tabletLayout) {
            heightMultiplier = playerHeaderBottomPosition / 3
        } else if (!networkAvailable && tabletLayout) {
            heightMultiplier = playerHeaderBottomPosition - playerHeaderBottomPosition / 3
        }

        val updatedHeaderBottomPosition = heightMultiplier

        binding.mojoAudioPlayerContainer.post {
            val halfHeaderHeight = binding.playPauseContainer.height / 2
            //subtract the half height of the header from the half height of the title to center the header on the title
            val headerHalfY = binding.trackTitle.height / 2 - halfHeaderHeight

            // At the top of the scroll the container spans the title plus the header bottom, with
            // 150 more on an offline tablet. The header position then depends on how much of the
            // header is visible.
            if (scrollY == 0) {
                //expand the header bar
                binding.mojoAudioPlayerContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                        getTitleHeight() + playerHeaderBottomPosition + if (!networkAvailable && tabletLayout)
                            150 else 0)

                // When the header is partly visible, its y moves down by the visible bottom and is
                // clamped between headerHalfY and headerY. For example, with headerY 120, a y of
                // 50 and a bottom of 100, the result 150 is clamped to 120.
                if (playerHeaderBottomPosition > 0 && playerHeaderBottomPosition < initialHeight - getTitleHeight()) {
                    val newY = (binding.playPauseContainer.y + playerHeaderBottomPosition).let { updatedY ->
                        when {
                            updatedY > headerY -> headerY
                            updatedY < headerHalfY -> headerHalfY.toFloat()
                            else -> updatedY
                        }
                    }

                    binding.playPauseContainer.y = newY
                    setControlsVisibility(true)

                } else if (playerHeaderBottomPosition == 0) {
                    // With nothing visible, the header is centred on the title, 40 px lower when
                    // offline. The container is fixed at 260 offline, and the controls are hidden.
                    binding.playPauseContainer.y = (headerHalfY + (if (!networkAvailable) 40 else 0)).toFloat()
                    if (!networkAvailable) {
                        binding.mojoAudioPlayerContainer.layoutParams = LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                260)
                    }
                    setControlsVisibility(false)

                } else {
                    // A fully shown header, or a negative bottom, sits at headerY, 30 px lower on
                    // phones.
                    binding.playPauseContainer.y = (headerY + if (!tabletLayout) {
                        30
                    } else {
                        0
                    }).toFloat()
                    setControlsVisibility(true)
                }
            } else {
                //scroll down, unless the track title is hidden
                if (!hideTrackTitle) {
                    // The container shrinks by the scroll offset. Below the title height it stops
                    // at the title height and hides the controls. Below initialHeight, with a
                    // partly visible header, it keeps the smaller height with the controls hidden.
                    // Otherwise it goes back to initialHeight. For example, a height of 300 with
                    // scrollY 280 becomes 60 when the title is 60.
                    var height = binding.mojoAudioPlayerContainer.height - scrollY - updatedHeaderBottomPosition
                    if (height < getTitleHeight()) {
                        height = getTitleHeight()
                        setControlsVisibility(false)
                    } else if (height < initialHeight && playerHeaderBottomPosition < initialHeight - getTitleHeight()) {
                        setControlsVisibility(false)
                    } else {
                        setControlsVisibility(true)
                        height = initialHeight
                    }

                    // 260 is the largest height for online tablets and offline phones.
                    if (height > 260 && networkAvailable && tabletLayout) {
                        setControlsVisibility(true)
                        height = 260
                    }

                    if (height > 260 && !networkAvailable && !tabletLayout) {
                        setControlsVisibility(true)
                        height = 260
                    }

                    binding.mojoAudioPlayerContainer.layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            height + updatedHeaderBottomPosition)

                    // The header moves up with the scroll and is clamped between headerHalfY and
                    // headerY; on tablets any result above 90 snaps to 95.
                    var newHeaderY = binding.playPauseContainer.y - scrollY
                    newHeaderY = if (newHeaderY > headerY) {
                        headerY
                    } else if (newHeaderY < headerHalfY) {
                        headerHalfY.toFloat()
                    } else {
                        newHeaderY
                    }

                    if (tabletLayout && newHeaderY > 90) {
                        newHeaderY = 95f
                    }

                    binding.playPauseContainer.y = newHeaderY
                    if (!networkAvailable && !tabletLayout) {
                        //move the network message along with the header
                        binding.networkMessageText.y = newHeaderY - newHeaderY / 6
                    }
                }
            }
        }
    }

    /**
     * Tablets never touch the seek bar container here. The title is GONE when disableTrackTitle is
     * set, and otherwise follows visible. hideTrackTitle and hideSeekBar are applied last, so they
     * override the result.
     */
    private fun setControlsVisibility(visible: Boolean) {
        if (!tabletLayout) {
            binding.horizontalSeekBarContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        binding.trackTitle.visibility = if (disableTrackTitle) {
            View.GONE
        } else if (!visible) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        if (hideTrackTitle) {
            binding.trackTitle.visibility = View.INVISIBLE
        }

        if (hideSeekBar) {
            binding.horizontalSeekBarContainer.visibility = View.GONE
        }
    }

    // Updates the UI from playback callbacks and forwards them to the event listener.
    private val playbackCallback = object : NoOpPlaybackCallback() {
        // After completion the audio service is shut down. 100 ms later the progress is cleared
        // and disabled, and play/pause stays enabled only when online. Handler() without arguments
        // uses the looper of the thread that delivered the callback.
        override fun onPlaybackComplete() {
            playbackCompleted = true
            eventListener?.onPlaybackComplete()
            DLEAudioService.shutdown(context)

            Handler().postDelayed(
                {
                    updateControlsEnabled(true, true, !isNetworkAvailable())

                }, 100
            )
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Playing and buffering restart the progress loop; removing it first keeps a single
            // loop running. Other states only stop the title marquee, because the loop ends by
            // itself once isPlaying is false.
            state?.let {
                if (it.state != PlaybackStateCompat.STATE_PLAYING && it.state != PlaybackStateCompat.STATE_BUFFERING) {
                    binding.trackTitle.isSelected = false
                } else {
                    removeCallbacks(progressRunnable)
                    post(progressRunnable)
                    binding.trackTitle.isSelected = true
                }

                setCurrentPlaybackState(it.state)

            }

            // A missing state or extras bundle reads every flag as false. Inside this method the
            // local playbackCompleted shadows the field of the same name.
            val calculatePlayDuration = state?.extras?.getBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PLAY_DURATION") ?: false
            val calculatePauseDuration = state?.extras?.getBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PAUSE_DURATION") ?: false
            val playbackCompleted = state?.extras?.getBoolean("dle.audio.DLE_CURRENT_PLAYBACK_COMPLETED") ?: false
            val pauseAtEndOfPageEnabled = state?.extras?.getBoolean("dle.audio.DLE_PAUSE_AT_END_OF_PAGE_ENABLED") ?: false
            val pauseAtEndOfChapterEnabled = state?.extras?.getBoolean("dle.audio.DLE_PAUSE_AT_END_OF_CHAPTER_ENABLED") ?: false
            val isEndOfPage = state?.extras?.getBoolean("dle.audio.PLAYBACK_STATE_EXTRA_EOP") ?: false

            // PLAYING with the play flag stamps playDuration. PAUSED with the pause flag stamps
            // pauseDuration. STOPPED stamps pauseDuration when the track completed with a page or
            // chapter pause enabled, or at the end of a page.
            state?.let {
                if (it.state == PlaybackStateCompat.STATE_PLAYING && calculatePlayDuration) {
                    val unixTime = System.currentTimeMillis() / 1000
                    playDuration = unixTime
                } else if (it.state == PlaybackStateCompat.STATE_PAUSED && calculatePauseDuration) {
                        val unixTime = System.currentTimeMillis() / 1000
                        pauseDuration = unixTime
                } else if (it.state == PlaybackStateCompat.STATE_STOPPED && playbackCompleted && pauseAtEndOfPageEnabled) {
                        val unixTime = System.currentTimeMillis() / 1000
                        pauseDuration = unixTime
                } else if (it.state == PlaybackStateCompat.STATE_STOPPED && playbackCompleted && pauseAtEndOfChapterEnabled) {
                    val unixTime = System.currentTimeMillis() / 1000
                    pauseDuration = unixTime
                } else if (it.state == PlaybackStateCompat.STATE_STOPPED && isEndOfPage) {
                    val unixTime = System.currentTimeMillis() / 1000
                        pauseDuration = unixTime
                }
            }

            // The listener is called even when state is null.
            eventListener?.onPlaybackStateChanged(state)

        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // With a track loaded, updateControlsEnabled clears the progress, disables the bar
            // and, when online, also clears the title and times. That happens before the new title
            // is written below, so the new title is kept. The thumb is then made fully opaque
            // again.
            if (playBack?.hasTrack == true) {
                val playPauseDisabled = !this@DLEMojoAudioPlayerView.isNetworkAvailable()
                updateControlsEnabled(true, true, playPauseDisabled)
                binding.progressBar.thumb.mutate().alpha = 255
            }

            metadata?.let {
                with (binding) {
                    // The title is written only when it differs and playback has not completed, so
                    // a finished track keeps its title on screen.
                    if (trackTitle.text != it.getString(MediaMetadataCompat.METADATA_KEY_TITLE) && !playbackCompleted) {
                        trackTitle.text = it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                    }
                }


                // The completion flag is cleared unless the Playback is stopped; a missing
                // Playback also clears it.
                if (playBack == null || playBack!!.state != PlaybackStateCompat.STATE_STOPPED) {
                    playbackCompleted = false
                }

                removeCallbacks(progressRunnable)
                post(progressRunnable)
            }

            // In headspace mode, losing metadata while stopped resets the bar and the state to
            // STATE_NONE.
            if (headSpaceView && metadata == null && playBack != null && playBack!!.state == PlaybackStateCompat.STATE_STOPPED) {
                resetPlaybackState()
            }
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onSessionUpdated(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            // Metadata goes first so that the state refresh afterwards decides the final enabled
            // state of the controls, replacing the reset done in onMetadataChanged.
            onMetadataChanged(metadata)
            onPlaybackStateChanged(state)
            eventListener?.onSessionUpdated(metadata, state)
        }

        override fun onPlaybackError(e: Throwable?, errorCode: Int) {
            eventListener?.onPlaybackError(e, errorCode)
        }

    }

    fun setPlayDuration(newPlayDuration: Long) {
        playDuration = newPlayDuration
    }

    fun setPauseDuration(newPauseDuration: Long) {
        pauseDuration = newPauseDuration
    }

    private fun setCurrentPlaybackSpeed(newSpeed: PlaybackSpeed) {
        currentPlaybackSpeed = newSpeed
    }

    fun setPlayBack (newPlayback: Playback?) {
        // The old Playback is detached before the new one is attached, so it can no longer drive
        // this view. A null argument only detaches. The posted refresh lets the new Playback
        // report its current state through the callback.
        playBack?.setListener(null)
        playBack = newPlayback
        newPlayback?.let {
            playBack?.setListener(playbackCallback)
            post { newPlayback.refresh() }
        }
    }

    fun getPlayBack() = playBack

    fun setUiConfiguration(uiConfiguration: DLEAudioPlayerUIConfiguration?) {
        // Only a different configuration, as judged by equals, triggers a refresh. The refresh
        // skips the theme part, so configured colours, tints and drawables show only after the
        // next configure or network change.
        if (this.uiConfiguration != uiConfiguration) {
            this.uiConfiguration = uiConfiguration
            refreshPlaybackUi(currentPlaybackState, false)
        }
    }

    fun getUiConfiguration() = uiConfiguration

    fun setCurrentMediaTitle(newMediaTitle: String?) {
        // Writes the title directly, bypassing the checks in onMetadataChanged.
        currentMediaTitle = newMediaTitle
        binding.trackTitle.text = currentMediaTitle
    }

    fun getCurrentMediaTitle() = currentMediaTitle

    fun setEventListener(listener: PlayerControls?) {
        eventListener = listener
    }

    fun setTablet(newTablet: Boolean) {
        // setupSettingsKeyListeners installs the Tab focus handling only when newTablet is true.
        tabletLayout = newTablet
        setupSettingsKeyListeners()
    }

    fun setNetworkAvailable(value: Boolean) {
        // Online: controls are enabled, the message is hidden and the phone seek bar returns to
        // full alpha. Offline: progress is disabled and play/pause stays enabled only while
        // playing, the phone bar is dimmed to 0.5, the tablet bar is hidden and the message is
        // shown. Both cases end with a theme refresh so tints and drawables match.
        networkAvailable = value
        if (value) {
            updateControlsEnabled(disableProgress = false, disableButtons = true, disablePlayPause = false)
            binding.networkMessageText.visibility = View.GONE
            if (!tabletLayout) {
                binding.horizontalSeekBarContainer.visibility = View.VISIBLE
                binding.horizontalSeekBarContainer.alpha = 1f
            }
            refreshPlaybackUi(currentPlaybackState, true)
        } else {
            updateControlsEnabled(
                    disableProgress = true,
                    disableButtons = true,
                    disablePlayPause = currentPlaybackState != PlaybackStateCompat.STATE_PLAYING
            )
            if (!tabletLayout) {
                binding.horizontalSeekBarContainer.visibility = View.VISIBLE
                binding.horizontalSeekBarContainer.alpha = 0.5f
            } else {
                binding.horizontalSeekBarContainer.visibility = View.GONE
            }
            binding.networkMessageText.visibility = View.VISIBLE
            refreshPlaybackUi(currentPlaybackState, true)
        }

        if (!tabletLayout) {
            // Grow the seek bar container once to make room for the network message, and shrink it back.
            if (!value) {
                val layoutParams = binding.horizontalSeekBarContainer.layoutParams
                if (!networkBannerShown) {
                    // Example: a container height of 120 becomes 290 when going offline and
                    // returns to 120 when going online.
                    layoutParams.height += networkBannerHeight
                    networkBannerShown = true
                }
            } else if (networkBannerShown) {
                binding.horizontalSeekBarContainer.layoutParams.height -= networkBannerHeight
                networkBannerShown = false
            }
            // WRAP_CONTENT lets the container re-measure around the grown or shrunk seek bar area.
            binding.mojoAudioPlayerContainer.layoutParams.height = LayoutParams.WRAP_CONTENT
            binding.mojoAudioPlayerContainer.invalidate()
        }
    }

    fun setEnableHeadSpace(value: Boolean) {
        // Enabling hides forward, rewind and settings as INVISIBLE. Disabling does not show them
        // again, and the accessibility order check below runs on every call.
        if (enableHeadSpace != value) {
            this.enableHeadSpace = value
            if (value) {
                binding.forwardButton.visibility = View.INVISIBLE
                binding.rewindButton.visibility = View.INVISIBLE
                binding.settingsButton.visibility = View.INVISIBLE
            }
        }

        if (binding.settingsButton.visibility != View.VISIBLE &&
            !(binding.timeElapsedHeadspace.visibility == View.VISIBLE && binding.timeElapsedHeadspace.text.isNotBlank()) &&
            !(binding.timeRemainingHeadspace.visibility == View.VISIBLE && binding.timeRemainingHeadspace.text.isNotBlank()) &&
            !(binding.timeElapsed.visibility == View.VISIBLE && binding.timeElapsed.text.isNotBlank()) &&
            !(binding.timeRemaining.visibility == View.VISIBLE && binding.timeRemaining.text.isNotBlank())) {
            binding.progressBar.setAccessibilityTraversalAfter(binding.playPauseButton.id)
        }
    }

    fun setCurrentPlaybackState(newState: Int) {
        // refreshPlaybackUi works from its argument, so the field is updated only after the UI
        // reflects the new state.
        refreshPlaybackUi(newState, false)
        currentPlaybackState = newState
    }

    fun updateHeaderPosition() {
        // The header starts at the top of emptyContainer, and the first matching rule adjusts it.
        // A tablet at 0 uses the header-height dimension. Offline phones without the mini player
        // go up 100, and offline tablets without the mini player go up 50. With the mini player
        // and no title, offline goes up 200, and online maps 0 to 138 - 100 = 38.
        var pos = getTopRelativeTo(binding.emptyContainer, binding.mojoAudioPlayerContainer).toFloat()
        if (tabletLayout && pos == 0f) {
            pos = resources.getDimension(R.dimen.audiobook_player_updated_header_height)

        } else if (!tabletLayout && !networkAvailable && !showMiniPlayer) {
            pos -= 100

        } else if (tabletLayout && !networkAvailable && !showMiniPlayer && !disableTrackTitle) {
            pos -= 50

        } else if (!networkAvailable && disableTrackTitle && showMiniPlayer) {
            pos -= 200
        } else if (networkAvailable && disableTrackTitle && showMiniPlayer) {
            if (pos == 0f) {
                pos += 138f
            }
            pos -= 100
        }
        binding.playPauseContainer.y = pos
    }

    private fun updateHeadSpaceLayout() {
        // Runs only from the posted headSpaceView setter. It places and centres the header,
        // applies the background unless backgroundClear is set, and switches the title and timers
        // for hideTrackTitle. It also sets the play button size and the tints, icons, progress
        // drawables and timer text sizes.
        val headerPos = getTopRelativeTo(binding.emptyContainer, binding.mojoAudioPlayerContainer).toFloat()
        var posColors = headerPos

        if (tabletLayout && posColors == 0f) {
            posColors = resources.getDimension(R.dimen.audiobook_player_updated_header_height)
        }

        binding.playPauseContainer.y = posColors
        binding.playPauseContainer.x = (width / 2 - binding.playPauseContainer.width / 2).toFloat()


        if (!backgroundClear) {
            val rootViewColor = uiConfiguration?.backgroundColor?.orDefaultIfNotSet(theme.backgroundColor)
                    ?: theme.backgroundColor
            binding.mojoAudioPlayerContainer.setBackgroundColor(ContextCompat.getColor(context, rootViewColor))
        }

        // With the title hidden, the regular time labels are removed and the headspace timers are
        // emptied; their visibility comes from the two hide flags.
        if (hideTrackTitle) {
            binding.trackTitle.layoutParams = RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DimensionConverter.toPx(0))
            binding.timeElapsed.visibility = View.GONE
            binding.timeRemaining.visibility = View.GONE

            binding.timeElapsedHeadspace.text = ""
            binding.timeElapsedHeadspace.visibility = if (hideHeadSpaceAudioElapsedTimer) View.INVISIBLE else View.VISIBLE

            binding.timeRemainingHeadspace.text = ""
            binding.timeRemainingHeadspace.visibility = if (hideHeadSpaceAudioRemainingTimer) View.INVISIBLE else View.VISIBLE
        } else {
            binding.trackTitle.layoutParams = RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT)

            val titleTextSize = uiConfiguration?.trackTitleTextSize?.orDefaultIfNotPositive(20f) ?: 20f
            binding.trackTitle.textSize = titleTextSize

            val trackTitleTextColor = uiConfiguration?.trackTitleTextColor?.orDefaultIfNotSet(theme.textColor)
                    ?: theme.textColor
            binding.trackTitle.setTextColor(ContextCompat.getColor(context, trackTitleTextColor))
        }

        // The play button is square, with a default size of 42 before DimensionConverter.toPx is
        // applied, unless the configuration sets playButtonSize.
        val miniPlayerDefaultButtonSize = 42
        val buttonSize = uiConfiguration?.playButtonSize?.orDefaultIfNotSet(miniPlayerDefaultButtonSize) ?: miniPlayerDefaultButtonSize
        binding.playPauseButton.layoutParams.height = DimensionConverter.toPx(buttonSize)
        binding.playPauseButton.layoutParams.width = DimensionConverter.toPx(buttonSize)

        val settingsButtonTint = if (!networkAvailable) {
            uiConfiguration?.disabledButtonTint?.orDefaultIfNotSet(
                theme.disabledButtonTint
            ) ?: theme.disabledButtonTint
        } else {
            uiConfiguration?.settingsButtonTint?.orDefaultIfNotSet(
                theme.buttonTint
            ) ?: theme.buttonTint
        }
        ImageViewCompat.setImageTintList(binding.settingsButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, settingsButtonTint)))

        val forwardButtonTint = if (!networkAvailable) {
            uiConfiguration?.disabledButtonTint?.orDefaultIfNotSet(
                theme.disabledButtonTint
            ) ?: theme.disabledButtonTint
        } else {
            uiConfiguration?.forwardButtonTint?.orDefaultIfNotSet(
                theme.buttonTint
            ) ?: theme.buttonTint
        }
        ImageViewCompat.setImageTintList(binding.forwardButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, forwardButtonTint)))

        val rewindButtonTint = if (!networkAvailable) {
            uiConfiguration?.disabledButtonTint?.orDefaultIfNotSet(
                theme.disabledButtonTint
            ) ?: theme.disabledButtonTint
        } else {
            uiConfiguration?.rewindButtonTint?.orDefaultIfNotSet(
                theme.buttonTint
            ) ?: theme.buttonTint
        }
        ImageViewCompat.setImageTintList(binding.rewindButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, rewindButtonTint)))

        // Headspace view uses the read-along icon set regardless of syleVikEnabled.
        val rewindButtonResourceId = if (!networkAvailable) {
            uiConfiguration?.disabledRewindButtonIcon?.orDefaultIfNotSet(
                R.drawable.ic_audiobook_player_rewind_18dp_black
            ) ?: R.drawable.ic_audiobook_player_rewind_18dp_black
        } else {
            uiConfiguration?.rewindButtonIcon?.orDefaultIfNotSet(
                R.drawable.ic_audiobook_player_rewind_18dp_black
            ) ?: R.drawable.ic_audiobook_player_rewind_18dp_black
        }
        binding.rewindButton.setImageResource(rewindButtonResourceId)

        val forwardButtonResourceId = if (!networkAvailable) {
            uiConfiguration?.disabledForwardButtonIcon?.orDefaultIfNotSet(
                R.drawable.ic_audiobook_player_forward_black_18dp
            ) ?: R.drawable.ic_audiobook_player_forward_black_18dp
        } else {
            uiConfiguration?.forwardButtonIcon?.orDefaultIfNotSet(
                R.drawable.ic_audiobook_player_forward_black_18dp
            ) ?: R.drawable.ic_audiobook_player_forward_black_18dp
        }
        binding.forwardButton.setImageResource(forwardButtonResourceId)

        val settingsButtonResourceId = if (!networkAvailable) {
            uiConfiguration?.disabledSettingsButtonIcon?.orDefaultIfNotSet(
                R.drawable.ic_audiobook_player_settings
            ) ?: R.drawable.ic_audiobook_player_settings
        } else {
            uiConfiguration?.settingsButtonIcon?.orDefaultIfNotSet(
                R.drawable.ic_audiobook_mojo_playerview_update_setting
            ) ?: R.drawable.ic_audiobook_mojo_playerview_update_setting
        }
        binding.settingsButton.setImageResource(settingsButtonResourceId)

        // Unlike refreshPlaybackUi, the progress drawable and thumb here are always the enabled
        // variants, whatever the network state.
        val defaultProgressDrawable = if (!betaMode) theme.progressDrawable
                else if (!globalApp) theme.betaProgressDrawable else theme.globalBetaProgressDrawable
        binding.progressBar.apply {
            val progressBar = uiConfiguration?.progressDrawable?.orDefaultIfNotSet(defaultProgressDrawable) ?: defaultProgressDrawable
            progressDrawable = ContextCompat.getDrawable(context, progressBar)
            thumb = ContextCompat.getDrawable(context, uiConfiguration?.thumbDrawable?.orDefaultIfNotSet(theme.thumb) ?: theme.thumb)

            uiConfiguration?.seekBarScaleY?.let { uiScale ->
                if (uiScale > 0f && uiScale <= 2.0f) {
                    scaleY = uiConfiguration?.seekBarScaleY ?: 0f
                }

            }
        }

        val assetColor = uiConfiguration?.timeTextColor?.orDefaultIfNotSet(
            theme.textColor
        ) ?: theme.textColor
        binding.timeElapsed.setTextColor(ContextCompat.getColor(context, assetColor))
        binding.timeRemaining.setTextColor(ContextCompat.getColor(context, assetColor))
        binding.timeElapsedHeadspace.setTextColor(ContextCompat.getColor(context, assetColor))
        binding.timeRemainingHeadspace.setTextColor(ContextCompat.getColor(context, assetColor))

        // A non-positive headSpaceTimeTextSize falls back to 13, which is applied to both the
        // regular and the headspace time labels.
        val timerTextSize = uiConfiguration?.headSpaceTimeTextSize?.orDefaultIfNotPositive(
                13f
        ) ?: 13f

        binding.timeElapsed.textSize = timerTextSize
        binding.timeRemaining.textSize = timerTextSize

        binding.timeElapsedHeadspace.textSize = timerTextSize
        binding.timeRemainingHeadspace.textSize = timerTextSize
    }

    /**
     * MEDIA3_LOADING sits next to the PlaybackStateCompat values and shares the BUFFERING branch
     * in refreshPlaybackUi.
     */
    companion object {
        // Playback state that is handled like buffering.
        private const val MEDIA3_LOADING = 101
    }
}

// A configured value of -1 means "not set", so the default applies.
private fun Int.orDefaultIfNotSet(default: Int): Int = if (this == -1) default else this

// Only positive configured sizes are used; anything else falls back to the default.
private fun Float.orDefaultIfNotPositive(default: Float): Float = if (this > 0f) this else default
