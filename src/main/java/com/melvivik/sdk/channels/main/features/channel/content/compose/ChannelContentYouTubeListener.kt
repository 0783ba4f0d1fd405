package com.melvivik.sdk.channels.main.features.channel.content.compose

import youtubeplayer.YouTubeFullScreenListener

/**
 * Only this module can construct it; both full-screen callbacks do nothing.
 */
class ChannelContentYouTubeListener internal constructor() : YouTubeFullScreenListener {
    override fun onYouTubePlayerEnterFullScreen() {
    }

    override fun onYouTubePlayerExitFullScreen() {
    }
}
