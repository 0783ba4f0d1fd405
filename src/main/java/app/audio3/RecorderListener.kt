package app.audio3

/**
 * AudioRecorder calls onMergeFinished on the main thread; start and stop callbacks run on the
 * caller's thread.
 */
interface RecorderListener {
    /**
     * Called when a running recording is stopped
     */
    fun onStopRequested()
    /**
     * Called when merge operation finished (success/failure)
     * @param isMerged true if the operation succeed
     * @param isPaused true if merge called due pause, false otherwise
     *
     */
    fun onMergeFinished(isMerged: Boolean, isPaused: Boolean)

    /**
     * Record started without the recorder having been started before
     */

    fun onStarted2()

    /**
     * Record Started
     */

    fun onStartFailed()
}
