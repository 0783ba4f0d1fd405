package com.melvivik.vegareader.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * Singleton class which wraps Android's media player to handle audio streams.
 *
 * - Create and use a [Uri] instance for each url.
 */
class PSNAudioPlayer private constructor() {

    private var player: MediaPlayer? = null
    private lateinit var context: WeakReference<Context>
    private var currentUrl: String = ""
    private var startPosition = 0
    private var progressTask: TimerTask? = null
    private var progressTimer: Timer? = null
    private var cookie = ""

    private var listener: PlaybackListener? = null

    fun setListener(listener: PlaybackListener) {
        this.listener = listener
    }

    private fun setupListeners() {
        // Returning true marks the error as handled, so MediaPlayer does not also fire the
        // completion listener. reset() then releases and nulls the player, so the next play()
        // builds a new one.
        player?.setOnErrorListener { _, _, _ ->
            pause()
            reset()
            return@setOnErrorListener true
        }
        // Runs once prepareAsync() finishes. startPlayback() either seeks to a pending start
        // position or starts at once.
        player?.setOnPreparedListener {
            startPlayback()
        }
        // reset() releases and nulls the player, so the next play() after completion builds a
        // new one.
        player?.setOnCompletionListener {
            listener?.onPlaybackStopped(currentUrl)
            progressTimer?.cancel()
            progressTimer = null
            progressTask?.cancel()
            reset()
        }
        // Each seek, whether from startPlayback() or from play() on the same url, runs
        // startPlayback() again. That re-fires onPlaybackStarted and restarts the progress timer.
        player?.setOnSeekCompleteListener {
            startPlayback()
        }
    }

    private fun isDifferentUrl(url: String): Boolean = currentUrl != url

    private fun pause() {
        progressTimer?.cancel()
        if (player?.isPlaying == true) {
            player?.pause()
        }
    }

    @Synchronized
    @Throws(IOException::class)
    private fun prepareSource() {
        if (player == null) {
            player = MediaPlayer()
            setupListeners()
        }
        try {
            player?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // With an empty url the player is created and configured but gets no data source and
            // is never prepared.
            if (TextUtils.isEmpty(currentUrl)) return
            //set the data source to the new url
            if (!TextUtils.isEmpty(cookie)) {
                val headers = HashMap<String, String>()
                headers["Cookie"] = cookie
                player?.setDataSource(context.get()!!, Uri.parse(currentUrl), headers)
            } else {
                player?.setDataSource(context.get()!!, Uri.parse(currentUrl))
            }
            player?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun loadSource(url: String, ssoCookie: String, location: Int) {
        // These must be set before prepareSource(). It reads currentUrl and cookie, and the
        // prepared callback reads startPosition.
        currentUrl = url
        startPosition = location
        cookie = ssoCookie
        prepareSource()
    }

    private fun startPlayback() {
        // Seeking defers start() to the seek-complete callback. Zeroing startPosition makes that
        // second pass call start() instead of seeking again.
        if (startPosition != 0) {
            player?.seekTo(startPosition)
            startPosition = 0
        } else {
            player?.start()
        }
        // We need to start a new task because timer wont accept the same task twice
        listener?.onPlaybackStarted(currentUrl)
        // A cancelled Timer cannot be reused, so a fresh one is made on every start.
        progressTimer?.cancel()
        progressTimer = Timer()
        progressTask?.cancel()
        val task = object : TimerTask() {
            override fun run() {
                listener?.onProgress(currentUrl)
            }
        }
        progressTask = task
        // onProgress runs on the timer's thread every 100 ms, starting immediately, not on the
        // main thread.
        progressTimer?.scheduleAtFixedRate(task, 0, 100)
    }

    private fun releasePlayer() {
        progressTimer?.cancel()
        if (player != null) {
            player?.stop()
            player?.release()
            player = null
        }
    }

    fun stopPlayer() {
        if (listener != null) {
            listener?.onPlaybackStopped(currentUrl)
            releasePlayer()
        }
    }

    /**
     * Resets and releases the player conf.
     */
    fun reset() {
        progressTask?.cancel()
        progressTimer?.cancel()
        player?.let {
            it.reset()
            it.release()
            player = null
        }
    }

    @Throws(IOException::class)
    fun play(url: String, ssoCookie: String, location: Int) {
        when {
            player == null -> {
                //create and prepare a new player
                loadSource(url, ssoCookie, location)
            }
            isDifferentUrl(url) -> {
                //release the old player
                releasePlayer()

                //create a new one
                loadSource(url, ssoCookie, location)
            }
            else -> {
                // We are already prepared on same source
                player?.seekTo(location)
            }
        }
    }

    interface PlaybackListener {
        /**
         * Triggered when the playback starts or resumes after a seek.
         */
        fun onPlaybackStarted(url: String?)

        /**
         * Triggered when the playback is finished or stopped.
         */
        fun onPlaybackStopped(url: String?)

        /**
         * Triggered periodically while the playback is running.
         */
        fun onProgress(url: String)
    }

    companion object {

        /**
         * Static instance of this class.
         */
        private var instance: PSNAudioPlayer? = null

        /**
         * Obtain an instance of this player.
         */
        fun obtain(context: Context): PSNAudioPlayer = instance ?: PSNAudioPlayer().also {
            // The context is captured only on the first call; later obtain() calls ignore their
            // argument. If the weak reference has been cleared, get()!! throws inside
            // prepareSource(), where the catch block prints it.
            it.context = WeakReference(context)
            instance = it
        }
    }
}
