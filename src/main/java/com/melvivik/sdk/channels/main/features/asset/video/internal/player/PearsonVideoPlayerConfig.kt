/*
 * Options for ExoPlayerPearsonVideoPlayer, set through withConfig. By default the player stays
 * paused on resume, does not autoplay, starts at 0 ms, starts outside full screen and keeps the
 * screen on.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

class PearsonVideoPlayerConfig(
    val onResumePlayerStrategy: OnResumePlayerStrategy = OnResumePlayerStrategy.VIDEO_PAUSED,
    val playOnInit: Boolean = false,
    val millisOnInit: Long = 0,
    val areInFullscreenFromStart: Boolean = false,
    val keepScreenOnWhenPlayerInitialized: Boolean = true,
    val onTimeChangeListener: ((Float) -> Unit)? = null
) {
  companion object {
    val DEFAULT_PLAYER_CONFIG = PearsonVideoPlayerConfig()
  }
}
