/*
 * Provides a module-visible no-op callback that accepts a video player typed on
 * VideoPlayerVideoParams and ignores it.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams

internal val ChannelContentScreenVideoPlayerCallback: (BasePearsonVideoPlayer<VideoPlayerVideoParams>) -> Unit = {
    // Do nothing
}
