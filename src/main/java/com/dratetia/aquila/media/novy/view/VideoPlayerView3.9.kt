package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.u0_2
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.y0_2
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.novy.controls.NVPControlView
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoStat
import audio.AudioFocusManager
import audio.AudioPlayer
import app.audio.PlaybackSpeed
import app.video.ui.PlayerControls
import app.player.listeners.NovyPlayerEventListener
import app.player.PlayerControlListener
import sections.SectionsPopupWindow
import app.player.settings.SettingsPopupWindow
import app.log.MediaHelper
import java.util.ArrayList
import java.util.concurrent.ExecutorService

/**
 * Video player view that binds its child views from the inflated layout, relays control, settings
 * and section events, and refuses rewind, fast-forward and play/pause while the video stat reports
 * locked.
 */
open class VideoPlayerView3 : RelativeLayout, AudioPlayer, View.OnClickListener,
    VideoHotspotView.PinClickListener, NVPTimeBar.TimeBarListener, NVPSeekBar.ScrubChangeListener,
    SettingsPopupWindow.SearchResultListener, SectionsPopupWindow.PopupListener,
    PlayerControlListener {

    private var controlsContainer: RelativeLayout? = null
    private var castButton: ImageView? = null
    private var controlsContainerParams: ConstraintLayout.LayoutParams? = null
    private var settingsButton: ImageView? = null
    private var durationLayout: LinearLayout? = null
    private var ccButton: ImageView? = null
    private var sectionCountContainer: LinearLayout? = null
    private var audioDescriptionButton: ImageView? = null
    private var videoTitleView: MathMlTextView? = null
    private var transcriptButton: ImageView? = null
    private var positionTextView: TextView? = null
    private var timeDividerText: TextView? = null
    private var durationTextView: TextView? = null
    private var sectionsPopupWindow: SectionsPopupWindow? = null
    private var landscapePositionText: TextView? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var landscapeDurationText: TextView? = null
    private var settingsNotificationContainer: CardView? = null
    private var currentSectionCount: TextView? = null
    private var settingsNotificationMessage: TextView? = null
    private var sectionDivider: TextView? = null
    private var settingsNotificationCloseButton: ImageView? = null
    private var totalSectionCount: TextView? = null
    private var subtitleView: SubtitleView? = null
    private var timeDivider: TextView? = null
    private var pipToggleButton: ImageView? = null
    private var previousSectionButton: ImageView? = null
    private var nextSectionButton: ImageView? = null
    private var eventHandler: NovyPlayerEventListener? = null
    private var playerState: Int = 0
    private var uiHandler: Handler? = null
    private var audioFocusManager: AudioFocusManager? = null
    private var callback: PlayerControls? = null
    private var audioDescriptions: List<AudioDescription>? = null
    private var conceptCheck: ConceptCheck? = null
    private var autoHideEnabled = false
    private var answerEndMillis: Long = 0
    private var lastPosition: Long = 0
    private var videoStat: VideoStat? = null
    private var isPrepared = false
    private var audioTrackOptions: List<TrackOption>? = null
    private var isAudioDescribed = false
    private var textTrackOptions: List<TrackOption>? = null
    private var root: RelativeLayout? = null
    private var parentLayout: ConstraintLayout? = null
    private var videoPlayerContainer: LinearLayout? = null
    private var overlayView: View? = null
    private var isVideoLocked = false
    private var playerView: PlayerView? = null
    private var isPipEnabled = false
    private var controlView: NVPControlView? = null
    private var captionsEnabled = false
    private var hotspotView: VideoHotspotView? = null
    private var thumbnailView: VideoThumbnailView? = null
    private var isFullScreen = false
    private var thumbnailHolder: ConstraintLayout? = null
    private var isAutoReplay = false
    private var previewThumbnail: ImageView? = null
    private var isControlsLocked = false
    private var sectionsListIcon: ImageView? = null
    private var isSettingsVisible = false
    private var thumbnailTime: TextView? = null
    private var thumbnailSectionTitle: TextView? = null
    private var isSectionsListVisible = false
    private var exoControls: LinearLayout? = null
    private var isTranscriptVisible = false
    private var executor: ExecutorService? = null
    private var settingsContainer: LinearLayout? = null
    private var isCastEnabled = false
    private var player: y0_2? = null
    private var sectionsViewContainer: LinearLayout? = null
    private var playButton: ImageButton? = null
    private var sectionsIconContainer: LinearLayout? = null
    private var pauseButton: ImageButton? = null
    private var toggleButtonContainer: LinearLayout? = null
    private var seekbarContainer: LinearLayout? = null
    private var seekBar: NVPSeekBar? = null
    private var timeBar: NVPTimeBar? = null
    private var toggleButton: ImageView? = null
    private var autoPlay: Boolean = true
    private val contentId: String
    private val controlsHideDelay: Long
    private val mediaId: String
    private lateinit var defaultTimeText: String
    private var lastSeekPosition2: Long = 0
    private val defaultColor: Int
    private val playbackSpeedOptions: ArrayList<PlaybackSpeedOption>
    private var audioLanguageOptions: ArrayList<VideoSettingsOption>
    private val hideControlsRunnable: Runnable

    /**
     * Pending hide-controls callbacks are removed from root first, so none can run against a
     * detached view. The executor and the global layout listener are released before super, and
     * audio focus is abandoned last.
     */
    override fun onDetachedFromWindow() {
        root?.removeCallbacks(hideControlsRunnable)
        executor?.shutdown()
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDetachedFromWindow()
        // t is called on the player only when an event handler was set and a player exists.
        eventHandler?.let {
            player?.t(it)
        }
        abandonAudioFocus4(audioFocusManager)
    }

    /**
     * The four confirm keys all go to onPlayClicked and are consumed even when no callback is set,
     * so nothing else receives them. Every other key falls through to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            || keyCode == KeyEvent.KEYCODE_ENTER
            || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
            || keyCode == KeyEvent.KEYCODE_SPACE) {
            callback?.onPlayClicked()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Fires for this view and for ancestors, so open settings menus also close when a parent
        // becomes invisible or gone.
        if (visibility != VISIBLE) {
            hideSettingsMenus()
        }
    }

    /**
     * The answer at index must have non-null startTime and endTime, or the !! calls throw. The
     * branch runs only when index is below the answer count. Showing controls, hiding and clearing
     * the hotspot pins, and posting the hide runnable happen whether or not an answer was found.
     */
    override fun onPinClick(index: Int) {
        isPrepared = true
        if (conceptCheck?.answers != null && index < (conceptCheck?.answers?.size ?: 0)) {
            val startMilli = MediaHelper.parseTimeToMillis(conceptCheck!!.answers!![index].startTime!!)
            answerEndMillis = MediaHelper.parseTimeToMillis(conceptCheck!!.answers!![index].endTime!!)
            // jumpTime is stored apart from the answer range so it can be returned to after the
            // answer plays up to answerEndMillis.
            lastPosition = MediaHelper.parseTimeToMillis(conceptCheck!!.jumpTime)
            seekTo(startMilli)
            player!!.w(true)
            seekBar!!.setScrubber(false)
        }
        setViewVisible(controlsContainer, true)
        setViewVisible(hotspotView, false)
        hotspotView!!.clearPins()
        root!!.post(hideControlsRunnable)
        play()
        autoHideEnabled = false
        // Reset to -1 after every pin click.
        lastSeekPosition2 = -1L
    }

    /**
     * trackType 1 selects audio options. Any other value selects text options. Either may be null
     * if it was never set.
     */
    fun getOptionsForTrackType(trackType: Int): List<TrackOption>? {
        return if (trackType == 1) audioTrackOptions
        else textTrackOptions
    }

    fun applyTint(
        iconTint: Int,
        bgTint: Int
    ) {
        setIconAndBackgroundTint(iconTint, bgTint)
        setIconTint(iconTint, bgTint)
        setRewindButtonTint(bgTint)
        setFastForwardButtonTint(bgTint)
    }

    /**
     * Acts only when playerState is 4 and a player exists. In any other state the call does
     * nothing.
     */
    override fun pause() {
        if (player != null && playerState == 4) {
            player!!.w(false)
        }
    }

    override fun onQuestionClick() {
        setViewVisible(playerView, false)
        setViewVisible(hotspotView, false)
    }

    override fun onSettingsClick() {
        this.isAutoReplay = true
        showSettingsMenu()
    }

    /**
     * Binds all child views to their respective properties.
     */
    protected fun initViews(context: Context) {
        // Must come first: defaultTimeText is lateinit and is read by the time labels below.
        defaultTimeText = getContext().getString(R.string.video_default_time)
        root = findViewById(R.id.aquila_video_player_root)
        playerView = findViewById(R.id.aquila_video_player_view)
        applyLayoutMetrics()
        videoPlayerContainer = findViewById(R.id.aquila_video_player_container)
        hotspotView = findViewById(R.id.video_hotspot_view)
        overlayView = findViewById(R.id.aquila_video_player_progress)
        thumbnailView = findViewById(R.id.aquila_video_player_thumbnail)
        // The thumbnail view must be in the layout; the !! throws otherwise.
        thumbnailView!!.setOverlay(
            ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp)
        )
        timeDivider = findViewById(R.id.time_divider)
        settingsContainer = findViewById(R.id.settingsContainer)
        toggleButtonContainer = findViewById(R.id.toggle_button_container)
        settingsButton = findViewById(R.id.videoSettingsButton)
        settingsButton!!.setOnClickListener(this)
        ccButton = findViewById(R.id.ccButton)
        ccButton!!.setOnClickListener(this)
        audioDescriptionButton = findViewById(R.id.audioDescriptionButton)
        audioDescriptionButton!!.setOnClickListener(this)
        transcriptButton = findViewById(R.id.videoTranscriptButton)
        transcriptButton!!.setOnClickListener(this)
        toggleButton = findViewById(R.id.toggle_button)
        toggleButton!!.setOnClickListener(this)
        castButton = findViewById(R.id.castButton)
        settingsNotificationContainer = findViewById(R.id.settings_notification_container)
        settingsNotificationMessage = findViewById(R.id.settings_notification_message)
        settingsNotificationCloseButton = findViewById(R.id.settings_notification_close_button)
        settingsNotificationCloseButton?.setOnClickListener(this)
        sectionsViewContainer = findViewById(R.id.sectionsViewContainer)
        sectionsIconContainer = findViewById(R.id.sectionsIconContainer)
        sectionCountContainer = findViewById(R.id.sectionCountContainer)
        sectionsListIcon = findViewById(R.id.sectionsListIcon)
        currentSectionCount = findViewById(R.id.currentSectionCount)
        sectionDivider = findViewById(R.id.sectionDivider)
        totalSectionCount = findViewById(R.id.totalSectionCount)
        previousSectionButton = findViewById(R.id.previousSectionButton)
        nextSectionButton = findViewById(R.id.nextSectionButton)
        // Read from playerView, so playerView must be bound before this line; it stays null
        // without it.
        subtitleView = playerView?.subtitleView
        setupSubtitles()
        setProgressBarColors()
        controlView = findViewById(R.id.playback_control_view)
        // One listener is shared by the thumbnail, overlay and surface, so a long press anywhere
        // on the player goes to the same handler.
        val longClickListener = View.OnLongClickListener { view -> onPlayerLongClick(this, view) }
        // Read once at bind time and false when no video stat is set yet. The control dispatcher
        // below re-reads getVideoStat on every call, so lock changes still apply there.
        isVideoLocked = videoStat?.isLocked() ?: false
        thumbnailView!!.setOnLongClickListener(longClickListener)
        // Both overlayFrameLayout and videoSurfaceView must exist in the player layout; either !!
        // throws if it is missing.
        playerView!!.overlayFrameLayout!!.setOnLongClickListener(longClickListener)
        playerView!!.videoSurfaceView!!.setOnLongClickListener(longClickListener)
        val touchListener = View.OnTouchListener { view, event -> onPlayerTouch(this, view, event) }
        playerView!!.videoSurfaceView!!.setOnTouchListener(touchListener)
        playerView!!.overlayFrameLayout!!.setOnTouchListener(touchListener)
        // The no-argument Handler binds to the calling thread's Looper, so initViews must run on a
        // thread that has one, normally the main thread.
        uiHandler = Handler()
        thumbnailView?.setOnClickListener(this)
        if (playerView != null) {
            playerView!!.clipToOutline = true
            playerView!!.setControllerVisibilityListener { visibility ->
                onControllerVisibilityChanged(this, visibility)
            }
            playerView!!.setOnTouchListener { view, event -> onPlayerLongTouch(this, view, event) }
            // Rewind, fast-forward and play/pause are refused while the video is locked
            playerView!!.setControlDispatcher(object : fa.b_2 {
                // Locked: returns false and leaves the position alone. Otherwise d receives e()
                // minus 10000.
                override fun a(player: u0_2): Boolean {
                    val videoStat = getVideoStat()
                    if (videoStat != null && videoStat.isLocked()) {
                        return false
                    }
                    player.d(player.e() - 10000)
                    return true
                }

                // Unlike the other handlers, this one has no lock check. The callback is told the
                // direction before L is called. getSource must be non-null here, or the !! throws.
                override fun b(player: u0_2, windowIndex: Int, positionMs: Long): Boolean {
                    if (callback != null) {
                        // A target equal to T() counts as backward.
                        if (positionMs > player.T()) {
                            callback!!.onSeekForward(positionMs)
                        } else {
                            callback!!.onSeekBackward(positionMs)
                        }
                    }
                    player.L(windowIndex, positionMs)
                    updateTimeBars(positionMs, getDuration())
                    getNVPSeekBar()!!.setScrubber(false)
                    val nvpSeekBar = getNVPSeekBar()!!
                    val playerPosition = player.e()
                    val source = getSource()!!
                    // Progress is relative to the source start offset. With e() at 75000 and an
                    // offset of 60000, the seek bar receives 15000.
                    nvpSeekBar.updateProgress(playerPosition - source.getStartOffset())
                    onPlaybackUpdate()
                    return true
                }

                // Shuffle and repeat changes are always passed through and accepted.
                override fun c(player: u0_2, shuffleModeEnabled: Boolean): Boolean {
                    player.N(shuffleModeEnabled)
                    return true
                }

                override fun d(player: u0_2, repeatMode: Int): Boolean {
                    player.n(repeatMode)
                    return true
                }

                override fun e(player: u0_2): Boolean {
                    val videoStat = getVideoStat()
                    if (videoStat != null && videoStat.isLocked()) {
                        return false
                    }
                    player.d(player.e() + 10000)
                    return true
                }

                override fun f(): Boolean {
                    return true
                }

                // g, h and i always refuse without touching the player. f and j always return
                // true.
                override fun g(player: u0_2): Boolean {
                    return false
                }

                override fun h(player: u0_2): Boolean {
                    return false
                }

                override fun i(player: u0_2): Boolean {
                    return false
                }

                override fun j(): Boolean {
                    return true
                }

                // Locked: returns false and playWhenReady is not applied.
                override fun k(player: u0_2, playWhenReady: Boolean): Boolean {
                    val videoStat = getVideoStat()
                    if (videoStat != null && videoStat.isLocked()) {
                        return false
                    }
                    player.w(playWhenReady)
                    return true
                }
            })
            parentLayout = playerView!!.findViewById(R.id.relParent)
            controlsContainer = playerView!!.findViewById(R.id.controlsContainer)
            exoControls = playerView!!.findViewById(R.id.exo_controls)
            val layoutParams = controlsContainer?.layoutParams
            // Null when the container is missing or its parent does not use ConstraintLayout
            // params.
            controlsContainerParams = layoutParams as? ConstraintLayout.LayoutParams
            positionTextView = findViewById(R.id.aquila_video_player_position)
            durationTextView = findViewById(R.id.aquila_video_player_duration)
            timeDividerText = findViewById(R.id.time_divider)
            seekBar = controlView?.findViewById(R.id.embedded_video_player_seekbar_fullscreen)
            durationLayout = findViewById(R.id.layoutDuration)
            seekbarContainer = controlView?.findViewById(R.id.layoutSeekbarContainer)
            previewThumbnail = playerView!!.findViewById(R.id.preview_thumbnail)
            thumbnailHolder = playerView!!.findViewById(R.id.thumbnail_holder)
            thumbnailSectionTitle = playerView!!.findViewById(R.id.thumbnail_sectionTitle)
            thumbnailTime = playerView!!.findViewById(R.id.thumbnail_time)
            videoTitleView = playerView!!.findViewById(R.id.videoTitle)
            timeBar = playerView!!.findViewById(R.id.exo_progress)
            playButton = playerView!!.findViewById(R.id.exo_play)
            pauseButton = playerView!!.findViewById(R.id.exo_pause)
            landscapePositionText = findViewById(R.id.aquila_video_player_position_landscape)
            landscapeDurationText = findViewById(R.id.aquila_video_player_duration_landscape)
            // Any of the four time labels may be absent from the layout. Each one found gets the
            // default time as both its text and the tail of its content description, so screen
            // readers have a value before the first update.
            if (positionTextView != null) {
                positionTextView!!.text = defaultTimeText
                positionTextView!!.contentDescription =
                    resources.getString(R.string.video_accessibility_current_duration) + defaultTimeText
            }
            if (durationTextView != null) {
                durationTextView!!.text = defaultTimeText
                durationTextView!!.contentDescription =
                    resources.getString(R.string.video_accessibility_total_duration) + defaultTimeText
            }
            if (landscapePositionText != null) {
                landscapePositionText!!.text = defaultTimeText
                landscapePositionText!!.contentDescription =
                    resources.getString(R.string.video_accessibility_current_duration) + defaultTimeText
            }
            if (landscapeDurationText != null) {
                landscapeDurationText!!.text = defaultTimeText
                landscapeDurationText!!.contentDescription =
                    resources.getString(R.string.video_accessibility_total_duration) + defaultTimeText
            }
            pipToggleButton = findViewById(R.id.toggle_picture_on_picture)
            pipToggleButton?.visibility =
                if (isPipEnabled || NVPPIPWindowService.isPipAvailable(context)) VISIBLE else GONE
            pipToggleButton?.setOnClickListener(this)
            updateLayoutParams()
            // Options are added in this order and the list keeps it. Calling initViews again
            // appends a second set to playbackSpeedOptions.
            val speeds = arrayOf(
                PlaybackSpeed.DOUBLE,
                PlaybackSpeed.CUSTOM_1_5x,
                PlaybackSpeed.NORMAL,
                PlaybackSpeed.CUSTOM_0_75x,
                PlaybackSpeed.HALF
            )
            for (speed in speeds) {
                val option = PlaybackSpeedOption(speed, false)
                playbackSpeedOptions.add(option)
            }
            sectionsPopupWindow = SectionsPopupWindow(context, this, false)
        }
    }

    /**
     * -1 means "not given". With both colors given, both go to updateEmbeddedProgressBar. With
     * only one given, for example background 0xFF000000 and foreground -1, that one color goes to
     * setProgressBarColors. With both -1, nothing changes.
     */
    fun updateEmbeddedProgressBarTints(backgroundColor: Int, foreGroundColor: Int) {
        if (backgroundColor != -1 && foreGroundColor != -1) {
            updateEmbeddedProgressBar(backgroundColor, foreGroundColor)
        } else if (backgroundColor != -1) {
            setProgressBarColors(backgroundColor)
        } else if (foreGroundColor != -1) {
            setProgressBarColors(foreGroundColor)
        }
    }

    fun setSeekBarColors(
        seekBarProgressColor: Int,
        seekbarProgressBgColor: Int,
        conceptCheckInnerIconTint: Int,
        internalConceptCheckTintColor: Int
    ) {
        seekBar?.applyColors(
            seekBarProgressColor,
            seekbarProgressBgColor,
            conceptCheckInnerIconTint,
            internalConceptCheckTintColor,
            getCurrentPosition()
        )
    }

    protected final fun setAudioDescriptionButton(audioDescriptionButton: ImageView?) {
        this.audioDescriptionButton = audioDescriptionButton
    }

    fun setAudioDescriptionButtonButtonTint(iconTintColor: Int) {
        // The argument is a color resource id and is resolved to a color here. Passing a raw color
        // int would fail the lookup.
        val tintColor = ContextCompat.getColor(getContext(), iconTintColor)
        this.audioDescriptionButton?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
    }

    fun setAudioDescriptionData(audioDescriptionList: List<AudioDescription>?) {
        this.audioDescriptions = audioDescriptionList

        // The button is only ever made visible here. A later null or empty list leaves it as it
        // was. The button must already be bound, or the !! throws.
        if (audioDescriptionList != null && !audioDescriptionList.isEmpty()) {
            this.audioDescriptionButton!!.setVisibility(VISIBLE)
        }
    }

    protected final fun setAudioLanguageOptionArrayList(audioLanguageOptions: ArrayList<VideoSettingsOption>) {
        this.audioLanguageOptions = audioLanguageOptions
    }
}
