package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.z0_2
import app.content.ImageLoader
import app.player.ExoPlayerManager
import app.player.PlayerControlListener
import app.player.listeners.NovyPlayerEventListener
import app.player.settings.SettingsPopupWindow
import app.player.settings.VideoSettingsDialog
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.x_2
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.y0_2
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.Caption
import com.dratetia.aquila.media.novy.controls.NVPControlView
import com.dratetia.aquila.media.novy.controls.NVPSeekBar
import com.dratetia.aquila.media.novy.controls.NVPTimeBar
import com.dratetia.aquila.media.video.VideoSettingsOption
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import media.AudioPlayer
import player2.PlayerDimens
import sections.SectionsPopupWindow

open class VideoPlayerView3(context: Context) : RelativeLayout(context), AudioPlayer, View.OnClickListener, NVPTimeBar.TimeBarChangeListener, PlayerControlListener, VideoHotspotView.PinClickListener, SectionsPopupWindow.PopupListener, SettingsPopupWindow.SearchResultListener, NVPSeekBar.ScrubChangeListener {
    companion object {
        /**
         * Requires playerView to be set and to contain both skip buttons, or this throws. Alpha 1
         * makes them fully opaque.
         */
        private fun showSkipButtons(VideoPlayerView3: VideoPlayerView3) {
            val rewButton = VideoPlayerView3.playerView!!.findViewById<ImageView>(R.id.exo_rew)
            val ffButton = VideoPlayerView3.playerView!!.findViewById<ImageView>(R.id.exo_ffwd)
            rewButton.alpha = 1f
            ffButton.alpha = 1f
        }
    }
    private var player: y0_2? = null

    private var currentChapter: VideoChapter? = null
    private lateinit var root: RelativeLayout
    private lateinit var bottomBar: LinearLayout
    private lateinit var bottomBar2: ConstraintLayout
    private var controlsLayout: ConstraintLayout? = null
    private var playerView: PlayerView? = null
    private var nvpDimen: PlayerDimens? = null
    private var transcriptButton: ImageView? = null
    private var chapterImageView: ImageView? = null
    private var ccButton: ImageView? = null
    private var durationView: TextView? = null
    private var layoutTimeContainer: LinearLayout? = null
    private var layoutSeekbarContainer: LinearLayout? = null
    private var timeBar: NVPTimeBar? = null
    private var seekBar: NVPSeekBar? = null
    private var layoutDurationContainer: LinearLayout? = null
    private var toggleButtonContainer: LinearLayout? = null
    private var settingsContainer: LinearLayout? = null
    private var sectionsViewContainer: LinearLayout? = null
    private var sectionsIconContainer: LinearLayout? = null
    private var overlayView: View? = null
    private var settingsButton: ImageView? = null
    private var nextChapterButton: ImageView? = null
    private var sectionsListIcon: ImageView? = null
    private var thumbnailView: VideoThumbnailView? = null
    private var hotspotView: VideoHotspotView? = null
    private lateinit var playButton: ImageButton
    private var castButton: ImageView? = null
    private var pipButton: ImageView? = null
    private var audioDescriptionButton: ImageView? = null
    private var controlView: NVPControlView? = null
    private lateinit var mediaId: String
    private lateinit var contentId: String
    private var isTabletLayout: Boolean = false
    private lateinit var hideNotificationTask: Runnable
    private lateinit var refreshTask: Runnable
    private val controlsHideDelay: Long
    private var autoHideDisabled: Boolean = false
    private var controlsShown: Boolean = false
    private var currentSource: VideoSource? = null
    private var currentVideo: VideoSource? = null
    private var thumbnailUri: Uri? = null
    private var lastSeekPosition = 0L
    private var clickedPlay = false
    private var isEnded: Boolean = false
    private var advancedControls: SettingsPopupWindow? = null
    private var nvpSectionListPopupWindow: SectionsPopupWindow? = null
    private var eventHandler: NovyPlayerEventListener? = null
    private var videoStat: VideoStat? = null
    private var showNotification = false
    private var settingsNotificationContainer: CardView? = null
    private var nvpBottomSheetSettingsMenu: VideoSettingsDialog? = null
    private var settingsNotificationMessage: TextView? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var disablePlayOnSectionClick: Boolean = false

    private var captionsEnabled: Boolean = false
    private var captionIndex: Int = 0
    private var transcriptIndex: Int = 0
    private var audioDescriptionIndex: Int = 0
    private var savedIndex: Int = 0
    private val defaultIndex: Int
    private var audioTrackOptions: List<TrackOption>? = null
    private var textTrackOptions: List<TrackOption>? = null
    private lateinit var captionOptions: ArrayList<VideoSettingsOption>
    private lateinit var audioDescriptionOptions: ArrayList<VideoSettingsOption>
    private var captionData: List<Caption>? = null
    private var thumbnailFrames: ArrayList<Bitmap>? = null
    private var isControlsVisible: Boolean = false
    private var lastKnownPosition = 0L
    private var lastUpdateTime = 0L
    private var seekStartPosition = 0L
    private var playbackSpeed: Float = 0f
    private var transcriptEnabled: Boolean = false
    private var playerActive: Boolean = false

    private var isAutoReplay = true

    private var captionsEnabled2 = false

    private var framesLoading: Boolean = false
    private var currentState: Int = 0
    private var isPrepared: Boolean = false
    private var isFullscreen = false
    private var chaptersVisible: Boolean = false

    private var sectionCountContainerLandscape: LinearLayout? = null
    private var nextSectionButtonLandscape: ImageView? = null
    private var sections: ArrayList<Section>? = null



    private fun updateChapterButtons() {
        val navigation = currentChapter?.navigation
        // Audio description selects the alternate section list, keyed by the boolean.
        val chapters = navigation?.sections?.get(audioDescriptionIndex != 0)

        if (chapters != null && chapters.isNotEmpty()) {
            // Unchecked cast: a list that is not an ArrayList throws ClassCastException here.
            sections = chapters as ArrayList<Section>

            // Chapter navigation is shown only in landscape. In portrait the container is hidden,
            // but the current section is still updated below.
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




    private fun preparePlayer()  {

    val context = context

    // Try to reuse the shared player first. Only if none exists is a fresh DefaultTrackSelector
    // created for a new player. A reused player's selector must be a DefaultTrackSelector, or the
    // cast throws.
    if (player == null) {
        player = ExoPlayerManager.getPlayer(context, null)
        if (player == null) {
            trackSelector = DefaultTrackSelector(context)
            player = ExoPlayerManager.getPlayer(context, trackSelector)
        } else {
            trackSelector = player!!.Q0() as DefaultTrackSelector
            ensureTrackLists()
        }
        ExoPlayerManager.setListener(this)
        setPlayerParameters(player!!)

        val audioAttributes = ha.e_2.b_2()
            .c(1)
            .b(3)
            .a()
        player!!.Z0(audioAttributes, false)

        eventHandler = NovyPlayerEventListener(this).also { listener ->
            player!!.R(listener)
        }

        playerView?.let {

            val stat = videoStat

            if (stat != null && stat.isPipModeEnabled) {

                disableControllerTimeout()

                // Deferred with post so the skip buttons are shown after the current layout pass.
                this.post {
                    showSkipButtons(this)
                }

            } else {

                // Detaching first makes the view rebind even when it already holds this same
                // player.
                playerView?.setPlayer(null)
                playerView!!.setPlayer(player)
            }
        }

        controlView?.setPlayer(player)
    }

    val loadControl = ac.k_2.b_2(context).a()
    var dataSourceFactory: com.google.android.exoplayer2.upstream.a_2.a_3 = com.google.android.exoplayer2.upstream.e_2.b_2()
        .h("Aquila/0.1.082-beta-SNAPSHOT")
        .g(loadControl)
        .d(8000)
        .f(8000)
        .c(true)

    // The factory is wrapped only when the source carries no request headers.
    if (currentSource?.requestHeaders.isNullOrEmpty()) {
        dataSourceFactory = com.google.android.exoplayer2.upstream.d_2(context, loadControl, dataSourceFactory)
    }

    timeBar?.setSource(currentSource)
    seekBar!!.setSource(currentSource)
    seekBar?.setTouchBlocked(videoStat?.isPipModeEnabled == true)
    updateThumbnailBackground()

    var startPosition = lastSeekPosition
    // A start equal to -9223372036854775807 (Long.MIN_VALUE + 1) is replaced by the source start
    // clamped at zero. For example, a start of -500 becomes 0.
    if (startPosition == -9223372036854775807L) {
        startPosition = currentSource!!.start.coerceAtLeast(0L)
    }
    lastSeekPosition = startPosition

    val hasExplicitStartPosition = startPosition != -9223372036854775807L

    // The player already holds this video: only restore its playing or paused state
    if (videoStat?.id == ExoPlayerManager.getTag() &&
        player?.b() != 4) {
        if (player?.b() == 3 && player?.j() == true) {
            setViewVisible(overlayView, false)
            player?.f0()
            handlePlay()
        } else if (player?.b() == 3) {
            handlePause()
            root.post(refreshTask)
            refreshPlaybackState()
        }
    } else {

    ExoPlayerManager.setTag(videoStat?.id)
    if (hasExplicitStartPosition) {
        // clickedPlay is set when the source was loaded without autoplay. In that case playback
        // starts at 0 and the stored seek position is ignored.
        if (clickedPlay) {
            player!!.L(0, 0L)
        } else {
            if (lastSeekPosition != 0L) {
                player!!.L(0, lastSeekPosition)
            } else {
                currentSource?.let {
                    // Resume at the source's offset plus seekTo, e.g. start 5000 + seekTo 3000 =
                    // 8000. This applies only while that is before the duration and b() is not 4;
                    // otherwise it starts from 0.
                    var toSeeK = it.start + it.seekTo
                    if (toSeeK < it.duration && player?.b() != 4) {
                        player!!.L(0, toSeeK)
                    } else {
                        player!!.L(0, 0L)
                    }

                }
            }

        }
    }

    // Each caption becomes a side-loaded WebVTT text source. The first component of the caption is
    // ignored.
    val mediaSources = captionData?.map { (_, language, url)  ->
        x_2.b_2(dataSourceFactory)
            .a(
                Uri.parse(url),
                Format.c(currentSource?.id, "text/vtt", 1, language),
                -9223372036854775807L)
    }

    // With no captions the main source is used alone instead of being merged.
    if (mediaSources != null && mediaSources.isNotEmpty()) {
        player!!.b1(
            MergingMediaSource(currentSource!!.createMediaSource(context, dataSourceFactory), *mediaSources.toTypedArray()),
            !hasExplicitStartPosition )
    } else {
        player!!.b1(
            currentSource!!.createMediaSource(context, dataSourceFactory),
            !hasExplicitStartPosition
        )
    }


        player!!.h()
    player!!.w(true)
        playerView!!.w()
    }
    // Frame extraction starts only when controls are visible and no extraction is already running.
    if (!framesLoading && isControlsVisible) {
        startFrameExtraction()
    }

        z0_2.n0(playerView!!, PlayerAccessibilityDelegate(playerView!!))
}



    private var chapterOverlayVisible: Boolean = false


    private fun updateChapterOverlay() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            val x = getScreenLocation(sectionsViewContainer)[0]

            // The popup is lifted by 5.8 container heights above the container's screen y. With y
            // 900 and height 50 it sits at 900 - 290 = 610.
            nvpSectionListPopupWindow!!.show(context, sections, sectionsViewContainer!!, getScreenLocation(sectionsViewContainer)[0], x, (1.0 * (getScreenLocation(sectionsViewContainer)[1] - ( 5.8* sectionsViewContainer!!.measuredHeight))).toInt())

        } else {
            // Portrait lifts by 8.2 container heights from the icon: icon y 900, height 50 gives
            // 900 - 410 = 490.
            nvpSectionListPopupWindow!!.show(context, sections,
                sectionsListIcon!!,  getScreenLocation(sectionsListIcon)[1],  getScreenLocation(sectionsListIcon)[0],(1.0 * (getScreenLocation(sectionsListIcon)[1] - (8.2 *  sectionsViewContainer!!.measuredHeight))).toInt())

        }
        chapterOverlayVisible = true

        updateSectionIcon(true)
        updateSettingsIcon()
    }

/**
 * Each list is fetched once; null means not yet fetched.
 */
private fun ensureTrackLists() {
    if (audioTrackOptions == null) {
        audioTrackOptions = getTrackOptions(1)
    }
    if (textTrackOptions == null) {
        textTrackOptions = getTrackOptions(3)
    }
}



private fun showSettingsNotification(videoSettingsOption: VideoSettingsOption) {
    val wasVisible = settingsNotificationContainer?.visibility == View.VISIBLE

    if (wasVisible) {
        // Cancel any pending hide task so the 3s timer effectively resets
        removeCallbacks(hideNotificationTask)
    }

    settingsNotificationContainer?.visibility = View.VISIBLE
    // The hide task runs 3000 ms after the latest call.
    postDelayed(hideNotificationTask, 3000)

    settingsNotificationMessage?.text = context.getString(
        R.string.video_settings_notification_message,
        videoSettingsOption.category,
        videoSettingsOption.title
    )
}

fun isSubtitleVisible(): Boolean {

       // False when the player view or its subtitle view is absent.
       return playerView?.subtitleView != null && playerView!!.subtitleView!!.visibility == View.VISIBLE
}

fun setTranscriptVisible(isTranscriptAvailable: Boolean) {

        if(isTranscriptAvailable) {
            transcriptButton!!.visibility = View.VISIBLE
        } else {
            transcriptButton!!.visibility = View.GONE
        }

}



protected fun isTrackingTouch(): Boolean = isEnded



fun loadSource(source: VideoSource, thumbnailUri: Uri?, autoPlay: Boolean, startPositionInMillis: Long) {

    // only the first video are saved

    if(audioDescriptionIndex == 0 && currentVideo == null) {
        currentVideo = source
    }

    currentSource = source

    this.thumbnailUri = thumbnailUri

    // Clamp the requested start into the source window. With start 10000 and end 60000, a request
    // of 2000 becomes 10000 and 90000 becomes 60000. An end of -9223372036854775807 or <= 0 leaves
    // no upper bound.
    lastSeekPosition = maxOf(startPositionInMillis, source.start)
    val end = source.end
    if (end != -9223372036854775807L && end > 0) {
        lastSeekPosition = minOf(lastSeekPosition, end)
    }


    // The settings UI is created lazily and then reused: a popup on tablets, a bottom sheet
    // otherwise. A height of -1 is passed when no dimensions are known.
    if (isTabletLayout) {
        if (advancedControls == null) {
            advancedControls =
                SettingsPopupWindow(context, this, false, nvpDimen?.getPlayerHeight() ?: -1, true)
        }
    } else {
        if (nvpBottomSheetSettingsMenu == null) {
            nvpBottomSheetSettingsMenu = VideoSettingsDialog.create(
                context, true,this)
        }

    }

    // The thumbnail loads only when both the view and a URI exist.
    thumbnailView?.let {
        thumbnailUri?.let { uri ->
            ImageLoader.loadImage(uri.toString(), it, true, true)
        }
    }


    if (autoPlay) {
        play()
    }
    else {
        // Without autoplay, show the thumbnail and play toggle and hide the player surface and
        // controls.
        setViewVisible(thumbnailView, true)
        setViewVisible(toggleButtonContainer, true)
        setViewVisible(chapterImageView, captionsEnabled)
        setViewVisible(overlayView, false)
        setViewVisible(playerView, false)

        setViewVisible(settingsContainer, false)
        setViewVisible(layoutSeekbarContainer, false)
        setViewVisible(bottomBar, false)
        controlView?.G()
    }

    clickedPlay = !autoPlay

}

protected fun isPlayerReady(): Boolean = captionsEnabled

fun stopPlayback(resetUi: Boolean): Long {

    // States 0, 6 and 7 make this a no-op. Since release moves the state to 7, a second call
    // changes nothing and just returns the stored position.
    if (currentState != 0 &&
        currentState != 6 &&
        currentState != 7
    ) {

        // pause first if playing (state 4)
        if (currentState == 4) {

            pause()
        }

        // Pause runs before release so a playing video is stopped first.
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

    // This is lastSeekPosition as last stored, not a position read from the player. It can be
    // passed back into loadSource.
    return lastSeekPosition
}

protected fun isAutoReplayState(): Boolean = isFullscreen

fun clickPlayButton() {
    // callOnClick runs the listener synchronously, so the flag is already true when it executes.
    captionsEnabled2 = true
    ccButton?.callOnClick()
}

/**
 * Deactivating releases the shared player. Activating does not create one; that happens on the
 * next prepare.
 */
fun setPlayerActive(isPlayerActive: Boolean) {

    playerActive = isPlayerActive

    if(!playerActive) {
        ExoPlayerManager.release()
    }


}
/**
 * Must be set before loadSource, which picks the settings UI from it once.
 */
fun setTabletLayout(isTablet: Boolean) {
    isTabletLayout = isTablet
}}
