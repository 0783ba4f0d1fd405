/*
 * Shows a compact tablet audio control strip with play/pause, menu and maximize buttons, and
 * mirrors the state of an attached AudioPlayer. Assigning playBack registers playerCallback. Its
 * state updates go through the currentPlaybackState setter into updatePlayStateUi, which picks the
 * icon and content description and decides which controls are dimmed. onClick drives the player
 * directly and reports each action to eventListener. The menu button opens a PlaybackSpeedPopup
 * that switches between a header view and a speed list, sharing menuNotShown, menuVisible and
 * playbackSpeedOptions with the popup callbacks set up in init.
 */
package com.dratetia.aquila.media.audio.ui.widget.contexual

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING
import android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.audio.data.TranscriptItem
import app.binding2.ContextualAudioPlayerTabletVerticalBinding
import app.playback2.NoOpPlayerListener
import app.volume.PlaybackSpeedPopup
import app.volume.TitledPopup
import app.audio.player.PlaybackSpeed
import app.audio.playlist.AudioPlayerTheme

class NewContextualAudioPlayerVerticalViewForTablet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Inflated with attachToParent true, so the layout is already this view's child when init
     * wires the buttons.
     */
    val binding: ContextualAudioPlayerTabletVerticalBinding =
        ContextualAudioPlayerTabletVerticalBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Filled in init with five options, none selected; the flags are recomputed only on a speed
     * change or a back click in the popup.
     */
    private var playbackSpeedOptions: ArrayList<PlaybackSpeedOption> = ArrayList()
    private var transcriptItems: ArrayList<TranscriptItem> = ArrayList()
    var eventListener: AudioPlayerUi? = null

    /**
     * onClick opens the popup only while this is true; it becomes false on open and true again on
     * dismiss or a transcript click.
     */
    private var menuNotShown = true
    /**
     * Each sample transcript line covers 20000 ms, that is 20 seconds.
     */
    private val transcriptStepMillis = 20000L

    private var menuPopup: PlaybackSpeedPopup
    private var focusHintHelper: TitledPopup
    /**
     * Passed to setTranscriptOptionVisible each time the header view is shown; set from
     * transcriptItems in init and overridable through showTranscriptOption.
     */
    private var menuVisible = false

    private val playerCallback = object : NoOpPlayerListener() {
        override fun onPlaybackComplete() {
            eventListener?.onPlaybackComplete()
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // Any non-null metadata clears playbackBlocked unless the player repeats a single
            // item.
            if (metadata != null && playBack?.repeatMode != PlaybackStateCompat.REPEAT_MODE_ONE) {
                playbackBlocked = false
            }
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            if (playbackState != null)
                currentPlaybackState = playbackState.state
        }

        override fun onPlaybackUpdate(
            metadata: MediaMetadataCompat?,
            playbackState: PlaybackStateCompat?
        ) {
            // Routing through both handlers means eventListener gets onMetadataChanged and then
            // onPlaybackUpdate for the same update, and the UI is refreshed by the state setter.
            onMetadataChanged(metadata)
            onPlaybackStateChanged(playbackState)
            eventListener?.onPlaybackUpdate(metadata, playbackState)
        }
    }

    /**
     * The setter redraws from the incoming value before storing it, so the UI reflects the new
     * state even while the field still holds the old one.
     */
    var currentPlaybackState = PlaybackStateCompat.STATE_NONE
        set(playbackState) {
            updatePlayStateUi(playbackState, false)
            field = playbackState
        }

    /**
     * The setter moves playerCallback from the previous player to the new one, then requests
     * prepare() through post.
     */
    var playBack: AudioPlayer? = null
        set(value) {
            field?.removeListener(playerCallback)
            field = value
            value?.run {
                addListener(playerCallback)
                post {
                    prepare()
                }
            }
        }

    private var theme: AudioPlayerTheme = AudioPlayerTheme.LIGHT

    /**
     * Passing true also reloads the container background, and the icons are taken from the new
     * theme.
     */
    fun setTheme(theme: AudioPlayerTheme) {
        this.theme = theme
        updatePlayStateUi(currentPlaybackState, true)
    }

    init {
        binding.playPauseButton.setOnClickListener(this)
        binding.menuButton.setOnClickListener(this)
        binding.maximizeButton.setOnClickListener(this)
        val playbackSpeedArray = arrayOf(
            PlaybackSpeed.HALF,
            PlaybackSpeed.CUSTOM_0_75x,
            PlaybackSpeed.NORMAL,
            PlaybackSpeed.CUSTOM_1_5x,
            PlaybackSpeed.DOUBLE
        )
        // The range 0..4 is fixed to the five entries of playbackSpeedArray and must change with
        // it.
        for (option in 0..4) {
            playbackSpeedOptions.add(
                PlaybackSpeedOption(
                    playbackSpeedArray[option],
                    false
                )
            )
        }

        menuPopup = PlaybackSpeedPopup(context).apply {
            setOnDismissListener {
                menuNotShown = true
                setMenuIcon(false)
            }
            setOnSpeedSelectedListener {
                // Acts only on a real change; the flags are then matched by label against the
                // speed the player reports after the set call.
                if (it.speed != playBack?.playbackSpeed) {
                    playBack?.setPlaybackSpeed(it.speed)
                    for (n in 0 until playbackSpeedOptions.size) {
                        playbackSpeedOptions[n].isSelected =
                            playbackSpeedOptions[n].speed.label == playBack?.playbackSpeed?.label
                    }
                    setSpeedOptions(playbackSpeedOptions)
                }
            }
            setOnHeaderClickListener {
                dismiss()
                setMenuIcon(true)
                // Reopens the header view below the button, shifted four button widths left: at
                // window x 900 with width 48, x becomes 708.
                showWithTheme(
                    binding.menuButton, true, theme, null,
                    locationOf(binding.menuButton)[0] - (binding.menuButton.measuredWidth * 4),
                    locationOf(binding.menuButton)[1] + binding.menuButton.measuredHeight
                )
                setTranscriptOptionVisible(menuVisible)
            }
            // Refreshes the selection flags, then reopens in list mode six widths left: at x 900
            // with width 48, x becomes 612.
            setOnBackClickListener {
                this.apply {
                    for (n in 0 until playbackSpeedOptions.size) {
                        playbackSpeedOptions[n].isSelected =
                            playbackSpeedOptions[n].speed.label == playBack?.playbackSpeed?.label
                    }
                }
                this.dismiss()
                setMenuIcon(true)
                this.showWithTheme(
                    binding.menuButton, false, theme, playbackSpeedOptions,
                    locationOf(binding.menuButton)[0] - (binding.menuButton.measuredWidth * 6),
                    locationOf(binding.menuButton)[1] + binding.menuButton.measuredHeight
                )
                menuNotShown = false
            }
            setOnTranscriptClickListener {
                dismiss()
                menuNotShown = true
                eventListener?.collapsePlayer()
            }
        }

        focusHintHelper = TitledPopup(context)
        setupFocusListener()
        // Item k spans k*20000 to (k+1)*20000 ms, so the third line runs from 40000 to 60000.
        var fromTime = 0L
        var toTime = transcriptStepMillis

        // Sample transcript lines, each spanning one step
        for (line in arrayOf(
            "DR. RIVERA: You are about to enter",
            "It is a middle ground between levels of organization." ,
            "That's the chapter opener." ,
            "under a microscope, I need to cut an extremely thin slice" ,
            "The next part of your systematic approach" ,
            "From there, look at the shape of the cells",
            "And there are others that have fibers arranged haphazardly,",
            "This is a bunch of cells all smushed together."
        )) {
            transcriptItems.add(TranscriptItem(fromTime, toTime, line))
            fromTime += transcriptStepMillis
            toTime += transcriptStepMillis
        }
        // True after init because eight lines were added.
        menuVisible = transcriptItems.isNotEmpty()

    }



    private fun setMenuIcon(show: Boolean) {
        binding.menuButton.setImageResource(if (show) R.drawable.ic_audio_menu_on_30dp else R.drawable.ic_audio_menu_24dp)
    }

    private var playbackBlocked: Boolean = false

    /**
     * Returns window coordinates, with x at index 0 and y at index 1.
     */
    private fun locationOf(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location
    }

    private fun setupFocusListener() {
        // The hint popup follows the maximize button's focus, showing the maximize title on gain
        // and closing on loss.
        binding.maximizeButton.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    focusHintHelper.showWithTheme(binding.maximizeButton, theme)
                    focusHintHelper.setTitle(context.getString(R.string.maximize))
                } else dismissFocusHint()
            }
    }

    private fun updateControlsEnabled(
        isForwardDisabled: Boolean,
        isPlayButtonDisabled: Boolean
    ) {
        // The also block sees the flag before negation, so a disabled play button is drawn at half
        // alpha.
        binding.playPauseButton.isEnabled = !isPlayButtonDisabled.also {
            binding.playPauseButton.alpha =
                if (it)
                    0.5f
                else
                    1.0f
        }

        // The menu and maximize buttons share the forward flag and are enabled or dimmed together.
        for (view in listOf<View>(
            binding.menuButton,
            binding.maximizeButton
        )) {
            view.isEnabled = !isForwardDisabled.also {
                view.alpha =
                    if (it)
                        0.5f
                    else
                        1.0f
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun updatePlayStateUi(playbackState: Int, isThemeChange: Boolean) {
        var imageRes = theme.newContextualPlayIcon
        var contentDescRes = R.string.audio_play
        var isNoneOrError = false
        var isBuffering = false
        // Any other state, such as paused or stopped, keeps the defaults: play icon, play
        // description and every control enabled.
        when (playbackState) {
            STATE_NONE, STATE_ERROR -> {
                imageRes = theme.newContextualPlayIcon
                contentDescRes = R.string.audio_play
                isNoneOrError = true
                isBuffering = false
            }
            STATE_PLAYING -> {
                imageRes = theme.newContextualPauseIcon
                contentDescRes = R.string.audio_pause
            }
            STATE_BUFFERING -> {
                isBuffering = true
            }
        }
        binding.playPauseButton.setImageResource(imageRes)
        binding.playPauseButton.contentDescription = resources.getString(contentDescRes)

        if (isThemeChange) {
            binding.controlsContainer.background =
                ContextCompat.getDrawable(context, theme.newContextualControlContainerBackground)
        }
        // NONE or ERROR dims menu and maximize but leaves play usable; BUFFERING disables only the
        // play button.
        updateControlsEnabled(isNoneOrError, isBuffering)
    }

    fun hideMenuPopup() {
        menuPopup.dismiss()
    }

    fun dismissFocusHint() {
        focusHintHelper.dismiss()
    }

    fun showTranscriptOption(show: Boolean) {
        // Takes effect only the next time the header view is shown; an open popup is not changed.
        menuVisible = show
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers playerCallback with the current player whenever the view is attached.
        playBack?.addListener(playerCallback)
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.playPauseButton -> {
                when {
                    // NONE and the blocked flag are checked before PLAYING, so in those cases the
                    // click only notifies eventListener and does not touch the player.
                    currentPlaybackState == STATE_NONE || playbackBlocked -> {
                        eventListener?.onPlaybackStarted()
                    }
                    currentPlaybackState == STATE_PLAYING -> {
                        playBack?.pause()
                        eventListener?.onPlayerReady()
                    }
                    else -> {
                        playBack?.resume()
                        eventListener?.onPlaybackEnded()
                    }
                }
            }
            binding.menuButton -> {
                menuPopup.dismiss()
                // If the popup is already marked as shown, the click only dismisses it.
                if (menuNotShown) {
                    setMenuIcon(true)
                    menuPopup.showWithTheme(
                        binding.menuButton, true, theme, null,
                        locationOf(binding.menuButton)[0] - (binding.menuButton.measuredWidth * 4),
                        locationOf(binding.menuButton)[1] + binding.menuButton.measuredHeight
                    )
                    menuPopup.setTranscriptOptionVisible(menuVisible)
                    menuNotShown = false
                }
            }

            binding.maximizeButton -> {
                eventListener?.hideControls()
            }
            else -> Unit
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The popup's position was computed from the button's window location at show time, so it
        // is closed when the configuration changes.
        menuPopup.dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
