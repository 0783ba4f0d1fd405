package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import audio.AudioPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.y0_2
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.gallery.data.Caption
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.controls.NVPControlView
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import player2.PlayerDimens
import app.player.listeners.NovyPlayerEventListener
import app.player.listeners.VideoStatListener
import playback.PlaybackRate
import app.audio.PlayerListener
import sections.SectionsPopupWindow
import app.player.settings.SettingsPopupWindow
import app.player.settings.VideoSettingsDialog
import subtitles.SubtitleStyle
import app.video.ui.PlayerControls

/**
 * Player view that also acts as its own click, hotspot-pin, time bar, scrub, settings-search,
 * sections-popup and player listener. Most views and collaborators are injected through the
 * protected setters below and stay null until set, so most methods use safe calls.
 */
open class VideoPlayerView3(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr),
    AudioPlayer, View.OnClickListener, VideoHotspotView.PinClickListener, NVPTimeBar.TimeBarListener,
    NVPSeekBar.ScrubChangeListener, SettingsPopupWindow.SearchResultListener, SectionsPopupWindow.PopupListener,
    PlayerListener {

    private var bitmapCache: ArrayList<Bitmap>? = null

    /**
     * lateinit: reading this before setCaptionsOptionArrayList runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var captionOptions: ArrayList<VideoSettingsOption>
    private var captionData: List<Caption>? = null
    private var transcripts: List<Transcript>? = null

    private var player: y0_2? = null
    private var playerView: PlayerView? = null
    private var relParent: ConstraintLayout? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var mediaControlsEnabled = false
    private var eventHandler: NovyPlayerEventListener? = null
    private var analyticsListener: VideoStatListener? = null

    private var controlsContainer: RelativeLayout? = null
    private var controlsContainerParams: ConstraintLayout.LayoutParams? = null

    private var callback: PlayerControls? = null

    private var currentSource: VideoSource? = null

    private var advancedControls: SettingsPopupWindow? = null
    private var nvpSectionListPopupWindow: SectionsPopupWindow? = null
    private var nvpBottomSheetSettingsMenu: VideoSettingsDialog? = null

    private var lastPosition: Long = 0

    private var overlayView: View? = null
    private var wasInPipMode = false
    private var isFullscreen = false

    private var lastSeekPosition: Long = 0
    private val mediaId: String
    private val playerTag: String
    private var lastCaptionsState: Int = 0

    private var audioDescriptionEnabled = false
    private var isAutoReplay = false
    private var audioDescriptionSelected = false
    private var breakMarkerWidth = 0

    private var repeatMode = false
    private var isControlsVisible = false

    private var currentState = 0
    private var controlsLocked = false
    private var isTablet = false
    private var playbackSpeed = 0f
    private var selectedVideoQuality: VideoSettingsOption? = null
    private val controlsHideDelay: Long
    private var autoHideDisabled = false
    private var thumbnailUri: Uri? = null

    /**
     * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedSpeedOption: PlaybackSpeedOption

    private var lastSeekPosition2: Long = 0
    private var isChapterSeekDisabled = false
    private var clickedPlay = false
    private var isEnded = false

    private var currentVideo: VideoSource? = null
    private var thumbnailView: VideoThumbnailView? = null
    private var thumbnailView2: ImageView? = null

    private var settingsNotificationContainer: CardView? = null
    private var settingsNotificationMessage: TextView? = null
    private var settingsNotificationCloseButton: ImageView? = null

    private var videoPlayerContainer: LinearLayout? = null

    private var controlView: NVPControlView? = null

    private var videoStat: VideoStat? = null
    private var closePIP = false
    private var sectionsViewContainer2: LinearLayout? = null

    private var isCaptionsShown: Boolean = false

    private var settingsContainer: LinearLayout? = null
    private var advancedSettingsButton: ImageView? = null
    private var sectionsListButton: ImageView? = null
    private var nextSectionButton: ImageView? = null

    private var root: RelativeLayout? = null

    private var sectionCountContainer: LinearLayout? = null
    private var currentSectionCount: TextView? = null
    private var sectionDivider: TextView? = null
    private var sectionCount: TextView? = null

    private var toggleButtonContainer: LinearLayout? = null
    private var toggleButton2: ImageView? = null

    private var isCaptionsShown2 = false
    private var isAudioDescShown = false

    private var positionTextView: TextView? = null
    private var elapsedTimeLabel: TextView? = null
    private var timeSeparatorLabel: TextView? = null
    private var durationText: TextView? = null

    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null

    private var sectionsIconContainer: LinearLayout? = null
    private var chaptersVisible = false
    private var layoutSeekbarContainer: LinearLayout? = null

    private var chapterImageView: ImageView? = null
    private var thumbnailSectionTitle: TextView? = null
    private var thumbnailTime: TextView? = null

    private var seekBar2: NVPSeekBar? = null
    private var timeBar2: NVPTimeBar? = null

    private var transcriptButton: ImageView? = null
    private var castButton: ImageView? = null
    private var ccButton: ImageView? = null

    private var captionsEnabled: Boolean = false

    private var captionOption: VideoSettingsOption? = null
    private var captionController: SecurityHandler? = null

    private var nvpDimen: PlayerDimens? = null

    private var currentChapter: VideoChapter? = null
    private var mathTextView: MathMlTextView? = null
    private var hotspotView: VideoHotspotView? = null

    private var autoPlay = true

    /**
     * tintColor is a color resource id, not a color value. The same holds for the other tint
     * setters.
     */
    fun setCCButtonTint(tintColor: Int) {
        val color = ContextCompat.getColor(context, tintColor)
        ccButton?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * The callback is replaced only when the new one is not equal to the current one.
     */
    fun setCallback(newCallback: PlayerControls) {
        if (newCallback != callback) {
            callback = newCallback
        }
    }

    fun setCaptionData(captionData: List<Caption>?) {
        this.captionData = captionData
    }

    protected fun setCaptionsOptionArrayList(newCaptionsOptions: ArrayList<VideoSettingsOption>) {
        captionOptions = newCaptionsOptions
    }

    protected fun setCastButton(castButton: ImageView?) {
        this.castButton = castButton
    }

    fun setCastButtonTint(tintColor: Int) {
        val color = ContextCompat.getColor(context, tintColor)
        castButton?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    protected fun setCcButton(ccButton: ImageView?) {
        this.ccButton = ccButton
    }

    fun setClosePIP(b: Boolean) {
        closePIP = b
    }

    protected fun setControlsContainer(controlsContainer: RelativeLayout?) {
        this.controlsContainer = controlsContainer
    }

    protected fun setControlsContainerParams(params: ConstraintLayout.LayoutParams?) {
        controlsContainerParams = params
    }

    protected fun setCurrentSectionCountLandscape(textView: TextView?) {
        currentSectionCount = textView
    }

    protected fun setCurrentState(currentPlayerState: Int) {
        this.currentState = currentPlayerState
    }

    fun setDefaultCaptionEnabled(enabled: Boolean) {
        audioDescriptionSelected = enabled
    }

    /**
     * Does nothing until playerView and its subtitle view exist. INVISIBLE keeps the subtitle
     * view's layout space, so toggling captions doesn't move other views. Size, padding and style
     * are reapplied on every call, even when hiding.
     */
    fun setEnableCaptions(aEnableCaptions: Boolean) {
        playerView?.subtitleView?.let { subtitleView ->
            subtitleView.visibility = if (aEnableCaptions) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            subtitleView.setFixedTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                context.resources.getInteger(R.integer.aquila_video_cc_font_size_embedded).toFloat()
            )
            // This is a fraction of the subtitle view's height: 0.1f lifts the captions by 10% of
            // that height.
            subtitleView.setBottomPaddingFraction(0.1f)
            subtitleView.setStyle(
                SubtitleStyle(
                    Color.WHITE,
                    ContextCompat.getColor(context, R.color.cc_background_color),
                    Color.TRANSPARENT,
                    0,
                    0,
                    ResourcesCompat.getFont(context, R.font.open_sans)
                )
            )
        }
    }

    /**
     * playerView must already be set when the value actually changes, or the !! throws. Since the
     * flag starts false, passing false first never touches playerView.
     */
    fun setEnableMediaControls(enableMediaControls: Boolean) {
        if (mediaControlsEnabled != enableMediaControls) {
            mediaControlsEnabled = enableMediaControls
            playerView!!.useController = mediaControlsEnabled
        }
    }

    protected fun setEventHandler(listener: NovyPlayerEventListener?) {
        eventHandler = listener
    }

    protected fun setExoPlayerView(exoPlayerView: PlayerView?) {
        this.playerView = exoPlayerView
    }

    /**
     * This needs playerView set and its layout to contain exo_ffwd. Otherwise the call throws.
     */
    fun setFastForwardButtonTint(tintColor: Int) {
        val fastForward = playerView!!.findViewById<ImageButton>(R.id.exo_ffwd)
        fastForward.setColorFilter(
            ContextCompat.getColor(context, tintColor), PorterDuff.Mode.SRC_IN
        )
    }

    protected fun setInFullscreen(isEnded: Boolean) {
        this.isEnded = isEnded
    }

    protected fun setLayoutSeekbarContainer(layoutSeekbarContainer: LinearLayout?) {
        this.layoutSeekbarContainer = layoutSeekbarContainer
    }

    fun setMainVideoSource(videoSource: VideoSource?) {
        this.currentVideo = videoSource
    }

    protected fun setNVPSeekBar(nvpSeekBar: NVPSeekBar?) {
        seekBar2 = nvpSeekBar
    }

    protected fun setNextSectionButtonLandscape(nextSectionButtonLandscape: ImageView?) {
        nextSectionButton = nextSectionButtonLandscape
    }

    protected fun setNvpBottomSheetSettingsMenu(nvpBottomSheetSettingsMenu: VideoSettingsDialog?) {
        this.nvpBottomSheetSettingsMenu = nvpBottomSheetSettingsMenu
    }

    fun setNvpDimen(dimen: PlayerDimens?) {
        nvpDimen = dimen
    }

    fun setNvpOptionDividerColor(dividerColor: Int) {
        nvpBottomSheetSettingsMenu?.setDividerColor(dividerColor)
    }

    fun setNvpOptionPopupBgColor(bgColor: Int) {
        nvpBottomSheetSettingsMenu?.setPopupBgColor(bgColor)
    }

    fun setNvpOptionPopupIconTintColor(iconTintColor: Int) {
        nvpBottomSheetSettingsMenu?.setIconTintColor(iconTintColor)
    }

    protected fun setNvpOptionPopupWindow(nvpOptionPopupWindow: SettingsPopupWindow?) {
        this.advancedControls = nvpOptionPopupWindow
    }

    fun setNvpOptionTextColor(textColor: Int) {
        nvpBottomSheetSettingsMenu?.setTextColor(textColor)
    }

    protected fun setNvpSectionListPopupWindow(nvpSectionListPopupWindow: SectionsPopupWindow?) {
        this.nvpSectionListPopupWindow = nvpSectionListPopupWindow
    }

    protected fun setPipEnableInApp(b: Boolean) {
        captionsEnabled = b
    }

    fun setPipIconTint(tintColor: Int) {
        val color = ContextCompat.getColor(context, tintColor)
        chapterImageView?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    protected fun setPipModeEnabled(aPipModeEnabled: Boolean) {
        this.isFullscreen = aPipModeEnabled
    }

    protected fun setPlayer(player: y0_2?) {
        this.player = player
    }

    /**
     * -1 means "leave the background unchanged".
     */
    fun setPlayerBackground(colorRes: Int) {
        if (colorRes != -1) {
            val color = ContextCompat.getColor(context, colorRes)
            // mutate() gives this view its own drawable state, so the tint doesn't spread to other
            // users of the same drawable resource. The !! below throws if the drawable can't be
            // loaded.
            val shape = ContextCompat.getDrawable(
                context,
                R.drawable.nvp_layout_rounded_corners_16dp
            )?.mutate()
            DrawableCompat.setTint(shape!!, color)
            playerView?.background = shape
        }
    }

    /**
     * Once isEnded is true, speed changes are kept in playbackSpeed but not pushed to the player.
     */
    protected fun setPlayerParameters(videoPlayer: y0_2) {
        if (!isEnded) {
            videoPlayer.c1(PlaybackRate(playbackSpeed, 1.0f))
        }
    }

    /**
     * The callback hears only real changes: repeating the current state does not notify it again.
     * The state-driven UI updates below still run on every call.
     */
    override fun setPlayerState(aNewState: Int) {
        if (aNewState != currentState) {
            setCurrentState(aNewState)
            callback?.onStateChanged(aNewState)
        }

        // The screen is kept on in states 1 and 4 and released in 5, 6 and 7. Other states leave
        // keepScreenOn as it was.
        when (aNewState) {
            1, 4 -> {
                keepScreenOn = true
            }

            5, 6, 7 -> {
                if (keepScreenOn) {
                    keepScreenOn = false
                }
            }
        }

        // State 3 hides both play and pause buttons, and only states 4 and 5 bring them back.
        // Every other state keeps whatever alpha they last had.
        if (aNewState != 3) {
            if (aNewState == 4 || aNewState == 5) {
                playButton?.alpha = 1.0f
                pauseButton?.alpha = 1.0f
            }
        } else {
            playButton?.alpha = 0.0f
            pauseButton?.alpha = 0.0f
        }

        when (aNewState) {
            4 -> {
                // This is posted before the early returns below, so the end-of-playback step
                // always runs about one second after state 4, even when the rest of this branch is
                // skipped.
                postDelayed({
                    afterPlaybackEnded()
                }, 1000)

                val accessibilityManager =
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // With touch exploration on, the controls are shown and the end-screen steps still
                // run. The branches below return early instead, and those returns skip the end
                // screen and the transcript update.
                if (accessibilityManager.isTouchExplorationEnabled) {
                    showControls()
                } else if (isControlsVisible) {
                    return
                } else if (autoHideDisabled) {
                    return
                } else if (audioDescriptionEnabled) {
                    return
                } else if (videoStat?.isOverlayShown == true) {
                    return
                } else {
                    // Both controllers get the same 3000 ms hide timeout so they disappear
                    // together.
                    playerView!!.controllerShowTimeoutMs = 3000
                    playerView!!.w()
                    controlView?.apply {
                        showTimeoutMs = 3000
                        G()
                    }
                }
                updateExtCCVisibility(false)
                setEndScreenVisible(true)

                if (videoStat?.isTranscriptShown != true) {
                    updateExtCCVisibility(false)
                }

                // While controls are locked, the transcript can only be shown here, never hidden.
                // When unlocked it follows isTranscriptShown, and a missing videoStat counts as
                // hidden.
                if (controlsLocked) {
                    if (videoStat?.isTranscriptShown == true) {
                        updateTranscriptVisibility(videoStat?.isTranscriptShown!!)
                    }
                } else {
                    updateTranscriptVisibility(videoStat?.isTranscriptShown == true)
                }
            }

            5 -> {
                showControls()
                chapterImageView?.visibility = if (captionsEnabled) View.VISIBLE else View.GONE
                if (!isChapterSeekDisabled) {
                    currentChapter?.let { chapter ->
                        if (seekBar2?.breaksTimeBar.isNullOrEmpty()) {
                            val seekBar = seekBar2
                            if (seekBar != null && !seekBar.hasChapterBreaks(breakMarkerWidth)) {
                                seekBar2?.setChapterBreaks(chapter, getDuration(), breakMarkerWidth)
                            }
                        }
                    }
                    // A Long duration is narrowed to Int here. Values above Int.MAX_VALUE wrap to
                    // the low 32 bits.
                    seekBar2?.setTotalDuration(getDuration().toInt())
                    seekBar2?.updateProgress(getCurrentPosition())
                }
                refreshControls()
            }
        }
    }

    protected fun setPositionTextView(positionTextView: TextView?) {
        this.positionTextView = positionTextView
    }

    fun setPreviewThumbnail(showThumbnail: Boolean) {
        isCaptionsShown = showThumbnail
    }

    fun setPreviewThumbnailList(list: ArrayList<Bitmap>?) {
        bitmapCache = list
    }

    /**
     * -1 means "leave text colors unchanged".
     */
    fun setProgressTextColor(textColor: Int) {

        if (textColor != -1) {
            val color = ContextCompat.getColor(context, textColor)
            positionTextView?.setTextColor(color)
            elapsedTimeLabel?.setTextColor(color)
            durationText?.setTextColor(color)
        }
    }

    protected fun setRelParent(relParent: ConstraintLayout?) {
        this.relParent = relParent
    }

    /**
     * The flag is stored and passed to videoStat before updateRepeatMode, which runs after both.
     */
    fun setRepeatMode(aLooping: Boolean) {
        repeatMode = aLooping
        videoStat?.setLooping(aLooping)
        updateRepeatMode()
    }

    fun setResetTranscriptListener(listener: SecurityHandler) {
        captionController = listener
    }

    /**
     * This needs playerView set and its layout to contain exo_rew. Otherwise the call throws.
     */
    fun setRewindButtonTint(tintColor: Int) {
        val color = ContextCompat.getColor(context, tintColor)
        val rewind = playerView!!.findViewById<ImageButton>(R.id.exo_rew)
        rewind.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    protected fun setRoot(root: RelativeLayout?) {
        this.root = root
    }

    protected fun setSavedPlaybackPosition(lastPosition: Long) {
        this.lastSeekPosition = lastPosition
    }

    protected fun setSectionCountContainerLandscape(sectionCountContainer: LinearLayout?) {
        this.sectionCountContainer = sectionCountContainer
    }

    protected fun setSectionDividerLandscape(sectionDivider: TextView?) {
        this.sectionDivider = sectionDivider
    }

    protected fun setSectionsIconContainer(sectionsContainer: LinearLayout?) {
        sectionsIconContainer = sectionsContainer
    }

    protected fun setSectionsListIcon(sectionsListIcon: ImageView?) {
        this.sectionsListButton = sectionsListIcon
    }

    protected fun setSectionsViewContainer(sectionsViewContainer: LinearLayout?) {
        this.sectionsViewContainer2 = sectionsViewContainer
    }

    /**
     * null clears lastCaptionsState to 0 and applies no quality. Otherwise the value is recorded
     * before applyVideoQuality runs.
     */
    fun setSelectedVideoQuality(quality: VideoSettingsOption?) {
        selectedVideoQuality = quality
        if (quality != null) {
            lastCaptionsState = quality.value
            applyVideoQuality(quality)
        } else {
            lastCaptionsState = 0
        }
    }

    fun setSettingIconTint(tintColor: Int) {
        val color = ContextCompat.getColor(context, tintColor)
        advancedSettingsButton?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    protected fun setSettingsButton(settingsButton: ImageView?) {
        advancedSettingsButton = settingsButton
    }

    protected fun setSettingsContainer(settingsContainer: LinearLayout?) {
        this.settingsContainer = settingsContainer
    }

    protected fun setSettingsNotificationCloseButton(settingsNotificationCloseButton: ImageView?) {
        this.settingsNotificationCloseButton = settingsNotificationCloseButton
    }

    protected fun setSettingsNotificationContainer(settingsNotificationContainer: CardView?) {
        this.settingsNotificationContainer = settingsNotificationContainer
    }

    protected fun setSettingsNotificationMessage(settingsNotificationMessage: TextView?) {
        this.settingsNotificationMessage = settingsNotificationMessage
    }

    protected fun setSource(source: VideoSource?) {
        currentSource = source
    }

    /**
     * The speed is stored even when no player is set yet. Passing the current speed again is a
     * no-op.
     */
    open fun setSpeed(speed: Float) {
        if (speed != getSpeed()) {
            playbackSpeed = speed
            this.player?.apply {
                setPlayerParameters(this)
            }
        }
    }

    protected fun setTablet(tablet: Boolean) {
        this.isTablet = tablet
    }

    /**
     * Passes the overlay tint to the [VideoThumbnailView].
     */
    fun setThumbnailOverlayTint(colorRes: Int) {
        thumbnailView?.setOverlayTint(colorRes)
    }

    protected fun setThumbnailSectionTitle(thumbnailSectionTitle: TextView?) {
        this.thumbnailSectionTitle = thumbnailSectionTitle
    }

    protected fun setThumbnailTime(thumbnailTime: TextView?) {
        this.thumbnailTime = thumbnailTime
    }

    protected fun setThumbnailUri(thumbnailUri: Uri?) {
        this.thumbnailUri = thumbnailUri
    }

    protected fun setThumbnailView(thumbnailView: VideoThumbnailView?) {
        this.thumbnailView = thumbnailView
    }

    protected fun setTimeBar(timeBar: NVPTimeBar?) {
        timeBar2 = timeBar
    }

    protected fun setTimeDividerTexView(timeDividerTextView: TextView?) {
        this.elapsedTimeLabel = timeDividerTextView
    }

    protected fun setTimeDividerTextView(timeDividerTextView: TextView?) {
        this.timeSeparatorLabel = timeDividerTextView
    }

    protected fun setToggleButton(toggleButton: ImageView?) {
        this.toggleButton2 = toggleButton
    }

    protected fun setToggleButtonContainer(toggleButtonContainer: LinearLayout?) {
        this.toggleButtonContainer = toggleButtonContainer
    }

    fun setToggleButtonTint(tintColor: Int) {
        val color = ContextCompat.getColor(context, tintColor)
        toggleButton2?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * This does nothing if the player or track selector is unset, the option is null, or track
     * info hasn't been mapped yet. For example, rendererIndex 2, groupIndex 0, trackIndex 1
     * overrides renderer 2 to play track 1 of group 0.
     */
    fun setTrack(trackOption: VideoPlayerView3.TrackOption?) {
        if (player != null && trackSelector != null) {
            trackOption?.let { option ->
                val rendererIndex = option.rendererIndex
                val groupIndex = option.groupIndex
                val trackIndex = option.trackIndex
                trackSelector!!.currentMappedTrackInfo?.getTrackGroups(rendererIndex)?.let {
                    val selectionOverride =
                        DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)
                    // The renderer is also re-enabled, so picking a track undoes an earlier
                    // setRendererDisabled for that renderer.
                    val parameters = trackSelector!!.buildUponParameters()
                        .setSelectionOverride(rendererIndex, it, selectionOverride)
                        .setRendererDisabled(rendererIndex, false)
                        .build()
                    trackSelector!!.setParameters(parameters)
                }
            }
        }
    }

    protected fun setTranscriptButton(transcriptButton: ImageView?) {
        this.transcriptButton = transcriptButton
    }

    fun setTranscriptButtonTint(tintColor: Int) {
        val color = ContextCompat.getColor(context, tintColor)
        transcriptButton?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setTranscriptData(transcriptData: List<Transcript>?) {
        transcripts = transcriptData
    }

    /**
     * setupChapters runs even when null is passed, so clearing the chapter also goes through it.
     */
    fun setVideoChaptering(videoChapter: VideoChapter?) {
        currentChapter = videoChapter
        setupChapters()
    }

    protected fun setVideoComplete(clickedPlay: Boolean) {
        this.clickedPlay = clickedPlay
    }

    protected fun setVideoHotspotView(videoHotspotView: VideoHotspotView?) {
        this.hotspotView = videoHotspotView
    }

    protected fun setVideoOnCurrentPage(isCurrent: Boolean) {
        autoPlay = isCurrent
    }

    protected fun setVideoPlayerContainer(containerVideoPlayer: LinearLayout?) {
        this.videoPlayerContainer = containerVideoPlayer
    }

    protected fun setVideoStat(videoStat: VideoStat?) {
        this.videoStat = videoStat
    }

    fun setVideoStatListener(listener: VideoStatListener?) {
        this.analyticsListener = listener
    }

    protected fun setVideoTitleTextView(videoTitleTextView: MathMlTextView?) {
        this.mathTextView = videoTitleTextView
    }

    override fun setVolumeLevel(volume: Float) {
        player?.g1(volume)
    }

    protected fun setWasInPipMode(wasInPipMode: Boolean) {
        this.wasInPipMode = wasInPipMode
    }

    /**
     * The thumbnail is made visible and its overlay cleared before playback stops. The return
     * value is whatever stopPlayback(true) returns.
     */
    override fun stop(): Long {
        thumbnailView?.visibility = View.VISIBLE
        thumbnailView?.setOverlay(null)
        return stopPlayback(true)
    }
}
