package youtube.player

/**
 * Callback for YouTube Player states
 */
interface PlayerListener {
    fun onReady()

    fun onError(error: String)

    fun onStateChange(playerState: String)
    fun onVideoDuration(duration: Float)

    /**
     * Position is reported in seconds as a Float.
     */
    fun onCurrentSecond(second: Float)
}
