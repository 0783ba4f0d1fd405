package brisabex.chat.fragment

/** The host's audiobook player, which the tutor pauses, stops or skips while it listens or closes. */
interface AudioBookPlayer {
    fun isPlaying(): Boolean

    fun isBuffering(): Boolean?

    fun stop()

    fun skipToNext()

    fun pausePlayback()
}
