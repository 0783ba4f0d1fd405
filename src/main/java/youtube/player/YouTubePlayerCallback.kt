package youtube.player

/**
 * YouTube player initialization callback
 */
interface YouTubePlayerCallback {

    /**
     * youTubePlayer ready to start operation
     */
    fun onPlayerAvailable(youTubePlayer: YouTubePlayer)
}
