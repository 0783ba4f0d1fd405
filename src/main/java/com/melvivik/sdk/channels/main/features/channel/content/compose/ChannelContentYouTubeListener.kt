/*
 * Implements the android-youtube-player FullscreenListener with empty callbacks.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener

class ChannelContentYouTubeListener internal constructor() : FullscreenListener {
    /**
     * The fullscreenView is never attached, and exitFullscreen is never invoked.
     */
    override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
    }

    override fun onExitFullscreen() {
    }
}
