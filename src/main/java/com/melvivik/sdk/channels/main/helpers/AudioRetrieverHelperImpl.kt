/*
 * Builds an mp3 URL from the configured production CDN base URL, a channel id and an asset id.
 */
package com.melvivik.sdk.channels.main.helpers

import com.melvivik.sdk.channels.base.providers.config.ChannelsSdkBuildConfigProvider

internal class AudioRetrieverHelperImpl(
    private val buildConfigProvider: ChannelsSdkBuildConfigProvider
) : AudioRetrieverHelper {

    override fun getAudioUrl(channelId: String, assetId: String): String {
        val cdnBaseUrl = buildConfigProvider.baseUrlCdnProd.let {
            // Only one leading slash is dropped, so a base of "/cdn" gives
            // "cdn/courses/c1/audio/a1.mp3".
            if (it.startsWith("/")) {
                it.removePrefix("/")
            } else {
                it
            }
        }

        return "$cdnBaseUrl/courses/$channelId/audio/$assetId.mp3"
    }
}
