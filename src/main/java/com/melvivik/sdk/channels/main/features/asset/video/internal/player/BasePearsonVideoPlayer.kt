/*
 * Declares the contract for video players driven by intents and exposing content state: each one
 * draws itself in Compose, accepts intents and can take a config.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melvivik.sdk.channels.main.features.asset.video.internal.StatefulMviSubject

internal interface BasePearsonVideoPlayer<T : VideoPlayerVideoParams> :
    StatefulMviSubject<VideoPlayerIntent, VideoPlayerContentState> {

    /**
     * Returns null when params is null; otherwise it gives back params typed as this player's
     * parameter type.
     */
    fun getCompatibleParams(params: VideoPlayerVideoParams?): T? =
        params as? T?

    @Composable
    fun InflatePlayer(modifier: Modifier)

    override fun dispatchIntent(intent: VideoPlayerIntent)

    fun withConfig(config: PearsonVideoPlayerConfig): BasePearsonVideoPlayer<T>

}
