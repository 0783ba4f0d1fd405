package com.dratetia.aquila.media.novy.view

import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.player.listeners.VideoStatListener
import audio.AudioPlayer
import app.video.ui.PlayerControls
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.ui.j_2
import com.google.android.exoplayer2.y0_2
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.controls.NVPControlView
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import player.MediaStateHolder
import app.player.PlayerControlListener
import sections.SectionsPopupWindow
import app.player.settings.SettingsPopupWindow
import app.player.settings.VideoSettingsDialog
import app.log.Logger
import app.log.MediaHelper

open class VideoPlayerView3 :
    RelativeLayout,
    AudioPlayer,
    View.OnClickListener,
    VideoHotspotView.PinClickListener,
    NVPTimeBar.TimeBarChangeListener,
    NVPSeekBar.ScrubChangeListener,
    SettingsPopupWindow.SearchResultListener,
    SectionsPopupWindow.PopupListener,
    PlayerControlListener {
    private var controlsContainer: RelativeLayout? = null
    private var castButton: ImageView? = null
    private var enableCaptionsOnPlay: Boolean = false
    private var captionIndex = 0
    private var topBar: LinearLayout? = null
    private var ccButton: ImageView? = null
    private var audioDescriptionIndex = 0
    private var transcriptIndex = 0
    private var mathTextView: MathMlTextView? = null
    private var transcriptButton: ImageView? = null
    private var audioLanguageIndex = 0
    private var positionTextView: TextView? = null
    private var nvpBottomSheetSettingsMenu: VideoSettingsDialog? = null
    private var videoQualityIndex = 0
    private var settingsPopupWindow: SettingsPopupWindow? = null
    private var durationTextView: TextView? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var settingsNotificationMessage: TextView? = null
    private var settingsNotificationCloseButton: ImageView? = null
    private var subtitleView: SubtitleView? = null
    private var timeDividerTextView: TextView? = null
    private var activeSource: VideoSource? = null
    private var chaptersButton: ImageView? = null
    private var videoSource: VideoSource? = null
    private var currentChapter: VideoChapter? = null
    private var thumbnailUri: Uri? = null
    private var selectedCaption: VideoSettingsOption? = null
    private var currentState = 0
    private var selectedAudioDescription: VideoSettingsOption? = null
    private var selectedTranscript: VideoSettingsOption? = null
    private var selectedAudioLanguage: VideoSettingsOption? = null
    private var callback: PlayerControls? = null
    private var analyticsListener: VideoStatListener? = null
    private var conceptCheck: ConceptCheck? = null
    private var transcripts: List<Transcript>? = null
    private var conceptCheckShown: Boolean = false
    private var answerEndMillis: Long = 0
    private var jumpTimeMillis: Long = 0
    private var videoStat: VideoStat? = null
    private var isCompleted: Boolean = false
    private var answerSelected: Boolean = false
    private var isPaused: Boolean = false
    private var root: RelativeLayout? = null
    private var scrubPreviewShown: Boolean = false
    private var isScrubbing: Boolean = false
    private var isHotspotShown: Boolean = false
    private var overlayView: View? = null
    private var isPipModeEnabled: Boolean = false
    private var playerView: PlayerView? = null
    private var showChaptersButton: Boolean = false
    private var controlView: NVPControlView? = null
    private var isPlayerInitialized: Boolean = false
    private var isViewAttached: Boolean = false
    private var thumbnailView: VideoThumbnailView? = null
    private var useSettingsPopup: Boolean = false
    private var scrubPreviewContainer: ConstraintLayout? = null
    private var isMenuOpen: Boolean = false
    private var isMenuPinned: Boolean = false
    private var sectionsMenuOpen: Boolean = false
    private var hasCaptions: Boolean = false
    private var transcriptChanged: Boolean = false
    private var bottomBar: LinearLayout? = null
    private var menuClosing: Boolean = false
    private var settingsContainer: LinearLayout? = null
    private var openTranscriptRequested: Boolean = false
    private var player: y0_2? = null
    private var sectionsViewContainer: LinearLayout? = null
    private var isSeekPending: Boolean = false
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var toggleButtonContainer: LinearLayout? = null
    private var hasSections: Boolean = false
    private var layoutSeekbarContainer: LinearLayout? = null
    private var isCastAvailable: Boolean = false
    private var seekBar: NVPSeekBar? = null
    private var timeBar: NVPTimeBar? = null
    private var settingsButton: ImageView? = null
    private var autoPlay = true
    private val tag: String
    private val updateIntervalMs: Long
    private val mediaTag: String
    private var resumePosition: Long
    private var playbackSpeed: Float
    private var isCaptionStyleApplied: Boolean
    private var pendingTrackRestore: Boolean
    private var pendingSeekPosition: Long
    private var isFirstLayout: Boolean
    private var captionOptions: ArrayList<VideoSettingsOption>
    private var audioLanguageOptions: ArrayList<VideoSettingsOption>
    private var audioDescriptionOptions: ArrayList<VideoSettingsOption>
    private var transcriptOptions: ArrayList<VideoSettingsOption>
    private var sections: ArrayList<Section>?
    private var playbackSpeedOption: PlaybackSpeedOption
    private var isEnded: Boolean
    private val hideControlsRunnable: Runnable

    fun selectAudioDescription(
        videoSettingsOption: VideoSettingsOption,
        startPosition: Long,
        isFromToggle: Boolean
    ) {
        if (audioDescriptionOptions.isEmpty()) getAudioDescriptionsList()

        // Picking the already active description does nothing. Reloading the same source would
        // restart playback needlessly.
        if (videoSettingsOption.getPosition() != audioDescriptionIndex) {
            for (i in 0 until audioDescriptionOptions.size)
                audioDescriptionOptions[i].setSelected(audioDescriptionOptions[i].getPosition() == videoSettingsOption.getPosition())

            audioDescriptionIndex = videoSettingsOption.getPosition()
            pendingTrackRestore = true

            // A toggle call skips stop(), so the switch happens without the stop step.
            if (!isFromToggle) stop()

            // Any non-zero index plays the separate description source. Caption and transcript
            // buttons are hidden while it plays and come back on index 0 only if captions or
            // transcripts exist.
            if (audioDescriptionIndex != 0) {
                ccButton!!.visibility = View.GONE
                transcriptButton!!.visibility = View.GONE
                // videoStat must be set here; the trailing !! throws if it is null.
                loadSource(getAudioDescriptionSource()!!, thumbnailUri, videoStat?.isAutoPlay()!!, startPosition)
            } else {
                if (hasCaptions) ccButton!!.visibility = View.VISIBLE
                // transcripts must be non-null on this branch.
                if (transcripts!!.isNotEmpty()) transcriptButton!!.visibility = View.VISIBLE
                loadSource(videoSource!!, thumbnailUri, videoStat?.isAutoPlay()!!, startPosition)
            }

            if (useSettingsPopup) settingsPopupWindow!!.setVideoSettingsOptions(audioDescriptionOptions)
            else nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(audioDescriptionOptions)

            updateAudioDescriptionIcon()
            selectedAudioDescription = videoSettingsOption
            videoStat?.setSelectedAudioDescription(videoSettingsOption)
            updateVideoStat()
            closeSettingsMenu()
        }
    }

    fun selectAudioLanguage(videoSettingsOption: VideoSettingsOption) {
        if (audioLanguageOptions.isEmpty()) getAudioLanguageList()

        // Unlike descriptions, the language track is reapplied below even when the same entry is
        // picked again.
        if (videoSettingsOption.getPosition() != audioLanguageIndex) {
            for (i in 0 until audioLanguageOptions.size)
                audioLanguageOptions[i].setSelected(audioLanguageOptions[i].getPosition() == videoSettingsOption.getPosition())
        }

        if (useSettingsPopup) settingsPopupWindow!!.setVideoSettingsOptions(audioLanguageOptions)
        else nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(audioLanguageOptions)

        audioLanguageIndex = videoSettingsOption.getPosition()
        val options = getTrackOptions(1)
        // Audio language positions map straight onto track options with no offset, unlike
        // captions, which reserve index 0 for "off".
        if (!options.isNullOrEmpty()) setTrack(options[audioLanguageIndex])
        selectedAudioLanguage = videoSettingsOption
        videoStat?.setSelectedAudioLanguage(videoSettingsOption)
        updateVideoStat()
    }

    fun onBufferingStarted() {
        Logger.debug(tag, "onBuffering")
        setViewVisible(overlayView, true)
        setPlayerState(3)
        // Buffering drops any stored seek position and concept-check flag, so resumeAfterCheck
        // won't later jump to a stale position.
        pendingSeekPosition = -1L
        conceptCheckShown = false
    }

    fun selectCaptions(videoSettingsOption: VideoSettingsOption) {
        if (captionOptions.isEmpty()) getCaptionsList()

        if (videoSettingsOption.getPosition() != captionIndex) {
            for (i in 0 until captionOptions.size)
                captionOptions[i].setSelected(captionOptions[i].getPosition() == videoSettingsOption.getPosition())
        }

        if (useSettingsPopup) settingsPopupWindow!!.setVideoSettingsOptions(captionOptions)
        else nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(captionOptions)

        captionIndex = videoSettingsOption.getPosition()
        if (captionIndex == 0) setEnableCaptions(false)
        else {
            // index 0 is the "off" entry, so text tracks start at 1
            val options = getTrackOptions(3)
            setTrack(options?.get(captionIndex - 1))
            setEnableCaptions(true)
        }

        updateCaptionsIcon()
        selectedCaption = videoSettingsOption
        videoStat?.setSelectedCaption(videoSettingsOption)
        updateVideoStat()
    }

    fun onPlaybackEnded() {
        // Returns early when autoplay is off or playback has already ended, so the completion
        // steps below run at most once per end.
        if (!autoPlay || isEnded) return

        val replay = videoStat?.isAutoReplay()!!
        if (replay) {
            player?.d(0L)
            player?.f0()
            if (videoStat?.isTranscriptVisible() == true) callback?.onReplay()
        } else {
            root!!.removeCallbacks(hideControlsRunnable)
            isPaused = false
            isCompleted = true
            videoStat?.setAutoPlay(false)
            pause()
            callback?.onFinished()
            updateTranscriptVisibility(false)
            transcriptIndex = 0
            updateTranscriptButton()
            for (i in 0 until transcriptOptions.size)
                transcriptOptions[i].setSelected(transcriptOptions[i].getPosition() == transcriptIndex)

            if (isMenuOpen) {
                // menuClosing stops showControls from resetting the menu state while this close is
                // in progress. showControls clears it again.
                menuClosing = true
                closeSettingsMenu()
                // A pinned menu keeps its open flag; only an unpinned one is toggled closed.
                if (!isMenuPinned) {
                    isMenuOpen = !isMenuOpen
                    updateMenuState()
                }
            }
            // Markers are redrawn for the active description index, since that source may have
            // different markers.
            seekBar!!.updateMarkers(audioDescriptionIndex)
            setViewVisible(thumbnailView, true)
            setViewVisible(topBar, false)
            setViewVisible(settingsContainer, false)
            setViewVisible(layoutSeekbarContainer, false)
            setViewVisible(controlView, false)
            setViewVisible(chaptersButton, showChaptersButton)
            setViewVisible(playerView, false)
            thumbnailView!!.setOverlay(
                ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp)
            )
            // Long.MIN_VALUE + 1. No real playback position is negative, so this value can't be
            // taken for a saved resume point after completion.
            resumePosition = -9223372036854775807L
            // State 8 is one of the states play() treats as needing a fresh prepare, so pressing
            // play after completion rebuilds the views and player rather than resuming.
            currentState = 8
        }
        setExternalCaptionsVisible(false)
    }

    fun onPlaybackError(error: ExoPlaybackException?) {
        Logger.errorWithThrowable(tag, "onError", error)
        thumbnailView!!.setOverlay(
            ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp)
        )
        stopPlayback(true)
        callback?.onError(error)
    }

    fun checkAnswer(index: Int) {
        answerSelected = true
        val answers = conceptCheck!!.answers!!

        // An out-of-range index skips the seek, but the rest of this method still runs, so
        // playback resumes from the current position.
        if (index < answers.size) {
            val startTimeMs = MediaHelper.parseTimeToMillis(answers[index].startTime!!)
            // The extra millisecond puts the seek strictly past the check's end time. For example,
            // an answer starting at 10000 ms with the check ending at 12000 ms seeks to 12001 ms.
            val endTimeMs = MediaHelper.parseTimeToMillis(conceptCheck!!.endTime!!) + 1L
            answerEndMillis = MediaHelper.parseTimeToMillis(answers[index].endTime!!)
            jumpTimeMillis = MediaHelper.parseTimeToMillis(conceptCheck!!.jumpTime)

            // Always seek to the *later* of (start of answer), (end of concept check)
            seekTo(Math.max(startTimeMs, endTimeMs))
            player!!.w(true)
        }
        setOptionalControlsVisible(true)
        setViewVisible(playerView, true)
        setViewVisible(controlsContainer, true)
        setExternalCaptionsVisible(false)
        root!!.post(hideControlsRunnable)
        play()
        conceptCheckShown = false
        updateTranscriptVisibility(videoStat?.isTranscriptVisible() == true)
    }

    fun updateTranscriptVisibility(showTranscript: Boolean) {
        videoStat?.setTranscriptVisible(showTranscript)
        // While a labelled concept check is on screen, the callback is not told about the change.
        // Only the stat records it, so the transcript panel doesn't appear over the check.
        if (conceptCheckShown && conceptCheck?.label != null) {
            updateVideoStat()
            return
        }
        callback?.setTranscriptVisible(showTranscript)
        updateVideoStat()
    }

    protected fun updateVideoStat() {
        // update the video stat
        videoStat?.setVideoPlayerState(getPlayerState())
        // notify the listener
        analyticsListener?.onVideoStatChanged(videoStat)
    }

    fun handlePause() {
        // A zero delay still posts to the end of the message queue, so the button swap runs after
        // the current callback returns.
        playButton!!.postDelayed({ updatePauseState(this) }, 0L)
        Logger.debug(tag, "onPause")

        settingsPopupWindow?.dismiss()
        setViewVisible(overlayView, false)
        setPlayerState(5)
        isPaused = true
    }

    open fun handlePlay() {
        pauseButton!!.postDelayed({ updatePlayState(this) }, 0L)
        // turn captions on once text tracks are available
        if (enableCaptionsOnPlay && !isCaptionsEnabled()) {
            val options = getTrackOptions(3)
            if (!options.isNullOrEmpty()) showDefaultCaptions()
        }

        Logger.debug(tag, "onPlay")

        if (conceptCheckShown) {
            val check = conceptCheck
            if (check != null) {
                val endTimeMs = MediaHelper.parseTimeToMillis(check.endTime)
                // A zero or negative parsed end time is treated as absent, so no seek is made.
                if (endTimeMs > 0L) {
                    seekTo(endTimeMs + 1L)
                }
            }
        }
        conceptCheckShown = false
        // This flag is set only by selectAudioDescription. It is consumed once, on the first play
        // after the new source loads, so the chosen tracks are reapplied to that source.
        if (pendingTrackRestore) {
            restoreSelectedTracks()
            pendingTrackRestore = false
        }
        preparePlayer()

        answerSelected = false
        setViewVisible(overlayView, false)
        setPlayerState(4)
        root!!.post(hideControlsRunnable)
    }

    fun prepareQualityOptions() {
        getVideoQualityList()
        ensureTrackLists()
    }

    fun resetPlaybackState() {
        videoStat?.setTranscriptVisible(false)
        transcriptIndex = 0
        updateTranscriptButton()
        callback?.onClosed()
        // The entry at index 0 becomes the selected one and is recorded in the stat as the current
        // transcript.
        for (i in 0 until transcriptOptions.size) {
            transcriptOptions[i].setSelected(transcriptOptions[i].getPosition() == transcriptIndex)
            if (transcriptOptions[i].isSelected()) videoStat?.setSelectedTranscript(transcriptOptions[i])
        }
        updateTranscriptVisibility(false)
    }

    fun selectTranscript(videoSettingsOption: VideoSettingsOption) {
        if (transcriptOptions.isEmpty()) getTranscriptList()
        // A null current selection also counts as a different language, so the first selection
        // always clears the transcript.
        if (selectedTranscript?.getLang() != videoSettingsOption.getLang()) clearTranscript()

        if (videoSettingsOption.getPosition() != transcriptIndex) {
            for (i in 0 until transcriptOptions.size)
                transcriptOptions[i].setSelected(transcriptOptions[i].getPosition() == videoSettingsOption.getPosition())
        }

        if (useSettingsPopup) settingsPopupWindow!!.setVideoSettingsOptions(transcriptOptions)
        else nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(transcriptOptions)

        transcriptIndex = videoSettingsOption.getPosition()
        callback?.setTranscriptIndex(transcriptIndex)
        // Position 0 is the "none" entry and hides the transcript; any other position shows it.
        if (transcriptIndex == 0) updateTranscriptVisibility(false)
        else updateTranscriptVisibility(true)

        selectedTranscript = videoSettingsOption
        videoStat?.setSelectedTranscript(videoSettingsOption)
        transcriptChanged = true
        updateTranscriptButton()
    }

    override fun onScrubStop(timeBar: j_2, position: Long, canceled: Boolean) {
        isScrubbing = false

        if (scrubPreviewShown) {
            scrubPreviewContainer!!.visibility = View.GONE
            bottomBar!!.visibility = View.VISIBLE
        }

        // The bottom bar is shown whether or not a preview was displayed, so the visibility set
        // inside the block above is repeated here.
        bottomBar?.visibility = View.VISIBLE
        settingsContainer?.visibility = View.VISIBLE
        toggleButtonContainer?.visibility = View.VISIBLE
        // The sections container is restored only when sections exist; otherwise it stays hidden.
        if (hasSections) sectionsViewContainer?.visibility = View.VISIBLE
    }

    fun resumeAfterCheck() {
        setViewVisible(playerView, true)
        setViewVisible(controlsContainer, true)
        setExternalCaptionsVisible(false)
        conceptCheckShown = false
        // -1 means no seek is pending. onBufferingStarted resets it, so a seek saved before a
        // buffering event is dropped rather than applied here.
        if (pendingSeekPosition != -1L) {
            // Like the concept-check seeks, this lands one millisecond past the stored position.
            player!!.d(pendingSeekPosition + 1L)
            pendingSeekPosition = -1L
        }
        root!!.post(hideControlsRunnable)
        play()
    }

    override fun pausePlayer() {
        stop()
    }

    override fun play() {
        // Resuming applies only when handlePause left the state at 5 and focus is held. Other
        // states fall through to the prepare path below.
        if (hasAudioFocus() && currentState == 5) {
            player!!.g1(1.0f)
            player!!.w(true)
        }
        // A null player or states 0, 2, 6, 7 and 8 all need the views prepared first. Only state 2
        // goes straight to initializePlayer; the others wait for audio focus unless
        // MediaStateHolder already reports 3.
        if (player == null || currentState == 2 || currentState == 0 || currentState == 6 || currentState == 7 || currentState == 8) {
            prepareViews()
            setViewVisible(overlayView, true)
            setViewVisible(thumbnailView, false)
            setViewVisible(playerView, true)
            if (currentState != 2) {
                val mediaState = MediaStateHolder.getState()
                if (mediaState == null || mediaState != 3) {
                    setPlayerState(1)
                    requestAudioFocus(getAudioFocusManager(), true)
                } else {
                    initializePlayer()
                }
            } else {
                initializePlayer()
            }
        }
        updateControls()
    }

    open fun onPipModeChanged(isPipModeEnabled: Boolean) {
        this.isPipModeEnabled = isPipModeEnabled
        videoStat?.setPipModeEnabled(isPipModeEnabled)
        seekBar?.setPipModeEnabled(isPipModeEnabled)
        if (isPipModeEnabled) {
            setExternalCaptionsVisible(false)
            setViewVisible(overlayView, false)
            setViewVisible(bottomBar, true)
            applyPipLayout()
            chaptersButton?.visibility = View.VISIBLE
            settingsButton?.visibility = View.VISIBLE
            val container = settingsContainer
            if (container != null) {
                val mediaState = MediaStateHolder.getState()
                // A missing media state counts as 0, which hides the settings container. Only
                // states 2 and 3 show it in PiP.
                container.visibility = if ((mediaState ?: 0) in 2..3) View.VISIBLE else View.GONE
            }
        } else {
            restoreControlsAfterPip()
            bottomBar!!.visibility = View.VISIBLE
            topBar!!.visibility = View.VISIBLE
            layoutSeekbarContainer!!.visibility = View.VISIBLE
            positionTextView!!.visibility = View.VISIBLE
            durationTextView!!.visibility = View.VISIBLE
            timeDividerTextView?.visibility = View.VISIBLE
            settingsButton!!.visibility = View.VISIBLE
            chaptersButton?.visibility = if (showChaptersButton) View.VISIBLE else View.GONE
            settingsContainer!!.visibility = View.VISIBLE
            setViewVisible(thumbnailView, false)
        }
    }

    override fun onScrubMove(timeBar: j_2, position: Long) {
        isScrubbing = true
    }

    fun openTranscript() {
        openTranscriptRequested = true
        // The flag lets the click handler tell a programmatic open apart from a user tap on the
        // same button.
        transcriptButton!!.performClick()
    }

    override fun showControls() {
        // The menu is reset only when it is neither pinned, nor closing, nor the sections menu.
        if (!isMenuPinned and !menuClosing and !sectionsMenuOpen) {
            isMenuOpen = false
            updateMenuState()
        }
        // Both the player view and the control view use the same 3000 ms hide timeout, so they
        // disappear together.
        playerView!!.setControllerShowTimeoutMs(3000)
        playerView!!.w()
        controlView?.setShowTimeoutMs(3000)
        controlView?.G()
        menuClosing = false
        if (sectionsMenuOpen) {
            sectionsMenuOpen = false
            updateSectionIcon(false)
        }
    }
}
