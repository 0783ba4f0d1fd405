/*
 * A supplier of a video player that always returns null, so anything relying on it sees no player
 * and must handle the null case.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams

private object LocalProviderOfVideoPlayerDefault : Function0<BasePearsonVideoPlayer<VideoPlayerVideoParams>?> {
    override fun invoke(): BasePearsonVideoPlayer<VideoPlayerVideoParams>? {
        return null
    }
}
