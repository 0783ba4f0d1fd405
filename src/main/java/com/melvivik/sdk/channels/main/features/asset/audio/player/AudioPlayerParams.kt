/*
 * One audio source: URL, optional title, duration in seconds and start position in milliseconds.
 */
package com.melvivik.sdk.channels.main.features.asset.audio.player

data class AudioPlayerParams(
    val url: String,
    val title: String? = null,
    val durationSec: Long? = null,
    val progress: Long = 0L
)
