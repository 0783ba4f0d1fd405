package com.melvivik.sdk.channels.network.api.config

/**
 * Network Configuration
 */
interface NetworkConfig {
    val apiUrl: String //Config API server Url
    val apiUri: String //Config API server Url with path
    val baseServerUrl: String //Config Base server url without any path
    val isDebugLogs: Boolean //Switch for log printing
}
