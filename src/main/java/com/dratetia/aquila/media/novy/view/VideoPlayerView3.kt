package com.dratetia.aquila.media.novy.view

import analytics.AnalyticsTracker
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.y0_2
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Caption
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.controls.NVPControlView
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import app.video.ui.PlayerControls
import app.audio.AudioFocusListener
import media.AudioPlayer
import playback.PlaybackController
import playback.PlaybackListener
import app.player.PlayerControlListener
import sections.SectionsPopupWindow
import app.player.settings.SettingsPopupWindow
import app.player.settings.VideoSettingsDialog
import app.log.MediaHelper
import java.util.concurrent.ExecutorService
import kotlin.math.max
import kotlin.math.min

/**
 * An embedded video player view that also acts as the listener for its own controls, time bar,
 * seek bar, settings popup and sections popup.
 */
open class VideoPlayerView3 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs), AudioPlayer, View.OnClickListener, VideoHotspotView.PinClickListener,
    NVPTimeBar.TimeBarChangeListener, NVPSeekBar.ScrubChangeListener, SettingsPopupWindow.SearchResultListener,
    SectionsPopupWindow.PopupListener, PlayerControlListener {

    private var rootContainer: RelativeLayout? = null
    private var playerContainer: ConstraintLayout? = null
    private var controlsContainer: LinearLayout? = null
    private var overlayView: View? = null
    private var playerView: PlayerView? = null
    private var nvpControlView: NVPControlView? = null
    private var hotspotView: VideoHotspotView? = null
    private var thumbnailView: VideoThumbnailView? = null
    private var thumbnailContainer: ConstraintLayout? = null
    private var thumbnailImageView: ImageView? = null
    private var chapterImageView: ImageView? = null
    private var thumbnailTime: TextView? = null
    private var thumbnailSectionTitle: TextView? = null
    private var thumbnailInfoContainer: LinearLayout? = null
    private var thumbnailExecutor: ExecutorService? = null
    private var exoPlayer: y0_2? = null
    private var centerPlayButton: ImageButton? = null
    private var centerPauseButton: ImageButton? = null
    private var seekBarContainer: LinearLayout? = null
    private var seekBar: NVPSeekBar? = null
    private var timeBar: NVPTimeBar? = null
    private var bottomBar: RelativeLayout? = null
    private var controlsLayoutParams: ConstraintLayout.b_2? = null
    private var transcriptContainer: LinearLayout? = null
    private var transcriptSubtitleContainer: LinearLayout? = null
    private var mathTextView: MathMlTextView? = null
    private var currentPositionTextView: TextView? = null
    private var titleTextView: TextView? = null
    private var durationTextView: TextView? = null
    private var landscapePositionText: TextView? = null
    private var durationLabel: TextView? = null
    private var headerTitleText: TextView? = null
    private var subTitleText: TextView? = null
    private var sectionCountText: TextView? = null
    private var settingsNotificationText: TextView? = null
    private var closeButton: ImageView? = null
    private var fullscreenButton: ImageView? = null
    private var transcriptButton: ImageView? = null
    private var playbackController: PlaybackController? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var playerHandler: Handler? = null
    private var audioFocusManager: AudioFocusListener? = null
    private var callback: PlayerControls? = null
    private var playbackListener: PlaybackListener? = null
    private var isLandscape = false
    private var sectionsButton: ImageView? = null
    private var chaptersButton: ImageView? = null
    private var playerSettingOption: ImageView? = null
    private var ccButton: ImageView? = null
    private var audioDescriptionButton: ImageView? = null
    private var repeatButton: ImageView? = null
    private var settingsContainer: LinearLayout? = null
    private var captionsContainer: LinearLayout? = null
    private var audioDescriptionContainer: LinearLayout? = null
    private var speedContainer: LinearLayout? = null
    private var nvpBottomSheetSettingsMenu: VideoSettingsDialog? = null
    private var advancedControls: SettingsPopupWindow? = null
    private var nvpSectionListPopupWindow: SectionsPopupWindow? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var thumbnailCard: CardView? = null
    private var thumbnailChapterTitle: TextView? = null
    private var thumbnailPreview: ImageView? = null
    private var subtitleView: SubtitleView? = null
    private var currentSource: VideoSource? = null
    private var pendingSource: VideoSource? = null
    private var currentChapter: VideoChapter? = null
    private var thumbnailUri: Uri? = null
    private var chapterIndex = 0
    private var conceptCheck: ConceptCheck? = null
    private var isEnded = false
    private var loopStartTime = 0L
    private var answerEndMillis = 0L
    private var isPlayingChapter = false
    private var isSeeking = false
    private var afterAnswerSeek = false
    private var isPipMode = false
    private var closePIP = false
    private var isCaptionsShown = false
    private var isAudioDescShown = false
    private var captionsEnabled = false
    private var audioDescriptionEnabled = false
    private var repeatMode = false
    private var controlsLocked = false
    private var isAutoReplay = false
    private var isAudioDescribed = false
    private var hasAudioFocus = false
    private var isPrepared = false
    private var bufferingVisible = false
    private var isSizeMDevice = false
    private var isControlsVisible = false
    private var isSettingsNotificationShown = false
    private var isThumbnailVisible = false
    private var sectionImages: ArrayList<Bitmap>? = null
    private var isFullScreen = false
    private var captionIndex = 0
    private var audioDescriptionIndex = 0
    private var audioLanguageIndex = 0
    private var transcriptIndex = 0
    private var qualityIndex = 0
    private var progressWidth = 0
    private var captionOption: VideoSettingsOption? = null
    private var audioLanguageOption: VideoSettingsOption? = null
    private var audioDescriptionOption: VideoSettingsOption? = null
    private var transcriptOption: VideoSettingsOption? = null
    private var qualityOption: VideoSettingsOption? = null
    private var audioDescriptions: List<AudioDescription>? = null
    private var transcripts: List<Transcript>? = null
    private var isTranscriptShown = false
    private var thumbnailUrl: String? = null
    private var currentSection: Section? = null
    private var currentVideoStat: VideoStat? = null
    private var analyticsTracker: AnalyticsTracker? = null
    private var chapterMarkers: List<TimelineItem>? = null
    private var sectionMarkers: List<TimelineItem>? = null
    private var viewHelper: PlayerViewHelper? = null
    private var captionData: List<Caption>? = null

    private var hasStarted: Boolean = true
    private val tag = "NVPEmbeddedExoView"
    private val controlsHideDelay = 500L
    private val defaultLanguage = "und"
    private var currentWindowIndex = -1
    /**
     * This starts at the same sentinel the progress loop treats as "no time".
     */
    private var lastSeekPosition = -9223372036854775807L
    private var playbackSpeed = 1f
    private var isFirstPlay = true
    private var currentLanguage: String = ""
    private var autoPlay = true
    /**
     * -1 marks that no resume position has been recorded.
     */
    private var resumePosition = -1L
    private var afterDirectSeek: Boolean = true
    private val checkIntervalMs = 1000
    private val rowCount = 6
    private val playbackSpeedOptions = ArrayList<PlaybackSpeedOption>()
    private var captionOptions = ArrayList<VideoSettingsOption>()
    private var audioLanguageOptions = ArrayList<VideoSettingsOption>()
    private var audioDescriptionOptions = ArrayList<VideoSettingsOption>()
    private var transcriptOptions = ArrayList<VideoSettingsOption>()
    private var qualityOptions = ArrayList<VideoSettingsOption>()
    private var arrayOfSections: ArrayList<Section>? = ArrayList()
    private var selectedSpeedOption: PlaybackSpeedOption = PlaybackSpeedOption()
    private var currentPage = 1

    init {
        // The layout is inflated into this view during construction, so the child views exist
        // before any other init code runs.
        LayoutInflater.from(context).inflate(R.layout.nvp_embedded_layout, this)
    }

    private var isInitialized = false

    private val hideNotificationTask = Runnable {
        settingsNotificationContainer?.visibility = View.GONE
    }

    // Updates the progress, handles concept checks and reschedules itself while playing.
    private val hideControlsRunnable: Runnable = object : Runnable {
        override fun run() {
            if (player != null) {
                val x = player!!.e()
                callback?.seekTo(x)
                val duration = player!!.a()
                // -9223372036854775807L acts as a "no value" sentinel. While duration holds it,
                // positions and end checks are skipped and only the rescheduling below runs.
                if (duration != -9223372036854775807L) {
                    val start = source!!.start
                    // An unset end falls back to the full duration, and realEnd is capped at
                    // duration. So with start 10000, an unset end and duration 70000, the visible
                    // range is 60000 ms long.
                    val end = if (source!!.end != -9223372036854775807L) source!!.end else duration
                    val realEnd: Long = min(end, duration)
                    nvpSeekBar!!.updatePosition(x - start)
                    nvpSeekBar!!.setScrubber(false)
                    updateTimeBars(x, duration)
                    // This fires once: both values are cleared and the method returns without
                    // reposting. Further ticks depend on the runnable being posted again.
                    if (loopStartTime > 0L && x > loopStartTime && mediaDuration > 0L && mediaDuration < duration) {
                        player!!.d(mediaDuration)
                        seekPosition = 0L
                        mediaDuration = 0L
                        return
                    }
                    val question = findConceptCheck(x)
                    conceptCheck = question
                    if (question != null) {
                        // Playback is paused before any seek or UI change, so the position cannot
                        // move past the question while it is being set up.
                        this@VideoPlayerView3.pause()
                        if (!isScrubbing) {
                            pendingSeekTime = MediaHelper.parseTimeToMillis(conceptCheck?.endTime)
                            val startMs = MediaHelper.parseTimeToMillis(conceptCheck?.startTime)
                            // The seek to the question start only happens when a positive start
                            // time was parsed.
                            if (startMs > 0L) {
                                seekTo(startMs)
                            }
                            // A check without a label only refocuses the hotspot view and finishes
                            // the seek. A labelled check also hides settings, hands the question
                            // to the callback and updates captions.
                            if (conceptCheck?.label == null) {
                                onViewFocusChanged(videoHotspotView, true)
                                this@VideoPlayerView3.onSeekFinished()
                                nvpSeekBar?.setScrubber(true)
                                updateTimeBars(x, duration)
                            } else {
                                val orientation = resources.configuration.orientation
                                // Only adjust video settings based on "mandatory" concept checks
                                if (conceptCheck?.mandatory != null && conceptCheck?.mandatory.equals(
                                        resources.getString(R.string.mandatory_concept_check_yes), ignoreCase = true
                                    )
                                ) {
                                    setOptionalControlsVisible(false)
                                }
                                if (isVideoSettingsOn) {
                                    hideSettingsMenus()
                                }
                                if (isChaptersVisible) {
                                    cancelPendingSeek()
                                }
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    updateTimeBars(x, duration)
                                }
                                if (callback != null) {
                                    callback?.setExtConceptQuestion(conceptCheck)
                                }
                                applyCaptionVisibility(true)
                                nvpSeekBar?.setScrubber(true)
                            }
                        }
                        // Removing this runnable stops progress polling while the question is
                        // active. The return below also skips the end-of-playback check.
                        root?.removeCallbacks(this)
                        isConceptCheckActive = true
                        updateTranscriptVisibility(videoStat?.isTranscriptVisible() == true)
                        onPlaybackUpdate()
                        updateProgressDisplay(x, start, realEnd, duration)
                        return
                    }
                    updateProgressDisplay(x, start, realEnd, duration)

                    // Stop once the playback position is past the end time.
                    if (x > min(duration, realEnd)) {
                        this@VideoPlayerView3.onPlaybackEnded()
                        return
                    }
                }
                val playWhenReady = player!!.M()
                var nextDelay = 1000L
                // Only this branch shortens the delay. In every other case, and at speeds of 0.1
                // or below, the next tick stays at 1000 ms. Speeds above 5 use a fixed 200 ms.
                if (playWhenReady && player!!.b() == 3) {
                    val playbackSpeed = player!!.f().a
                    if (!(playbackSpeed <= 0.1f)) {
                        if (playbackSpeed <= 5f) {
                            // The tick is aligned to whole media-time steps of 1000 / round(1 /
                            // speed) ms. At speed 1 the step is 1000; with x - start = 2300 the
                            // delay is 1000 - 300 = 700. At speed 0.5 the step is 500, and the
                            // delay is divided by 0.5, so wall-clock time doubles. At speed 2,
                            // Math.round(0.5f) is 1, so the step stays 1000 and the delay is
                            // halved.
                            val mediaTimeDelayMs: Long = 1000L / max(1, Math.round(1 / playbackSpeed))
                            var delayMs: Long = mediaTimeDelayMs - (x - source!!.start) % mediaTimeDelayMs
                            // Prevent very short delays
                            if (delayMs < mediaTimeDelayMs / 5) {
                                delayMs += mediaTimeDelayMs
                            }
                            nextDelay = if (playbackSpeed == 1f) delayMs else (delayMs / playbackSpeed).toLong()
                        } else {
                            nextDelay = 200L
                        }
                    }
                }
                // The loop reposts itself only while currentState is 4. Any other state ends it
                // until something posts the runnable again.
                if (currentState == 4) {
                    root?.postDelayed(this, nextDelay)
                }
            }
        }
    }

    private fun abandonAudioFocus4(audioFocusManager: AudioFocusListener?) {
        // With a null listener there is nothing to release, and the call is skipped.
        if (audioFocusManager != null) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.abandonAudioFocus(audioFocusManager)
        }
    }

    private fun updateAudioDescriptionIcon() {
        audioDescriptionButton?.setImageResource(
            if (audioDescriptionIndex != 0) R.drawable.nvp_ic_video_audio_description_on
            else R.drawable.nvp_ic_video_audio_description_off
        )
    }

    private fun isPlayerReady2(): Boolean {
        val player = exoPlayer
        return player != null && player.b() == 3
    }

    private fun updateCaptionsIcon() {
        ccButton?.setImageResource(
            if (isSubtitleVisible()) R.drawable.nvp_ic_video_captions_on
            else R.drawable.nvp_ic_video_captions_off
        )
    }

    private fun updateTimeLabels(
        currentPosition: Long,
        start: Long,
        end:
        Long,
        duration: Long
    ) {
        // All labels show times relative to start. With start 10000, position 25000 and end 70000,
        // they read 15000 ms of 60000 ms.
        if (currentPositionTextView != null) {
            currentPositionTextView?.text = MediaHelper.formatDuration(
                context,
                currentPosition - start,
                currentLanguage
            )
            // The spoken description is the accessibility label followed by the same formatted
            // time shown on screen.
            currentPositionTextView?.contentDescription =
                resources.getString(
                    R.string.video_accessibility_current_duration
                ) + MediaHelper.formatDuration(
                    context,
                    currentPosition - start,
                    currentLanguage
                )
        }
        if (durationTextView != null) {
            durationTextView?.text = MediaHelper.formatDuration(
                context, end
                        - start, currentLanguage
            )
            durationTextView?.contentDescription =
                resources.getString(
                    R.string.video_accessibility_total_duration
                ) + MediaHelper.formatDuration(
                    context, end
                            - start, currentLanguage
                )
        }
        landscapePositionText?.text = MediaHelper.formatDuration(context,
            currentPosition - start,
            currentLanguage)
        landscapePositionText?.contentDescription =
            resources.getString(R.string.video_accessibility_current_duration) + MediaHelper.formatDuration(context,
                currentPosition - start,
                currentLanguage)
        durationLabel?.text = MediaHelper.formatDuration(context, end - start, currentLanguage)
        durationLabel?.contentDescription =
            resources.getString(R.string.video_accessibility_total_duration) + MediaHelper.formatDuration(context, end - start, currentLanguage)
    }

    private fun showSettingsMenu() {
        // Any open settings menu is closed first, so only one popup or bottom sheet is shown at a
        // time.
        hideSettingsMenus()
        if (!isAudioDescribed) {
            isAutoReplay = !isAutoReplay
            onAutoReplayChanged()
        }
        // progressWidth caches the option count on the first call; 0 means not counted yet. A
        // later change in the option list does not update it.
        if (progressWidth == 0) {
            progressWidth = this.getSettingOptions().size
        }

        val x: Int = getScreenLocation(playerSettingOption)[0]
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Number of rows the popup is lifted by, depending on how many options it shows
            val menuRows = if (progressWidth == 3) 7 else if (progressWidth == 4) 9 else 0
            // When controlsLocked is set, the anchored popup is used; otherwise the bottom-sheet
            // dialog receives the options.
            if (controlsLocked) {
                advancedControls!!.showMainMenu(
                    context,
                    playerSettingOption!!,
                    this@VideoPlayerView3.getSettingOptions(),
                    getScreenLocation(playerSettingOption)[1],
                    x + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        2f,
                        context.resources.displayMetrics
                    ).toInt(),
                    getScreenLocation(playerSettingOption)[1] - menuRows * settingsContainer!!.measuredHeight
                )
            } else {
                nvpBottomSheetSettingsMenu!!.setVideoSettings(getSettingOptions())
            }
        } else if (controlsLocked) {
            advancedControls!!.showMainMenu(
                context,
                playerSettingOption!!,
                this@VideoPlayerView3.getSettingOptions(),
                getScreenLocation(playerSettingOption)[1],
                x + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    context.resources.displayMetrics
                ).toInt(),
                getScreenLocation(playerSettingOption)[1] - rowCount * settingsContainer!!.measuredHeight
            )
        } else {
            nvpBottomSheetSettingsMenu!!.setVideoSettings(getSettingOptions())
        }
        // The controller timeout is disabled last, so the controls stay up while the menu is open.
        disableControllerTimeout()
    }

    /**
     * Updates the appearance of the embedded progress bar
     * @param backgroundColor The color to be applied to the progress bar background
     * @param foreGroundColor The color of the progress indicator
     */
    private fun updateEmbeddedProgressBar(
        backgroundColor: Int = R.color.aquila_nvp_control,
        foreGroundColor: Int = R.color.aquila_white
    ) {
        // getDrawable must return a drawable here, because the !! on the next line throws
        // otherwise.
        val progressDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.nvp_progress_dark_background_translucent
        )
        DrawableCompat.r(progressDrawable!!)
        DrawableCompat.n(
            progressDrawable,
            ContextCompat.getColor(context, backgroundColor)
        )

        // Styling is applied only when overlayView is a ProgressBar; any other overlay keeps its
        // own look.
        if (overlayView is ProgressBar) {
            (overlayView as ProgressBar).indeterminateTintMode = PorterDuff.Mode.SRC_IN

            (overlayView as ProgressBar).indeterminateTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, foreGroundColor)
            )

            overlayView!!.background = progressDrawable
            // The overlay is a fixed 70 dp square with 4 dp padding, which is 140 px and 8 px at a
            // density of 2.
            overlayView!!.layoutParams.height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                70f,
                context.resources.displayMetrics
            ).toInt()
            overlayView!!.layoutParams.width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                70f,
                context.resources.displayMetrics
            ).toInt()
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                context.resources.displayMetrics
            ).toInt()
            overlayView!!.setPadding(margin, margin, margin, margin)
        }
    }
}
