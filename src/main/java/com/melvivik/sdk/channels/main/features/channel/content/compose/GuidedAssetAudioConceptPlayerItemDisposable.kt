/*
 * A cleanup result for a disposable effect: on dispose it asks the audio player to drop the
 * playback context keyed by the params URL.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.runtime.DisposableEffectResult

import com.melvivik.sdk.channels.main.features.asset.audio.player.AudioPlayerParams
import com.melvivik.sdk.channels.main.features.asset.audio.player.ExoPlayerPearsonAudioPlayer

public class GuidedAssetAudioConceptPlayerItemDisposable(
    // NOTE Parameter is nullable according to the CompositionLocal default value
    private val audioPlayer: ExoPlayerPearsonAudioPlayer?,
    private val params: AudioPlayerParams,
) : DisposableEffectResult {
    override fun dispose() {
        // With no player supplied, dispose does nothing.
        audioPlayer?.removePlaybackContext(params.url)
    }
}
