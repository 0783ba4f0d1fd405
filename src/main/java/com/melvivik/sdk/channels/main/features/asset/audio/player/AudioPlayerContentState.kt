/*
 * Published player state: Loading while no ExoPlayer exists, Ready with a play, duration, position
 * and buffering snapshot.
 */
package com.melvivik.sdk.channels.main.features.asset.audio.player

sealed class AudioPlayerContentState {
    object Loading : AudioPlayerContentState()
    data class Ready(
        val isPlaying: Boolean,
        val durationMs: Long,
        val positionMs: Long,
        val isBuffering: Boolean
    ) : AudioPlayerContentState()
}
