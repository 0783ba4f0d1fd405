/*
 * Supplies a fallback callback that receives a video player. The returned lambda ignores the
 * player it is given, so passing a player to it has no effect.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams

private object LocalSetPlayerCallbackDefault : () -> (BasePearsonVideoPlayer<VideoPlayerVideoParams>) -> Unit {
    override fun invoke(): (BasePearsonVideoPlayer<VideoPlayerVideoParams>) -> Unit = {}
}
