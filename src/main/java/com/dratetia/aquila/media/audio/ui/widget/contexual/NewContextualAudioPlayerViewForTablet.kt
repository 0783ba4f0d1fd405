/*
 * Builds a tablet audio player panel with play, rewind, forward, menu, speaker and maximize
 * buttons over a scrolling transcript list, and drives an attached AudioPlayer from those buttons.
 * The player's callbacks feed playbackState, which sets the play icon and which buttons are
 * enabled. Two self-reposting runnables poll the player every 200 ms: one highlights and scrolls
 * to the transcript line for the current position, the other keeps the speaker icon in step with
 * the music stream volume. Both loops and the player listener are stopped on detach and started
 * again on attach, and the transcript's visibility survives instance-state saves.
 */
package com.dratetia.aquila.media.audio.ui.widget.contexual

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerUi
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.audio.data.TranscriptItem
import app.binding2.ContextualAudioPlayerTabletBinding
import app.util.RoundingUtils
import app.playback2.NoOpPlayerListener
import app.audio.playlist.AudioPlayerTheme
import app.volume.PlaybackSpeedPopup
import app.volume.VolumePopupWindow
import app.audio.player.PlaybackSpeed
import app.audio.ui.TranscriptAdapter
import app.audio.ui.TranscriptAdapter.TranscriptListener
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class NewContextualAudioPlayerViewForTablet @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener, TranscriptListener {

    /**
     * Read for the music stream volume, both at construction and on each volume-sync tick.
     */
    private val audioManager: AudioManager
    private val transcriptAdapter: TranscriptAdapter
    val binding: ContextualAudioPlayerTabletBinding
    private var speedMenu: PlaybackSpeedPopup
    private var volumePopupWindow: VolumePopupWindow? = null
    private lateinit var playbackCallback: NoOpPlayerListener
    /**
     * Last PlaybackStateCompat state applied to the buttons; STATE_NONE until the player reports
     * one, which makes the play button only notify eventListener.
     */
    private var playbackState = PlaybackStateCompat.STATE_NONE
    private lateinit var transcriptRunnable: Runnable
    /**
     * With endMs1, the time window of the currently highlighted transcript item. Both start at 0,
     * and equal bounds force a full rescan on the next transcript tick.
     */
    private var startMs1: Long = 0
    private lateinit var volumeSyncRunnable: Runnable
    /**
     * Last stream volume seen; -1 until init reads the real value, so the first comparison always
     * differs.
     */
    private var selectedVolume = -1
    /**
     * When true, the play button only notifies eventListener instead of pausing or resuming; new
     * metadata clears it unless repeatMode is 1.
     */
    private var controlsLocked = false
    private val speedOptions: ArrayList<PlaybackSpeedOption> = ArrayList()
    private val transcriptItems: ArrayList<TranscriptItem> = ArrayList()
    private var endMs1: Long = 0
    /**
     * Length of each transcript item built in init: 20 s, giving back-to-back windows 0–20000,
     * 20000–40000 and so on.
     */
    private var segmentDurationMs = TimeUnit.SECONDS.toMillis(20)
    var eventListener: AudioPlayerUi? = null
    /**
     * Blocks reopening the menu while it is showing; it is set back to true by the popup's dismiss
     * listener and by showTranscript.
     */
    private var menuAllowed = true
    /**
     * Toggled by each speaker click and cleared when the volume popup dismisses; it picks the
     * speaker icon and its size.
     */
    private var speakerExpanded = false
    /**
     * Whether the menu offers the transcript option; it is applied each time the menu is shown.
     */
    private var transcriptShown = false
    private var theme = AudioPlayerTheme.LIGHT

    private var _playback: AudioPlayer? = null
    var playBack: AudioPlayer?
        get() = _playback
        set(playback) {
            // Detach the listener from the outgoing player first so callbacks from it stop driving
            // this view.
            if (_playback != null) _playback!!.removeListener(playbackCallback)
            _playback = playback
            if (playback != null) {
                playback.addListener(playbackCallback)
                // prepare is queued on the view's message queue rather than called inside the
                // setter.
                post { playback.prepare() }
            }
        }

    var currentPlaybackState: Int
        get() = playbackState
        set(value) {
            // Buttons are updated from the incoming value; the theme flag is false, so only the
            // icon and enabled states change.
            updatePlaybackState(value, false)
            playbackState = value
        }

    init {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Stable ids let the list keep item views across updateTranscriptItems calls.
        transcriptAdapter = TranscriptAdapter(this, context, true)
        transcriptAdapter.setHasStableIds(true)

        binding = ContextualAudioPlayerTabletBinding.inflate(LayoutInflater.from(context), this, true)
        configureTranscriptList()

        binding.playPauseButton.setOnClickListener(this)
        binding.rewindButton.setOnClickListener(this)
        binding.forwardButton.setOnClickListener(this)

        binding.menuButton.setOnClickListener(this)
        binding.speakerButton.setOnClickListener(this)
        binding.maximizeButton.setOnClickListener(this)

        binding.closeButton.setOnClickListener {
            // Cancel any pending highlight tick before scheduling a fresh one, so only one
            // self-reposting chain exists.
            removeCallbacks(transcriptRunnable)
            setTranscriptVisible(false)
            postDelayed(transcriptRunnable, 1000)
        }

        // Seed the cached volume so the first speaker icon reflects the current stream level.
        selectedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        updateSpeakerIcon()

        speedOptions.add(PlaybackSpeedOption(PlaybackSpeed.HALF, false))
        speedOptions.add(PlaybackSpeedOption(PlaybackSpeed.CUSTOM_0_75x, false))
        speedOptions.add(PlaybackSpeedOption(PlaybackSpeed.NORMAL, false))
        speedOptions.add(PlaybackSpeedOption(PlaybackSpeed.CUSTOM_1_5x, false))
        speedOptions.add(PlaybackSpeedOption(PlaybackSpeed.DOUBLE, false))

        speedMenu = PlaybackSpeedPopup(context).apply {
            // Closing the menu permits reopening it and resets the menu icon unless the transcript
            // list is visible.
            setOnDismissListener {
                menuAllowed = true
                updateMenuIcon(false)
            }
            // A selection equal to the current speed is ignored. Otherwise the player speed
            // changes, and each option is re-marked by comparing labels with the player's new
            // speed.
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
            // Back from the speed list reopens the main menu with the same anchor and offsets as a
            // menu-button click. For example, an anchor at x=900 with width 40 gives xOff 900 −
            // 180 = 720.
            setOnBackClickListener {
                dismissPopup()
                updateMenuIcon(true)
                val anchor: View = binding.menuButton
                val xOff: Int = getLocationInWindow(anchor)[0] -
                        RoundingUtils.roundToInt(binding.menuButton.measuredWidth * 4.5)
                val yOff: Int = getLocationInWindow(anchor)[1] + binding.menuButton.measuredHeight +
                        binding.rewindButton.measuredHeight / 2
                showWithTheme(anchor, true, theme, null, xOff, yOff)
                setTranscriptOptionVisible(transcriptShown)
            }
            // Opens the speed list under the menu button. With anchor x=900, container width 600,
            // menu width 40 and rewind width 40, xOff is 900 − 300 − 40 + 30 = 560; yOff adds the
            // menu height and half the rewind height.
            setOnHeaderClickListener {
                for (i in speedOptions.indices) {
                    speedOptions[i].isSelected =
                        speedOptions[i].speed.label == playBack?.playbackSpeed?.label
                }
                dismissPopup()
                updateMenuIcon(true)
                val anchor: View = binding.menuButton
                val xOff: Int = getLocationInWindow(anchor)[0] - binding.controlsContainer.measuredWidth / 2 -
                        binding.menuButton.measuredWidth +
                        RoundingUtils.roundToInt(binding.rewindButton.measuredWidth * 1.5 / 2)
                val yOff: Int = getLocationInWindow(anchor)[1] + binding.menuButton.measuredHeight +
                        binding.rewindButton.measuredHeight / 2
                showWithTheme(anchor, false, theme, speedOptions, xOff, yOff)
                // Locks the menu button so a further click dismisses without reopening.
                menuAllowed = false
            }
            setOnTranscriptClickListener { this@NewContextualAudioPlayerViewForTablet.showTranscript() }
        }

        val segments = arrayOf(
            "DR. HALVERSEN: You are about to enter",
            "It is a middle ground between levels of organization.",
            "That's the chapter opener.",
            "under a microscope, I need to cut an extremely thin slice",
            "The next part of your systematic approach",
            "From there, look at the shape of the cells",
            "And there are others that have fibers arranged haphazardly,",
            "This is a bunch of cells all smushed together."
        )
        // Each sample segment spans segmentDurationMs, back to back.
        var start: Long = 0
        // After the loop the eight items cover 0 to 160000 ms, each ending where the next starts.
        var end = segmentDurationMs
        for (segment in segments) {
            transcriptItems.add(TranscriptItem(start, end, segment))
            start += segmentDurationMs
            end += segmentDurationMs
        }

        // The menu offers the transcript option only when there is at least one item.
        transcriptShown = transcriptItems.isNotEmpty()

        playbackCallback = object : NoOpPlayerListener() {
            override fun onPlaybackComplete() {
                eventListener?.onPlaybackComplete()
                // A speed menu left open at the end of playback is closed.
                if (speedMenu.isShowing) speedMenu.dismiss()
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                if (metadata != null) {
                    // repeatMode 1 keeps controlsLocked as it was; any other mode or no player
                    // unlocks the play button.
                    if (!(playBack != null && playBack!!.repeatMode == 1)) controlsLocked =
                        false
                    // Remove then post, so that exactly one chain of each polling runnable runs
                    // after a track change.
                    removeCallbacks(transcriptRunnable)
                    removeCallbacks(volumeSyncRunnable)
                    post(transcriptRunnable)
                    post(volumeSyncRunnable)
                }
                eventListener?.onMetadataChanged(metadata)
            }

            override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
                if (playbackState != null) {
                    // Polling restarts only when playback is starting or buffering; other states
                    // still update the buttons.
                    if (playbackState.state == PlaybackStateCompat.STATE_PLAYING || playbackState.state == PlaybackStateCompat.STATE_BUFFERING) {
                        removeCallbacks(transcriptRunnable)
                        removeCallbacks(volumeSyncRunnable)
                        post(transcriptRunnable)
                        post(volumeSyncRunnable)
                    }
                    currentPlaybackState = playbackState.state
                }
            }

            override fun onPlaybackUpdate(
                metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?
            ) {
                // Delegates to both handlers, so a null metadata or state is skipped there but
                // still forwarded to eventListener.
                onMetadataChanged(metadata)
                onPlaybackStateChanged(playbackState)
                eventListener?.onPlaybackUpdate(metadata, playbackState)
            }
        }

        // Highlights and scrolls to the transcript item matching the playback position.
        transcriptRunnable = Runnable {
            // Does nothing without a player. The tick reposts itself only while playing, so the
            // chain ends on pause and restarts from the state callbacks.
            playBack?.let { player ->
                if (player.isPlaying) postDelayed(transcriptRunnable, 200)
                // The position used is the player's current position plus the speed's fraction
                // converted to Long.
                val time = player.currentPosition + player.playbackSpeed.fraction.toLong()
                // Rescans only when the time leaves the cached window. For example, at 45000 ms
                // item 2 (40000–60000) matches and the window becomes 40000–60000, so later ticks
                // inside it skip the loop.
                if (time < startMs1 || time > endMs1 || startMs1 == endMs1) {
                    for (i in transcriptItems.indices) {
                        val item = transcriptItems[i]
                        // Windows share their end points, so a time exactly on a boundary matches
                        // two items; the later one sets the window and the scroll position.
                        if (time >= item.startTime && time <= item.endTime) {
                            startMs1 = item.startTime
                            endMs1 = item.endTime
                            item.isHighlight = true
                            val lm:  LinearLayoutManager = binding.transcriptList.layoutManager as LinearLayoutManager
                            lm.scrollToPositionWithOffset(i, 0)
                        } else transcriptItems[i].isHighlight = false
                    }
                    // Every rescan pushes the whole list to the adapter, clearing highlights on
                    // all non-matching items.
                    transcriptAdapter.updateTranscriptItems(transcriptItems)
                }
            }
        }
        // Keeps the speaker icon in sync with the music stream volume.
        volumeSyncRunnable = Runnable {
            playBack?.let { player ->
                if (player.isPlaying || player.repeatMode == 2)
                    // Polling continues while playing or when repeatMode is 2; otherwise this is a
                    // single check.
                    postDelayed(volumeSyncRunnable, 200)
                // The icon is redrawn only on a change in stream volume.
                if (selectedVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                    selectedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    updateSpeakerIcon()
                }
            }
        }
    }

    //region Helper methods

    private fun configureTranscriptList() {
        with(binding.transcriptList) {
            // The item animator is a SimpleItemAnimator, and zero change and add durations make
            // highlight changes redraw with no animation.
            setHasFixedSize(true)
            transcriptAdapter.setHasStableIds(true)
            adapter = transcriptAdapter
            with(itemAnimator as SimpleItemAnimator) {
                changeDuration = 0
                addDuration = 0
            }
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The list starts hidden; only showTranscript or a restored state makes it visible.
            visibility = GONE
        }
    }

    /**
     * Returns a fresh [x, y] pair in window coordinates, used for the popup offsets.
     */
    private fun getLocationInWindow(view: View): IntArray {
        val loc = IntArray(2)
        view.getLocationInWindow(loc)
        return loc
    }

    private fun setTranscriptVisible(isVisible: Boolean) {
        binding.transcriptHeader.visibility = if (isVisible) VISIBLE else GONE
        binding.transcriptList.visibility = if (isVisible) VISIBLE else GONE
        // The open transcript uses the "on" menu icon, which updateMenuIcon leaves alone while the
        // list is visible.
        binding.menuButton.setImageResource(if (isVisible) R.drawable.ic_audio_menu_on_30dp
        else R.drawable.ic_audio_menu_24dp)
    }

    /**
     * The flags map to buttons as follows: skip drives forward and rewind, play drives play/pause,
     * and seek drives menu, speaker and maximize. Disabled buttons are drawn at half alpha.
     */
    private fun updateButtonStates(
        isSeekDisabled: Boolean, isSkipDisabled: Boolean, isPlayDisabled: Boolean
    ) {
        for (imageView: ImageView in arrayOf(binding.forwardButton, binding.rewindButton)) {
            imageView.isEnabled = !isSkipDisabled
            imageView.alpha = if (isSkipDisabled) .5f else 1f
        }
        binding.playPauseButton.apply {
            isEnabled = !isPlayDisabled
            alpha = if (isPlayDisabled) .5f else 1f
        }
        for (imageView: ImageView in arrayOf(
            binding.menuButton, binding.speakerButton, binding.maximizeButton
        )) {
            imageView.isEnabled = !isSeekDisabled
            imageView.alpha = if (isSeekDisabled) .5f else 1f
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun updatePlaybackState(newPlaybackState: Int, isThemeChanged: Boolean) {
        var iconResId: Int = theme.playIcon
        var iconDescResId = R.string.audio_play
        var isSeekControlDisabled = false
        // Skip starts disabled, so any state not listed below, as well as NONE, ERROR and
        // BUFFERING, leaves forward and rewind disabled.
        var isSkipControlDisabled = true
        var isPlayControlDisabled = false
        when (newPlaybackState) {
            PlaybackStateCompat.STATE_NONE -> isSeekControlDisabled = true
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                isSeekControlDisabled = false
                isSkipControlDisabled = false
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                iconResId = theme.pauseIcon
                iconDescResId = R.string.audio_pause
                isSeekControlDisabled = false
                isSkipControlDisabled = false
            }
            // While buffering the play icon remains, but the button cannot be pressed.
            PlaybackStateCompat.STATE_BUFFERING -> {
                isSeekControlDisabled = false
                isPlayControlDisabled = true
            }
            PlaybackStateCompat.STATE_ERROR -> isSeekControlDisabled = true
        }
        binding.playPauseButton.setImageResource(iconResId)
        binding.playPauseButton.contentDescription = resources.getString(iconDescResId)
        // Only theme changes restyle the backgrounds and title and rebind every transcript row
        // with the new theme.
        if (isThemeChanged) {
            binding.controlsContainer.background =
                ContextCompat.getDrawable(context, theme.newContextualControlContainerBackground)
            binding.transcriptList.setBackgroundColor(ContextCompat.getColor(context, theme.newContextualBackground))
            binding.transcriptContainer.setBackgroundColor(
                ContextCompat.getColor(context, theme.newContextualBackground)
            )
            binding.audioTitleText.setTextColor(ContextCompat.getColor(context, theme.audioTitleText))
            transcriptAdapter.theme = theme
            transcriptAdapter.notifyDataSetChanged()
        }
        updateButtonStates(isSeekControlDisabled, isSkipControlDisabled, isPlayControlDisabled)
    }

    /**
     * A zero volume always shows the mute icon; otherwise the expanded flag picks both the icon
     * and its dimension.
     */
    private fun updateSpeakerIcon() {
        val imageView = binding.speakerButton
        imageView.setImageResource(
            when {
                selectedVolume == 0 -> R.drawable.ic_volume_mute_on
                !speakerExpanded -> R.drawable.ic_speaker_white_19dp
                else -> R.drawable.ic_speaker_on_30dp
            }
        )
        val size = if (!speakerExpanded) RoundingUtils.roundToInt(
            imageView.context.resources.getDimension(R.dimen.new_contextual_audio_rewind_icon_dimen_tablet)
        )
        else RoundingUtils.roundToInt(
            imageView.context.resources.getDimension(R.dimen.new_contextual_audio_speaker_icon_dimen_tablet)
        )
        imageView.layoutParams.height = size
        imageView.layoutParams.width = size
        // Needed because the layout params were changed in place.
        imageView.requestLayout()
    }

    private fun updateMenuIcon(isIconChangeRequired: Boolean) {
        // Has no effect while the transcript list is visible, so the icon set by
        // setTranscriptVisible stays.
        if (binding.transcriptList.visibility
            != VISIBLE
        ) binding.menuButton.setImageResource(if (isIconChangeRequired) R.drawable.ic_audio_menu_on_30dp
        else R.drawable.ic_audio_menu_24dp)
    }

    fun dismissSpeedMenu() {
        speedMenu.dismissPopup()
    }

    fun dismissVolumePopup() {
        // The popup exists only after the first speaker click, so before that this does nothing.
        if (volumePopupWindow != null) volumePopupWindow!!.dismissPopup()
    }

    fun showTranscript() {
        // Clears any pending tick; the first highlight pass then runs 1000 ms after the list is
        // shown, and it keeps polling if the player is playing.
        removeCallbacks(transcriptRunnable)

        setTranscriptVisible(true)
        postDelayed(transcriptRunnable, 1000)
        speedMenu.dismissPopup()
        menuAllowed = true
    }

    //endregion
    //region Public methods

    fun setTranscriptShown(isShown: Boolean) {
        // Takes effect the next time the menu is shown, through setTranscriptOptionVisible.
        transcriptShown = isShown
    }

    /** Collapses the player back to its controls: the transcript list is hidden (showTranscript opens it). */
    fun collapsePlayer() {
        setTranscriptVisible(false)
    }

    fun setTheme(theme: AudioPlayerTheme) {
        this.theme = theme
        // Reapplies the current state with the theme flag set, so colours change without altering
        // the playback state.
        updatePlaybackState(playbackState, true)
    }

    //endregion
    //region Callback functions

    override fun onTranscriptItemSelected(transcriptItem: TranscriptItem) {
        // Tapping a transcript line seeks to that item's start; highlighting then follows from the
        // next tick.
        playBack?.seekTo(transcriptItem.startTime)
    }

    //endregion
    //region View method implementations

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-adds the listener removed on detach and restarts both polling runnables.
        if (_playback != null) _playback!!.addListener(playbackCallback)
        post(transcriptRunnable)
        post(volumeSyncRunnable)
    }

    override fun onClick(v: View?) {
        if (v === binding.playPauseButton) {
            // With no state yet or with controlsLocked, only eventListener is told; no player call
            // is made.
            if (playbackState
                == PlaybackStateCompat.STATE_NONE || controlsLocked
            ) eventListener?.onPlaybackStarted()
            else if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                playBack?.pause()
                eventListener?.onPlayerReady()
            }
            else {
                playBack?.resume()
                eventListener?.onPlaybackEnded()
            }
        } else if (v === binding.forwardButton) {
            playBack?.fastForward()
            eventListener?.showQueue()
        } else if (v === binding.rewindButton) {
            // Rewinds 10 s, clamped at zero: 25000 seeks to 15000, and 4000 seeks to 0.
            playBack?.run { seekTo(maxOf(0L, currentPosition - 10000L)) }
            eventListener?.onBuffering()
        } else if (v === binding.menuButton) {
            // Any open menu is closed first; it is reopened only when menuAllowed permits.
            speedMenu.dismissPopup()
            if (menuAllowed) {
                updateMenuIcon(true)
                val anchor: View = binding.menuButton
                val xOff: Int = getLocationInWindow(anchor)[0] - RoundingUtils.roundToInt(
                    binding.menuButton.measuredWidth * 4.5
                )
                val yOff: Int = getLocationInWindow(anchor)[1] + binding.menuButton.measuredHeight +
                        binding.rewindButton.measuredHeight / 2
                speedMenu.showWithTheme(anchor, true, theme, null, xOff, yOff)
                speedMenu.setTranscriptOptionVisible(transcriptShown)
                menuAllowed = false
            }
        } else if (v === binding.speakerButton) {
            // Created once, 1.2 times the controls container's width; its dismiss callback resets
            // the expanded speaker icon.
            if (volumePopupWindow == null) {
                volumePopupWindow = VolumePopupWindow(
                    context, RoundingUtils.roundToInt(binding.controlsContainer.measuredWidth * 1.2)
                ).apply {
                    setDismissCallback {
                        speakerExpanded = false
                        updateSpeakerIcon()
                    }
                }
            }
            volumePopupWindow!!.showWithTheme(
                binding.controlsContainer, theme,
                getLocationInWindow(binding.controlsContainer)[0] - binding.rewindButton.measuredWidth,
                getLocationInWindow(binding.speakerButton)[1] - binding.rewindButton.measuredHeight * 4
            )
            // Flipped after showing, so the first click shows the expanded icon until the popup is
            // dismissed.
            speakerExpanded = !speakerExpanded
            updateSpeakerIcon()
        } else if (v == binding.maximizeButton) {
            eventListener?.toggleTranscript()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Both popups were placed from window coordinates taken when they were shown, so they are
        // closed here.
        speedMenu.dismissPopup()
        dismissVolumePopup()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Polling and the player listener stop here and onAttachedToWindow restores them.
        removeCallbacks(transcriptRunnable)
        removeCallbacks(volumeSyncRunnable)
        // Pairs with the addListener in onAttachedToWindow.
        if (_playback != null) _playback!!.removeListener(playbackCallback)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Transcript visibility is restored before the parent state; a missing parent state
            // falls back to EMPTY_STATE.
            setTranscriptVisible(state.getBoolean(KEY_IS_TRANSCRIPT_VISIBLE))
            super.onRestoreInstanceState(
                state.getParcelable(KEY_PARENT_STATE) ?: BaseSavedState.EMPTY_STATE
            )
        } else super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(KEY_PARENT_STATE, super.onSaveInstanceState())
        bundle.putBoolean(
            KEY_IS_TRANSCRIPT_VISIBLE, binding.transcriptHeader.visibility == VISIBLE
        )
        return bundle
    }

    //endregion
    //region Nested class

    companion object {
        /**
         * The keys are prefixed with the class name so they stay distinct within the saved bundle.
         */
        private const val KEY_PARENT_STATE = "NewContextualAudioPlayerViewForTablet.parentState"
        private const val KEY_IS_TRANSCRIPT_VISIBLE =
            "NewContextualAudioPlayerViewForTablet.isTranscriptVisible"
    }

    //endregion
    fun setAudioTitleText(title: String) {
        binding.audioTitleText.text = title
    }
}
