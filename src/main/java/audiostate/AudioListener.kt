/*
 * Callback contract for audio player visibility, collapse, slide, player state and playback
 * updates, plus refresh.
 */
package audiostate

interface AudioListener : BaseListener {
    fun onAudioDismissed()
    fun setCollapsed(collapsed: Boolean)
    /**
     * Every audio detail may be null, and isLastActivityRead is false when omitted.
     */
    fun onAudioStateChanged(audioUrn: String?, audioOffset: Long?, audioDuration: Long?, audioTitle: String?, isLastActivityRead: Boolean = false)
    fun setAudioSlideState(audioSlideState: Int)
    fun hideAudioPlayer()
    fun showAudioPlayer()
    fun setAudioPlayerState(audioPlayerState: Int)
}
