/*
 * Holds five service base URLs and a debug-logging flag that defaults to false.
 */
package com.melvivik.sdk.channels.base.network.config

/**
 * Because the default comes before enrollmentApiUrl, leaving out isDebugLogs needs named
 * arguments.
 */
data class NetworkConfig(
    val channelsApiUrl: String,
    val channelsCdnUrl: String,
    val boclipsApiUrl: String,
    val socialApiUrl: String,
    val isDebugLogs: Boolean = false,
    val enrollmentApiUrl: String,
)
