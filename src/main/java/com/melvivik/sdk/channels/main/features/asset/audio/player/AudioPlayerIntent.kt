/*
 * Commands for the audio player's dispatchIntent; each is ignored while no ExoPlayer exists, and
 * SeekTo takes an absolute position in milliseconds.
 */
package com.melvivik.sdk.channels.main.features.asset.audio.player

sealed class AudioPlayerIntent {
    object Initialize : AudioPlayerIntent()
    object Play : AudioPlayerIntent()
    object Pause : AudioPlayerIntent()
    object Rewind : AudioPlayerIntent()
    object Forward : AudioPlayerIntent()
    data class SeekTo(val positionMs: Long) : AudioPlayerIntent()
    object Cleanup : AudioPlayerIntent()
}
