package youtube.player

/**
 * Contains basic functionality to operate YouTube Player
 */
interface YouTubePlayer {
    /**
     * startSeconds is a position in seconds; Float allows fractional offsets.
     */
    fun loadVideo(videoId: String, startSeconds: Float)
    fun addListener(listener: PlayerListener): Boolean
}
