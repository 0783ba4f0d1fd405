/*
 * Hosts an embedded YouTube player view in a fragment and exposes its playback through
 * MediaPlayerControl. newInstance stores the video id, autoplay flag, start position and
 * called-from-parent flag in the arguments. onActivityCreated reads them back and calls loadVideo
 * only when that flag is set. The listener from createPlayerListener receives the player's
 * callbacks. It copies position, duration and playing state into fields that getPosition,
 * getDuration and isPlaying return, and passes state changes to the host activity's listeners and
 * the PlayerCallback. Player commands are posted to the main looper rather than run inline.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import action.PlayerAction
import app.video.DurationListener
import app.config.MediaHelper
import events.PlayerEventListener
import assessment.ui2.AddLogger
import media.playback.ActivityEventListener
import media.playback.MediaPlayerControl
import media.playback.PlaybackEndListener
import media.playback.PlayerCallback
import settings.PlayerOptions
import state.PlayerState

import com.dratetia.assessment.R
import com.dratetia.assessment.mediashare.solbevo.youtubevideoplayer.view.YouTubeVideoPlayer

import kotlin.math.max

class YouTubeVideoFragment : Fragment(), MediaPlayerControl {

    /**
     * Read in onVideoLoaded; without an id the loaded player is never cued or started.
     */
    private var videoId: String? = null
    /**
     * Null when the host activity does not implement ActivityEventListener, which makes
     * dispatchAction a no-op.
     */
    private var controlsListener: ActivityEventListener? = null
    private var endListener: PlaybackEndListener? = null
    private var playerCallback: PlayerCallback? = null
    /**
     * Written only by savePosition, which onPause posts to the main looper.
     */
    private var savedPosition: Long = 0
    private var communicationHub: DurationListener? = null
    private var player: YouTubeVideoPlayer? = null
    private var progressBar: ProgressBar? = null
    /**
     * Milliseconds, set from onDuration; stays 0 until the player reports a duration.
     */
    private var duration: Long = 0
    /**
     * Milliseconds, truncated to whole seconds by onCurrentSecond; setPosition can overwrite it
     * until the next report.
     */
    private var position: Long = 0
    private var playing = false
    /**
     * Mirrors the argument flag; onDetach clears the flag in the arguments so a later
     * onActivityCreated does not reload.
     */
    private var calledFromParent = false


    /**
     * Not supported: every call throws UnsupportedOperationException.
     */
    override fun setPlayerState(state: Int) {
        throw UnsupportedOperationException()
    }

    override fun getPlayerState(): Int {
        throw UnsupportedOperationException()
    }

    private fun updatePosition(position: Long) {
        this.position = position
    }

    private fun updateDuration(duration: Long) {
        this.duration = duration
    }

    private fun updatePlaying(isPlaying: Boolean) {
        playing = isPlaying
    }

    /**
     * The autoplay flag and start offset are captured here and used only later, when onVideoLoaded
     * decides between cueing and loading.
     */
    private fun createPlayerListener(autoPlay: Boolean, startPositionInMillis: Long) = object : PlayerEventListener {
        override fun onStateChange(newState: PlayerState?) {
            newState?.let {
                if (PlayerState.BUFFERING == newState) {
                    updatePlaying(false)

                    // Pushes the duration known so far; this is 0 if onDuration has not fired yet.
                    communicationHub?.onDurationReceived(getDuration())

                } else if (PlayerState.PLAYING == newState) {
                    updatePlaying(true)

                    dispatchAction(PlayerAction.PLAY)
                    playerCallback?.onProgress(4)
                    controlsListener?.onLoadingChanged(false)
                } else if (PlayerState.PAUSED == newState) {
                    updatePlaying(false)

                    dispatchAction(PlayerAction.PAUSE)
                    playerCallback?.onProgress(5)
                    controlsListener?.onLoadingChanged(false)
                } else if (PlayerState.ENDED == newState) {
                    updatePlaying(false)

                    playerCallback?.onComplete()

                    endListener?.onPlaybackEnded()
                    playerCallback?.onProgress(7)
                    controlsListener?.onLoadingChanged(false)
                }
            }
        }

        override fun onError(errorMessage: String?) {
            Log.e("onError", errorMessage.toString())

            // The try covers only creating and posting the handler; release itself runs later on
            // the main thread.
            try {
                player?.run { Handler(Looper.getMainLooper()).post { release() } }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The callback receives the message wrapped in a RuntimeException; a null message
            // gives an exception with no message.
            playerCallback?.onError(RuntimeException(errorMessage))
        }

        override fun onCurrentSecond(second: Double) {
            // The fraction is dropped before scaling, so 12.7 becomes 12 and then 12000 ms.
            updatePosition(second.toLong() * 1000)
        }

        override fun onDuration(duration: Double) {
            // One second is taken off before truncating, so 120.5 becomes 119.5, then 119, then
            // 119000 ms.
            updateDuration((duration - 1).toLong() * 1000)
        }

        override fun onLog(log: String?) {
        }

        override fun onPlaybackQualityChange(quality: String?) {
        }

        override fun onPlaybackRateChange(rate: String?) {
        }

        override fun onVideoLoaded() {
            // The spinner is hidden as soon as the player is ready, whether the video is cued or
            // started.
            progressBar?.visibility = View.GONE
            videoId?.let {
                dispatchAction(PlayerAction.OPEN)

                if (!autoPlay) {
                    // The start offset is clamped to at least 0 and integer-divided to seconds:
                    // 2500 becomes 2 and -300 becomes 0. cueVideo is used without autoplay and
                    // loadVideo with it.
                    Handler(Looper.getMainLooper()).post { player?.cueVideo(it, max(0L, startPositionInMillis).div(1000)) }
                } else {
                    Handler(Looper.getMainLooper()).post { player?.loadVideo(it, max(0L, startPositionInMillis).div(1000)) }
                }
            }
        }

        override fun onCueChange(cue: String?) {

        }
    }


    private fun savePosition(fragment: YouTubeVideoFragment) {
        fragment.savedPosition = fragment.position
    }

    /**
     * Returns silently unless the activity listener, the bound player and the action are all
     * present.
     */
    private fun dispatchAction(action: PlayerAction?) {
        if (controlsListener == null || player == null || action == null) return

        controlsListener?.onResult(action, null)
    }

    private fun loadVideo(youtubeVideoId: String, autoPlay: Boolean, startPositionInMillis: Long) {
        // requireActivity throws if the fragment is not attached, so this must run while attached.
        val youtubeApiKey = MediaHelper.getYoutubeApiKey(requireActivity())

        when {
            !TextUtils.isEmpty(youtubeApiKey) -> {
                val options = PlayerOptions()

                // Clears any earlier video from the same view before the new load.
                player?.let { (it.clear()) }

                // Set options
                options.run {
                    autohide = 0
                    ccLoadPolicy = 0
                    controls = 0
                    rotation = 90
                    fullscreen = 0
                    loop = 1
                    playlist = 1
                    rel = 0
                    color = "#000000"
                }

                // Does nothing if onViewCreated has not bound the player view yet.
                player?.load(youtubeVideoId, options, createPlayerListener(autoPlay, startPositionInMillis))
            }
            TextUtils.isEmpty(youtubeApiKey) -> {
                AddLogger.logError("YouTubeVideo", "Invalid YouTube API key. Unable to playback.")
            }
            else -> {
                AddLogger.logError("YouTubeVideo", "Invalid YouTube video ID. Unable to playback.")
            }
        }
    }

    /**
     * Returns 0 while no player view is bound, even if position holds a value.
     */
    fun getPosition(): Long {
        return when {
            player != null -> position
            else -> 0
        }
    }

    fun getDuration(): Long {
        return when {
            player != null -> duration
            else -> 0
        }
    }

    fun isPlaying(): Boolean {
        return try {
            // The result is true only after a PLAYING state and before any BUFFERING, PAUSED or
            // ENDED state.
            player != null && playing
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun seekTo(position: Long) {
        // Milliseconds become fractional seconds, so 1500 becomes 1.5.
        player?.run { Handler(Looper.getMainLooper()).post { seekTo(position.toDouble().div(1000)) } }
    }

    override fun pause() {
        player?.run { Handler(Looper.getMainLooper()).post { pause() } }
    }

    override fun play() {
        player?.run { Handler(Looper.getMainLooper()).post { play() } }
    }

    /**
     * Reads the position before release is posted, so the last known position is returned. The
     * view and spinner are hidden at once, while release runs later.
     */
    override fun stop(): Long {
        val pos = getPosition()

        player?.run {
            Handler(Looper.getMainLooper()).post { release() }
            visibility = View.GONE
            progressBar?.visibility = View.GONE
        }
        return pos
    }

    fun setPlayerCallback(callback: PlayerCallback) {
        this.playerCallback = callback
    }

    fun setCommunicationHub(listenerCommunication: DurationListener) {
        communicationHub = listenerCommunication
    }

    /**
     * Narrows nothing; the Int is widened to a Long in milliseconds.
     */
    fun setPosition(position: Int) {
        this.position = position.toLong()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.run {
            // Safe casts leave either listener null when the activity does not implement that
            // interface.
            controlsListener = this as? ActivityEventListener
            endListener = this as? PlaybackEndListener
        }

        val arguments = arguments
        videoId = arguments?.getString(VIDEO_ID)

        val autoPlay = arguments?.getBoolean(AUTO_PLAY) == true
        // Without a stored start position this falls back to 0, which gives playback from the
        // beginning.
        val startAtPosition = arguments?.getLong(START_AT) ?: 0L
        calledFromParent = arguments?.getBoolean(CALLED_FROM_PARENT) == true

        // Only a set called-from-parent flag triggers loading; otherwise the view stays idle until
        // another caller acts.
        videoId?.let {
            if (calledFromParent) {
                loadVideo(it, autoPlay, startAtPosition)
            }
        }

    }

    /**
     * The inflated layout must contain video_player and progressBar, which onViewCreated looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.tdx_youtube_video_mcq, container, false)

    override fun onDetach() {
        super.onDetach()
        arguments?.run {
            putBoolean(CALLED_FROM_PARENT, false)
        }
    }

    override fun onPause() {
        super.onPause()

        // The copy runs when the posted task executes, so it captures the position at that moment
        // rather than at pause time.
        player?.run { Handler(Looper.getMainLooper()).post { savePosition(this@YouTubeVideoFragment) } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These views are bound before onActivityCreated runs, so loadVideo there finds the
        // player.
        player = view.findViewById(R.id.video_player)
        progressBar = view.findViewById(R.id.progressBar)
    }

    /**
     * Volume control is unsupported and always throws.
     */
    override fun setVolumeLevel(level: Float) {
        throw UnsupportedOperationException()
    }

    companion object {
        private const val VIDEO_ID = "YouTubeVideoFragment.VIDEO_ID"
        private const val AUTO_PLAY = "YouTubeVideoFragment.AUTO_PLAY"
        private const val START_AT = "YouTubeVideoFragment.START_AT"
        private const val CALLED_FROM_PARENT = "YouTubeVideoFragment.CALLED_FROM_PARENT"

        @JvmStatic
        fun newInstance(youtubeVideoId: String, autoPlay: Boolean, startPositionInMillis: Long, calledFromParent: Boolean): YouTubeVideoFragment {
            val fragment = YouTubeVideoFragment()
            val args = Bundle()
            args.putString(VIDEO_ID, youtubeVideoId)
            args.putBoolean(AUTO_PLAY, autoPlay)
            args.putLong(START_AT, startPositionInMillis)
            args.putBoolean(CALLED_FROM_PARENT, calledFromParent)

            fragment.arguments = args

            return fragment
        }
    }
}
