/*
 * Player params holding one video URL for the link player.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

internal class JustLinkVideoParams(val url: String) : VideoPlayerVideoParams()
