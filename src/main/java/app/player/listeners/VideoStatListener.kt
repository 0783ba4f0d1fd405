/*
 * Contract exposing a nullable VideoStat, a setter for it and a reset hook.
 */
package app.player.listeners

import com.dratetia.aquila.media.video.VideoStat

interface VideoStatListener {
    fun setVideoStat2(video: VideoStat?)
    fun onStatsReset()
    val videoStat: VideoStat?
}
