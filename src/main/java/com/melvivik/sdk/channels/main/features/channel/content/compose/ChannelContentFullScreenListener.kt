/*
 * Implements ExoPlayerFullScreenListener with no behavior: both callbacks return at once and
 * ignore their arguments.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener

class ChannelContentFullScreenListener internal constructor() : ExoPlayerFullScreenListener {
    /**
     * The startMs and forward values are not read here.
     */
    override fun onEnterFullScreen(startMs: Long, forward: Boolean) {
    }

    override fun onExitFullScreen(startMs: Long, forward: Boolean) {
    }
}
