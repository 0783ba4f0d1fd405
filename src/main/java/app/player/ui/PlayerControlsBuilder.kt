/*
 * Builder contract for which player controls are shown and whether they are enabled. Each setter
 * returns a PlayerControlsBuilder, so calls can be chained.
 */
package app.player.ui

interface PlayerControlsBuilder {
    fun setShowCaptions(show: Boolean): PlayerControlsBuilder
    fun setShowProgress(show: Boolean): PlayerControlsBuilder
    fun setShowPlayPause(show: Boolean): PlayerControlsBuilder
    fun setShowNextPrevious(show: Boolean): PlayerControlsBuilder
    fun setShowTitle(show: Boolean): PlayerControlsBuilder
    fun setEnabled(enable: Boolean): PlayerControlsBuilder
}
