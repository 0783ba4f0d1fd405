package com.dratetia.aquila.media.novy.view

import analytics.events.AnalyticsTracker
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import app.audio.AudioFocusListener
import app.audio.AudioPlayer
import app.audio.AudioPlayer.PlayerListener
import app.audio.player.PlaybackSpeed
import app.content.ImageLoader
import app.log.Logger
import app.log.MediaHelper
import app.log.UrlNormalizer
import app.player.ExoPlayerManager
import app.player.PlayerControlListener
import app.player.TrackSelectionHelper
import app.player.listeners.NovyPlayerEventListener
import app.player.listeners.VideoStatListener
import app.player.settings.SettingsPopupWindow
import app.player.settings.VideoSettingsDialog
import app.video.ui.PlayerControls
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.assessment.mediashare.solbevo.widget.VideoThumbnailView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Caption
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.controls.NVPControlView
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.video.VideoSettings
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ForwardingPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.ExoPlayer
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min
import app.callbacks.PlaybackListener
import com.google.android.exoplayer2.PlaybackParameters
import player2.PlayerDimens
import sections.SectionsPopupWindow
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import app.ui3.DeviceUtils
import app.log.MediaHelper.buildDescriptionM3uUriFromString
import app.log.MediaHelper.buildDescriptionUri
import app.log.MediaHelper.buildM3uUriFromString
import app.log.MediaHelper.parseTimeToMillis
import app.log.MediaHelper.parseUri
import app.log.MediaHelper.stripQuery

open class VideoPlayerView3 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs), AudioPlayer, View.OnClickListener, VideoHotspotView.PinClickListener,
    NVPTimeBar.TimeBarChangeListener, NVPSeekBar.ScrubChangeListener, SettingsPopupWindow.SearchResultListener,
    SectionsPopupWindow.PopupListener, PlayerControlListener {

    private var rootContainer: RelativeLayout? = null

    private var playerContainer: ConstraintLayout? = null

    private var controlsContainer: LinearLayout? = null

    private var overlayView: View? = null

    /**
     * ExoPlayer's PlayerView, bound in initViews; it hosts the surface, the subtitle view and the
     * exo_* controls. Most methods unwrap it with !!, so they need initViews to have run first.
     */
    private var playerView: PlayerView? = null

    private var nvpControlView: NVPControlView? = null

    /**
     * Shows answer pins for a concept check without a label. onPinClick, clearPendingSeek and the
     * thumbnail click clear its pins, and scheduleHotspotPosition places them over the player's
     * bounds.
     */
    private var hotspotView: VideoHotspotView? = null

    private var thumbnailView: VideoThumbnailView? = null

    private var thumbnailContainer: ConstraintLayout? = null

    private var thumbnailImageView: ImageView? = null

    private var chapterImageView: ImageView? = null

    private var thumbnailTime: TextView? = null

    private var thumbnailSectionTitle: TextView? = null

    private var thumbnailInfoContainer: LinearLayout? = null

    private var thumbnailExecutor: ExecutorService? = null

    private var exoPlayer: ExoPlayer? = null

    private var centerPlayButton: ImageButton? = null

    private var centerPauseButton: ImageButton? = null

    private var seekBarContainer: LinearLayout? = null

    /**
     * NVPSeekBar found inside controlView. hideControlsRunnable and the wrapped player's seekTo
     * feed it source-relative positions (player position minus source.start); its scrubber is
     * switched off during normal play and on when a concept check is shown.
     */
    private var seekBar: NVPSeekBar? = null

    /**
     * PlayerView's exo_progress bar; unlike seekBar, it receives the absolute player position and
     * duration, through updateTimeBars.
     */
    private var timeBar: NVPTimeBar? = null

    /**
     * Bar under the controls; updateControlsPosition adds its height to controlView's when it
     * lifts subtitles and the preview clear of the controls.
     */
    private var bottomBar: RelativeLayout? = null

    private var controlsLayoutParams: ConstraintLayout.LayoutParams? = null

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

    /**
     * Track selector tied to the current player, taken from the player ExoPlayerManager hands back
     * or created when a new player is built. Without it, getTrackOptions returns null and setTrack
     * and quality selection have no effect.
     */
    private var trackSelector: DefaultTrackSelector? = null

    private var playerHandler: Handler? = null

    /**
     * Listener handed to AudioManager for focus changes. getAudioFocusManager creates it once and
     * reuses it, so abandonAudioFocus4 releases the same registration that was requested.
     */
    private var audioFocusManager: AudioFocusListener? = null

    /**
     * Host-side listener told about state changes, seeks, concept questions, transcript changes,
     * completion and errors. Most uses are null-safe, but some click branches unwrap it.
     */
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

    /**
     * The source currently loaded. preparePlayer, setupSeekBar and the wrapped player's seekTo
     * unwrap it, so loadSource or setSource must run before playback starts.
     */
    private var currentSource: VideoSource? = null

    private var pendingSource: VideoSource? = null

    /**
     * Chapter metadata; its navigation holds the concept checks and the section lists, each kept
     * per audio-description state and looked up with audioDescriptionIndex != 0.
     */
    private var currentChapter: VideoChapter? = null

    private var thumbnailUri: Uri? = null

    private var chapterIndex = 0

    /**
     * The concept check that hideControlsRunnable last found at the playback position, or null
     * when none covers it; checkAnswer and onPinClick read its answers and jump time from here.
     */
    private var conceptCheck: ConceptCheck? = null

    /**
     * Set by setInFullscreen and by the toggle-button click. While true, onPlaybackEnded returns
     * at once and setPlayerParameters leaves the speed untouched.
     */
    private var isEnded = false

    private var loopStartTime = 0L

    /**
     * End of the chosen answer's segment, in player milliseconds. While it is above 0 and a jump
     * time is armed, hideControlsRunnable seeks to jumpTimeMillis once playback passes it, then
     * resets both to 0.
     */
    private var answerEndMillis = 0L

    private var isPlayingChapter = false

    private var isSeeking = false

    private var afterAnswerSeek = false

    private var isPipMode = false

    private var closePIP = false

    private var isCaptionsShown = false

    private var isAudioDescShown = false

    /**
     * Filled by setPipEnableInApp; it decides whether chapterImageView is shown and whether the
     * picture-in-picture toggle click does anything.
     */
    private var captionsEnabled = false

    /**
     * While true, the playing branch of setPlayerState returns before the controller is shown; the
     * audio-description paths set it back to false.
     */
    private var audioDescriptionEnabled = false

    /**
     * Auto-replay flag shown in the first settings entry; setRepeatMode keeps it,
     * videoStat.autoReplay and the player's repeat mode in step.
     */
    private var repeatMode = false

    /**
     * Copied from isTabletLayout by loadSource. When true, showSettingsMenu and the option menus
     * go to the SettingsPopupWindow in advancedControls; when false, they go to the bottom-sheet
     * VideoSettingsDialog.
     */
    private var controlsLocked = false

    /**
     * Flipped by showSettingsMenu and onConfigurationChanged while isAudioDescribed is false, and
     * set to true by onVideoSettingSelected and onSettingsClick.
     */
    protected var isAutoReplay = false

    private var isAudioDescribed = false

    /**
     * Whether the last focus request was granted. play() resumes a paused player directly only
     * while this is true, and abandonAudioFocus4 clears it.
     */
    private var hasAudioFocus = false

    /**
     * Set by onPinClick; clearPendingSeek does nothing once it is true.
     */
    private var isPrepared = false

    private var bufferingVisible = false

    private var isSizeMDevice = false

    /**
     * Mirrors the PlayerView controller's visibility through onControllerVisibilityChanged. It
     * gates scrub previews, background frame extraction and the playing branch of setPlayerState.
     */
    private var isControlsVisible = false

    private var isSettingsNotificationShown = false

    private var isThumbnailVisible = false

    private var sectionImages: ArrayList<Bitmap>? = null

    private var isFullScreen = false

    /**
     * Position of the chosen caption option: 0 is the off entry, and n selects text track n - 1
     * from getTrackOptions.
     */
    private var captionIndex = 0

    /**
     * Position of the chosen audio-description option: 0 plays currentVideo, and n above 0 plays
     * audioDescriptions[n - 1]. It also selects which concept-check and section lists apply.
     */
    private var audioDescriptionIndex = 0

    /**
     * Index straight into the audio TrackOption list; unlike captions there is no off entry, so 0
     * is the first audio track.
     */
    private var audioLanguageIndex = 0

    /**
     * Position of the chosen transcript option: 0 hides the transcript, and n shows transcripts[n
     * - 1].
     */
    private var transcriptIndex = 0

    private var qualityIndex = 0

    /**
     * Number of settings entries, counted on the first showSettingsMenu call and then kept; in
     * portrait it decides how many rows the popup is lifted by.
     */
    private var progressWidth = 0

    private var captionOption: VideoSettingsOption? = null

    private var audioLanguageOption: VideoSettingsOption? = null

    private var audioDescriptionOption: VideoSettingsOption? = null

    private var transcriptOption: VideoSettingsOption? = null

    private var qualityOption: VideoSettingsOption? = null

    /**
     * Audio-description tracks. getAudioDescriptionSource reads entry audioDescriptionIndex - 1,
     * and a non-empty list makes the button and the settings entry appear.
     */
    private var audioDescriptions: List<AudioDescription>? = null

    /**
     * Transcript data; entry n - 1 backs transcript option n, and the settings entry appears only
     * when the first transcript has items.
     */
    private var transcripts: List<Transcript>? = null

    private var isTranscriptShown = false

    private var thumbnailUrl: String? = null

    /**
     * The section the position is in, kept by updateSection and by section navigation; nextSection
     * and previousSection step from its index in sections.
     */
    private var currentSection: Section? = null

    private var currentVideoStat: VideoStat? = null

    private var analyticsTracker: AnalyticsTracker? = null

    /**
     * Sidecar caption files; preparePlayer turns each entry's language and url into a WebVTT
     * source merged with the video.
     */
    private var captionData: List<Caption>? = null

    private var hasStarted: Boolean = true

    private val tag = "NVPEmbeddedExoView"

    private val controlsHideDelay = 500L

    /**
     * Copied into mediaId and compared with audio-track titles in getTrackOptions.
     */
    private val defaultLanguage = "und"

    /**
     * Index, within the audio TrackOption list, of the track flagged as default, recorded by
     * getTrackOptions. It stays -1 until such a track is seen, and getAudioLanguageList marks that
     * option selected.
     */
    private var currentWindowIndex = -1

    /**
     * Position to start or resume from; the unset marker means none. loadSource clamps it into the
     * source window, releasePlayer saves the last position here, and stopPlayback returns it.
     */
    private var lastSeekPosition = -9223372036854775807L

    /**
     * Speed that setPlayerParameters applies with pitch 1.0; it is kept even without a player, so
     * the next preparePlayer applies it.
     */
    private var playbackSpeed = 1f

    private var isFirstPlay = true

    private var currentLanguage: String = ""

    /**
     * Set by setVideoOnCurrentPage; while false, onPlaybackEnded returns without replaying or
     * resetting the view.
     */
    private var autoPlay = true

    private var resumePosition = -1L

    private var afterDirectSeek: Boolean = true

    private val checkIntervalMs = 1000

    /**
     * Number of rows the landscape main-menu popup is lifted by in showSettingsMenu, multiplied by
     * settingsContainer's measured height.
     */
    private val rowCount = 6

    /**
     * Speed choices, filled once by initViews in the order double, 1.5x, normal, 0.75x, half;
     * isSelected marks the one matching getSpeed().
     */
    private val playbackSpeedOptions = ArrayList<PlaybackSpeedOption>()

    /**
     * Option lists for the settings menus, where each option's position equals its index.
     * Captions, audio description, transcript and quality keep an off or auto entry at index 0;
     * audio languages have none.
     */
    private var captionOptions = ArrayList<VideoSettingsOption>()

    private var audioLanguageOptions = ArrayList<VideoSettingsOption>()

    private var audioDescriptionOptions = ArrayList<VideoSettingsOption>()

    private var transcriptOptions = ArrayList<VideoSettingsOption>()

    private var qualityOptions = ArrayList<VideoSettingsOption>()

    private var arrayOfSections: ArrayList<Section>? = ArrayList()

    private var selectedSpeedOption: PlaybackSpeedOption = PlaybackSpeedOption()

    private var currentPage = 1

    /**
     * Guards initViews through prepareViews, so views are bound and speed options added only once.
     */
    private var isInitialized = false

    /**
     * Posted by showSettingsNotification 3000 ms after each showing; a notice shown again first
     * removes the pending task, so the 3 s count restarts.
     */
    private val hideNotificationTask = Runnable {
        settingsNotificationContainer?.visibility = View.GONE
    }

    // Updates the progress, handles concept checks and reschedules itself while playing.
    private val hideControlsRunnable: Runnable = object : Runnable {
        override fun run() {
            if (player != null) {
                // x is the absolute player position; the seek bar gets x minus source.start, and
                // the time bar gets x itself.
                val x = player!!.getCurrentPosition()
                callback?.seekTo(x)
                val duration = player!!.getDuration()
                // Until the media length is known, progress, concept checks and end detection are
                // skipped, and only the rescheduling below runs.
                if (duration != -9223372036854775807L) {
                    val start = source!!.start
                    // The source window ends at source.end, or at the duration when that is unset,
                    // and realEnd caps it at the duration. For example, end 90000 with duration
                    // 120000 gives 90000, and an unset end gives 120000.
                    val end = if (source!!.end != -9223372036854775807L) source!!.end else duration
                    val realEnd: Long = min(end, duration)
                    seekBar!!.updatePosition(x - start)
                    seekBar!!.setScrubber(false)
                    updateTimeBars(x, duration)
                    // Jump after an answer: checkAnswer or onPinClick armed answerEndMillis and
                    // jumpTimeMillis. With answer end 80000 and jump 120000, the first run past
                    // 80000 seeks to 120000; a jump at or beyond the duration is not taken, and
                    // this run returns without posting itself again.
                    if (answerEndMillis > 0L && x > answerEndMillis && jumpTimeMillis > 0L && jumpTimeMillis < duration) {
                        player!!.seekTo(jumpTimeMillis)
                        answerEndMillis = 0L
                        jumpTimeMillis = 0L
                        return
                    }
                    // findConceptCheck returns the first check, for the active audio-description
                    // state, whose inclusive start-to-end range holds x; the result replaces
                    // conceptCheck on every run.
                    val question = findConceptCheck(x)
                    conceptCheck = question
                    if (question != null) {
                        // pause() only acts in state 4, so a check found while already paused
                        // leaves the player as it is.
                        this@VideoPlayerView3.pause()
                        // While the user scrubs, the position stays where they put it and
                        // answerEndMillis is left alone. Otherwise answerEndMillis becomes the
                        // check's end and playback moves to the check's start; a start of 0 or
                        // less is not sought.
                        if (!isScrubbing) {
                            answerEndMillis = MediaHelper.parseTimeToMillis(conceptCheck?.endTime)
                            val startMs = MediaHelper.parseTimeToMillis(conceptCheck?.startTime)
                            if (startMs > 0L) {
                                seekTo(startMs)
                            }
                            // A check without a label uses hotspot pins, so the hotspot view takes
                            // focus and the scrubber is re-enabled; a labelled check is handed to
                            // the callback as a question.
                            if (conceptCheck?.label == null) {
                                hotspotView?.requestFocus()
                                isSeeking = false
                                seekBar?.setScrubber(true)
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
                                // Open settings and section overlays are closed so they do not
                                // cover the question.
                                if (isMenuOpen) {
                                    hideSettingsMenus()
                                }
                                if (chaptersVisible) {
                                    clearPendingSeek()
                                }
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    updateTimeBars(x, duration)
                                }
                                if (callback != null) {
                                    callback?.setExtConceptQuestion(conceptCheck)
                                }
                                setCaptionsVisible(true)
                                seekBar?.setScrubber(true)
                            }
                        }
                        // Polling stops here. conceptCheckShown makes the wrapped player refuse
                        // seekBack, seekForward and setPlayWhenReady until handlePlay,
                        // checkAnswer, resumeAfterCheck or onBufferingStarted clears it.
                        root?.removeCallbacks(this)
                        conceptCheckShown = true
                        updateTranscriptVisibility(videoStat?.isTranscriptVisible == true)
                        refreshPlaybackState()
                        updateTimeLabels(x, start, realEnd, duration)
                        return
                    }
                    updateTimeLabels(x, start, realEnd, duration)

                    // Stop once the playback position is past the end time.
                    if (x > min(duration, realEnd)) {
                        this@VideoPlayerView3.onPlaybackEnded()
                        return
                    }
                }
                val playWhenReady = player!!.getPlayWhenReady()
                var nextDelay = 1000L
                if (playWhenReady && player!!.getPlaybackState() == 3) {
                    val playbackSpeed = player!!.getPlaybackParameters().speed
                    if (!(playbackSpeed <= 0.1f)) {
                        if (playbackSpeed <= 5f) {
                            // Ticks follow whole units of source-relative time: 1000 / max(1,
                            // round(1 / speed)) gives 1000 ms at 1x or 2x and 500 ms at 0.5x.
                            val mediaTimeDelayMs: Long = 1000L / max(1, Math.round(1 / playbackSpeed))
                            // The delay reaches the next tick boundary: x - start = 12300 gives
                            // 1000 - 300 = 700 ms. A delay under a fifth of the tick is pushed one
                            // full tick further, so 12900 gives 100 + 1000 = 1100 ms.
                            var delayMs: Long = mediaTimeDelayMs - (x - source!!.start) % mediaTimeDelayMs
                            // Prevent very short delays
                            if (delayMs < mediaTimeDelayMs / 5) {
                                delayMs += mediaTimeDelayMs
                            }
                            // Media time is turned into wall time by dividing by the speed, so 700
                            // ms at 2x becomes 350 ms. Speeds at or below 0.1 keep the 1000 ms
                            // default.
                            nextDelay = if (playbackSpeed == 1f) delayMs else (delayMs / playbackSpeed).toLong()
                        } else {
                            // Above 5x the position is polled every 200 ms, with no alignment.
                            nextDelay = 200L
                        }
                    }
                }
                // Only state 4, which handlePlay sets, keeps the loop alive. Pausing or stopping
                // lets it lapse until handlePlay, checkAnswer, resumeAfterCheck, onPinClick or the
                // paused restore in preparePlayer posts it again.
                if (currentState == 4) {
                    root?.postDelayed(this, nextDelay)
                }
            }
        }
    }

    /**
     * Gives up focus through the legacy AudioManager call, using the same listener that requested
     * it; a null listener leaves focus and hasAudioFocus as they are.
     */
    private fun abandonAudioFocus4(audioFocusManager: AudioFocusListener?) {
        if (audioFocusManager != null) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.abandonAudioFocus(audioFocusManager)
            hasAudioFocus = false
        }
    }

    /**
     * Shows the on icon whenever any audio description is selected, that is, whenever the index is
     * above 0.
     */
    private fun updateAudioDescriptionIcon() {
        audioDescriptionButton?.setImageResource(
            if (audioDescriptionIndex != 0) R.drawable.nvp_ic_video_audio_description_on
            else R.drawable.nvp_ic_video_audio_description_off
        )
    }

    /**
     * Reads the exoPlayer field rather than player; 3 is ExoPlayer's ready state.
     */
    private fun isPlayerReady2(): Boolean {
        val player = exoPlayer
        return player != null && player.getPlaybackState() == 3
    }

    /**
     * Follows the subtitle view's visibility rather than captionIndex, so it reflects the last
     * setEnableCaptions call.
     */
    private fun updateCaptionsIcon() {
        ccButton?.setImageResource(
            if (isSubtitleVisible()) R.drawable.nvp_ic_video_captions_on
            else R.drawable.nvp_ic_video_captions_off
        )
    }

    /**
     * Writes the same two values to the portrait and landscape labels: the position and the window
     * length, both measured from start. With start 60000, end 180000 and position 75000, 15000 and
     * 120000 ms are formatted in currentLanguage.
     */
    private fun updateTimeLabels(
        currentPosition: Long,
        start: Long,
        end:
        Long,
        duration: Long

    ) {
        if (currentPositionTextView != null) {
            currentPositionTextView?.text = MediaHelper.formatDuration(
                context,
                currentPosition - start,
                currentLanguage
            )
            // Screen readers get the resource prefix followed by the formatted time.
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

    /**
     * Rebuilds the main settings list from getSettingOptions on every call, after closing whatever
     * menu is open.
     */
    private fun showSettingsMenu() {
        hideSettingsMenus()
        if (!isAudioDescribed) {
            isAutoReplay = !isAutoReplay
            updateSettingsIcon()
        }
        // Counted once; later calls reuse the first count even if the number of options changes.
        if (progressWidth == 0) {
            progressWidth = this.getSettingOptions().size
        }

        // Left edge of the settings anchor; the popup is nudged 2 dp to its right.
        val x: Int = getScreenLocation(playerSettingOption)[0]
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Number of rows the popup is lifted by, depending on how many options it shows
            val menuRows = if (progressWidth == 3) 7 else if (progressWidth == 4) 9 else 0
            if (controlsLocked) {
                // Worked lift: with the anchor at y 1500, three entries and a 40 px
                // settingsContainer, the popup's last coordinate is 1500 - 7 * 40 = 1220. Entry
                // counts other than 3 or 4 give 0 rows.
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
                // The bottom sheet receives the list; showing and placing it is left to
                // VideoSettingsDialog.
                nvpBottomSheetSettingsMenu!!.setVideoSettings(getSettingOptions())
            }
        } else if (controlsLocked) {
            // Landscape lifts the popup by rowCount (6) container heights, whatever the entry
            // count.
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
        // Keeps controlView showing while a menu is up; resetControlsTimeout or showControls
        // restore the 3000 ms timeout afterwards.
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
        // The background drawable is tinted with backgroundColor; the spinner itself takes
        // foreGroundColor.
        val progressDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.nvp_progress_dark_background_translucent
        )
        DrawableCompat.wrap(progressDrawable!!)
        DrawableCompat.setTint(
            progressDrawable,
            ContextCompat.getColor(context, backgroundColor)
        )

        // Only a ProgressBar overlay is restyled: a 70 dp square with 4 dp padding on every side,
        // converted to pixels for the current density.
        if (overlayView is ProgressBar) {
            (overlayView as ProgressBar).indeterminateTintMode = PorterDuff.Mode.SRC_IN

            (overlayView as ProgressBar).indeterminateTintList = ColorStateList.valueOf(
                ContextCompat.getColor(context, foreGroundColor)
            )

            overlayView!!.background = progressDrawable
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

    private var bitmapCache: ArrayList<Bitmap>? = null

    /**
     * The ExoPlayer this view drives. preparePlayer takes it from ExoPlayerManager, releasePlayer
     * drops the reference without releasing it, and subclasses can reach it.
     */
    @JvmField protected var player: ExoPlayer? = null

    /**
     * Parent whose width places the scrub preview in showThumbnailPreview; only setRelParent fills
     * it.
     */
    private var relParent: ConstraintLayout? = null

    /**
     * Tracks whether PlayerView's built-in controller is in use, so setEnableMediaControls only
     * touches it on a change.
     */
    private var mediaControlsEnabled = false

    /**
     * Player listener added in preparePlayer and removed in releasePlayer and
     * onDetachedFromWindow.
     */
    private var eventHandler: NovyPlayerEventListener? = null

    /**
     * Receives videoStat through setVideoStat2 after each setting or state change.
     */
    private var analyticsListener: VideoStatListener? = null

    private var controlsContainerParams: ConstraintLayout.LayoutParams? = null

    private var lastPosition: Long = 0

    @JvmField protected var wasInPipMode = false

    /**
     * Set by setPipModeEnabled and returned by isAutoReplayState. While true, updateLayoutSize
     * leaves the controls container alone, and onConfigurationChanged skips its caption-mode and
     * transcript steps.
     */
    private var isFullscreen = false

    /**
     * Audio tracks whose display title equals this, ignoring case, are labelled with the
     * unknown-language string.
     */
    private val mediaId: String = defaultLanguage

    private val playerTag: String = tag

    /**
     * Position of the chosen quality option, with 0 for auto. getSettingOptions shows
     * qualityOptions at this index, and getVideoQualityList re-marks it after a rebuild.
     */
    private var lastCaptionsState: Int = 0

    private var audioDescriptionSelected = false

    private var breakMarkerWidth = 0

    /**
     * This view's own state code, changed through setPlayerState except where onPlaybackEnded
     * writes 8 directly. In the shown code, 1 is set before focus is requested, 2 on focus grant,
     * 3 on buffering, 4 on play, 5 on pause and 7 on stop; 0 is the start value, and 6 is only
     * tested.
     */
    @JvmField protected var currentState = 0

    private var isTablet = false

    private var selectedVideoQuality: VideoSettingsOption? = null

    /**
     * While true, setPlayerState's playing branch returns early, setControlsVisible(false) keeps
     * the controls, and onConfigurationChanged runs clearPendingSeek.
     */
    private var autoHideDisabled = false

    /**
     * Position that clearPendingSeek seeks 1 ms past; -1 means nothing is pending.
     */
    private var lastSeekPosition2: Long = -1L

    /**
     * Set by the thumbnail and audio-description clicks. While true, refreshPlaybackState re-runs
     * setupSeekBar, and the paused branch of setPlayerState leaves seekBar2 alone.
     */
    private var isChapterSeekDisabled = false

    /**
     * True after a load without autoplay; preparePlayer then starts from 0 instead of the saved
     * position. The thumbnail click clears it once startPlayback returns.
     */
    private var clickedPlay = false

    /**
     * The main, non-audio-description source, saved by the first loadSource while no description
     * is selected. Switching descriptions off reloads it, and its URL decides how a description
     * URI is built.
     */
    private var currentVideo: VideoSource? = null

    private var thumbnailView2: ImageView? = null

    private var settingsNotificationContainer: CardView? = null

    private var settingsNotificationMessage: TextView? = null

    private var settingsNotificationCloseButton: ImageView? = null

    private var videoPlayerContainer: LinearLayout? = null

    private var controlView: NVPControlView? = null

    /**
     * Per-video record of selections and flags, kept in step with this view's fields and passed to
     * analyticsListener; its id is the tag that says which video the shared player holds.
     */
    @JvmField protected var videoStat: VideoStat? = null

    private var sectionsViewContainer2: LinearLayout? = null

    private var advancedSettingsButton: ImageView? = null

    private var sectionsListButton: ImageView? = null

    private var nextSectionButton: ImageView? = null

    /**
     * Layout root that hideControlsRunnable is posted on and removed from; applyPlayerDimens sets
     * its height from nvpDimen.
     */
    private var root: RelativeLayout? = null

    private var sectionCountContainer: LinearLayout? = null

    private var currentSectionCount: TextView? = null

    private var sectionDivider: TextView? = null

    private var sectionCount: TextView? = null

    private var toggleButtonContainer: LinearLayout? = null

    private var toggleButton2: ImageView? = null

    private var isCaptionsShown2 = false

    private var positionTextView: TextView? = null

    private var elapsedTimeLabel: TextView? = null

    private var timeSeparatorLabel: TextView? = null

    private var durationText: TextView? = null

    private var playButton: ImageButton? = null

    private var pauseButton: ImageButton? = null

    private var sectionsIconContainer: LinearLayout? = null

    /**
     * True only when sections exist and the layout is landscape; scrub handlers and the
     * concept-check path consult it.
     */
    private var chaptersVisible = false

    private var layoutSeekbarContainer: LinearLayout? = null

    /**
     * Seek bar supplied by setNVPSeekBar; only the paused branch of setPlayerState uses it, apart
     * from seekBar.
     */
    private var seekBar2: NVPSeekBar? = null

    private var timeBar2: NVPTimeBar? = null

    private var castButton: ImageView? = null

    /**
     * Told to search for the empty string when clearTranscript resets the transcript.
     */
    private var captionController: OnSearchListener? = null

    /**
     * Player height and corner radius, applied by applyPlayerDimens and onAttachedToWindow; a null
     * value leaves the layout sizes alone.
     */
    private var nvpDimen: PlayerDimens? = null

    fun setCCButtonTint(tintColor: Int) {
        val color = ContextCompat.getColor(context, tintColor)
        ccButton?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Keeps the existing callback when the same object is passed again.
     */
    fun setCallback(newCallback: PlayerControls) {
        if (newCallback != callback) {
            callback = newCallback
        }
    }

    /**
     * Read by the next preparePlayer, which attaches each caption file to the video.
     */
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

    protected fun setControlsContainer(controlsContainer: LinearLayout?) {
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
     * INVISIBLE rather than GONE keeps the subtitle view's space. Each call also re-applies the
     * styling: a fixed sp size from an integer resource, 10% bottom padding, white text on the cc
     * background colour, no window colour or edge, and the open_sans font.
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
            subtitleView.setBottomPaddingFraction(0.1f)
            subtitleView.setStyle(
                CaptionStyleCompat(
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
     * Switches PlayerView's built-in controller. An unchanged value is ignored, and a changed one
     * needs playerView bound.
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

    fun setFastForwardButtonTint(tintColor: Int) {
        val fastForward = playerView!!.findViewById<ImageButton>(R.id.exo_ffwd)
        fastForward.setColorFilter(
            ContextCompat.getColor(context, tintColor), PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * The flag is stored in isEnded, which makes onPlaybackEnded return early and
     * setPlayerParameters skip speed changes.
     */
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
        nvpBottomSheetSettingsMenu?.setBgColor(bgColor)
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

    /**
     * The flag is stored in captionsEnabled, which shows chapterImageView and enables the
     * picture-in-picture toggle click.
     */
    protected fun setPipEnableInApp(b: Boolean) {
        captionsEnabled = b
    }

    fun setPipIconTint(tintColor: Int) {
        val color = ContextCompat.getColor(context, tintColor)
        chapterImageView?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * The flag is stored in isFullscreen, which layout and configuration handling read.
     */
    protected fun setPipModeEnabled(aPipModeEnabled: Boolean) {
        this.isFullscreen = aPipModeEnabled
    }

    protected fun setPlayer(player: ExoPlayer?) {
        this.player = player
    }

    /**
     * -1 keeps the current background. mutate() gives this view its own drawable state, so tinting
     * it does not change other users of the resource.
     */
    fun setPlayerBackground(colorRes: Int) {
        if (colorRes != -1) {
            val color = ContextCompat.getColor(context, colorRes)
            val shape = ContextCompat.getDrawable(
                context,
                R.drawable.nvp_layout_rounded_corners_16dp
            )?.mutate()
            DrawableCompat.setTint(shape!!, color)
            playerView?.background = shape
        }
    }

    /**
     * Pitch stays 1.0 at every speed; skipped while isEnded is true.
     */
    protected fun setPlayerParameters(videoPlayer: ExoPlayer) {
        if (!isEnded) {
            videoPlayer.setPlaybackParameters(PlaybackParameters(playbackSpeed, 1.0f))
        }
    }

    /**
     * The callback hears only real changes, but the screen, button and control steps below run on
     * every call, repeated states included.
     */
    override fun setPlayerState(aNewState: Int) {
        if (aNewState != currentState) {
            setCurrentState(aNewState)
            callback?.onStateChanged(aNewState)
        }

        // The screen stays on for states 1 and 4 and is released for 5, 6 and 7; other states
        // leave it as it was.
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

        // During buffering (3) the play and pause buttons are transparent; playing or paused makes
        // them opaque again. Other states leave their alpha alone.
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
                // The position labels are also refreshed once, one second after play starts, apart
                // from the polling loop.
                postDelayed({
                    refreshPlaybackState()
                }, 1000)

                val accessibilityManager =
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // Touch exploration shows the controls, and the final branch shows them for 3000
                // ms; both go on to the steps below, while the four returning branches skip those
                // steps entirely.
                if (accessibilityManager.isTouchExplorationEnabled) {
                    showControls()
                } else if (isControlsVisible) {
                    return
                } else if (autoHideDisabled) {
                    return
                } else if (audioDescriptionEnabled) {
                    return
                } else if (videoStat?.isPipModeEnabled == true) {
                    return
                } else {
                    playerView!!.controllerShowTimeoutMs = 3000
                    playerView!!.showController()
                    controlView?.apply {
                        showTimeoutMs = 3000
                        show()
                    }
                }
                // setCaptionsVisible(false) re-enables the transcript button, and the player view
                // is made visible.
                setCaptionsVisible(false)
                setEndScreenVisible(true)

                if (videoStat?.isTranscriptVisible != true) {
                    setCaptionsVisible(false)
                }

                // When the popup layout is in use, the transcript is pushed only if it is visible;
                // otherwise its stored visibility is pushed either way.
                if (controlsLocked) {
                    if (videoStat?.isTranscriptVisible == true) {
                        updateTranscriptVisibility(videoStat?.isTranscriptVisible!!)
                    }
                } else {
                    updateTranscriptVisibility(videoStat?.isTranscriptVisible == true)
                }
            }

            5 -> {
                // Paused: the controls are shown. Unless chapter seeking is disabled, seekBar2
                // gets chapter markers once (only while it has no break markers), then the total
                // duration and the position.
                showControls()
                chapterImageView?.visibility = if (captionsEnabled) View.VISIBLE else View.GONE
                if (!isChapterSeekDisabled) {
                    currentChapter?.let { chapter ->
                        if (seekBar2?.getBreaksTimeBar().isNullOrEmpty()) {
                            val seekBar = seekBar2
                            if (seekBar != null) {
                                seekBar2?.bindVideoChapter(chapter, getDuration(), audioDescriptionIndex)
                            }
                        }
                    }
                    seekBar2?.setTotalDuration(getDuration().toInt())
                    seekBar2?.updatePosition(getCurrentPosition())
                }
                updateControls()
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
     * -1 keeps the current colours.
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
     * REPEAT_MODE_ONE makes the player loop the current item; videoStat.autoReplay is the flag
     * onPlaybackEnded reads.
     */
    fun setRepeatMode(aLooping: Boolean) {
        repeatMode = aLooping
        videoStat?.autoReplay = aLooping
        player?.repeatMode = if (aLooping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    fun setResetTranscriptListener(listener: OnSearchListener) {
        captionController = listener
    }

    /** Told the transcript search text when the transcript is reset or searched again. */
    interface OnSearchListener {
        fun onSearch(searchText: String)
    }

    fun setRewindButtonTint(tintColor: Int) {
        val color = ContextCompat.getColor(context, tintColor)
        val rewind = playerView!!.findViewById<ImageButton>(R.id.exo_rew)
        rewind.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    protected fun setRoot(root: RelativeLayout?) {
        this.root = root
    }

    /**
     * Stored in lastSeekPosition, which preparePlayer seeks to.
     */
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
     * A non-null choice is stored as lastCaptionsState and applied at once; null points the
     * quality label back at the auto entry at index 0.
     */
    fun setSelectedVideoQuality(quality: VideoSettingsOption?) {
        selectedVideoQuality = quality
        if (quality != null) {
            lastCaptionsState = quality.position
            selectQuality(quality)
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
     * Equal speeds are ignored. A new speed is stored first and applied to the player only if one
     * exists; otherwise preparePlayer applies it later.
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
        thumbnailView?.setColorFilter(ContextCompat.getColor(context, colorRes))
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
     * Replaces any track choice for the option's renderer with its group and track, and re-enables
     * that renderer. Nothing happens without a player and selector, with a null option, or before
     * tracks are mapped.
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

    /**
     * The callback is told even when the list is null or empty.
     */
    fun setTranscriptData(transcriptData: List<Transcript>?) {
        transcripts = transcriptData
        callback?.onTranscriptLoaded()
    }

    /**
     * Updates the chapter row from the new chapter's sections right away.
     */
    fun setVideoChaptering(videoChapter: VideoChapter?) {
        currentChapter = videoChapter
        updateChapterButtons()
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

    protected open fun setVideoStat(videoStat: VideoStat?) {
        this.videoStat = videoStat
    }

    fun setVideoStatListener(listener: VideoStatListener?) {
        this.analyticsListener = listener
    }

    protected fun setVideoTitleTextView(videoTitleTextView: MathMlTextView?) {
        this.mathTextView = videoTitleTextView
    }

    override fun setVolumeLevel(volume: Float) {
        player?.setVolume(volume)
    }

    protected fun setWasInPipMode(wasInPipMode: Boolean) {
        this.wasInPipMode = wasInPipMode
    }

    /**
     * Shows the thumbnail without the start-over overlay, then stops with the UI reset and returns
     * the saved position.
     */
    override fun stop(): Long {
        thumbnailView?.visibility = View.VISIBLE
        thumbnailView?.setOverlay(null)
        return stopPlayback(true)
    }

    private var settingsButton: ImageView? = null

    private var audioDescriptionOptionIndex = 0

    private var lastTranscriptState = 0

    private var selectedQualityId = 0

    private var captionOptionIndex = 0

    private var currentSectionCountLandscape: TextView? = null

    private var sectionDividerLandscape: TextView? = null

    private var sectionDurationText: TextView? = null

    private var timeDividerTextView: TextView? = null

    private var captionsButton: ImageView? = null

    private var advancedButton: ImageView? = null

    private var nextSectionButtonLandscape: ImageView? = null

    private var handler: Handler? = null

    private var isAutoHideEnabled = false

    private var sectionTitle: String? = null

    private var isControlsVisible2 = false

    private var autoHideEnabled = false

    private var controlsShown = false


    private var usePopupSettings = false

    private var isSettingsShown = false

    private var sectionsListIcon: ImageView? = null

    private var isPortrait = false

    private var hasStartedFlag = false

    private var previewThumbnailList: ArrayList<Bitmap>? = null

    private val logTag: String = tag

    private var authActivity: Boolean = false

    private var timeFormat: String = ""

    private val THUMBNAIL_INTERVAL: Int = 10000

    private var sections: ArrayList<Section>? = null

    private var sectionIndex: Int = 1

    /**
     * Brings the labels up to date and ends playback once the position passes the source window.
     * It does nothing after the ended state, before the duration is known, or without a source.
     */
    private fun refreshPlaybackState() {
        val exoPlayer = player ?: return
        // 4 is the ended playback state
        if (exoPlayer.getPlaybackState() == 4) return

        val currentPosition = exoPlayer.getCurrentPosition()
        val duration = exoPlayer.getDuration()
        // -9223372036854775807L marks an unset time
        if (duration == -9223372036854775807L) return

        val source = currentSource ?: return
        val startTime = source.start
        val stopTime = if (source.end != -9223372036854775807L) source.end else duration

        // Use Math.min to get the smaller of the two values
        val effectiveDuration = Math.min(stopTime, duration)
        // With source end 90000 and duration 120000, the labels show a 90000 ms window, and a
        // position of 90500 ends playback.
        updateTimeLabels(currentPosition, startTime, effectiveDuration, duration)
        // After a thumbnail or audio-description click, every refresh rebuilds the seek bar's
        // duration and markers.
        if (isChapterSeekDisabled) {
            setupSeekBar()
        }
        // Check for playback completion
        if (currentPosition > Math.min(duration, effectiveDuration)) {
            onPlaybackEnded()
        }
    }

    /**
     * With a chapter, the seek bar gets markers, after any missing source duration is filled in,
     * and the default progress bar is switched off; without one the default bar is used.
     * currentSource must be set.
     */
    private fun setupSeekBar() {
        val chapter: VideoChapter? = currentChapter
        if (chapter != null) {
            val source: VideoSource? = currentSource
            source?.let {
                if (it.duration == -9223372036854775807L) {
                    it.duration = getDuration()
                }
            }

            seekBar?.let {
                it.bindVideoChapter(chapter, getDuration(), audioDescriptionOptionIndex)
                it.setCustomProgressBar(false)
            }
        } else {
            seekBar?.setCustomProgressBar(true)
        }

        val source: VideoSource = currentSource!!
        val stop = source.end

        val end = if (stop != -9223372036854775807L) stop else getDuration()
        // Use Math.min to get the smaller of the two values
        val effectiveDuration = Math.min(end, getDuration())
        // Window length for the bar: start 10000, end 70000 and duration 120000 give min(70000,
        // 120000) - 10000 = 60000. An end of 1 or below, the unset marker included, uses the full
        // duration and ignores start.
        val totalDuration =
            if (source.end > 1) effectiveDuration - source.start else getDuration()
        seekBar?.setTotalDuration(totalDuration.toInt())
        // This view registers again for the bar's time changes on every call.
        seekBar?.setTimeBarChangeListener(this@VideoPlayerView3)
    }

    /**
     * Follows isSettingsShown, which updateMenuState copies from isMenuOpen.
     */
    private fun updateSettingsIcon() {
        settingsButton?.setImageResource(
            if (isSettingsShown) R.drawable.nvp_ic_video_settings_on else R.drawable.nvp_ic_video_settings_off
        )
    }

    /**
     * Preview width as a share of its constraint: in portrait 35% on tablets and 25% on phones, in
     * landscape 20% and 15%.
     */
    private fun updateThumbnailSize() {
        val layoutParams = thumbnailContainer?.layoutParams as? ConstraintLayout.LayoutParams
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (DeviceUtils.isTablet(context)) {
                layoutParams?.matchConstraintPercentWidth = 0.35f
            } else {
                layoutParams?.matchConstraintPercentWidth = 0.25f
            }
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (DeviceUtils.isTablet(context)) {
                layoutParams?.matchConstraintPercentWidth = 0.2f
            } else {
                layoutParams?.matchConstraintPercentWidth = 0.15f
            }
        }
        thumbnailContainer?.layoutParams = layoutParams
    }

    /**
     * Shows the time and the section title and places the preview over the scrub point; a frame
     * appears only if extraction has produced one for that position.
     */
    private fun showThumbnailPreview(position: Long, duration: Long) {
        val time = MediaHelper.formatDuration(context, position, timeFormat)
        thumbnailImageView?.setImageBitmap(null)
        thumbnailContainer?.visibility = View.VISIBLE
        thumbnailTime?.visibility = View.VISIBLE
        thumbnailTime?.text = time
        if (!TextUtils.isEmpty(sectionTitle)) {
            thumbnailSectionTitle?.text = sectionTitle
        } else {
            thumbnailSectionTitle?.visibility = View.GONE
        }
        relParent?.let { parent ->
            val progressPercent = (position.toDouble() / duration * 100).toInt()
            val params = thumbnailContainer?.layoutParams as? ConstraintLayout.LayoutParams
            val offset = (progressPercent.toFloat() * parent.width / 100).toInt()
            val rect = Rect()
            thumbnailContainer?.getGlobalVisibleRect(rect)
            // keep the preview centered on the progress position, but inside the parent
            if (parent.width - offset < rect.width() / 2) {
                params?.leftMargin = parent.width - rect.width()
            } else if (offset > rect.width() / 2) {
                params?.leftMargin = offset - rect.width() / 2
            } else {
                params?.leftMargin = 0
            }
            thumbnailContainer?.layoutParams = params
        }
        thumbnailImageView?.let { imageView ->
            val thumbnails = previewThumbnailList
            // Frames are THUMBNAIL_INTERVAL apart, so 25000 ms maps to frame 2; a list too short
            // for that index leaves the image cleared.
            if (thumbnails != null && thumbnails.size > position.toInt() / THUMBNAIL_INTERVAL) {
                val bitmap: Bitmap = previewThumbnailList!![position.toInt() / THUMBNAIL_INTERVAL]
                val constraintSet = ConstraintSet()
                constraintSet.clone(thumbnailContainer)
                // Matches the image's aspect ratio to the frame before showing it.
                constraintSet.setDimensionRatio(imageView.id, getDimensionRatio(bitmap))
                constraintSet.applyTo(thumbnailContainer)
                imageView.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Follows lastTranscriptState, not transcriptIndex.
     */
    private fun updateTranscriptIcon() {
        transcriptButton?.setImageResource(
            if (lastTranscriptState != 0) R.drawable.nvp_ic_video_transcript_on
            else R.drawable.nvp_ic_video_transcript_off
        )
    }

    /**
     * Updates the displayed captions.
     */
    private fun setCaptionsVisible(isExtCCVisible: Boolean) {
        // callback.setLooping receives the flag. When the transcript button is visible, it is
        // enabled or dimmed, and isAudioDescShown, which getSettingOptions passes with the
        // transcript entry, is set; when the button is hidden, only the callback is told.
        callback?.setLooping(isExtCCVisible)
        // disable/enable transcript button.
        if (transcriptButton?.visibility == VISIBLE) {
            transcriptButton?.let {
                it.isEnabled = !isExtCCVisible
                it.alpha = if (isExtCCVisible) 0.5f else 1f
            }
            isAudioDescShown = !isExtCCVisible
        }
    }

    /**
     * Moves to the next section and seeks to its first timestamp. At the last section it stays
     * there and sets sectionIndex to the list size; a current section not in the list moves to
     * index 0. sections must be set.
     */
    private fun nextSection() {
        if (player != null) {
            var index = sections!!.indexOf(currentSection)
            val section: Section
            if (index == sections!!.size - 1) {
                sectionIndex = index + 1
                section = sections!![index]
            } else {
                sectionIndex++
                index++
                section = sections!![index]
                currentSectionCountLandscape!!.text = sectionIndex.toString()
            }
            val startTime = MediaHelper.parseTimeToMillis(section.timeStamps!![0])
            player!!.seekTo(startTime)
            currentSection = section
            updateSection(startTime, getDuration())
        }
    }

    /**
     * Moves to the previous section and seeks to its first timestamp. At the first section it
     * seeks to that section's start again and sets sectionIndex to 1.
     */
    private fun previousSection() {
        if (player != null) {
            val index = sections!!.indexOf(currentSection)
            val section: Section
            if (index == 0) {
                sectionIndex = 1
                section = sections!![index]
            } else {
                sectionIndex--
                section = sections!![index - 1]
                currentSectionCountLandscape!!.text = sectionIndex.toString()
            }
            val startTime = MediaHelper.parseTimeToMillis(section.timeStamps!![0])
            player!!.seekTo(startTime)
            currentSection = section
            updateSection(startTime, getDuration())
        }
    }

    /**
     * Posted so the heights are measured: subtitles and the scrub preview move up by controlView's
     * height plus bottomBar's. Hiding resets only the subtitles, so the preview keeps its last
     * offset.
     */
    private fun updateControlsPosition(isControlVisible: Boolean) {
        if (isControlVisible && controlView != null && bottomBar != null) {
            post {
                // move the subtitles and the preview above the visible controls
                val translation = -(controlView!!.height + bottomBar!!.height).toFloat()
                subtitleView?.translationY = translation
                thumbnailContainer?.translationY = translation
            }
        } else {
            subtitleView?.translationY = 0.0f
        }
    }

    /**
     * Both root and playerView get nvpDimen's height and a black rounded rectangle with a 2 dp
     * black stroke, each drawn by its own GradientDrawable.
     */
    private fun applyPlayerDimens() {
        nvpDimen?.let { dimens ->
            val rootHeight = dimens.videoPlayerHeight
            root?.let { view ->
                view.layoutParams?.let { params ->
                    params.height = rootHeight
                    view.layoutParams = params
                }
            }
            val playerHeight = dimens.videoPlayerHeight
            playerView?.let { view ->
                view.layoutParams?.let { params ->
                    params.height = playerHeight
                    view.layoutParams = params
                }
            }
            root?.let { view ->
                val strokeWidth = resources.getDimensionPixelSize(R.dimen.aquila_2dp)
                val cornerRadius = dimens.cornerRadius
                val drawable = GradientDrawable()
                drawable.setShape(GradientDrawable.RECTANGLE)
                drawable.setColor(Color.BLACK)
                drawable.setStroke(strokeWidth, Color.BLACK)
                drawable.setCornerRadius(cornerRadius.toFloat())
                drawable.mutate()
                view.background = drawable
            }
            playerView?.let { view ->
                val strokeWidth = resources.getDimensionPixelSize(R.dimen.aquila_2dp)
                val cornerRadius = dimens.cornerRadius
                val drawable = GradientDrawable()
                drawable.setShape(GradientDrawable.RECTANGLE)
                drawable.setColor(Color.BLACK)
                drawable.setStroke(strokeWidth, Color.BLACK)
                drawable.setCornerRadius(cornerRadius.toFloat())
                drawable.mutate()
                view.background = drawable
            }
        }
    }

    /**
     * Selected: black count text on the icon background in landscape, or the background on the
     * icon in portrait, plus the selected tint. Unselected: white text in landscape, both
     * backgrounds cleared and the default tint. The section views are unwrapped, so the chapter
     * row must be bound.
     */
    private fun updateSectionIcon(isSectionClicked: Boolean) {
        val drawable: Drawable = sectionsListIcon!!.drawable
        val color: Int
        if (isSectionClicked) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentSectionCountLandscape!!.setTextColor(Color.BLACK)
                sectionDividerLandscape!!.setTextColor(Color.BLACK)
                sectionDurationText!!.setTextColor(Color.BLACK)
                sectionsIconContainer!!.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.nvp_ic_section_icon_backgroud, null)
            } else {
                sectionsListIcon!!.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.nvp_ic_section_icon_backgroud, null)
            }
            color = ContextCompat.getColor(context, R.color.section_icon_selected)
        } else {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentSectionCountLandscape!!.setTextColor(Color.WHITE)
                sectionDividerLandscape!!.setTextColor(Color.WHITE)
                sectionDurationText!!.setTextColor(Color.WHITE)
            }
            sectionsIconContainer!!.background = null
            sectionsListIcon!!.background = null
            color = ContextCompat.getColor(context, R.color.section_icon_default)
        }
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        sectionsListIcon!!.setImageDrawable(drawable)
    }

    /**
     * Marks the chosen option, refreshes whichever surface usePopupSettings picks, records the
     * choice and applies it to the track selector; nothing happens if no quality list can be
     * built.
     */
    private fun selectQuality(videoSettingsOption: VideoSettingsOption) {
        if (qualityOptions.isEmpty()) {
            getVideoQualityList()
        }
        if (qualityOptions.isNotEmpty()) {
            if (videoSettingsOption.position != selectedQualityId) {
                // Options are re-marked only when the choice differs from selectedQualityId.
                for (i in 0 until qualityOptions.size) {
                    qualityOptions[i].isSelected = qualityOptions[i].position == videoSettingsOption.position
                }
            }
            if (usePopupSettings) {
                advancedControls!!.setVideoSettingsOptions(qualityOptions)
            } else {
                nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(qualityOptions)
            }
            // selectedQualityId, videoStat and selectedVideoQuality all record the position before
            // the track selector is changed.
            selectedQualityId = videoSettingsOption.position
            videoStat?.selectedVideoQuality = videoSettingsOption
            selectedVideoQuality = videoSettingsOption
            val parameters = trackSelector?.buildUponParameters()
            // The auto title, compared ignoring case, hands the built parameters to
            // TrackSelectionHelper.applyParameters; any other title pins a resolution.
            if (videoSettingsOption.title.equals(resources.getString(R.string.video_quality_auto), ignoreCase = true)) {
                TrackSelectionHelper.applyParameters(parameters, trackSelector)
            } else {
                // titles look like "720p"; the part before "p" is the height
                TrackSelectionHelper.selectResolution(videoSettingsOption.title.split("p")[0], parameters, trackSelector)
            }
        }
    }


    private var currentLanguage2: String? = null

    private var framesLoading = false

    private var bottomBar3: LinearLayout? = null

    private var captionsEnabled2 = false

    private val defaultColor: Int = 0

    /**
     * Portrait puts back the params saved in initViews, and landscape fills the parent. While
     * isFullscreen is set, the container is left as it is.
     */
    protected fun updateLayoutSize() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                && !isFullscreen) {
            controlsContainer!!.layoutParams = controlsContainerParams
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isFullscreen) {
            controlsContainer!!.layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * The parameter is a playback position. Returns the first check in the active
     * audio-description list whose start and end, both inclusive, hold it; checks missing either
     * time are skipped.
     */
    private fun findConceptCheck(duration: Long): ConceptCheck? {
        val chapter = currentChapter ?: return null

        val navigation = chapter.navigation
        if (navigation == null || navigation.conceptChecks.isNullOrEmpty()) {
            return null
        }

        val conceptChecks = navigation.conceptChecks
        // Concept checks are keyed by whether an audio description is active.
        val checks = conceptChecks!![audioDescriptionIndex != 0]
        if (checks.isNullOrEmpty()) {
            return null
        }

        // Numbering counts every check, skipped ones included, so a match third in the list
        // becomes Question 3; only labelled checks get question text.
        var questionNumber = 1
        for (check in checks) {
            val start = check.startTime
            val end = check.endTime
            if (start == null || end == null) {
                questionNumber++
                continue
            }

            val startMs = parseTimeToMillis(start)
            val totalMillis = parseTimeToMillis(end)
            if (duration in startMs..totalMillis) {
                if (check.label != null) {
                    check.question = "Question $questionNumber"
                }
                return check
            }
            questionNumber++
        }
        return null
    }

    /**
     * Finds the section containing the position and marks it selected and current. In landscape it
     * shows the section's 1-based number out of the total; portrait hides the number. A
     * non-positive total duration does nothing.
     */
    private fun updateSection(currentDuration: Long, totalDuration: Long) {
        val pos = currentDuration
        if (totalDuration <= 0) return

        // Start times come only from sections that have timestamps and are paired with sections by
        // index.
        val starttimes: MutableList<Long> = ArrayList()
        val sectionsList: MutableList<String> = ArrayList()

        if (currentChapter != null && sections != null && sections!!.isNotEmpty()) {
            for (s in sections!!) {
                s.isSelected = false
                sectionsList.add(s.name ?: "")

                val timeStamps = s.timeStamps
                if (timeStamps != null) {
                    starttimes.add(parseTimeToMillis(timeStamps[0]))
                }
            }

            // Every section but the last covers [start, next start), and the last runs to
            // totalDuration inclusive. With starts 0, 30000 and 90000 and duration 120000,
            // position 45000 falls in section 2 of 3 and 100000 in section 3.
            for (i in starttimes.indices) {
                // Handle last section
                if (i == starttimes.size - 1) {
                    val startMs = starttimes[i]
                    if (pos in startMs..totalDuration) {
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            currentSectionCountLandscape!!.visibility = View.GONE
                        } else {
                            sectionDividerLandscape!!.visibility = View.VISIBLE
                            currentSectionCountLandscape!!.visibility = View.VISIBLE
                            currentSectionCountLandscape!!.text = (i + 1).toString()
                            sectionDurationText!!.text = sections!!.size.toString()
                        }

                        currentLanguage2 = sectionsList[i]
                        if (sections != null && sections!!.isNotEmpty()) {
                            currentSection = sections!![i]
                            sections!![i].isSelected = (sections!![i].name == currentLanguage2)
                        }
                        break
                    }
                } else {
                    if (pos >= starttimes[i] && pos < starttimes[i + 1]) {
                        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            currentSectionCountLandscape!!.visibility = View.GONE
                        } else {
                            sectionDividerLandscape!!.visibility = View.VISIBLE
                            currentSectionCountLandscape!!.visibility = View.VISIBLE
                            currentSectionCountLandscape!!.text = (i + 1).toString()

                            sectionDurationText!!.text =
                                sections?.size?.toString() ?: "0"
                        }

                        currentLanguage2 = sectionsList[i]

                        if (!sections.isNullOrEmpty()) {
                            currentSection = sections!![i]
                            sections!![i].isSelected =
                                sections!![i].name.equals(currentLanguage2)
                        }

                        break
                    }
                }
            }
        }
    }

    /**
     * Opens the quality list, building it first if empty; popup or bottom sheet is chosen as in
     * showSettingsMenu.
     */
    private fun showQualityMenu(xCoordinate: Int) {
        if (qualityOptions.isEmpty()) {
            getVideoQualityList()
        }
        hideSettingsMenus()
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        if (isPortrait) {
            if (controlsLocked) {
                // The portrait lift is two rows per option, so four options and a 40 px container
                // lift it 320 px. In landscape defaultColor is 0, so the last coordinate is the
                // button's own y.
                advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_video_quality),
                        qualityOptions,
                        getScreenLocation(settingsButton!!)[1],
                        xCoordinate,
                        (getScreenLocation(settingsButton!!)[1]
                                - (qualityOptions.size * 2) * settingsContainer!!.measuredHeight)
                )
            } else {
                nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_video_quality), qualityOptions)
            }
        } else if (controlsLocked) {
            advancedControls!!.showOptionsMenu(
                    context,
                    settingsButton!!,
                    resources.getString(R.string.video_option_video_quality),
                    qualityOptions,
                    getScreenLocation(settingsButton!!)[1],
                    xCoordinate,
                    getScreenLocation(settingsButton!!)[1]
                            - defaultColor * settingsContainer!!.measuredHeight

            )
        } else {
            nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_video_quality), qualityOptions)
        }
    }

    /**
     * Acts only while a position is pending and before any pin click. It seeks 1 ms past that
     * position, clears it and autoHideEnabled, re-enables the transcript button through
     * setCaptionsVisible(false), and removes visible hotspot pins.
     */
    private fun clearPendingSeek() {
        if (lastSeekPosition2 != -1L && !isPrepared) {
            autoHideEnabled = false
            player!!.seekTo(lastSeekPosition2 + 1)

            lastSeekPosition2 = -1L
            setCaptionsVisible(false)
            if (hotspotView!!.visibility == View.VISIBLE) {
                hotspotView!!.clearPins()
                hotspotView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Saves where to resume and lets go of the player: a seekable window saves its position
     * clamped at 0, otherwise the unset marker. The player object itself is not released here;
     * ExoPlayerManager.release is called separately.
     */
    fun releasePlayer() {
        abandonAudioFocus4(getAudioFocusManager())
        if (player != null) {
            // -9223372036854775807 marks an unset position
            lastSeekPosition = if (player!!.isCurrentWindowSeekable()) max(0L, player!!.getCurrentPosition()) else -9223372036854775807L
            if (eventHandler != null) {
                player!!.removeListener(eventHandler!!)
            }
            player = null
            trackSelector = null
            eventHandler = null
        }
    }

    /**
     * Closes whichever surface controlsLocked selects and leaves the other as it is.
     */
    private fun hideSettingsMenus() {
        if (controlsLocked) {
            if (advancedControls != null) {
                advancedControls!!.dismiss()
            }
        } else {
            if (nvpBottomSheetSettingsMenu != null) {
                nvpBottomSheetSettingsMenu!!.dismissIfShowing()
            }
        }
    }

    /**
     * Requests music-stream focus with the legacy AudioManager call. On a grant the state moves to
     * 2 and the player is prepared; a refusal only leaves hasAudioFocus false, so nothing plays.
     */
    private fun requestAudioFocus4(
            audioFocusManger: AudioFocusListener? = null,
            initializePlayerIfHasFocus: Boolean = true

    ) {
        if (audioFocusManger == null) return

        val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result =
                audioManager.requestAudioFocus(
                        audioFocusManger,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN
                )

        hasAudioFocus = result == AudioManager.AUDIOFOCUS_GAIN
        if (result == AudioManager.AUDIOFOCUS_GAIN && initializePlayerIfHasFocus) {
            setPlayerState(2)
            preparePlayer()
        }
    }

    /**
     * Builds a source for audioDescriptions[audioDescriptionIndex - 1] that keeps currentVideo's
     * id, title, duration and time window; it needs an index above 0 and currentVideo set.
     */
    private fun getAudioDescriptionSource(): VideoSource? {
        val index = audioDescriptionIndex - 1
        val srcUri = UrlNormalizer.normalize(audioDescriptions!![index].src)
        // A whole URL with no whitespace that ends in .m4v or .mp4, in any case, counts as
        // progressive; anything else, including a URL with a query after the extension, takes the
        // HLS path.
        val isProgressiveType =
                Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)").matcher(srcUri).matches()

        val uri: Uri? = when {
            isProgressiveType -> {
                // When the description's URL matches the main video's after queries are stripped,
                // MediaHelper builds a description-specific URI; a different URL is used as given.
                if (stripQuery(currentVideo!!.uri).toString()
                        == stripQuery(parseUri(srcUri)!!).toString()) {
                    buildDescriptionUri(parseUri(srcUri)!!)
                } else {
                    parseUri(srcUri)
                }
            }

            else -> {
                if (stripQuery(currentVideo!!.uri).toString()
                        == stripQuery(parseUri(srcUri)!!).toString()) {
                    buildDescriptionM3uUriFromString(srcUri)
                } else {
                    buildM3uUriFromString(srcUri)
                }
            }
        }

        // A URI that cannot be built gives null instead of a source.
        return when {
            uri != null -> {
                if (!isProgressiveType) {
                    HlsSource(
                            currentVideo!!.id,
                            currentVideo!!.title,
                            uri,
                            currentVideo!!.duration,
                            currentVideo!!.start,
                            currentVideo!!.end,
                            currentVideo!!.seekTo,
                            currentVideo!!.requestHeaders
                    )
                } else {
                    ProgressiveMediaSource(
                            currentVideo!!.id,
                            currentVideo!!.title,
                            uri,
                            null,
                            duration = currentVideo!!.duration,
                            start = currentVideo!!.start,
                            end = currentVideo!!.end,
                            seekTo = currentVideo!!.seekTo
                    )
                }
            }
            else -> null
        }
    }

    /**
     * Rebuilds the description options: a selected off entry at 0, then one per description at
     * position i + 1, titled by its label, with its language's own name as the second text.
     */
    private fun getAudioDescriptionsList() {
        audioDescriptionOptions = ArrayList(audioDescriptions!!.size + 1)
        val category = resources.getString(R.string.video_option_audio_description)
        val off = resources.getString(R.string.video_player_caption_default)
        val offLabel = resources.getString(R.string.video_player_caption_default)
        audioDescriptionOptions.add(0, VideoSettingsOption(category, off, offLabel, true, 0))

        val size = audioDescriptions!!.size
        for (i in 0 until size) {
            val lang = audioDescriptions!![i].lang
            // For tags like "en-US" only the language part is used
            val tr = if (lang.contains("-")) {
                // For example, a tag of fr-CA is shown as français, the language named in itself.
                Locale(lang.split("-".toRegex())[0]).getDisplayLanguage(Locale(lang.split("-".toRegex())[0]))
            } else {
                Locale(lang).getDisplayLanguage(Locale(lang))
            }
            audioDescriptionOptions.add(
                    VideoSettingsOption(
                            resources.getString(R.string.video_option_audio_description),
                            audioDescriptions!![i].label,
                            tr,
                            false,
                            i + 1
                    )
            )
        }
    }

    /**
     * Creates the focus listener on first use, handing it this view.
     */
    private fun getAudioFocusManager(): AudioFocusListener {
        if (audioFocusManager == null) {
            audioFocusManager = AudioFocusListener(this)
        }
        return audioFocusManager!!
    }

    companion object {
        /**
         * Makes the rewind and fast-forward buttons fully opaque; preparePlayer posts this in
         * picture-in-picture mode.
         */
        private fun showSkipButtons(VideoPlayerView3: VideoPlayerView3) {
            val rewButton = VideoPlayerView3.playerView!!.findViewById<ImageView>(R.id.exo_rew)
            val ffButton = VideoPlayerView3.playerView!!.findViewById<ImageView>(R.id.exo_ffwd)
            rewButton.alpha = 1f
            ffButton.alpha = 1f
        }
    }

    private lateinit var bottomBar2: ConstraintLayout

    private var controlsLayout: ConstraintLayout? = null

    private var durationView: TextView? = null

    private var layoutTimeContainer: LinearLayout? = null

    private var layoutDurationContainer: LinearLayout? = null

    private var sectionsViewContainer: LinearLayout? = null

    private var nextChapterButton: ImageView? = null

    private var pipButton: ImageView? = null

    private lateinit var contentId: String

    private var isTabletLayout: Boolean = false

    private lateinit var refreshTask: Runnable

    private var showNotification = false

    private var disablePlayOnSectionClick: Boolean = false

    private var savedIndex: Int = 0

    private val defaultIndex: Int = 0

    private var audioTrackOptions: List<TrackOption>? = null

    private var textTrackOptions: List<TrackOption>? = null

    private var thumbnailFrames: ArrayList<Bitmap>? = null

    private var lastKnownPosition = 0L

    private var lastUpdateTime = 0L

    private var seekStartPosition = 0L

    private var transcriptEnabled: Boolean = false

    private var playerActive: Boolean = false

    private var sectionCountContainerLandscape: LinearLayout? = null

    /**
     * Takes the section list for the active audio-description state. In landscape it shows the
     * chapter row and wires its clicks; in portrait, or without sections, it hides the row. When
     * sections exist, updateSection then marks the current one.
     */
    private fun updateChapterButtons() {
        val navigation = currentChapter?.navigation
        val chapters = navigation?.sections?.get(audioDescriptionIndex != 0)

        if (chapters != null && chapters.isNotEmpty()) {
            // The list is cast, so it must be an ArrayList.
            sections = chapters as ArrayList<Section>

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                chaptersVisible = true
                 sectionsViewContainer!!.visibility = View.VISIBLE
                sectionCountContainerLandscape!!.visibility = View.VISIBLE
                nextChapterButton!!.visibility = View.VISIBLE
                nextSectionButtonLandscape!!.visibility = View.VISIBLE
                sectionsListIcon!!.visibility = View.VISIBLE

                nextSectionButtonLandscape!!.setOnClickListener(this)
                nextChapterButton!!.setOnClickListener(this)
                sectionsIconContainer!!.setOnClickListener(this)

            } else {

                 sectionsViewContainer!!.visibility = View.GONE
                chaptersVisible = false
            }
            updateSection(getCurrentPosition(), getDuration())
        } else {
             sectionsViewContainer!!.visibility = View.GONE
            chaptersVisible = false
        }
    }

    /**
     * Attaches or reuses the shared player and loads the current source. If the player already
     * holds this video (its tag equals videoStat.id) and has not ended, only its playing or paused
     * state is restored. Otherwise the tag is set, the start position sought, caption files
     * merged, and the player prepared and started.
     */
    private fun preparePlayer()  {

    val context = context

    if (player == null) {
        // ExoPlayerManager may hand back an existing player; only when it returns none is a
        // selector made and a player built with it.
        player = ExoPlayerManager.getPlayer(context, null)
        if (player == null) {
            trackSelector = DefaultTrackSelector(context)
            player = ExoPlayerManager.getPlayer(context, trackSelector)
        } else {
            trackSelector = player!!.getTrackSelector() as DefaultTrackSelector
            // A reused player may already have mapped tracks, so the track lists are cached now.
            ensureTrackLists()
        }
        ExoPlayerManager.setListener(this)
        setPlayerParameters(player!!)

        // Media and movie attributes; false means the player does not manage focus itself, since
        // requestAudioFocus4 does.
        val audioAttributes = com.google.android.exoplayer2.audio.AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
        player!!.setAudioAttributes(audioAttributes, false)

        // A new player gets a fresh listener, which releasePlayer removes again.
        eventHandler = NovyPlayerEventListener(this).also { listener ->
            player!!.addListener(listener)
        }

        playerView?.let {

            val stat = videoStat

            // In picture-in-picture mode the controller timeout is disabled and the skip buttons
            // are shown; the view is not handed the player here.
            if (stat != null && stat.isPipModeEnabled) {

                disableControllerTimeout()

                this.post {
                    showSkipButtons(this)
                }

            } else {

                playerView?.setPlayer(null)
                // The view is detached first, then given playerWrapper's locking wrapper around
                // the player, or the bare player when no wrapper is set.
                playerView!!.setPlayer(player?.let { playerWrapper?.invoke(it) ?: it })
            }
        }

        // controlView gets the raw player, not the wrapper.
        controlView?.setPlayer(player)
    }

    // Bandwidth meter used as the transfer listener of both data source factories.
    val loadControl = com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(context).build()
    // HTTP factory with 8 s connect and read timeouts that follows redirects between http and
    // https.
    var dataSourceFactory: com.google.android.exoplayer2.upstream.DataSource.Factory = com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory()
        .setUserAgent("Aquila/0.1.082-beta-SNAPSHOT")
        .setTransferListener(loadControl)
        .setConnectTimeoutMs(8000)
        .setReadTimeoutMs(8000)
        .setAllowCrossProtocolRedirects(true)

    // Without request headers, the HTTP factory is wrapped in DefaultDataSourceFactory, which also
    // reads file, asset and content URIs and passes network URIs on.
    if (currentSource?.requestHeaders.isNullOrEmpty()) {
        dataSourceFactory = com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, loadControl, dataSourceFactory)
    }

    // Both bars learn the source, and touch on the seek bar is blocked in picture-in-picture mode.
    timeBar?.source = currentSource
    seekBar!!.setSource(currentSource)
    seekBar?.setTouchBlocked(videoStat?.isPipModeEnabled == true)
    updateThumbnailBackground()

    // An unset saved position falls back to the source start, at least 0. After this,
    // startPosition is never the unset marker, so hasExplicitStartPosition holds and
    // setMediaSource is told to keep the sought position.
    var startPosition = lastSeekPosition
    if (startPosition == -9223372036854775807L) {
        startPosition = currentSource!!.start.coerceAtLeast(0L)
    }
    lastSeekPosition = startPosition

    val hasExplicitStartPosition = startPosition != -9223372036854775807L

    // The player already holds this video: only restore its playing or paused state
    if (videoStat?.id == ExoPlayerManager.getTag() &&
        player?.getPlaybackState() != 4) {
        // Ready and set to play: the spinner hides, play resumes and handlePlay runs. Ready and
        // paused: the paused UI, one polling run and a label refresh. Other states do nothing
        // here.
        if (player?.getPlaybackState() == 3 && player?.getPlayWhenReady() == true) {
            setViewVisible(overlayView, false)
            player?.play()
            handlePlay()
        } else if (player?.getPlaybackState() == 3) {
            handlePause()
            root?.post(hideControlsRunnable)
            refreshPlaybackState()
        }
    } else {

    // The tag records that the shared player now holds this video, so a later preparePlayer takes
    // the restore path.
    ExoPlayerManager.setTag(videoStat?.id)
    if (hasExplicitStartPosition) {
        // After a load without autoplay, the first play starts at 0. Otherwise it starts at the
        // saved position when that is non-zero, or else at the source's start plus seekTo while
        // that lies before the source duration.
        if (clickedPlay) {
            player!!.seekTo(0, 0L)
        } else {
            if (lastSeekPosition != 0L) {
                player!!.seekTo(0, lastSeekPosition)
            } else {
                currentSource?.let {
                    // Resume at the source's offset plus seekTo, e.g. start 5000 + seekTo 3000 =
                    // 8000. This applies only while that is before the duration and getPlaybackState() is not 4;
                    // otherwise it starts from 0.
                    var toSeeK = it.start + it.seekTo
                    if (toSeeK < it.duration && player?.getPlaybackState() != 4) {
                        player!!.seekTo(0, toSeeK)
                    } else {
                        player!!.seekTo(0, 0L)
                    }

                }
            }

        }
    }

    // Each caption becomes a default-flagged WebVTT single-sample source in its language, with
    // unknown duration, read through the same data source factory.
    val mediaSources = captionData?.map { (_, language, url)  ->
        SingleSampleMediaSource.Factory(dataSourceFactory)
            .createMediaSource(
                com.google.android.exoplayer2.MediaItem.SubtitleConfiguration.Builder(Uri.parse(url))
                    .setId(currentSource?.id).setMimeType("text/vtt").setSelectionFlags(1).setLanguage(language).build(),
                -9223372036854775807L)
    }

    // The merged source plays the video with every caption track attached; without captions, the
    // video alone is set.
    if (mediaSources != null && mediaSources.isNotEmpty()) {
        player!!.setMediaSource(
            MergingMediaSource(currentSource!!.createMediaSource(context, dataSourceFactory), *mediaSources.toTypedArray()),
            !hasExplicitStartPosition )
    } else {
        player!!.setMediaSource(
            currentSource!!.createMediaSource(context, dataSourceFactory),
            !hasExplicitStartPosition
        )
    }


        // Prepared and started, with the controller shown.
        player!!.prepare()
    player!!.setPlayWhenReady(true)
        playerView!!.showController()
    }
    // Preview frames are extracted only when none are loading and the controls are showing.
    if (!framesLoading && isControlsVisible) {
        startFrameExtraction()
    }

        // Installed on every call, whichever branch ran.
        ViewCompat.setAccessibilityDelegate(playerView!!, PlayerAccessibilityDelegate(playerView!!))
}

    private var chapterOverlayVisible: Boolean = false

    /**
     * Opens the section list above the chapter row in landscape, lifted 5.8 container heights, or
     * above the list icon in portrait, lifted 8.2; with a 40 px container that is 232 and 328 px.
     * The icon is then marked selected.
     */
    private fun updateChapterOverlay() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            val x = getScreenLocation(sectionsViewContainer)[0]

            nvpSectionListPopupWindow!!.show(context, sections, sectionsViewContainer!!, getScreenLocation(sectionsViewContainer)[0], x, (1.0 * (getScreenLocation(sectionsViewContainer)[1] - ( 5.8* sectionsViewContainer!!.measuredHeight))).toInt())

        } else {
            nvpSectionListPopupWindow!!.show(context, sections,
                sectionsListIcon!!,  getScreenLocation(sectionsListIcon)[1],  getScreenLocation(sectionsListIcon)[0],(1.0 * (getScreenLocation(sectionsListIcon)[1] - (8.2 *  sectionsViewContainer!!.measuredHeight))).toInt())

        }
        chapterOverlayVisible = true

        updateSectionIcon(true)
        updateSettingsIcon()
    }

/**
 * Caches the audio (1) and text (3) track lists once each; a null result, as before tracks are
 * mapped, is tried again on later calls.
 */
private fun ensureTrackLists() {
    if (audioTrackOptions == null) {
        audioTrackOptions = getTrackOptions(1)
    }
    if (textTrackOptions == null) {
        textTrackOptions = getTrackOptions(3)
    }
}

/**
 * Shows the category and value of a changed setting for 3000 ms.
 */
private fun showSettingsNotification(videoSettingsOption: VideoSettingsOption) {
    val wasVisible = settingsNotificationContainer?.visibility == View.VISIBLE

    if (wasVisible) {
        // Cancel any pending hide task so the 3s timer effectively resets
        removeCallbacks(hideNotificationTask)
    }

    settingsNotificationContainer?.visibility = View.VISIBLE
    postDelayed(hideNotificationTask, 3000)

    settingsNotificationMessage?.text = context.getString(
        R.string.video_settings_notification_message,
        videoSettingsOption.category,
        videoSettingsOption.title
    )
}

/**
 * Counts as visible only when the subtitle view exists and is VISIBLE; INVISIBLE counts as hidden.
 */
fun isSubtitleVisible(): Boolean {

       return playerView?.subtitleView != null && playerView!!.subtitleView!!.visibility == View.VISIBLE
}

/**
 * Needs the transcript button bound.
 */
fun setTranscriptVisible(isTranscriptAvailable: Boolean) {

        if(isTranscriptAvailable) {
            transcriptButton!!.visibility = View.VISIBLE
        } else {
            transcriptButton!!.visibility = View.GONE
        }

}

protected fun isTrackingTouch(): Boolean = isEnded

/**
 * Stores the source and thumbnail, clamps the start position into the source window, creates the
 * settings surface for the layout, then either plays or shows the thumbnail state.
 */
fun loadSource(source: VideoSource, thumbnailUri: Uri?, autoPlay: Boolean, startPositionInMillis: Long) {

    // only the first video are saved

    if(audioDescriptionIndex == 0 && currentVideo == null) {
        currentVideo = source
    }

    currentSource = source

    this.thumbnailUri = thumbnailUri

    // Start clamping: start 5000 with a request of 0 gives 5000, and with end 60000 a request of
    // 70000 gives 60000. An unset or non-positive end caps nothing.
    lastSeekPosition = maxOf(startPositionInMillis, source.start)
    val end = source.end
    if (end != -9223372036854775807L && end > 0) {
        lastSeekPosition = minOf(lastSeekPosition, end)
    }


    // The tablet layout uses the popup and other layouts the bottom sheet; each is created once
    // and reused.
    controlsLocked = isTabletLayout
    if (isTabletLayout) {
        if (advancedControls == null) {
            advancedControls =
                SettingsPopupWindow(context, this, false, nvpDimen?.videoPlayerHeight ?: -1, true)
        }
    } else {
        if (nvpBottomSheetSettingsMenu == null) {
            nvpBottomSheetSettingsMenu = VideoSettingsDialog.create(
                context, true,this)
        }

    }

    // The thumbnail image loads either way, so it is ready behind the player.
    thumbnailView?.let {
        thumbnailUri?.let { uri ->
            ImageLoader.loadImage(uri.toString(), it, true, true)
        }
    }


    if (autoPlay) {
        play()
    }
    else {
        // Without autoplay only the thumbnail, the toggle row and the chapter image (when enabled)
        // show; player, spinner and controls are hidden.
        setViewVisible(thumbnailView, true)
        setViewVisible(toggleButtonContainer, true)
        setViewVisible(chapterImageView, captionsEnabled)
        setViewVisible(overlayView, false)
        setViewVisible(playerView, false)

        setViewVisible(settingsContainer, false)
        setViewVisible(layoutSeekbarContainer, false)
        setViewVisible(bottomBar, false)
        controlView?.hide()
    }

    // preparePlayer seeks to 0 while this is true.
    clickedPlay = !autoPlay

}

protected fun isPlayerReady(): Boolean = captionsEnabled

/**
 * Stops only from an active state (not 0, 6 or 7): it pauses if playing, lets go of the player,
 * moves to state 7 and optionally puts the thumbnail back. It always returns lastSeekPosition,
 * which releasePlayer has just updated.
 */
fun stopPlayback(resetUi: Boolean): Long {

    if (currentState != 0 &&
        currentState != 6 &&
        currentState != 7
    ) {

        // pause first if playing (state 4)
        if (currentState == 4) {

            pause()
        }

        releasePlayer()

        setPlayerState(7)

        playerActive = false
        if(resetUi) {

            setViewVisible(thumbnailView, true)
            setViewVisible(overlayView, false)
            setViewVisible(playerView, false)

            setCaptionsVisible(false)
        }


    }

    return lastSeekPosition
}

protected fun isAutoReplayState(): Boolean = isFullscreen

/**
 * Clicks the captions button in restore mode, so the ccButton branch of onClick reapplies
 * videoStat.selectedCaption and shows no notice.
 */
fun clickPlayButton() {
    captionsEnabled2 = true
    ccButton?.callOnClick()
}

/**
 * An inactive view releases the shared player through ExoPlayerManager.
 */
fun setPlayerActive(isPlayerActive: Boolean) {

    playerActive = isPlayerActive

    if(!playerActive) {
        ExoPlayerManager.release()
    }


}

fun setTabletLayout(isTablet: Boolean) {
    isTabletLayout = isTablet
}

    private var enableCaptionsOnPlay: Boolean = false

    private var topBar: LinearLayout? = null

    private var videoQualityIndex = 0

    private var settingsPopupWindow: SettingsPopupWindow? = null

    private var activeSource: VideoSource? = null

    private var videoSource: VideoSource? = null

    private var selectedCaption: VideoSettingsOption? = null

    private var selectedAudioDescription: VideoSettingsOption? = null

    private var selectedTranscript: VideoSettingsOption? = null

    private var selectedAudioLanguage: VideoSettingsOption? = null

    /**
     * True while a concept check holds playback. The wrapped player then refuses seeks and play
     * toggles, and handlePlay seeks past the check's end when it resumes.
     */
    private var conceptCheckShown: Boolean = false

    /**
     * Where playback jumps once an answer segment ends; 0 means no jump is armed.
     */
    private var jumpTimeMillis: Long = 0

    /**
     * Set when playback ends without replay.
     */
    protected var isCompleted: Boolean = false

    private var answerSelected: Boolean = false

    private var isPaused: Boolean = false

    private var scrubPreviewShown: Boolean = false

    /**
     * True between onScrubMove and onScrubStop. While it is set, a concept check found by the
     * polling loop still pauses, but neither moves the position nor arms the answer end.
     */
    private var isScrubbing: Boolean = false

    private var isHotspotShown: Boolean = false

    private var isPipModeEnabled: Boolean = false

    private var showChaptersButton: Boolean = false

    private var isPlayerInitialized: Boolean = false

    private var isViewAttached: Boolean = false

    /**
     * Picks settingsPopupWindow over the bottom sheet in the select methods, independently of
     * controlsLocked.
     */
    private var useSettingsPopup: Boolean = false

    private var scrubPreviewContainer: ConstraintLayout? = null

    /**
     * Whether the settings menu is open. showControls and onDismissed clear it unless
     * isMenuPinned, menuClosing or an open sections menu keeps it, and onPlaybackEnded closes the
     * menu.
     */
    private var isMenuOpen: Boolean = false

    private var isMenuPinned: Boolean = false

    private var sectionsMenuOpen: Boolean = false

    /**
     * Whether captions exist; switching audio description off brings the captions button back only
     * when this is set.
     */
    private var hasCaptions: Boolean = false

    private var transcriptChanged: Boolean = false

    private var menuClosing: Boolean = false

    private var openTranscriptRequested: Boolean = false

    private var isSeekPending: Boolean = false

    private var hasSections: Boolean = false

    private var isCastAvailable: Boolean = false

    private val updateIntervalMs: Long = checkIntervalMs.toLong()

    private val mediaTag: String = tag

    private var isCaptionStyleApplied: Boolean = false

    /**
     * Set when an audio-description switch loads a new source; the next handlePlay reapplies the
     * caption and audio choices to it.
     */
    private var pendingTrackRestore: Boolean = false

    /**
     * Position that resumeAfterCheck seeks 1 ms past; -1 means none, and buffering clears it.
     */
    private var pendingSeekPosition: Long = -1L

    private var isFirstLayout: Boolean = true

    private var playbackSpeedOption: PlaybackSpeedOption = PlaybackSpeedOption()

    /**
     * Switches the played source between the main video and a description track, keeping the
     * option list, icon, stored choice and analytics in step. Choosing the current option does
     * nothing; videoStat must be set, since its autoPlay is unwrapped.
     */
    fun selectAudioDescription(
        videoSettingsOption: VideoSettingsOption,
        startPosition: Long,
        isFromToggle: Boolean

    ) {
        if (audioDescriptionOptions.isEmpty()) getAudioDescriptionsList()

        if (videoSettingsOption.position != audioDescriptionIndex) {
            for (i in 0 until audioDescriptionOptions.size)
                audioDescriptionOptions[i].isSelected = (audioDescriptionOptions[i].position == videoSettingsOption.position)

            audioDescriptionIndex = videoSettingsOption.position
            pendingTrackRestore = true

            // Unless isFromToggle is set, playback is stopped before the other source loads.
            if (!isFromToggle) stop()

            // A description track hides the captions and transcript buttons; going back to the
            // main video brings them back when their data exists, and transcripts must be set.
            if (audioDescriptionIndex != 0) {
                ccButton!!.visibility = View.GONE
                transcriptButton!!.visibility = View.GONE
                loadSource(getAudioDescriptionSource()!!, thumbnailUri, videoStat?.autoPlay!!, startPosition)
            } else {
                if (hasCaptions) ccButton!!.visibility = View.VISIBLE
                if (transcripts!!.isNotEmpty()) transcriptButton!!.visibility = View.VISIBLE
                loadSource(currentVideo!!, thumbnailUri, videoStat?.autoPlay!!, startPosition)
            }

            if (useSettingsPopup) settingsPopupWindow!!.setVideoSettingsOptions(audioDescriptionOptions)
            else nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(audioDescriptionOptions)

            updateAudioDescriptionIcon()
            selectedAudioDescription = videoSettingsOption
            videoStat?.selectedAudioDescription = videoSettingsOption
            updateVideoStat()
            hideSettingsMenus()
        }
    }

    /**
     * Marks the choice, updates the settings surface and applies audio track audioLanguageIndex;
     * the option list is built first if it is empty.
     */
    fun selectAudioLanguage(videoSettingsOption: VideoSettingsOption) {
        if (audioLanguageOptions.isEmpty()) getAudioLanguageList()

        if (videoSettingsOption.position != audioLanguageIndex) {
            for (i in 0 until audioLanguageOptions.size)
                audioLanguageOptions[i].isSelected = (audioLanguageOptions[i].position == videoSettingsOption.position)
        }

        if (useSettingsPopup) settingsPopupWindow!!.setVideoSettingsOptions(audioLanguageOptions)
        else nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(audioLanguageOptions)

        audioLanguageIndex = videoSettingsOption.position
        val options = getTrackOptions(1)
        // The position maps straight to the track list; a missing or empty list changes only the
        // stored choice.
        if (!options.isNullOrEmpty()) setTrack(options[audioLanguageIndex])
        selectedAudioLanguage = videoSettingsOption
        videoStat?.selectedAudioLanguage = videoSettingsOption
        updateVideoStat()
    }

    /**
     * Shows the spinner, moves to state 3, and drops any pending post-check seek and the
     * concept-check hold.
     */
    fun onBufferingStarted() {
        Logger.debug(tag, "onBuffering")
        setViewVisible(overlayView, true)
        setPlayerState(3)
        pendingSeekPosition = -1L
        conceptCheckShown = false
    }

    /**
     * Applies a caption option: position 0 hides subtitles, and position n enables text track n -
     * 1. The choice is stored in captionIndex, videoStat and analytics.
     */
    fun selectCaptions(videoSettingsOption: VideoSettingsOption) {
        if (captionOptions.isEmpty()) getCaptionsList()

        if (videoSettingsOption.position != captionIndex) {
            for (i in 0 until captionOptions.size)
                captionOptions[i].isSelected = (captionOptions[i].position == videoSettingsOption.position)
        }

        if (useSettingsPopup) settingsPopupWindow!!.setVideoSettingsOptions(captionOptions)
        else nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(captionOptions)

        captionIndex = videoSettingsOption.position
        if (captionIndex == 0) setEnableCaptions(false)
        else {
            // index 0 is the "off" entry, so text tracks start at 1
            val options = getTrackOptions(3)
            setTrack(options?.get(captionIndex - 1))
            setEnableCaptions(true)
        }

        updateCaptionsIcon()
        selectedCaption = videoSettingsOption
        videoStat?.selectedCaption = videoSettingsOption
        updateVideoStat()
    }

    /**
     * Called at the end of the source window. With auto-replay on, it replays from 0. Otherwise it
     * stops polling, resets the transcript and menus, rewinds the seek bar and shows the thumbnail
     * with the start-over overlay. Nothing happens while autoPlay is false or isEnded is true.
     */
    fun onPlaybackEnded() {
        if (!autoPlay || isEnded) return

        // videoStat must be set here, since autoReplay is unwrapped.
        val replay = videoStat?.autoReplay!!
        if (replay) {
            player?.seekTo(0L)
            player?.play()
            if (videoStat?.isTranscriptVisible == true) callback?.onReplay()
        } else {
            root!!.removeCallbacks(hideControlsRunnable)
            isPaused = false
            isCompleted = true
            videoStat?.autoPlay = false
            pause()
            callback?.onFinished()
            updateTranscriptVisibility(false)
            transcriptIndex = 0
            updateTranscriptIcon()
            for (i in 0 until transcriptOptions.size)
                transcriptOptions[i].isSelected = (transcriptOptions[i].position == transcriptIndex)

            if (isMenuOpen) {
                menuClosing = true
                hideSettingsMenus()
                if (!isMenuPinned) {
                    isMenuOpen = !isMenuOpen
                    updateMenuState()
                }
            }
            seekBar!!.resetToStart(audioDescriptionIndex)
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
            // currentState is written directly, so the callback and keepScreenOn are not updated;
            // play() treats 8 as needing a fresh preparePlayer.
            resumePosition = -9223372036854775807L
            currentState = 8
        }
        setCaptionsVisible(false)
    }

    /**
     * Logs the error, shows the start-over overlay, stops with the UI reset, and passes the error
     * to the callback.
     */
    fun onPlaybackError(error: ExoPlaybackException?) {
        Logger.errorWithThrowable(tag, "onError", error)
        thumbnailView!!.setOverlay(
            ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp)
        )
        stopPlayback(true)
        callback?.onError(error)
    }

    /**
     * Plays the segment for the chosen answer and arms the polling loop to jump to the check's
     * jump time once that answer ends. An index past the answers skips the seek but still resumes.
     * conceptCheck and its answers must be set.
     */
    fun checkAnswer(index: Int) {
        answerSelected = true
        val answers = conceptCheck!!.answers!!

        if (index < answers.size) {
            // The seek goes to the later of the answer's start and 1 ms past the check's end;
            // answer start 65000 with check end 60000 gives max(65000, 60001) = 65000.
            val startTimeMs = MediaHelper.parseTimeToMillis(answers[index].startTime!!)
            val endTimeMs = MediaHelper.parseTimeToMillis(conceptCheck!!.endTime!!) + 1L
            answerEndMillis = MediaHelper.parseTimeToMillis(answers[index].endTime!!)
            jumpTimeMillis = MediaHelper.parseTimeToMillis(conceptCheck!!.jumpTime)

            // Always seek to the *later* of (start of answer), (end of concept check)
            seekTo(Math.max(startTimeMs, endTimeMs))
            player!!.setPlayWhenReady(true)
        }
        setOptionalControlsVisible(true)
        setViewVisible(playerView, true)
        setViewVisible(controlsContainer, true)
        setCaptionsVisible(false)
        root!!.post(hideControlsRunnable)
        play()
        conceptCheckShown = false
        updateTranscriptVisibility(videoStat?.isTranscriptVisible == true)
    }

    /**
     * Stores the flag in videoStat. The callback is told unless a labelled concept check is
     * showing, but analytics are updated either way.
     */
    fun updateTranscriptVisibility(showTranscript: Boolean) {
        videoStat?.isTranscriptVisible = showTranscript
        if (conceptCheckShown && conceptCheck?.label != null) {
            updateVideoStat()
            return
        }
        callback?.setTranscriptVisible(showTranscript)
        updateVideoStat()
    }

    /**
     * Copies currentState into videoStat before sending it.
     */
    protected fun updateVideoStat() {
        // update the video stat
        videoStat?.videoPlayerState = getPlayerState()
        // notify the listener
        analyticsListener?.setVideoStat2(videoStat)
    }

    /**
     * The buttons swap on the next message-loop turn; any settings popup closes, the spinner hides
     * and the state becomes 5.
     */
    fun handlePause() {
        playButton!!.postDelayed({ updatePauseState(this) }, 0L)
        Logger.debug(tag, "onPause")

        settingsPopupWindow?.dismiss()
        setViewVisible(overlayView, false)
        setPlayerState(5)
        isPaused = true
    }

    /**
     * Called when playback begins: swaps the buttons, turns on default captions if asked, skips
     * past a concept check that was holding playback, and restores tracks after a source switch.
     * It prepares the player if that does not hold this video yet, then enters state 4 and starts
     * polling.
     */
    open fun handlePlay() {
        pauseButton!!.postDelayed({ updatePlayState(this) }, 0L)
        // turn captions on once text tracks are available
        if (enableCaptionsOnPlay && !isSubtitleVisible()) {
            val options = getTrackOptions(3)
            if (!options.isNullOrEmpty()) showDefaultCaptions()
        }

        Logger.debug(tag, "onPlay")

        // Resuming from a concept check moves 1 ms past its end, so the polling loop does not stop
        // at the same check again.
        if (conceptCheckShown) {
            val check = conceptCheck
            if (check != null) {
                val endTimeMs = MediaHelper.parseTimeToMillis(check.endTime)
                if (endTimeMs > 0L) {
                    seekTo(endTimeMs + 1L)
                }
            }
        }
        conceptCheckShown = false
        if (pendingTrackRestore) {
            restoreSelectedTracks()
            pendingTrackRestore = false
        }
        // Only a player that doesn't hold this video yet is prepared: for one that does,
        // preparePlayer restores its state by calling handlePlay again, without end.
        if (player == null || videoStat?.id != ExoPlayerManager.getTag()) {
            preparePlayer()
        }

        answerSelected = false
        setViewVisible(overlayView, false)
        setPlayerState(4)
        root!!.post(hideControlsRunnable)
    }

    /**
     * Builds the quality list and caches the track lists; both need the track selector to produce
     * anything.
     */
    fun prepareQualityOptions() {
        getVideoQualityList()
        ensureTrackLists()
    }

    /**
     * Turns the transcript off everywhere and tells the callback it closed;
     * videoStat.selectedTranscript becomes the off option.
     */
    fun resetPlaybackState() {
        videoStat?.isTranscriptVisible = false
        transcriptIndex = 0
        updateTranscriptIcon()
        callback?.onClosed()
        for (i in 0 until transcriptOptions.size) {
            transcriptOptions[i].isSelected = (transcriptOptions[i].position == transcriptIndex)
            if (transcriptOptions[i].isSelected) videoStat?.selectedTranscript = transcriptOptions[i]
        }
        updateTranscriptVisibility(false)
    }

    /**
     * Applies a transcript option, clearing the search first when the language changes. Position 0
     * hides the transcript and any other position shows it, and the callback learns the index.
     */
    fun selectTranscript(videoSettingsOption: VideoSettingsOption) {
        if (transcriptOptions.isEmpty()) getTranscriptList()
        if (selectedTranscript?.lang != videoSettingsOption.lang) clearTranscript()

        if (videoSettingsOption.position != transcriptIndex) {
            for (i in 0 until transcriptOptions.size)
                transcriptOptions[i].isSelected = (transcriptOptions[i].position == videoSettingsOption.position)
        }

        if (useSettingsPopup) settingsPopupWindow!!.setVideoSettingsOptions(transcriptOptions)
        else nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(transcriptOptions)

        transcriptIndex = videoSettingsOption.position
        callback?.setTranscriptIndex(transcriptIndex)
        if (transcriptIndex == 0) updateTranscriptVisibility(false)
        else updateTranscriptVisibility(true)

        selectedTranscript = videoSettingsOption
        videoStat?.selectedTranscript = videoSettingsOption
        transcriptChanged = true
        updateTranscriptIcon()
    }

    /**
     * Ends scrubbing and brings back the bars and the settings and toggle rows, plus the sections
     * row when hasSections is set.
     */
    override fun onScrubStop(timeBar: TimeBar?, position: Long, canceled: Boolean) {
        isScrubbing = false

        if (scrubPreviewShown) {
            scrubPreviewContainer!!.visibility = View.GONE
            bottomBar!!.visibility = View.VISIBLE
        }

        bottomBar?.visibility = View.VISIBLE
        settingsContainer?.visibility = View.VISIBLE
        toggleButtonContainer?.visibility = View.VISIBLE
        if (hasSections) sectionsViewContainer?.visibility = View.VISIBLE
    }

    /**
     * Returns from a concept check without an answer: shows the player and controls, seeks 1 ms
     * past a stored pending position, and resumes polling and play.
     */
    fun resumeAfterCheck() {
        setViewVisible(playerView, true)
        setViewVisible(controlsContainer, true)
        setCaptionsVisible(false)
        conceptCheckShown = false
        if (pendingSeekPosition != -1L) {
            player!!.seekTo(pendingSeekPosition + 1L)
            pendingSeekPosition = -1L
        }
        root!!.post(hideControlsRunnable)
        play()
    }

    override fun onStopRequested() {
        stop()
    }

    override fun onPlayerReleased() {
        releasePlayer()
    }

    /**
     * Resumes a paused player at full volume when focus is held. Without a player, or from states
     * 0, 2, 6, 7 or 8, it shows the player and either requests focus, which prepares on a grant,
     * or prepares at once. State 2 means focus was already granted. The icons are refreshed on
     * every call.
     */
    override fun play() {
        if (hasAudioFocus && currentState == 5) {
            player!!.setVolume(1.0f)
            player!!.setPlayWhenReady(true)
        }
        if (player == null || currentState == 2 || currentState == 0 || currentState == 6 || currentState == 7 || currentState == 8) {
            prepareViews()
            setViewVisible(overlayView, true)
            setViewVisible(thumbnailView, false)
            setViewVisible(playerView, true)
            if (currentState != 2) {
                // A manager state of 3 skips the focus request and prepares directly, reusing the
                // shared player.
                val mediaState = ExoPlayerManager.getPlaybackState()
                if (mediaState == null || mediaState != 3) {
                    setPlayerState(1)
                    requestAudioFocus4(getAudioFocusManager(), true)
                } else {
                    preparePlayer()
                }
            } else {
                preparePlayer()
            }
        }
        updateControls()
    }

    /**
     * Entering picture-in-picture hides the spinner, hides the controller and drops the subtitles,
     * and shows the settings row only while the shared player's state is 2 or 3. Leaving it brings
     * back every bar and label.
     */
    open fun onPipModeChanged(isPipModeEnabled: Boolean) {
        this.isPipModeEnabled = isPipModeEnabled
        videoStat?.isPipModeEnabled = isPipModeEnabled
        seekBar?.setTouchBlocked(isPipModeEnabled)
        if (isPipModeEnabled) {
            setCaptionsVisible(false)
            setViewVisible(overlayView, false)
            setViewVisible(bottomBar, true)
            applyPipLayout()
            chaptersButton?.visibility = View.VISIBLE
            settingsButton?.visibility = View.VISIBLE
            val container = settingsContainer
            if (container != null) {
                val mediaState = ExoPlayerManager.getPlaybackState()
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

    override fun onScrubMove(timeBar: TimeBar?, position: Long) {
        isScrubbing = true
    }

    /**
     * Opens the transcript through the same path as a button press.
     */
    fun openTranscript() {
        openTranscriptRequested = true
        transcriptButton!!.performClick()
    }

    /**
     * Closes the settings menu state unless it is pinned, closing, or a sections menu is open,
     * then shows both controllers for 3000 ms. An open sections menu is marked closed and its icon
     * reset.
     */
    fun showControls() {
        if (!isMenuPinned and !menuClosing and !sectionsMenuOpen) {
            isMenuOpen = false
            updateMenuState()
        }
        playerView!!.setControllerShowTimeoutMs(3000)
        playerView!!.showController()
        controlView?.setShowTimeoutMs(3000)
        controlView?.show()
        menuClosing = false
        if (sectionsMenuOpen) {
            sectionsMenuOpen = false
            updateSectionIcon(false)
        }
    }

    protected var exoPlayerView: PlayerView? = null
        private set

    protected var videoHotspotView: VideoHotspotView? = null
        private set

    protected var videoTitleTextView: MathMlTextView? = null
        private set

    protected var timeDividerTexView: TextView? = null
        private set

    /**
     * Returns the current content source for the video player.
     *
     * @return The current content source.
     */
    protected val source: VideoSource?
        get() = currentSource

    /**
     * Returns the toggle button ImageView within the video player.
     * This ImageView represents a toggle button.
     *
     * @return The toggle button ImageView.
     */
    protected var toggleButton: ImageView? = null
        private set

    protected var nvpOptionPopupWindow: SettingsPopupWindow? = null
        private set

    protected var nVPSeekBar: NVPSeekBar? = null
        private set

    private var previousState = false

    private var enableTranscriptSearch = false

    /**
     * Position kept when seekTo is called without a player; getCurrentPosition returns it then.
     */
    protected var savedPlaybackPosition: Long = 0
        private set

    /**
     * Captions options
     */
    protected var captionsOptionArrayList = ArrayList<VideoSettingsOption>()
        private set

    /**
     * audio language options
     */
    protected var audioLanguageOptionArrayList: ArrayList<VideoSettingsOption> = ArrayList()
        private set

    /**
     * Called as scrubbing progresses. While controls are visible, bottomBar2 hides and, in
     * portrait, bottomBar shows; the settings and toggle rows always show.
     */
    override fun onScrubProgress(position: Long, duration: Long) {
        if (isControlsVisible) {
            bottomBar2!!.visibility = View.GONE
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            ) {
                bottomBar!!.visibility = View.VISIBLE
                chapterImageView?.visibility = if (captionsEnabled) View.VISIBLE else View.GONE
            }
        }
        bottomBar3?.visibility = View.VISIBLE
        settingsContainer?.visibility = View.VISIBLE
        toggleButtonContainer?.visibility = View.VISIBLE
        if (chaptersVisible) {
            sectionsViewContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * At scrub end the controls timeout restarts, the labels use the scrub position, the seek bar
     * is rebuilt and the preview moved; the rows stay hidden until the next progress call.
     */
    override fun onScrubEnd(position: Long, duration: Long) {
        resetControlsTimeout()
        updateTimeText(position, duration)
        seekBar!!.setScrubber(false)
        setupSeekBar()
        if (isControlsVisible) {
            showThumbnailPreview(position, duration)
        }
        bottomBar3?.visibility = View.GONE
        settingsContainer?.visibility = View.GONE
        toggleButtonContainer?.visibility = View.GONE
        sectionsViewContainer?.visibility = View.GONE
    }

    /**
     * One option per audio track, at position i with no off entry, named by its language; the
     * default track that getTrackOptions records during this call is selected.
     */
    protected fun getAudioLanguageList() {
        val audioLanguageList: List<TrackOption>? = getTrackOptions(C.TRACK_TYPE_AUDIO)
        val trackLength = audioLanguageList?.size ?: 0
        audioLanguageOptionArrayList = java.util.ArrayList(trackLength)
        audioLanguageOptions = audioLanguageOptionArrayList
        for (i in 0 until trackLength) {
            val audioLanguageOption = VideoSettingsOption(
                resources.getString(R.string.video_option_audio_language),
                audioLanguageList!![i].language!!,
                audioLanguageList[i].language!!,
                false,
                i
            )
            audioLanguageOptionArrayList.add(audioLanguageOption)

            //mark the option at the player's current selected index as selected
            if (currentWindowIndex != -1 && currentWindowIndex == i) {
                // With three tracks and the second flagged as default, option 1 is the one
                // selected.
                audioLanguageOptionArrayList[currentWindowIndex].isSelected = true
            }
        }
    }

    /**
     * Rebuilds the caption options: the selected off entry at 0, then text track i at position i +
     * 1.
     */
    protected fun getCaptionsList() {
        val captionsList: List<TrackOption>? = getTrackOptions(C.TRACK_TYPE_TEXT)
        val trackLength = captionsList?.size ?: 0
        captionsOptionArrayList = java.util.ArrayList(trackLength + 1)
        captionOptions = captionsOptionArrayList
        val captionOption = VideoSettingsOption(
            resources.getString(R.string.video_option_captions),
            resources.getString(R.string.video_player_caption_default),
            resources.getString(R.string.video_player_caption_default),
            true,
            0
        )
        captionsOptionArrayList.add(0, captionOption) //index 0 is reserved for the default caption

        //rest of caption options based off number of tracks provided
        for (i in 0 until trackLength) {
            val captionOption =
                VideoSettingsOption(
                    resources.getString(R.string.video_option_captions),
                    captionsList!![i].language!!,
                    captionsList[i].language!!,
                    false,
                    i + 1
                )
            captionsOptionArrayList.add(captionOption)
        }
    }

    /**
     * Returns the current position of the video playback.
     *
     * @return The current playback position.
     */
    open fun getCurrentPosition(): Long {
        // Without a player, the position saved by seekTo is returned.
        return if (player == null) savedPlaybackPosition else player!!.getCurrentPosition()
    }

    /**
     * 0 without a player; with one, it may be the unset marker until the duration is known.
     */
    open fun getDuration(): Long{
       return player?.getDuration() ?: 0
    }

    override fun getPlayerState(): Int {
        return  currentState
    }

    /**
     * Returns the position of the playlist.
     *
     * @return The playlist position.
     */
    open fun getPlaylistPosition(): Int {
        return 0
    }

    /**
     * Returns the current playback speed.
     */
    open fun getSpeed(): Float {
        return playbackSpeed
    }

    /**
     * Returns the volume level of the video player.
     *
     * @return The volume level.
     */
    open fun getVolumeLevel(): Float {
        return if (player == null) 0F else player!!.getVolume()
    }

    /**
     * A different speed is applied and the selection marks refreshed in the surface that
     * controlsLocked picks. The choice is then stored and sent on even when the speed is
     * unchanged.
     */
    override fun onSpeedSelected(speedOption: PlaybackSpeedOption) {
        if (speedOption.speed.fraction != getSpeed()) {
            setSpeed(speedOption.speed.fraction)

            //update options to have proper values
            val size = playbackSpeedOptions.size
            for (i in 0 until size) {
                playbackSpeedOptions[i].isSelected = (playbackSpeedOptions[i].speed.fraction == getSpeed())
            }
            if (controlsLocked) {
                nvpOptionPopupWindow!!.setPlaybackSpeedOptions(playbackSpeedOptions)
            } else {
                nvpBottomSheetSettingsMenu!!.setPlaybackSpeedOptions(playbackSpeedOptions)
            }
        }

        selectedSpeedOption = speedOption
        if (videoStat != null){
            videoStat!!.selectedPlaybackSpeed = speedOption
        }
        updateVideoStat()
    }

    override fun onAutoReplayChanged(autoReplay: Boolean) {
        setRepeatMode(autoReplay)
    }

    fun setTranscriptSearchEnabled(enableTranscriptSearch: Boolean) {
        this.enableTranscriptSearch = enableTranscriptSearch
    }

    /**
     * Negative positions are ignored; without a player the position is kept for
     * getCurrentPosition.
     */
    open fun seekTo(position: Long) {
        if (position < 0) return
        if (player != null) {
            player!!.seekTo(position)
        } else {
            savedPlaybackPosition = position
        }
    }

    private var isProgressVisible = false

    private var playbackStartTime: Long = 0

    private val delay: Long = controlsHideDelay

    private var wasLoaded = false

    /**
     * Opens the sub-list for a main-menu entry, chosen by its title: speed, captions, audio
     * language, audio description, transcript or quality. Each branch builds its list if needed
     * and closes the main menu first; afterwards isAutoReplay is set, the icon updated and the
     * controller kept showing.
     */
    override fun onVideoSettingSelected(videoSettings: VideoSettings) {
        var leftPadding = getScreenLocation(settingsButton)[0]
        if (videoSettings.title == resources.getString(R.string.playback_speed)) {
            // The loop runs to size - 2, so the last option's mark is left as it was.
            for (i in 0..playbackSpeedOptions.size - 2) {
                playbackSpeedOptions[i].isSelected = (playbackSpeedOptions[i].speed.fraction == getSpeed())
            }
            hideSettingsMenus()
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (controlsLocked) {
                    // Portrait popup lifts: 10 rows for speed; 3 rows per option for captions,
                    // audio language and description; 2 rows per option for the transcript.
                    // Landscape lifts by defaultColor (0) rows.
                    advancedControls!!.showPlaybackSpeedMenu(
                        context,
                        settingsButton!!,
                        playbackSpeedOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - settingsContainer!!.measuredHeight * 10,
                        true
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showPlaybackSpeedOptions(playbackSpeedOptions, true)
                }

            } else { //landscape mode
                if (controlsLocked) {
                    advancedControls!!.showPlaybackSpeedMenu(
                        context,
                        settingsButton!!,
                        playbackSpeedOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - defaultColor * settingsContainer!!.measuredHeight,
                        true
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showPlaybackSpeedOptions(playbackSpeedOptions, true)
                }
            }

        } else if (videoSettings.title == resources.getString(R.string.video_option_captions)) {//captions
            if (captionOptions.isEmpty()) {
                getCaptionsList()
            }
            hideSettingsMenus()
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_captions),
                        captionOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - 3 * captionOptions.size * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_captions), captionOptions)
                }

            } else { //landscape mode
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_captions),
                        captionOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - defaultColor * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_captions), captionOptions)
                }
            }
        } else if (videoSettings.title == resources.getString(R.string.video_option_audio_language)) {//audio language
            if (audioLanguageOptions.isEmpty()) {
                getAudioLanguageList()
            }
            hideSettingsMenus()
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_audio_language),
                        audioLanguageOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - 3 * audioLanguageOptions.size * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_audio_language), audioLanguageOptions)
                }

            } else { //landscape mode
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_audio_language),
                        audioLanguageOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - defaultColor * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_audio_language), audioLanguageOptions)
                }
            }
        } else if (videoSettings.title == resources.getString(R.string.video_option_audio_description)) {//audio description
            if (audioDescriptionOptions.isEmpty()) {
                getAudioDescriptionsList()
            }
            hideSettingsMenus()
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_audio_description),
                        audioDescriptionOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - 3 * audioDescriptionOptions.size * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_audio_description), audioDescriptionOptions)
                }

            } else { //landscape mode
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_audio_description),
                        audioDescriptionOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - defaultColor * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_audio_description), audioDescriptionOptions)
                }
            }
        } else if (videoSettings.title == resources.getString(R.string.video_option_Transcript)) {//transcript
            if (transcriptOptions.isEmpty()) {
                getTranscriptList()
            }
            hideSettingsMenus()
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_Transcript),
                        transcriptOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - 2 * transcriptOptions.size * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_Transcript), transcriptOptions)
                }

            } else { //landscape mode
                if (controlsLocked) {
                    advancedControls!!.showOptionsMenu(
                        context,
                        settingsButton!!,
                        resources.getString(R.string.video_option_Transcript),
                        transcriptOptions,
                        getScreenLocation(settingsButton)[1],
                        leftPadding,
                        getScreenLocation(settingsButton)[1] - defaultColor * settingsContainer!!.measuredHeight
                    )
                } else {
                    nvpBottomSheetSettingsMenu!!.showVideoSettingsOptions(resources.getString(R.string.video_option_Transcript), transcriptOptions)
                }
            }
        } else if (videoSettings.title == resources.getString(R.string.video_option_video_quality)) {//video quality
            showQualityMenu(leftPadding)
        }
        isAutoReplay = true
        updateSettingsIcon()
        disableControllerTimeout()
    }

    /**
     * Sends one set of colours to both surfaces; either may be null.
     */
    fun setPopupColors(nvpOptionPopupBgColor: Int,
                       iconTintColor: Int,
                       switchTrackColor: Int,
                       switchThumbColor: Int,
                       textColor: Int,
                       divider: Int

    ) {
        nvpBottomSheetSettingsMenu?.applyColors(
            nvpOptionPopupBgColor,
            iconTintColor,
            switchTrackColor,
            switchThumbColor,
            textColor,
            divider
        )
        advancedControls?.setColors(
            nvpOptionPopupBgColor,
            iconTintColor,
            switchTrackColor,
            switchThumbColor,
            textColor,
            divider
        )
    }

    /**
     * Shows the preview while the controls are visible, and hides the bars and rows while
     * dragging.
     */
    override fun onScrubStart(timeBar: TimeBar?, position: Long, duration: Long) {
        if (this.isControlsVisible) {
            showThumbnailPreview(position, duration);
        }
        bottomBar3?.visibility = GONE
        settingsContainer?.visibility = GONE
        toggleButtonContainer?.visibility = GONE
        sectionsViewContainer?.visibility = GONE
    }

    /**
     * Lists the tracks of the first renderer of trackType, one TrackOption per track that has a
     * language, keeping the renderer, group and track indices for setTrack. It returns null
     * without a player, selector, mapped tracks or such a renderer, and also when no track has a
     * language.
     */
    fun getTrackOptions(trackType: Int): List<TrackOption>? {
        if (player != null && trackSelector != null) {
            val mappedTrackInfo = trackSelector!!.currentMappedTrackInfo ?: return null

            var rendererindex = -1
            for (index in 0 until mappedTrackInfo.rendererCount) {
                if (player!!.getRendererType(index) == trackType) {
                    rendererindex = index

                    break
                }
            }

            val trackGroupArray = if (rendererindex >= 0) mappedTrackInfo.getTrackGroups(rendererindex) else null
            if (trackGroupArray == null || trackGroupArray.length <= 0) {
                return null
            }

            var list: ArrayList<TrackOption>? = null
            for (groupIndex in 0 until trackGroupArray.length) {
                val group = trackGroupArray[groupIndex]
                for (trackIndex in 0 until group.length) {
                    val format = group.getFormat(trackIndex)
                    val language = format.language
                    if (!TextUtils.isEmpty(language)) {
                        // Titles use the language's name in the device's default locale.
                        var title = Locale(language).displayLanguage
                        if (list == null) {
                            list = ArrayList()
                        }
                        when (trackType) {

                            C.TRACK_TYPE_AUDIO -> {
                                //audio track
                                if (format.id != null && format.id!!.contains("AudioTracks")) {
                                    if (title.equals(mediaId, ignoreCase = true)) {
                                        title = context.getString(R.string.video_option_unknown_language)
                                    }
                                    list.add(TrackOption.create(format.id, title, rendererindex, groupIndex, trackIndex))
                                    // A default-flagged audio track records its index in this list
                                    // as currentWindowIndex.
                                    if (format.selectionFlags and C.SELECTION_FLAG_DEFAULT != 0) {
                                        currentWindowIndex = list.size - 1 // remember the default audio track
                                    }
                                }
                            }

                            C.TRACK_TYPE_TEXT -> {
                                list.add(TrackOption.create(format.id, title, rendererindex, groupIndex, trackIndex))
                            }
                        }
                    }
                }
            }

            return list
        }
        return null
    }

    /**
     * Tints the pause button's icon and background.
     */
    fun setIconTint(@ColorRes iconTint: Int, @ColorRes bgTint: Int) {
        val tint = ContextCompat.getColor(context, iconTint)
        val bg = ContextCompat.getColor(context, bgTint)

        /** ---------- Button (pauseButton) ---------- **/
        pauseButton?.let { btn ->
            btn.setColorFilter(tint, PorterDuff.Mode.SRC_IN)
            btn.backgroundTintList = ColorStateList.valueOf(bg)
            @Suppress("DEPRECATION")
            btn.setBackgroundTintMode(PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Jumps to a picked section: updates the 1-based count, seeks to its first timestamp and shows
     * that position relative to the source start. Picking a new section with no concept check at
     * its start re-enables the transcript button and clears autoHideEnabled.
     */
    override fun onSectionPicked(section: Section) {
        seekBar!!.setScrubber(false)
        sectionIndex= sections!!.indexOf(section) + 1
        currentSectionCountLandscape!!.text = "$sectionIndex"
        currentLanguage2 = section.name
        val startTC = section.timeStamps!![0]
        val seekTime = MediaHelper.parseTimeToMillis(startTC)
        val isSimpleSectionSelected = currentSection?.name != null && (currentSection?.name == section.name)
        if (!isSimpleSectionSelected) {
            val concept = findConceptCheck(seekTime)
            if (concept == null) {
                setCaptionsVisible(false)
                autoHideEnabled = false
                updateTranscriptVisibility(videoStat?.isTranscriptVisible ?: false)
            }
        }
        currentSection = section
        seekTo(seekTime)
        positionTextView?.let {
            it.text = MediaHelper.formatDuration(context, seekTime - currentSource!!.start, currentLanguage)
            it.contentDescription = (resources.getString(R.string.video_accessibility_current_duration) + MediaHelper.formatDuration(context, seekTime - currentSource!!.start, currentLanguage))
        }
    }

    /**
     * Uses the thumbnail as the background of the player's overlay frame while
     * picture-in-picture mode is enabled, and clears that background otherwise.
     */
    protected fun updateThumbnailBackground() {
        thumbnailView?.let { adThumbView ->
            playerView?.overlayFrameLayout?.setBackground(if (videoStat?.isPipModeEnabled == true) adThumbView.drawable else null)
        }
    }

    private var executor: ExecutorService? = null

    private var previousSectionButton: ImageView? = null

    private val defaultIndex2 = 0


    /**
     * Routes a sub-list choice by its category; an audio-description choice releases the shared
     * player first, so the new source gets a fresh one.
     */
    override fun onVideoSettingOptionSelected(videoSettingsOption: VideoSettingsOption) {
        if (videoSettingsOption.category == resources.getString(R.string.video_option_captions)) {
            selectCaptions(videoSettingsOption)
        } else if (videoSettingsOption.category == resources.getString(R.string.video_option_audio_language)) {
            selectAudioLanguage(videoSettingsOption)
        } else if (videoSettingsOption.category == resources.getString(R.string.video_option_audio_description)) {
            ExoPlayerManager.release()
            audioDescriptionEnabled = false
            selectAudioDescription(videoSettingsOption, 0L, false)
        } else if (videoSettingsOption.category == resources.getString(R.string.video_option_Transcript)) {
            selectTranscript(videoSettingsOption)
        } else if (videoSettingsOption.category == resources.getString(R.string.video_option_video_quality)) {
            selectQuality(videoSettingsOption)
        }
    }

    /**
     * Tints the play button's icon and background.
     */
    fun setIconAndBackgroundTint(iconTint: Int, bgTint: Int) {
        val iconColor = ContextCompat.getColor(context, iconTint)
        val bgColor = ContextCompat.getColor(context, bgTint)
        playButton?.let {
            it.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
            it.backgroundTintList = ColorStateList.valueOf(bgColor)
            it.backgroundTintMode = PorterDuff.Mode.SRC_IN
        }
    }

    /**
     * Applies nvpDimen's height to the player view now if root is already laid out, or else once
     * at root's next layout; the listener then removes itself.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        root?.let { rootView ->
            if (ViewCompat.isLaidOut(rootView) && !rootView.isLayoutRequested) {
                playerView?.layoutParams?.also { lp ->
                    val dimens = nvpDimen
                    if (dimens != null) {
                        lp.height = dimens.videoPlayerHeight
                    }
                }
            } else {
                rootView.addOnLayoutChangeListener(object :View.OnLayoutChangeListener{
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        view.removeOnLayoutChangeListener(this)
                        playerView?.layoutParams?.also { lp ->
                            val dimens = nvpDimen
                            if (dimens != null) {
                                lp.height = dimens.videoPlayerHeight
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Single click handler for every button. In picture-in-picture mode, clicks are ignored unless
     * controlsShown or captionsEnabled2 is set.
     */
    override fun onClick(view: View) {
        if (videoStat?.isPipModeEnabled == true && !controlsShown && !captionsEnabled2) return

        when {
            view == thumbnailView -> {
                // Tapping the thumbnail starts playback; pins left from a check without question
                // text are cleared first.
                if (autoHideEnabled && conceptCheck!!.question == null) {
                    hotspotView!!.clearPins()
                }
                isChapterSeekDisabled = true
                startPlayback()
                clickedPlay = false
                videoStat?.autoPlay = true
            }
            // The orientation toggles pass 6 (portrait button) or 7 (landscape button) to
            // callback.setVolume.
            view.id == R.id.toggle_orientation -> callback!!.setVolume(6)
            view.id == R.id.toggle_orientation_landscape -> callback!!.setVolume(7)
            // The picture-in-picture toggles act only when captionsEnabled is set.
            view.id == R.id.toggle_picture_on_picture || view.id == R.id.toggle_picture_on_picture_landscape -> {
                if (!captionsEnabled) return
                NVPPIPWindowService.setPipEnabled(false)
                callback!!.onFullscreenToggle()
            }
            // The toggle button sets isEnded and hands focus state, videoStat and the earlier
            // picture-in-picture state to the callback.
            view == toggleButton -> {
                callback?.let {
                    NVPPIPWindowService.setEmbedRequested(false)
                    isEnded = true
                    it.updateVideoState(hasAudioFocus, videoStat, wasInPipMode)
                }
            }
            view == settingsButton -> showSettingsMenu()
            view == ccButton -> {
                // Three cases: restoring videoStat's stored caption, turning visible captions off,
                // or turning the first text track on. name becomes the label of the stored option.
                val plainCaptions = getOptionsForTrackType(C.TRACK_TYPE_TEXT)
                val name = when {
                    captionsEnabled2 && videoStat?.selectedCaption != null -> {
                        val lang = videoStat?.selectedCaption!!
                        captionIndex = lang.position
                        if (captionIndex == 0) {
                            setDefaultCaptionEnabled(false)
                            setEnableCaptions(false)
                            context.getString(R.string.video_player_caption_default)
                        } else {
                            setEnableCaptions(true)
                            setTrack(plainCaptions?.get(captionIndex-1))
                            plainCaptions?.get(captionIndex-1)?.language ?: videoStat?.selectedCaption?.title
                        }
                    }
                    isSubtitleVisible() -> {
                        setDefaultCaptionEnabled(false)
                        captionIndex = 0
                        setEnableCaptions(false)
                        context.getString(R.string.video_player_caption_default)
                    }
                    else -> {
                        captionIndex = 1
                        setEnableCaptions(true)
                        setTrack(plainCaptions?.get(captionIndex-1))
                        plainCaptions?.get(captionIndex-1)?.language ?: videoStat?.selectedCaption?.title
                    }
                }

                if (captionOptions.isEmpty()) getCaptionsList()
                updateCaptionsIcon()
                for (i in captionOptions.indices) {
                    captionOptions[i].isSelected = (captionOptions[i].position == captionIndex)
                }
                captionOption = VideoSettingsOption(context.getString(R.string.video_option_captions), name!!, name, true, captionIndex)

                // The notice appears only when the button turns captions on, not during a restore.
                if (captionIndex == 1 && !captionsEnabled2) {
                    showSettingsNotification(captionOption!!)
                }
                captionsEnabled2 = false
                videoStat?.selectedCaption = captionOption
                analyticsListener?.setVideoStat2(videoStat)

                if (controlsLocked) {
                    advancedControls!!.setVideoSettingsOptions(captionOptions)
                } else {
                    nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(captionOptions)
                }
            }
            view == audioDescriptionButton -> {
                // Toggles between off and the first description. It stops playback and releases
                // the shared player, then reloads the matching source with autoplay from its
                // start.
                audioDescriptionIndex = if (audioDescriptionIndex == 0) 1 else 0
                captionIndex = 0
                setEnableCaptions(false)
                isChapterSeekDisabled = true
                stop()
                ExoPlayerManager.release()
                audioDescriptionEnabled = false
                if (audioDescriptionOptions.isEmpty()) {
                    getAudioDescriptionsList()
                }
                val name: String
                val lang: String
                if (audioDescriptionIndex == 0) {
                    if (captionOptions.isNotEmpty()) {
                        ccButton!!.visibility = View.VISIBLE
                    }
                    loadSource(currentVideo!!, thumbnailUri, true, 0)
                    name = context.getString(R.string.video_player_caption_default)
                    lang = context.getString(R.string.video_player_caption_default)
                } else {
                    ccButton!!.visibility = View.GONE
                    loadSource(getAudioDescriptionSource()!!, thumbnailUri, true, 0)
                    name = audioDescriptionOptions[audioDescriptionIndex].title
                    val l = audioDescriptionOptions[audioDescriptionIndex].lang
                    // The description language is named in itself, from the first part of its tag.
                    lang = if (l.contains("-"))
                        Locale(l.split("-".toRegex()).toTypedArray()[0]).getDisplayLanguage(Locale(l.split("-".toRegex()).toTypedArray()[0]))
                    else
                        Locale(l).getDisplayLanguage(Locale(l))
                }
                updateAudioDescriptionIcon()
                updateCaptionsIcon()
                audioDescriptionOptions.indices.forEach {
                    audioDescriptionOptions[it].isSelected = (audioDescriptionOptions[it].position == audioDescriptionIndex)
                }
                audioDescriptionOption = VideoSettingsOption(context.getString(R.string.video_option_audio_description), name, lang, true, audioDescriptionIndex)

                // Turning description on shows a notice.
                if (audioDescriptionIndex == 1) {
                    showSettingsNotification(audioDescriptionOption!!)
                }

                if (controlsLocked) {
                    advancedControls!!.setVideoSettingsOptions(audioDescriptionOptions)
                } else {
                    nvpBottomSheetSettingsMenu!!.setVideoSettingsOptions(audioDescriptionOptions)
                }
                videoStat?.selectedAudioDescription = audioDescriptionOption
                updateVideoStat()
            }
            view == transcriptButton -> {
                // Ignored while a labelled question is up, unless controls were shown.
                if (conceptCheck?.label != null && !controlsShown) return

                // With controlsShown, the stored transcript choice is reapplied; otherwise the
                // button toggles between off and the first transcript.
                transcriptIndex = if (controlsShown && videoStat?.selectedTranscript != null) {
                    videoStat?.selectedTranscript!!.position
                } else {
                    if (transcriptIndex == 0) 1 else 0
                }

                if (transcriptOptions.isEmpty()) getTranscriptList()
                val name: String
                val lang: String
                if (transcriptIndex == 0) {
                    updateTranscriptVisibility(false)
                    lang = context.getString(R.string.video_player_caption_default)
                    name = ""
                } else {
                    val l = transcripts!![transcriptIndex - 1].lang
                    name = if (l != null) {
                        if (l.contains("-")) Locale(l.split("-".toRegex()).toTypedArray()[0]).getDisplayLanguage(Locale(l.split("-".toRegex()).toTypedArray()[0]))
                        else Locale(l).getDisplayLanguage(Locale(l))
                    } else ""
                    updateTranscriptVisibility(true)
                    lang = transcripts!![transcriptIndex - 1].label ?: name
                }

                transcriptOptions.indices.forEach {
                    transcriptOptions[it].isSelected = (transcriptOptions[it].position == transcriptIndex)
                }
                updateTranscriptIcon()
                // The transcript choice is kept in qualityOption and stored in videoStat.
                qualityOption = VideoSettingsOption(context.getString(R.string.video_option_Transcript), lang, name, true, transcriptIndex)
                videoStat?.selectedTranscript = qualityOption
                updateVideoStat()
                // Turning on the first transcript tells the callback and, on a real press, shows a
                // notice; controlsShown is cleared after each handling.
                if (transcriptIndex == 1) {
                    callback?.setPlaybackState(transcriptIndex)
                    if (!controlsShown) {
                        showSettingsNotification(qualityOption!!)
                    }
                }
                controlsShown = false
            }
            view == previousSectionButton -> previousSection()
            view == nextSectionButtonLandscape -> nextSection()
            view == sectionsIconContainer -> {
                updateChapterOverlay()
                disableControllerTimeout()
            }
            view == settingsNotificationCloseButton -> {
                settingsNotificationContainer?.visibility = View.GONE
            }
        }
    }

    /**
     * For the new orientation, re-applies the layout, control offsets, hotspot or question state,
     * chapter markers and chapter row, transcript visibility and menu state; open menus are
     * closed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutSize()
        updateControlsPosition(isControlsVisible)
        // With hotspots in use, a check without question text has its pins placed again; a check
        // with question text, outside fullscreen, dims the transcript button again through
        // setCaptionsVisible(true). conceptCheck must be set whenever autoHideEnabled is.
        if (autoHideEnabled) {
            if (conceptCheck!!.question.isNullOrEmpty()) {
                scheduleHotspotPosition()
            } else if (!isFullscreen) {
                setCaptionsVisible(true)
            }
        }
        if (currentChapter != null) {
            // Markers are cleared and bound again for the new width.
            seekBar?.apply {
                clearChapterMarkers()
                bindVideoChapter(currentChapter!!, this@VideoPlayerView3.getDuration(), audioDescriptionIndex)
            }

            if (currentChapter!!.navigation != null && currentChapter!!.navigation!!.sections != null && currentChapter!!.navigation!!.sections!!.isNotEmpty()) {
                seekBar?.setCustomProgressBar(false)
            }
            // A mandatory check keeps the chapter row hidden; otherwise the row follows the new
            // orientation.
            if (conceptCheck != null && conceptCheck!!.mandatory != null) {
                if (conceptCheck!!.mandatory.equals(resources.getString(R.string.mandatory_concept_check_yes), ignoreCase = true)) {
                    sectionsViewContainer?.visibility = GONE
                } else {
                    updateChapterButtons()
                }
            } else {
                updateChapterButtons()
            }
        } else {
            seekBar?.apply {
                setCustomProgressBar(true)
            }
        }
        if (!isFullscreen) {
            updateTranscriptVisibility(videoStat?.isTranscriptVisible ?: false)
        }
        hideSettingsMenus()
        if (isAutoReplay) {
            bufferingVisible = true
            if (!isAudioDescribed) {
                isAutoReplay = !isAutoReplay
                updateSettingsIcon()
            }
        }
        if (autoHideDisabled) clearPendingSeek()
    }

    private var durationLayout: LinearLayout? = null

    private var videoTitleView: MathMlTextView? = null

    private var timeDividerText: TextView? = null

    private var sectionsPopupWindow: SectionsPopupWindow? = null

    private var landscapeDurationText: TextView? = null

    private var totalSectionCount: TextView? = null

    private var timeDivider: TextView? = null

    private var pipToggleButton: ImageView? = null

    private var playerState: Int = 0

    private var uiHandler: Handler? = null

    private var parentLayout: ConstraintLayout? = null

    private var isVideoLocked = false

    private var isPipEnabled = false

    private var thumbnailHolder: ConstraintLayout? = null

    private var previewThumbnail: ImageView? = null

    private var isControlsLocked = false

    private var isSettingsVisible = false

    private var isSectionsListVisible = false

    private var exoControls: LinearLayout? = null

    private var isTranscriptVisible = false

    private var isCastEnabled = false

    private var seekbarContainer: LinearLayout? = null

    private lateinit var defaultTimeText: String

    /**
     * Stops polling and frame extraction, removes the layout and player listeners, and gives up
     * focus; the player itself is kept.
     */
    override fun onDetachedFromWindow() {
        root?.removeCallbacks(hideControlsRunnable)
        executor?.shutdown()
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDetachedFromWindow()
        eventHandler?.let {
            player?.removeListener(it)
        }
        abandonAudioFocus4(audioFocusManager)
    }

    /**
     * Centre, enter and space keys ask the host to toggle play and are consumed.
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

    /**
     * Any menu closes when this view or an ancestor stops being visible.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != VISIBLE) {
            hideSettingsMenus()
        }
    }

    /**
     * Plays from the picked answer's start and arms the jump after its end, then hides the pins
     * and resumes; isPrepared keeps clearPendingSeek from acting afterwards.
     */
    override fun onPinClick(index: Int) {
        isPrepared = true
        if (conceptCheck?.answers != null && index < (conceptCheck?.answers?.size ?: 0)) {
            val startMilli = MediaHelper.parseTimeToMillis(conceptCheck!!.answers!![index].startTime!!)
            answerEndMillis = MediaHelper.parseTimeToMillis(conceptCheck!!.answers!![index].endTime!!)
            jumpTimeMillis = MediaHelper.parseTimeToMillis(conceptCheck!!.jumpTime)
            seekTo(startMilli)
            player!!.setPlayWhenReady(true)
            seekBar!!.setScrubber(false)
        }
        setViewVisible(controlsContainer, true)
        setViewVisible(hotspotView, false)
        hotspotView!!.clearPins()
        root!!.post(hideControlsRunnable)
        play()
        autoHideEnabled = false
        lastSeekPosition2 = -1L
    }

    /**
     * Reads the cached lists only: 1 gives the audio list and any other type the text list; both
     * may be null until ensureTrackLists succeeds.
     */
    fun getOptionsForTrackType(trackType: Int): List<TrackOption>? {
        return if (trackType == 1) audioTrackOptions
        else textTrackOptions
    }

    /**
     * Play and pause buttons get iconTint on a bgTint background; rewind and fast-forward take
     * bgTint as their icon colour.
     */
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
     * Only state 4 pauses. The raw player is used, so a shown concept check does not block the
     * pause.
     */
    override fun pause() {
        if (player != null && getPlayerState() == 4) {
            player!!.setPlayWhenReady(false)
        }
    }

    /**
     * Hides the player and hotspot so the question can take their place.
     */
    override fun onQuestionClick() {
        setViewVisible(playerView, false)
        setViewVisible(hotspotView, false)
    }

    /**
     * showSettingsMenu flips isAutoReplay back to false when isAudioDescribed is false.
     */
    fun onSettingsClick() {
        this.isAutoReplay = true
        showSettingsMenu()
    }

    /**
     * Binds all child views to their respective properties.
     */
    protected fun initViews(context: Context) {
        // Runs once through prepareViews: binds the views, sets the default time text, and
        // installs long-click and touch handlers, the locking player wrapper and the speed
        // options.
        defaultTimeText = getContext().getString(R.string.video_default_time)
        root = findViewById(R.id.aquila_video_player_root)
        playerView = findViewById(R.id.aquila_video_player_view)
        applyPlayerDimens()
        videoPlayerContainer = findViewById(R.id.aquila_video_player_container)
        hotspotView = findViewById(R.id.video_hotspot_view)
        overlayView = findViewById(R.id.aquila_video_player_progress)
        thumbnailView = findViewById(R.id.aquila_video_player_thumbnail)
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
        // The chapter row's landscape names for the same views (as the set...Landscape setters fill these fields).
        currentSectionCountLandscape = currentSectionCount
        sectionCountContainerLandscape = sectionCountContainer
        sectionDividerLandscape = sectionDivider
        sectionDurationText = totalSectionCount
        nextSectionButtonLandscape = nextSectionButton
        nextChapterButton = nextSectionButton
        subtitleView = playerView?.subtitleView
        setupSubtitles()
        updateEmbeddedProgressBar()
        controlView = findViewById(R.id.playback_control_view)
        // The bars under the player and the seek bar row in controlView's layout, which setControlsVisible and onScrubProgress show and hide.
        bottomBar = findViewById(R.id.bottomBar)
        bottomBar2 = findViewById(R.id.bottomBar2)
        layoutSeekbarContainer = findViewById(R.id.layoutSeekbarContainer)
        // Long presses on the thumbnail, overlay and surface show the controls; touches go to the
        // callback without being consumed.
        val longClickListener = View.OnLongClickListener { view -> onPlayerLongClick(this, view) }
        // Reads conceptCheckShown once, when the views are bound.
        isVideoLocked = conceptCheckShown
        thumbnailView!!.setOnLongClickListener(longClickListener)
        playerView!!.overlayFrameLayout!!.setOnLongClickListener(longClickListener)
        playerView!!.videoSurfaceView!!.setOnLongClickListener(longClickListener)
        val touchListener = View.OnTouchListener { view, event -> onPlayerTouch(this, view, event) }
        playerView!!.videoSurfaceView!!.setOnTouchListener(touchListener)
        playerView!!.overlayFrameLayout!!.setOnTouchListener(touchListener)
        // Handler() binds to the calling thread's looper, so this must run on the main thread.
        uiHandler = Handler()
        thumbnailView?.setOnClickListener(this)
        if (playerView != null) {
            playerView!!.clipToOutline = true
            playerView!!.setControllerVisibilityListener { visibility ->
                onControllerVisibilityChanged(this, visibility)
            }
            playerView!!.setOnTouchListener { view, event -> onPlayerTouch(this, view, event) }
            // Rewind, fast-forward and play/pause are refused while the video is locked
            playerWrapper = { wrapped: Player -> object : ForwardingPlayer(wrapped) {
                // Locked: returns false and leaves the position alone. Otherwise seekTo receives getCurrentPosition()
                // minus 10000.
                override fun seekBack() {
                    val player = wrapped
                    if (conceptCheckShown) {
                        return
                    }
                    player.seekTo(player.getCurrentPosition() - 10000)
                }

                override fun seekTo(windowIndex: Int, positionMs: Long) {
                    val player = wrapped
                    if (callback != null) {
                        // A target equal to getCurrentPosition() counts as backward.
                        if (positionMs > player.getCurrentPosition()) {
                            callback!!.onSeekForward(positionMs)
                        } else {
                            callback!!.onSeekBackward(positionMs)
                        }
                    }
                    // The real player seeks first; the bars and labels then read its new position.
                    player.seekTo(windowIndex, positionMs)
                    updateTimeBars(positionMs, getDuration())
                    seekBar!!.setScrubber(false)
                    val nvpSeekBar = seekBar!!
                    val playerPosition = player.getCurrentPosition()
                    val source = currentSource!!
                    // Progress is relative to the source start offset. With getCurrentPosition() at 75000 and an
                    // offset of 60000, the seek bar receives 15000.
                    nvpSeekBar.updatePosition(playerPosition - source.start)
                    refreshPlaybackState()
                }

                override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
                    wrapped.setShuffleModeEnabled(shuffleModeEnabled)
                }

                override fun setRepeatMode(repeatMode: Int) {
                    wrapped.setRepeatMode(repeatMode)
                }

                override fun seekForward() {
                    val player = wrapped
                    if (conceptCheckShown) {
                        return
                    }
                    player.seekTo(player.getCurrentPosition() + 10000)
                }

                // Previous, next and stop always refuse without touching the player.
                override fun seekToPrevious() {
                }

                override fun seekToNext() {
                }

                override fun stop() {
                }

                // Locked: playWhenReady is not applied.
                override fun setPlayWhenReady(playWhenReady: Boolean) {
                    if (conceptCheckShown) {
                        return
                    }
                    wrapped.setPlayWhenReady(playWhenReady)
                }

                // play and pause route through setPlayWhenReady, so the lock applies to both.
                override fun play() = setPlayWhenReady(true)

                override fun pause() = setPlayWhenReady(false)
            } }
            // These views live in PlayerView's controller layout.
            parentLayout = playerView!!.findViewById(R.id.relParent)
            controlsContainer = playerView!!.findViewById(R.id.controlsContainer)
            exoControls = playerView!!.findViewById(R.id.exo_controls)
            val layoutParams = controlsContainer?.layoutParams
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
            // Every time label shows the default text until the first update.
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
            // The picture-in-picture toggle shows when enabled here or available on the device.
            pipToggleButton?.visibility =
                if (isPipEnabled || NVPPIPWindowService.isPipAvailable(context)) VISIBLE else GONE
            pipToggleButton?.setOnClickListener(this)
            updateLayoutSize()
            // This order is the order the speed menu lists.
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
            // The sections popup is created with this view as its listener.
            sectionsPopupWindow = SectionsPopupWindow(context, this, false)
            setNvpSectionListPopupWindow(sectionsPopupWindow)
        }
    }

    /**
     * -1 means keep the default for that colour; with both at -1 the bar is left unchanged.
     */
    fun updateEmbeddedProgressBarTints(backgroundColor: Int, foreGroundColor: Int) {
        if (backgroundColor != -1 && foreGroundColor != -1) {
            updateEmbeddedProgressBar(backgroundColor, foreGroundColor)
        } else if (backgroundColor != -1) {
            updateEmbeddedProgressBar(backgroundColor = backgroundColor)
        } else if (foreGroundColor != -1) {
            updateEmbeddedProgressBar(foreGroundColor = foreGroundColor)
        }
    }

    fun setSeekBarColors(
        seekBarProgressColor: Int,
        seekbarProgressBgColor: Int,
        conceptCheckInnerIconTint: Int,
        internalConceptCheckTintColor: Int

    ) {
        // The current position is passed along with the colours.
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
        val tintColor = ContextCompat.getColor(getContext(), iconTintColor)
        this.audioDescriptionButton?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
    }

    /**
     * A non-empty list shows the button; a null or empty list leaves it as it was.
     */
    fun setAudioDescriptionData(audioDescriptionList: List<AudioDescription>?) {
        this.audioDescriptions = audioDescriptionList

        if (audioDescriptionList != null && !audioDescriptionList.isEmpty()) {
            this.audioDescriptionButton!!.setVisibility(VISIBLE)
        }
    }

    protected final fun setAudioLanguageOptionArrayList(audioLanguageOptions: ArrayList<VideoSettingsOption>) {
        this.audioLanguageOptions = audioLanguageOptions
    }

    /**
     * Showing the bars needs videoStat.autoPlay or a shared player state of 2 or 3, though the
     * toggle row always shows. Hiding is skipped while isControlsVisible2, autoHideDisabled or
     * picture-in-picture keeps the controls.
     */
    fun setControlsVisible(isVisible: Boolean) {
        if (isVisible) {

            if (videoStat?.autoPlay!! || (ExoPlayerManager.getPlaybackState() ?: 0) in 2..3) {
                bottomBar!!.visibility = View.VISIBLE
                settingsContainer!!.visibility = View.VISIBLE
                layoutSeekbarContainer!!.visibility = View.VISIBLE
                controlView?.show()
            }
            toggleButtonContainer?.visibility = View.VISIBLE
        } else {
            if (isControlsVisible2 || autoHideDisabled || videoStat?.isPipModeEnabled == true) {
                return
            }
            bottomBar!!.visibility = View.GONE
            settingsContainer!!.visibility = View.GONE
            layoutSeekbarContainer!!.visibility = View.GONE
            toggleButtonContainer?.visibility = View.GONE
            controlView?.hide()
        }
    }

    fun setCaptionButtonVisible(isVisible: Boolean) {
        isCaptionsShown = isVisible
        ccButton!!.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * A 0 timeout means the controller never hides on its own; the PlayerView controller is hidden
     * and controlView is shown instead.
     */
    protected fun disableControllerTimeout() {
        playerView!!.setControllerShowTimeoutMs(0)
        playerView!!.hideController()
        controlView?.setShowTimeoutMs(0)
        controlView?.show()
    }

    /**
     * Shows or hides the seek bar, settings and toggle, and the transcript, captions and
     * description buttons only when their data exists; on show, landscape brings the chapter row
     * back.
     */
    fun setOptionalControlsVisible(isShow: Boolean) {
        val visibility: Int
        if (isShow) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                updateChapterButtons()
            } else {
                sectionsViewContainer?.visibility = View.GONE
            }

            visibility = View.VISIBLE
        } else {
            sectionsViewContainer?.visibility = View.GONE

            visibility = View.GONE
        }

        setViewVisible(bottomBar3, isShow)

        seekBar?.visibility = visibility
        settingsButton?.visibility = visibility
        if (transcripts != null && transcripts!!.isNotEmpty()) {
            transcriptButton?.visibility = visibility
        }

        // track type 3 is the text (captions) track type
        if (getOptionsForTrackType(3) != null) {
            ccButton?.visibility = visibility
        }

        if (audioDescriptions != null && audioDescriptions!!.isNotEmpty()) {
            audioDescriptionButton?.visibility = visibility
        }

        chapterImageView?.visibility = if (captionsEnabled) View.VISIBLE else View.GONE
        toggleButton?.visibility = visibility
    }

    /**
     * Addresses one track by renderer, group and track index, the three numbers setTrack needs for
     * a selection override.
     */
    class TrackOption {
        var trackId: String? = null
        var language: String? = null
        var rendererIndex: Int = 0
        var groupIndex: Int = 0
        var trackIndex: Int = 0

        override fun toString(): String {
            return String.format("Track { id: %s, lang: %s }", trackId, language)
        }

        companion object {

            fun create(trackId: String?, language: String?, rendererIndex: Int, groupIndex: Int, trackIndex: Int): TrackOption {
                val trackOption = TrackOption()
                trackOption.trackId = trackId
                trackOption.language = language
                trackOption.rendererIndex = rendererIndex
                trackOption.groupIndex = groupIndex
                trackOption.trackIndex = trackIndex
                return trackOption
            }
        }
    }

    /**
     * Builds the main settings entries in a fixed order: auto-replay first, then description,
     * audio language, captions, transcript, quality and speed, each only where it applies.
     */
    private fun getSettingOptions(): ArrayList<VideoSettings> {
        var settingsList = ArrayList<VideoSettings>()

        settingsList.add(
            VideoSettings(
                resources.getString(R.string.video_option_auto_reply),
                null,
                repeatMode,
                R.drawable.nvp_ic_bottomsheet_replay_dark
            )
        )

        if (audioDescriptions != null && audioDescriptions!!.size != 0) {
            var audioDescriptionValue: String?

            if (audioDescriptionIndex != 0) {
                // audioDescriptionOptions must already be built once a description is selected.
                audioDescriptionValue = audioDescriptionOptions[audioDescriptionIndex].title
            } else {
                audioDescriptionValue =
                    resources.getString(R.string.video_player_caption_default)

            }

            settingsList.add(
                VideoSettings(
                    resources.getString(R.string.video_option_audio_description),
                    audioDescriptionValue,
                    false,
                    R.drawable.nvp_ic_video_audio_description_off
                )
            )
        }

        // Audio language appears only with more than one audio track.
        if (getOptionsForTrackType(C.TRACK_TYPE_AUDIO) != null && getOptionsForTrackType(C.TRACK_TYPE_AUDIO)!!.isNotEmpty() && getOptionsForTrackType(
                C.TRACK_TYPE_AUDIO
            )!!.size > 1
        ) {

            if (audioLanguageOptions.isEmpty()) {
                getAudioLanguageList()
            }


            val audioLanguageValue =
                audioLanguageOptions[audioLanguageIndex].title

            settingsList.add(
                VideoSettings(
                    resources.getString(R.string.video_option_audio_language),
                    audioLanguageValue,
                    false,
                    R.drawable.ic_novy_video_player_settings_audio_language
                )
            )

        }
            if (getOptionsForTrackType(C.TRACK_TYPE_TEXT) != null && getOptionsForTrackType(
                    C.TRACK_TYPE_TEXT
                )!!.isNotEmpty()
            ) {
                // The current caption's title is shown only while subtitles are visible.
                val captionValue: String = if (isSubtitleVisible()) {
                    captionOptions[captionIndex].title

                } else {
                    resources.getString(R.string.video_player_caption_default)

                }
                settingsList.add(
                    VideoSettings(
                        resources.getString(R.string.video_option_captions),
                        captionValue,
                        false,
                        R.drawable.nvp_ic_video_captions_off
                    )
                )
            }

            if (transcripts != null && transcripts!!.isNotEmpty() && transcripts!![0].transcriptItemList != null && !transcripts!![0].transcriptItemList.isEmpty()) {
                val transcriptValue: String?

                if (transcriptIndex!= 0) {
                    transcriptValue = transcriptOptions[transcriptIndex].title

                } else {
                    transcriptValue = resources.getString(R.string.video_player_caption_default)

                }

                settingsList.add(
                    VideoSettings(
                        resources.getString(R.string.video_option_Transcript),
                        transcriptValue,
                        false,
                        R.drawable.nvp_ic_video_transcript_off,
                        isAudioDescShown
                    )
                )
            }

        // bool is read before getVideoQualityList refreshes the list, so the call that first fills
        // it adds no quality entry; later calls do.
        val bool=   !qualityOptions.isEmpty()

        getVideoQualityList()

        if ( bool){

            settingsList.add(
                VideoSettings(
                    resources.getString(R.string.video_option_video_quality),
                    qualityOptions[lastCaptionsState].title,
                    false,
                    R.drawable.nvp_ic_video_settings_quality_off
                )
            )

        }
        var matchedName: String? = null

        // The last option matching the speed wins, and the normal label is swapped for its display
        // text.
        for (item in playbackSpeedOptions) {
            if (item.speed.fraction == getSpeed() ) {
                matchedName = item.speed.label
            }

            if(matchedName.equals(context.resources.getString(R.string.playback_speed_normal)))
            {
                matchedName = context.resources.getString(R.string.playback_speed_normal_text)

            }
        }

        settingsList.add(
            VideoSettings(
                resources.getString(R.string.playback_speed),
                matchedName,
                false,
                R.drawable.nvp_ic_bottomsheet_playbackspeed_dark
            )
        )

        return  settingsList
    }

    /**
     * Rebuilds the transcript options: off at 0, then transcript index at position index + 1,
     * titled by its label or else by its language named in itself.
     */
    private  fun getTranscriptList() {
        transcriptOptions=ArrayList<VideoSettingsOption>(transcripts!!.size+1)
        var option =
            VideoSettingsOption(
                resources.getString(R.string.video_option_Transcript),
                resources.getString(R.string.video_player_caption_default),
                resources.getString(R.string.video_player_caption_default),

                true,
            0
            )
        transcriptOptions.add(0,option)

        for (index in transcripts!!.indices) {
            val langCode:String = if(transcripts!![index].lang != null ) {
                val lang = transcripts!![index].lang
                if(lang.contains("-"))
                {
                val code =lang.split("-").toTypedArray()[0]
                val codeLocale = Locale(code)
                codeLocale.getDisplayLanguage(    Locale(lang.split("-").toTypedArray()[0]))

                }
                else
                {
                    Locale(lang).getDisplayLanguage(Locale(lang))


                }

            } else{
                ""
            }


            option =
                VideoSettingsOption(
                    resources.getString(R.string.video_option_Transcript),
                    if(transcripts!![index].label != null )  {
                        transcripts!![index].label
                    } else {
                        langCode
                    },
                    langCode,
                    false,
                index+1
                )
            transcriptOptions.add(option)
        }
    }

    /**
     * Rebuilds only when the list is empty or its count differs: three resolutions give four
     * options, with auto at 0. A stored non-auto choice is marked again after a rebuild.
     */
    private fun getVideoQualityList() {
        val list = TrackSelectionHelper.getResolutionOptions(trackSelector)
        val bool=   !qualityOptions.isEmpty()

        if (list.isNotEmpty()) {
            if (!bool ||qualityOptions.size != list.size + 1) {

                    qualityOptions=ArrayList<VideoSettingsOption>(list.size+1)
                var option =
                    VideoSettingsOption(
                        resources.getString(R.string.video_option_video_quality),
                        resources.getString(R.string.video_quality_auto),
                        "",
                        true,
                        0
                    )
                qualityOptions.add(0,option)

                for (index in list.indices) {
                        option =
                            VideoSettingsOption(
                                resources.getString(R.string.video_option_video_quality),
                                list[index].first,
                                "",
                                false,
                            index+1
                            )
                        qualityOptions.add(option)
                    }


                if(lastCaptionsState!=0)
                {
                    for (index in qualityOptions.indices) {
                        qualityOptions[index].isSelected = (qualityOptions[index].position == lastCaptionsState)
                    }
                }
            }
        }
    }

    /**
     * Shutting down the previous executor ends its loop before the next frame; a new single thread
     * then extracts frames.
     */
    private fun startFrameExtraction() {
        executor?.shutdown()
        val service = Executors.newSingleThreadExecutor()
        executor = service
        service?.execute { extractFramesInBackground(this) }
    }

    /**
     * Screen coordinates as [x, y]; the view must not be null.
     */
    private fun getScreenLocation(view: View?): IntArray {
        val location = IntArray(2)
        view!!.getLocationOnScreen(location)
        return location
    }

    /**
     * Hides with GONE, so hidden views take no space.
     */
    private fun setViewVisible(v: View?, show: Boolean) {
        if (v != null) {
            v.visibility = if (show) View.VISIBLE else View.GONE
        }
    }


    /** Wraps the player handed to the player view, so the view's controls go through the lock. */
    private var playerWrapper: ((Player) -> Player)? = null

    /**
     * Runs initViews only the first time.
     */
    protected fun prepareViews() {
        if (!isInitialized) {
            initViews(context)
            isInitialized = true
        }
    }

    /**
     * Absolute positions, unlike seekBar's source-relative ones.
     */
    private fun updateTimeBars(position: Long, duration: Long) {
        timeBar?.setDuration(duration)
        timeBar?.setPosition(position)
    }

    /**
     * Refreshes the four control icons from their current flags.
     */
    private fun updateControls() {
        updateCaptionsIcon()
        updateAudioDescriptionIcon()
        updateTranscriptIcon()
        updateSettingsIcon()
    }

    /**
     * Toggles only the player view.
     */
    private fun setEndScreenVisible(visible: Boolean) {
        setViewVisible(playerView, visible)
    }

    /**
     * The settings icon state follows isMenuOpen.
     */
    private fun updateMenuState() {
        isSettingsShown = isMenuOpen
        updateSettingsIcon()
    }

    /**
     * A 160 by 90 frame gives 160:90.
     */
    private fun getDimensionRatio(bitmap: Bitmap): String = "${bitmap.width}:${bitmap.height}"

    /**
     * Paused look: play shown, pause hidden.
     */
    private fun updatePauseState(view: VideoPlayerView3) {
        view.playButton?.visibility = View.VISIBLE
        view.pauseButton?.visibility = View.GONE
    }

    private fun updatePlayState(view: VideoPlayerView3) {
        view.playButton?.visibility = View.GONE
        view.pauseButton?.visibility = View.VISIBLE
    }

    /** Turns on the first caption track (entry 0 is "off"). */
    private fun showDefaultCaptions() {
        if (captionOptions.isEmpty()) getCaptionsList()
        if (captionOptions.size > 1) selectCaptions(captionOptions[1])
    }

    /** Reapplies the chosen caption and audio language tracks to a newly loaded source. */
    private fun restoreSelectedTracks() {
        if (captionIndex != 0) getTrackOptions(C.TRACK_TYPE_TEXT)?.getOrNull(captionIndex - 1)?.let { setTrack(it) }
        getTrackOptions(C.TRACK_TYPE_AUDIO)?.getOrNull(audioLanguageIndex)?.let { setTrack(it) }
    }

    /**
     * Clears the search text and highlight count and has the listener search for nothing.
     */
    private fun clearTranscript() {
        videoStat?.searchText = ""
        videoStat?.highlightedCount = 0
        captionController?.onSearch("")
    }

    /**
     * Hides the controller and drops the subtitles back to the bottom.
     */
    private fun applyPipLayout() {
        playerView?.hideController()
        updateControlsPosition(false)
    }

    /**
     * Shows the controller and lifts subtitles and preview above the controls.
     */
    private fun restoreControlsAfterPip() {
        playerView?.showController()
        updateControlsPosition(true)
    }

    /**
     * Restores the 3000 ms auto-hide after disableControllerTimeout.
     */
    private fun resetControlsTimeout() {
        playerView?.controllerShowTimeoutMs = 3000
        playerView?.showController()
    }

    /**
     * The duration serves as the window end, so the total label shows duration minus start.
     */
    private fun updateTimeText(position: Long, duration: Long) {
        updateTimeLabels(position, currentSource?.start ?: 0L, duration, duration)
    }

    /** Places the concept check's pins over the video once the view is laid out. */
    private fun scheduleHotspotPosition() {
        post {
            val check = conceptCheck ?: return@post
            val view = playerView ?: return@post
            // The rect is the player view's own bounds, read after layout because of the post.
            hotspotView?.setConceptCheck(check, Rect(0, 0, view.width, view.height))
        }
    }

    /**
     * Applies the current captionsEnabled flag to the subtitles when the views are bound.
     */
    private fun setupSubtitles() {
        subtitleView = playerView?.subtitleView
        setEnableCaptions(captionsEnabled)
    }

    private fun onPlayerLongClick(player: VideoPlayerView3, view: View): Boolean {
        player.showControls()
        return true
    }

    /**
     * Returns false so the touched view still handles the event.
     */
    private fun onPlayerTouch(player: VideoPlayerView3, view: View, event: android.view.MotionEvent): Boolean {
        player.callback?.onTouch(view, event)
        return false
    }

    /**
     * Keeps isControlsVisible, the callback and the control offsets in step with the controller.
     */
    private fun onControllerVisibilityChanged(player: VideoPlayerView3, visibility: Int) {
        player.isControlsVisible = visibility == View.VISIBLE
        player.callback?.setControlsVisible(player.isControlsVisible)
        player.updateControlsPosition(player.isControlsVisible)
    }

    /** Grabs one preview frame every THUMBNAIL_INTERVAL ms of the current source for the scrub preview. */
    private fun extractFramesInBackground(player: VideoPlayerView3) {
        // Runs on the executor thread. Durations are in milliseconds and frame times in
        // microseconds, hence the factor 1000: a 95000 ms video yields up to ten frames, at 0
        // through 90000. The loop stops once its executor is shut down, and failures are logged.
        val source = player.currentSource ?: return
        player.framesLoading = true
        val retriever = android.media.MediaMetadataRetriever()
        try {
            retriever.setDataSource(source.uri.toString(), source.requestHeaders ?: HashMap())
            val duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            val frames = ArrayList<Bitmap>()
            var time = 0L
            while (time < duration && player.executor?.isShutdown == false) {
                retriever.getFrameAtTime(time * 1000)?.let { frames.add(it) }
                time += THUMBNAIL_INTERVAL
            }
            player.previewThumbnailList = frames
        } catch (e: Exception) {
            Logger.debug(tag, "frame extraction failed: $e")
        } finally {
            retriever.release()
            player.framesLoading = false
        }
    }

    /**
     * Reports the player to accessibility services as a VideoView.
     */
    private class PlayerAccessibilityDelegate(private val view: View) : androidx.core.view.AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: androidx.core.view.accessibility.AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.className = android.widget.VideoView::class.java.name
        }
    }

    /** Back from a settings sub-list returns to the main settings menu. */
    override fun onBackPressed() {
        showSettingsMenu()
    }

    /** A closed settings or sections popup lets the controls hide again. */
    override fun onDismissed() {
        isMenuOpen = false
        sectionsMenuOpen = false
        updateMenuState()
        resetControlsTimeout()
    }

    protected fun showController(show: Boolean) {
        if (show) playerView?.showController() else playerView?.hideController()
    }

    protected fun performFullscreenClick() {
        fullscreenButton?.performClick()
    }

    /** The host (activity or fragment) went to the background or came back; subclasses react. */
    open fun onHostPause() {
        // Sends the current state to analytics when the host pauses.
        updateVideoStat()
    }

    open fun onHostResume() {
    }

    /**
     * Open for subclasses; the thumbnail click starts playback through here.
     */
    open fun startPlayback() {
        play()
    }

    init {
        // The layout is inflated into this view during construction. This block follows every
        // property declaration, so no property initializer resets the views bound here.
        LayoutInflater.from(context).inflate(R.layout.nvp_embedded_layout, this)
        prepareViews()
    }
}
