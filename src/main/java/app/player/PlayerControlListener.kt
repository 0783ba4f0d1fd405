package app.player

/**
 * Told by [ExoPlayerManager] about the shared player's life: a stop asked for from outside the
 * view that plays, and the player's release.
 */
interface PlayerControlListener {
    fun onStopRequested()

    fun onPlayerReleased()
}
