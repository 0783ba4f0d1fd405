/*
 * Hosts one playback fragment in a fullscreen layout with a toolbar title. The fragment is a
 * YouTube fragment or a generic video fragment, chosen by the type of the parcelable source in the
 * launching intent. onCreate copies all intent extras into fields first, then adds the fragment
 * only on a first creation. Picture-in-picture changes, leave hints and the registered receiver's
 * broadcasts all reach whatever fragment sits in the container, and act only when it is a
 * VideoFragment. When playback ends and the intent asked for it, the activity returns RESULT_OK
 * with the source id and a completion flag, then finishes.
 */
package com.dratetia.aquila.media.video

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.text.Spannable
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import app.content.ActionType
import app.log.Logger
import app.video.ui.EndedListener
import app.video.ui.PlayerHost
import app.video.ui.VideoFragment
import app.video.ui.YouTubeVideoFragment

import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import com.dratetia.aquila.media.video.source.YouTubeSource
import com.dratetia.aquila.media.video.widget.VideoPlayerView

/**
 * Presents a video player in fullscreen mode.
 */
open class VideoPlayerActivity : AppCompatActivity(), PlayerHost, EndedListener {

    /**
     * Read from the VIDEO_CHECK extra and handed to VideoFragment; stays null when the extra is
     * absent.
     */
    private var chapter: VideoChapter? = null
    private var thumbnailUrl: String? = null
    private var audioDescriptions: List<AudioDescription>? = null
    private var transcripts: List<Transcript>? = null
    /**
     * Defaults to false when the extra is missing, so onEnded then leaves the activity open.
     */
    private var finishOnCompletion: Boolean = false
    /**
     * Defaults to true when the extra is missing; only forwarded to VideoFragment.
     */
    private var acceptAllCookies: Boolean = true
    private var previewThumbnail: Boolean = false

    /**
     * Last seen music-stream volume, starting at 0, so the first volume broadcast counts as a
     * change whenever the stream is not muted.
     */
    private var volume = 0
    private lateinit var audioManager: AudioManager

    /**
     * Set only from the SOURCE extra in onCreate; when it is null, no fragment is added and the
     * error status is shown instead.
     */
    protected var source: VideoSource? = null
        private set

    protected lateinit var playerContainer: FrameLayout

    protected lateinit var statusTextView: TextView

    protected lateinit var toolbar: Toolbar

    protected lateinit var titleTextView: MathMlTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_fullscreen)

        // The lateinit views must be bound before anything else, since the steps below and every
        // later callback use them.
        playerContainer = findViewById(R.id.container)
        statusTextView = findViewById(R.id.status)
        toolbar = findViewById(R.id.toolbar)
        titleTextView = findViewById(R.id.toolbar_title)

        // The support title is emptied so only titleTextView shows the name; the up button is
        // drawn as a close icon and announced as close.
        setSupportActionBar(toolbar)
        toolbar.run {
            supportActionBar?.apply {
                title = ""
                setDisplayShowHomeEnabled(true)
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_video_player_close_18dp)
                setHomeActionContentDescription(R.string.a11y_close)
            }
        }

        var videoCheck: String? = null

        // A missing extra falls back to null or the default given here; without an intent every
        // field keeps its initial value.
        intent?.also {
            source = it.getParcelableExtra(VideoPlayerActivity.SOURCE)
            chapter = it.getParcelableExtra(VideoPlayerActivity.VIDEO_CHECK)
            finishOnCompletion = it.getBooleanExtra(VideoPlayerActivity.FINISH_ON_COMPLETION, false)
            thumbnailUrl = it.getStringExtra(VideoPlayerActivity.THUMBNAIL_URL)
            audioDescriptions = it.getParcelableArrayListExtra(VideoPlayerActivity.AUDIO_DESCRIPTION)
            transcripts = it.getParcelableArrayListExtra(VideoPlayerActivity.AUDIO_TRANSCRIPT)
            videoCheck = it.getStringExtra(VideoPlayerActivity.VIDEO_CLIP_ID)
            acceptAllCookies = it.getBooleanExtra(VideoPlayerActivity.ACCEPT_ALL_COOKIES, true)
            previewThumbnail = it.getBooleanExtra(VideoPlayerActivity.PREVIEW_THUMBNAIL, false)
        }
        // Fetched before registerActionReceiver, whose volume branch reads it.
        audioManager = (getSystemService(Context.AUDIO_SERVICE)) as AudioManager
        // Starts with the player shown and the status hidden; onVideoAction swaps the two on
        // error.
        statusTextView.visibility = View.GONE
        playerContainer.visibility = View.VISIBLE
        val title = source?.title
        titleTextView.isAccessibilityHeading = true
        // The rendered title must be a Spannable for this cast to hold; underline spans are
        // stripped before display.
        titleTextView.text = ParseUtil.removeUnderlines(titleTextView.renderContent(title) as Spannable)
        source?.also { source ->
            if (savedInstanceState == null) {
                val fragment = if (source is YouTubeSource) {
                    // YouTube sources pass only the video id plus fixed arguments; every other
                    // source gets the full set of extras.
                    YouTubeVideoFragment.newInstance(source.videoId, true, 0L)
                } else {
                    VideoFragment.newInstance(source, videoCheck, chapter, thumbnailUrl, audioDescriptions, transcripts, acceptAllCookies, previewThumbnail)
                }
                supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragment)
                    .commit()
            }
        } ?: run {
            // With no source, no fragment is added, and the error text replaces the player.
            Logger.error("VideoPlayerActivity", "No video URL found!")
            onVideoAction(getString(R.string.error_video_media_playback_unknown), false)
        }
        // Registered on every creation, including the error path; onDestroy unregisters it.
        registerActionReceiver()
    }

    override fun onBackPressed() {
        // Progress is reported while the fragment still exists, before the default back handling
        // closes the activity.
        reportProgress()
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Shown again on each start, because setPlaying may have hidden it.
        toolbar.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The close button reports progress and finishes, just as back does.
            android.R.id.home -> {
                reportProgress()
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Entering picture-in-picture notifies the window service and hides the up button; leaving
        // restores it, and the title follows the same state.
        if (isInPictureInPictureMode) {
            NVPPIPWindowService.run {
                onActivityEnteredPip(this@VideoPlayerActivity)
            }
            supportActionBar?.apply {
                setDisplayShowHomeEnabled(false)
                setDisplayHomeAsUpEnabled(false)
            }
        } else {
            supportActionBar?.apply {
                setDisplayShowHomeEnabled(true)
                setDisplayHomeAsUpEnabled(true)
            }
        }
        titleTextView.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        // Only a VideoFragment is told about the mode; a YouTube fragment gets no call.
        supportFragmentManager.findFragmentById(R.id.container)?.let {
            if (it is VideoFragment) {
                it.setPipMode(isInPictureInPictureMode)
            }
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // Leaving the app while a VideoFragment is playing asks it to enter picture-in-picture; a
        // paused player or a YouTube fragment just leaves.
        if (fragment is VideoFragment && fragment.isPlaying) {
            fragment.enterPipMode()
        }
    }

    override fun openVideoAt(currentPosition: Long, totalDuration: Long, videoChapter: VideoChapter?, transcriptSearchText: String?, highlightedCount: Int, videoStat: VideoStat?, videoSource: VideoSource, isToggle: Boolean) {
    }

    /**
     * Receives the values computed in reportProgress; here it drops them unless a subclass
     * overrides it.
     */
    override fun onVideoCued(id: String, currentPosition: Long, totalDuration: Long) {

    }

    override fun openVideo(currentPosition: Long, totalDuration: Long, videoChapter: VideoChapter?, transcriptSearchText: String?, videoStat: VideoStat?, videoSource: VideoSource?, isFromFullScreen: Boolean, isToggle: Boolean) {
    }

    override fun showVideoInfo(language: String?, enabled: Boolean) {
    }

    /**
     * Shows or hides the up/close button, depending on show.
     */
    override fun setFullscreen(show: Boolean) {
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(show)
            setDisplayHomeAsUpEnabled(show)
        }
    }

    /**
     * The toolbar follows the playing flag; onStart shows it again.
     */
    override fun setPlaying(show: Boolean) {
        toolbar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun sendPlayerAction(state: ActionType, bundle: Bundle?) {
    }

    /**
     * Replaces the player with the status text; the missing-source path in onCreate also ends
     * here.
     */
    override fun onVideoAction(message: String?, canRetry: Boolean) {
        statusTextView.text = message
        statusTextView.visibility = View.VISIBLE
        playerContainer.visibility = View.GONE
    }

    override fun onPlaybackRate(speed: Float) {

    }

    override fun onPlaybackStarted() {
    }

    override fun onPlayerDismissed() {
    }

    override fun onEnded() {
        // Sets the result and closes the player only when completion should close it and the
        // activity is not already finishing.
        if (finishOnCompletion && !isFinishing) {
            setCompletedResult()
            finish()
        }
    }

    /**
     * RESULT_OK is set even when the container is empty, but the result then carries no id or
     * completion flag.
     */
    protected open fun setCompletedResult() {
        val result = Intent()
        if (supportFragmentManager.findFragmentById(R.id.container) != null) {
            result.putExtra(VideoPlayerActivity.ID, source?.id)
            result.putExtra(VideoPlayerActivity.HAS_PLAYBACK_COMPLETED, true)
        }
        setResult(Activity.RESULT_OK, result)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            // Orientations other than landscape and portrait leave the gravity as it was.
            Configuration.ORIENTATION_LANDSCAPE -> titleTextView.gravity = Gravity.CENTER
            Configuration.ORIENTATION_PORTRAIT -> titleTextView.gravity = Gravity.CENTER_VERTICAL
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers the case where no receiver was ever created.
        receiver?.let { unregisterReceiver(it) }
    }

    /**
     * Reports the playback progress of the [VideoFragment] through [onVideoCued].
     */
    private fun reportProgress() {
        // Only HLS and progressive sources are reported, and for them the container is expected to
        // hold the VideoFragment added in onCreate.
        if (source is HlsSource || source is ProgressiveMediaSource) {
            val videoFragment = supportFragmentManager.findFragmentById(R.id.container) as VideoFragment
            // With a start and a positive end, position and duration become clip-relative: start
            // 10000, end 70000 and position 25000 report position 15000 of duration 60000.
            if (source?.start != null && source?.end != null && source?.end!! > 0) {
                onVideoCued(source?.id!!, videoFragment.currentPosition.minus(source?.start!!), source?.end!!.minus(source?.start!!))
            } else {
                // Without clip bounds, the fragment's own position and duration are reported
                // unchanged.
                onVideoCued(source?.id!!, videoFragment.currentPosition, videoFragment.duration)
            }
        }
    }

    /**
     * Null until registerActionReceiver runs.
     */
    private var receiver: BroadcastReceiver? = null
    private fun registerActionReceiver() {
        // Listens for the fragment's picture-in-picture control actions and for the system volume
        // broadcast.
        val intentFilter = IntentFilter()
        intentFilter.addAction(VideoFragment.forwardAction)
        intentFilter.addAction(VideoFragment.backwardAction)
        intentFilter.addAction(VideoFragment.playPauseAction)
        intentFilter.addAction(VideoFragment.closeAction)
        intentFilter.addAction(VideoFragment.iconChangeAction)
        intentFilter.addAction(
            "android.media.VOLUME_CHANGED_ACTION"
        )
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Every action, volume changes included, is ignored while the container is empty.
                supportFragmentManager.findFragmentById(R.id.container)?.also { fragment ->
                    when (intent.action) {
                        VideoFragment.playPauseAction -> {
                            if (fragment is VideoFragment) {
                                fragment.togglePlayPause()
                            }
                        }
                        VideoFragment.forwardAction -> {
                            if (fragment is VideoFragment) {
                                // Forward and backward seek by the same fixed step, in opposite
                                // directions.
                                fragment.seekBy(VideoFragment.seekStepMillis)
                            }
                        }
                        VideoFragment.backwardAction -> {
                            if (fragment is VideoFragment) {
                                fragment.seekBy(-VideoFragment.seekStepMillis)
                            }
                        }
                        // Close acts only in picture-in-picture; it finishes the activity and
                        // clears VideoPlayerView.notifyOnPlay.
                        VideoFragment.closeAction -> if (isInPictureInPictureMode) {
                            finish()
                            VideoPlayerView.notifyOnPlay = false
                        }
                        VideoFragment.iconChangeAction -> {
                            if (fragment is VideoFragment) {
                                fragment.buildPipActionList()
                            }
                        }
                        "android.media.VOLUME_CHANGED_ACTION" -> {
                            // Repeated broadcasts at an unchanged level make no call, and the
                            // stored level updates either way. Example: stored 0 and stream 5
                            // calls onVolumeChanged(5) and stores 5; a second broadcast at 5 makes
                            // no call.
                            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
                                onVolumeChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                            }
                            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        }
                    }
                }
            }
        }
        // Exported, with senders required to hold the permission named after this package; a null
        // scheduler delivers onReceive on the main thread.
        ContextCompat.registerReceiver(
            this,
            receiver,
            intentFilter,
            "$packageName.PERMISSION_RECEIVE_NOTIFICATION",
            null,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    /**
     * Hook called from the receiver with the new music-stream volume; empty here.
     */
    open fun onVolumeChanged(volume: Int) {

    }

    /**
     * The keys are private, so only this class can build the intent or read the result under these
     * names.
     */
    companion object {
        private const val SOURCE = "VideoPlayerActivity.SOURCE"
        private const val VIDEO_CHECK = "VideoPlayerActivity.VIDEO_CHECK"
        private const val FINISH_ON_COMPLETION = "VideoPlayerActivity.FINISH_ON_COMPLETION"
        private const val THUMBNAIL_URL = "VideoPlayerActivity.THUMBNAIL_URL"
        private const val AUDIO_DESCRIPTION = "VideoPlayerActivity.AUDIO_DESCRIPTION"
        private const val AUDIO_TRANSCRIPT = "VideoPlayerActivity.AUDIO_TRANSCRIPT"
        private const val ID = "VideoPlayerActivity.ID"
        private const val HAS_PLAYBACK_COMPLETED = "VideoPlayerActivity.HAS_PLAYBACK_COMPLETED"
        private const val VIDEO_CLIP_ID = "VideoPlayerActivity.VIDEO_CLIP_ID"
        private const val ACCEPT_ALL_COOKIES = "VideoPlayerActivity.ACCEPT_ALL_COOKIES"
        private const val PREVIEW_THUMBNAIL = "VideoPlayerActivity.PREVIEW_THUMBNAIL"
    }
}
