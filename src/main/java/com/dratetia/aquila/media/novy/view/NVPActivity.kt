/*
 * Shows one VideoSource full screen, taking the source and its settings from the launch intent's
 * extras. onCreate reads those extras, sets up the toolbar and title, and puts either a
 * YouTubeView or an NVPFullScreenView into playerContainer. Later handlers for back, home,
 * picture-in-picture, lifecycle and broadcasts reach the player as the container's first child. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy; it maps
 * picture-in-picture control actions and volume changes onto that player. Leaving the screen
 * reports progress through onVideoCued, and finishing playback can close the activity with a
 * result that carries the source id.
 */
package com.dratetia.aquila.media.novy.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.lifecycle.lifecycleScope
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Caption
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.video.VideoData
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import com.dratetia.aquila.media.video.source.YouTubeSource
import kotlinx.coroutines.launch
import app.log.Logger
import com.dratetia.aquila.media.video.youtube.YouTubeView
import youtube.player.YouTubePlayer
import youtube.player.YouTubePlayerCallback
import com.dratetia.aquila.media.novy.view.EmbeddedVideoPlayer as NVPFullScreenView
import app.glide.ActivityCallbacks
import app.glide.StudyFlags
import app.player.ExoPlayerManager
import app.content.ActionType
import app.video.ui.EndedListener
import app.video.ui.PlayerHost

// This Activity supports full screen viewing of all media sources
open class NVPActivity : AppCompatActivity(), PlayerHost, EndedListener, ActivityCallbacks {

    companion object

    /**
     * Set once in onCreate from the SOURCE extra. A null value routes onCreate to the error status
     * instead of building a player.
     */
    protected var videoSource: VideoSource? = null
        private set
    private var videoChapter: VideoChapter? = null
    private var thumbnailUrl: String? = null
    private var transcriptSearchText: String? = null
    /**
     * Stays null only when the activity has no intent. Otherwise getIntExtra supplies 0 when the
     * extra is absent.
     */
    protected var transcriptHighlightedCount: Int? = null
        private set
    private var audioDescriptions: List<AudioDescription>? = null
    private var audioTranscripts: List<Transcript>? = null
    private var captions: List<Caption>? = null
    private var finishOnCompletion = false
    private var previewThumbnail = false
    /**
     * The last STREAM_MUSIC volume seen by the receiver. Starting at 0 means the first volume
     * broadcast at any nonzero level reports a change.
     */
    private var lastVolume: Int = 0

    /**
     * When true, the toolbar stays hidden for the activity's whole life: onCreate hides it, and
     * onStart and setPlaying skip showing it.
     */
    private var isEmbeddedFullScreen = false
    private var statId: String? = null
    private var enableTranscriptSearch = false
    protected var enablePipInApp = false
        private set
    protected var wasPipActive = false
    protected var activityVideoPageIntent: Intent? = null
        private set
    /**
     * Assigned only for non-YouTube sources, so any code that reads it must first check
     * ::embeddedVideoPlayer.isInitialized, as onStart does.
     */
    lateinit var embeddedVideoPlayer: NVPFullScreenView
    var fullScreenIntent: Intent? = null
    protected lateinit var playerContainer: FrameLayout
    protected lateinit var statusTextView: TextView
    protected lateinit var toolbar: Toolbar
    protected lateinit var titleTextView: MathMlTextView
    /**
     * Defaults to true when the ACCEPT_ALL_COOKIES extra is absent, and is passed to VideoData as
     * canAcceptAllCookies.
     */
    private var acceptAllCookies = true

    private var pipReceiver: BroadcastReceiver? = null
    /**
     * Stays null for YouTube sources, because only the non-YouTube branch in onCreate builds it.
     */
    protected var videoData: VideoData? = null
        private set

    override fun sendPlayerAction(state: ActionType, videoData: Bundle?) {
    }

    override fun onEnded() {
        // finishWithResult sets the result and finishes. The isFinishing guard avoids doing so
        // again once the activity is already closing.
        if (finishOnCompletion && !isFinishing) {
            finishWithResult()
        }
    }

    /**
     * These callbacks are empty here. Because the class is open, subclasses can override them, and
     * onVolumeChanged is called from the volume branch of the PiP receiver.
     */
    override fun onPlaybackRate(videoSpeed: Float) {}
    override fun onPlaybackStarted() {}
    open fun onVolumeChanged(i: Int) {}
    override fun onVideoCued(id: String, currentPosition: Long, videoDuration: Long) {}
    override fun onPlayerDismissed() {}

    private lateinit var audioManager: AudioManager

    var videoStat: VideoStat? = null
        private set

    /**
     * Progress is reported first, then the shared ExoPlayerManager is released. The result is
     * RESULT_OK with no data, so the caller does not get the HAS_PLAYBACK_COMPLETED extra that
     * finishWithResult adds.
     */
    override fun onBackPressed() {
        saveCurrentProgress()
        ExoPlayerManager.release()
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun openVideo(currentPosition: Long, videoDuration: Long, videoClip: VideoChapter?, textSearch: String?, videoStat: VideoStat?, videoSource: VideoSource?, openPipMode: Boolean, openFullscreenMode: Boolean) {
    }

    override fun showVideoInfo(sourceId: String?, canDisplay: Boolean) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait and embedded full screen both get CENTER_VERTICAL, and only a non-embedded
        // landscape layout centers the title. An orientation that is neither portrait nor
        // landscape, with embedded full screen off, leaves the gravity as it was.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                titleTextView.gravity = Gravity.CENTER_VERTICAL
            }

            else -> if (isEmbeddedFullScreen) {
                titleTextView.gravity = Gravity.CENTER_VERTICAL

            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleTextView.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * The views must be looked up before the intent is read, because the toolbar and title set-up
     * and the player building below use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nvp_activity)
        playerContainer = findViewById(R.id.container)
        statusTextView = findViewById(R.id.status)
        toolbar = findViewById(R.id.toolbar)
        titleTextView = findViewById(R.id.toolbar_title)
        var videoClipId: String? = null
        intent?.let {
            videoSource = it.getParcelableExtra("VideoPlayerActivity.SOURCE")
            videoChapter = it.getParcelableExtra("VideoPlayerActivity.VIDEO_CHECK")
            finishOnCompletion = it.getBooleanExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", false)
            thumbnailUrl = it.getStringExtra("VideoPlayerActivity.THUMBNAIL_URL")
            transcriptSearchText = it.getStringExtra("VideoPlayerActivity.TRANSCRIPT_SEARCH_TEXT")
            transcriptHighlightedCount = it.getIntExtra("VideoPlayerActivity.TRANSCRIPT_SEARCH_TEXT_HIGHLIGHTED_COUNT", 0)
            audioDescriptions = it.getParcelableArrayListExtra("VideoPlayerActivity.AUDIO_DESCRIPTION")
            audioTranscripts = it.getParcelableArrayListExtra("VideoPlayerActivity.AUDIO_TRANSCRIPT")
            captions = it.getParcelableArrayListExtra("VideoPlayerActivity.CAPTION")
            videoClipId = it.getStringExtra("VideoPlayerActivity.VIDEO_CLIP_ID")
            acceptAllCookies = it.getBooleanExtra("VideoPlayerActivity.ACCEPT_ALL_COOKIES", true)
            previewThumbnail = it.getBooleanExtra("VideoPlayerActivity.PREVIEW_THUMBNAIL", false)
            isEmbeddedFullScreen = it.getBooleanExtra("VideoPlayerActivity.IS_EMBEDDED_FULL_SCREEN", false)
            videoStat = it.getParcelableExtra("VideoPlayerActivity.VIDEO_STAT")
            enableTranscriptSearch = it.getBooleanExtra("VideoPlayerActivity.KEY_ENABLE_TRANSCRIPT_SEARCH", false)
            wasPipActive = it.getBooleanExtra("VideoPlayerActivity.KEY_WAS_PIP_ACTIVE", false)
            enablePipInApp = it.getBooleanExtra("VideoPlayerActivity.KEY_ENABLE_PIP_IN_APP", false)
            // The safe cast leaves activityVideoPageIntent null if the extra is missing or is some
            // other Parcelable. The launching intent itself is kept as fullScreenIntent and is
            // handed to the player later.
            activityVideoPageIntent = it.getParcelableExtra<Parcelable?>("VideoPlayerActivity.KEY_ACTIVITY_VIDEO_PAGE") as? Intent
            fullScreenIntent = it
        }
        if (!isEmbeddedFullScreen) {
            // The action bar title is emptied because the title is drawn in titleTextView. The
            // home button shows a close icon, and onOptionsItemSelected handles it as
            // android.R.id.home.
            setSupportActionBar(toolbar)
            supportActionBar?.run {
                setTitle("")
                setHomeButtonEnabled(true)
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setHomeActionContentDescription(R.string.a11y_close)
            }
        } else {
            toolbar.visibility = View.GONE
        }
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        statusTextView.visibility = View.GONE
        playerContainer.visibility = View.VISIBLE
        val content = videoSource?.title
        titleTextView.isAccessibilityHeading = true
        // The title is rendered through MathMlTextView and cast to Spannable so that
        // ParseUtil.removeUnderlines can strip underline spans before it is shown.
        val spanned = titleTextView.renderContent(content) as Spannable
        titleTextView.text = ParseUtil.removeUnderlines(spanned)
        videoSource?.let {
            // The player view is built whenever the freshly inflated container has no child yet,
            // including on recreation with saved state.
            if (playerContainer.childCount == 0) {
                // Both branches yield the View that becomes the container's only child. A YouTube
                // source gets a YouTubeView that loads the video from 0 seconds once its player is
                // available. Every other source gets an NVPFullScreenView built from VideoData.
                val youTubeView = when (it) {
                    is YouTubeSource -> {
                        val videoId = it.videoId
                        YouTubeView(this, null).apply {
                            initialize(object : YouTubePlayerCallback {
                                override fun onPlayerAvailable(youTubePlayer: YouTubePlayer) = youTubePlayer.loadVideo(videoId, 0f)
                            })
                        }
                    }

                    else -> {
                        // This covers HLS / progressive / other
                        videoData = VideoData(
                            source = it,
                            videoClipId = videoClipId,
                            videoChapter = videoChapter,
                            thumbnailUrl = thumbnailUrl,
                            audioDescriptions = audioDescriptions,
                            transcriptList = audioTranscripts,
                            canAcceptAllCookies = acceptAllCookies,
                            isEmbedded = false,
                            isEmbeddedFullScreen = isEmbeddedFullScreen,
                            enableTranscriptSearch = enableTranscriptSearch,
                            transcriptSearchText = transcriptSearchText,
                            showPreviewThumbnail = previewThumbnail,
                            enablePipVideo = enablePipInApp,
                            viewHolderPosition = 0,
                            captionList = captions
                        )
                        // The player gets its intents, its VideoStat and its transcript count
                        // around initPlayer. It is also stored in the lateinit field that onStart
                        // checks.
                        embeddedVideoPlayer = NVPFullScreenView(this, videoData!!)
                        embeddedVideoPlayer.setIntents(fullScreenIntent, activityVideoPageIntent)
                        videoStat = videoStat ?: VideoStat(id = statId.toString())
                        embeddedVideoPlayer.setVideoStat(videoStat!!)
                        embeddedVideoPlayer.initPlayer()
                        embeddedVideoPlayer.setTranscriptHighlightedCount(transcriptHighlightedCount ?: 0)
                        embeddedVideoPlayer
                    }
                }
                playerContainer.run {
                    removeAllViews()
                    addView(youTubeView)
                }
            }
        } ?: run {
            // With no source, the error text replaces the player through onVideoAction, which
            // hides playerContainer and shows statusTextView.
            Logger.error("NVPActivity", "No video URL found!")
            onVideoAction(getString(R.string.error_video_media_playback_unknown), false)
        }

        // Registered once per onCreate and paired with the unregister in onDestroy. The StudyFlags
        // callback is paired the same way with setCallback(null).
        registerPipReceiver()
        StudyFlags.setCallback(cb = this)

        // React to flag changes until the activity is destroyed
        lifecycleScope.launch {
            StudyFlags.getFlagFlow().collect { enable ->
                applyCallbackState(shouldDisableNetwork = enable)
            }
        }
    }

    private fun applyCallbackState(shouldDisableNetwork: Boolean) {
        val fragmentManager = supportFragmentManager
        StudyFlags.getCallback()
        Logger.error("NVPActivity", "Callback is not set!")
    }

    private fun registerPipReceiver() {
        // Five custom picture-in-picture control actions plus the system volume-change action all
        // go to one receiver.
        val filter = IntentFilter().apply {
            addAction("PIP_BROADCAST_FORWARD_ACTION")
            addAction("PIP_BROADCAST_BACKWARD_ACTION")
            addAction("PIP_PLAY_PAUSE_ACTION")
            addAction("PIP_CLOSE")
            addAction("PIP_BROADCAST_ICON_CHANGE_ACTION")
            addAction("android.media.VOLUME_CHANGED_ACTION")
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The first child is null when the container is empty. The safe casts below
                // make these controls no-ops when that child is missing or not an
                // NVPFullScreenView, such as the YouTube view.
                val videoPlayer = playerContainer.getChildAt(0)
                // Seeks move by 10 * 1000 = 10000 ms in either direction.
                when (intent.action) {
                    "PIP_PLAY_PAUSE_ACTION" -> (videoPlayer as? NVPFullScreenView)?.togglePlayPauseAndPip()
                    "PIP_BROADCAST_FORWARD_ACTION" -> (videoPlayer as? NVPFullScreenView)?.seekBy(10 * 1000)
                    "PIP_BROADCAST_BACKWARD_ACTION" -> (videoPlayer as? NVPFullScreenView)?.seekBy(-10 * 1000)
                    "PIP_CLOSE" -> {
                        // PIP_CLOSE acts only while the activity is in picture-in-picture mode. It
                        // then finishes the activity and clears the player's PiP flag; outside
                        // that mode the broadcast is ignored.
                        if (isInPictureInPictureMode) {
                            finish()
                            NVPFullScreenView.setPipFlag(false)
                        }
                    }

                    "PIP_BROADCAST_ICON_CHANGE_ACTION" -> (videoPlayer as? NVPFullScreenView)?.buildAndEnterPip()
                    "android.media.VOLUME_CHANGED_ACTION" -> {
                        // onVolumeChanged fires only when the level differs from the last one
                        // seen. For example, broadcasts at volume 7, then 7, then 5 call it with 7
                        // and then 5. lastVolume is updated on every broadcast.
                        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != lastVolume) {
                            onVolumeChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                        }
                        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    }
                }
            }
        }
        pipReceiver = receiver
        // Senders must hold the package-scoped PERMISSION_RECEIVE_NOTIFICATION permission.
        // RECEIVER_EXPORTED lets broadcasts from outside the app reach the receiver when they hold
        // it.
        ContextCompat.registerReceiver(this, receiver, filter, "${packageName}.PERMISSION_RECEIVE_NOTIFICATION", null, ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * The player is reset while the view hierarchy is still in place, before super.onDestroy runs.
     * The receiver and the StudyFlags callback registered in onCreate are then undone.
     */
    override fun onDestroy() {
        (playerContainer.getChildAt(0) as? NVPFullScreenView)?.reset()
        super.onDestroy()
        pipReceiver?.let { receiver -> unregisterReceiver(receiver) }
        StudyFlags.setCallback(cb = null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The close icon reports progress and finishes. Unlike onBackPressed, this path sets
            // no result and does not call ExoPlayerManager.release().
            android.R.id.home -> {
                saveCurrentProgress()
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reached from onEnded when FINISH_ON_COMPLETION was set. The result carries the source id and
     * HAS_PLAYBACK_COMPLETED = true, and the method is open so subclasses can change the result.
     */
    protected open fun finishWithResult() {
        setResult(RESULT_OK, Intent().apply {
            putExtra("VideoPlayerActivity.ID", videoSource?.id)
            putExtra("VideoPlayerActivity.HAS_PLAYBACK_COMPLETED", true)
        })
        finish()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Entering picture-in-picture notifies NVPPIPWindowService and hides the up/close button.
        // Leaving it restores the button.
        if (isInPictureInPictureMode) {
            NVPPIPWindowService.enterPip(activity = this)

            // adjust the action bar for the PiP window
            supportActionBar?.apply {
                setHomeButtonEnabled(false)
                setDisplayHomeAsUpEnabled(false)
            }
        } else {
            supportActionBar?.apply {
                setHomeButtonEnabled(true)
                setDisplayHomeAsUpEnabled(true)
            }
        }

        // titleTextView hidden in PiP window
        titleTextView.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
    }

    /**
     * The intents are set on the player again on every start. The toolbar is shown again because
     * setPlaying may have hidden it while playback was paused.
     */
    override fun onStart() {
        super.onStart()
        // embeddedVideoPlayer is assigned in onCreate for a played source; a YouTube source has none.
        if (::embeddedVideoPlayer.isInitialized) {
            embeddedVideoPlayer.fullScreenIntent = fullScreenIntent
            embeddedVideoPlayer.activityIntent = activityVideoPageIntent
        }
        if (!isEmbeddedFullScreen) {
            toolbar.visibility = View.VISIBLE
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()

        // Only consider entering PiP if user wants and not changing configuration
        if (enablePipInApp && !isChangingConfigurations == true) {
            // Picture-in-picture set-up is skipped when ExoPlayerManager reports that nothing is
            // playing.
            if (ExoPlayerManager.isPlaying() == false) {
                return
            }
            // The service is marked as running, and an NVPFullScreenView child releases its
            // player. A YouTube child is left as it is.
            NVPPIPWindowService.setRunning(isRunning = true)
            val embeddedVideoPlayer = playerContainer.getChildAt(0)
            if (embeddedVideoPlayer is NVPFullScreenView) embeddedVideoPlayer.releasePlayer()
        }
    }

    override fun setPlaying(isPlaying: Boolean) {
        // While the toolbar is in use, it is visible during playback and hidden otherwise.
        if (!isEmbeddedFullScreen) {
            toolbar.visibility = if (isPlaying) View.VISIBLE else View.GONE
        }
    }

    override fun openVideoAt(currentPosition: Long, videoDuration: Long, videoClip: VideoChapter?, textSearch: String?, transcriptHighlightedCount: Int, videoStat: VideoStat?, videoSource: VideoSource, openPipMode: Boolean) {

    }

    override fun setFullscreen(shouldFullScreen: Boolean) {

    }

    /**
     * Despite the parameter name, onCreate passes an error message here. The call always swaps the
     * player area for the status text, and isLastVideo is not read.
     */
    override fun onVideoAction(currentTimeStamp: String?, isLastVideo: Boolean) {
        statusTextView.text = currentTimeStamp
        statusTextView.visibility = View.VISIBLE
        playerContainer.visibility = View.GONE
    }

    private fun saveCurrentProgress() {
        // Only HLS and progressive sources report progress, and they read it from the
        // NVPFullScreenView that onCreate placed as the container's first child. YouTube and other
        // sources report nothing.
        when (videoSource) {
            is HlsSource, is ProgressiveMediaSource -> {
                val player: NVPFullScreenView = playerContainer[0] as NVPFullScreenView
                // When start or end is missing, or end is not positive, the raw position and
                // duration are reported.
                if (videoSource?.start == null || videoSource?.end == null || videoSource?.end ?: 0L <= 0L) {
                    onVideoCued(videoSource?.id!!, player.getCurrentPosition(), player.getDuration())
                } else {
                    // Otherwise both values are made relative to the clip. For example, with start
                    // 5000 and end 65000, a position of 20000 is reported as 15000 with a duration
                    // of 60000.
                    onVideoCued(videoSource?.id!!, player.getCurrentPosition().minus(videoSource?.start ?: 0L), (videoSource?.end ?: 0L).minus(videoSource?.start ?: 0L))
                }
            }
        }
    }
}
