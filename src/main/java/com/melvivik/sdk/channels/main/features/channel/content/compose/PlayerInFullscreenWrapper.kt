/*
 * Provides composition locals for the current video and audio player, both null unless provided.
 * Also provides a wrapper that hands its content a video player made by the given factory for the
 * active asset.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.audio.player.ExoPlayerPearsonAudioPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams

internal val LocalProviderOfVideoPlayer =
    compositionLocalOf<BasePearsonVideoPlayer<VideoPlayerVideoParams>?> { null }

val LocalProviderOfAudioPlayer =
    compositionLocalOf<ExoPlayerPearsonAudioPlayer?> { null }

@Composable
internal fun PlayerInFullscreenWrapper(
    activeAsset: ChannelAsset?,
    playerFactory: (ChannelAsset?) -> BasePearsonVideoPlayer<VideoPlayerVideoParams>?,
    content: @Composable (BasePearsonVideoPlayer<VideoPlayerVideoParams>?) -> Unit
) {
    // A new player is created only when the active asset changes
    val player = remember(activeAsset) {
        // The factory's result may be null, and content receives it as it is.
        playerFactory(activeAsset)
    }
    content(player)
}
