package app.quiz.audio

/**
 * Listener interface that observes the status of [AudioPlayer].
 */
interface PlayerListener {
    
    /**
     * Called when playing starts.
     */
    fun onStarted()

    /**
     * Called when the provided audio file is prepared to be played.
     */
    fun onPrepared()

    /**
     * Called when playing is completed.
     */
    fun onCompletion()

    /**
     * Called when playing is paused.
     */
    fun onPaused()

    /**
     * Called when the current paused position is set to be resumed.
     */
    fun onResumed()
}
