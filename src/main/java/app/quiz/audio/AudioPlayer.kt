package app.quiz.audio

import android.media.AudioAttributes
import android.media.MediaPlayer
import assessment.ui2.AddLogger
import java.io.IOException

/**
 * Handles audio playing for the given [targetFile]. The playing status will be notified through
 * the provided [listener]. [prepare] must be called before playing.
 *
 * @param targetFile Path or URL of the audio file that needs to be played.
 * @param listener The listener to get the playing status updates.
 */
class AudioPlayer(private val targetFile: String?, val listener: PlayerListener) {

    private var player: MediaPlayer? = null
    private var prepared: Boolean = false
    private var savedPosition = 0

    companion object {
        const val TAG = "AudioPlayer"
    }

    /**
     * Prepares the player to be ready for playing the given audio file.
     */
    private fun setUpPlayer(): Boolean {
        try {
            // Returns false when the path is null or empty or a player already exists, so a second
            // prepare() without stop() leaves prepared false.
            if (!targetFile.isNullOrEmpty() && player == null) {
                val mediaPlayer = MediaPlayer()
                player = mediaPlayer
                mediaPlayer.apply {
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )

                    setDataSource(targetFile)
                    // Synchronous prepare: a remote URL blocks the calling thread until ready.
                    prepare()
                    setOnPreparedListener { onPrepared(it) }
                    setOnCompletionListener { onCompletion(it) }
                }

                return true
            }

        } catch (e: IllegalStateException) {
            // Failures are only logged; player stays set, so only stop() lets prepare() build a
            // new one.
            AddLogger.logDebug(TAG, "IllegalStateException preparing MediaPlayer:  ${e.message}")
        } catch (e: IOException) {
            AddLogger.logDebug(TAG, "IOException preparing MediaPlayer:  ${e.message}")
        }

        return false
    }

    /**
     * Notifies that the previously provided audio file is prepared for playing.
     */
    private fun onPrepared(mp: MediaPlayer) {
        listener.onPrepared()
    }

    /**
     * Notifies that the current playing is completed.
     */
    private fun onCompletion(mp: MediaPlayer) {
        listener.onCompletion()
    }

//region ****************************************** PUBLIC METHODS ***********************************

    /**
     * Pause the current audio file. This can be resumed later.
     */
    fun pause() {
        if (prepared) {
            player?.pause()
            // Saved after pausing so resume() seeks back to this point; 0 when there is no player.
            savedPosition = player?.currentPosition ?: 0
            listener.onPaused()
        }
    }

    /**
     * Prepare the player to be ready for playing the current audio file.
     */
    fun prepare() {
        prepared = setUpPlayer()
    }

    /**
     * Resume playing the current audio when in paused state.
     */
    fun resume() {
        if (prepared) {
            // Seek happens before start so playback resumes at the saved position.
            player?.seekTo(savedPosition)
            player?.start()
            listener.onResumed()
        }
    }

    /**
     * Start playing the current prepared audio file.
     */
    fun play() {
        if (prepared) {
            player?.start()
            listener.onStarted()
        } else {
            // Playing while unprepared releases any half-built player instead of starting.
            stop()
        }
    }

    /**
     * Stop playing the current audio file. After stopping you must prepare again to re-play the
     * same audio.
     */
    fun stop() {
        // The released player is dropped, so prepare() must run again before play().
        prepared = false
        player?.apply {
            stop()
            reset()
            release()
        }
        player = null
    }
//endregion
}
