/*
 * Builds a channel's grid image URL by appending "components/grid/images/", the channel id and
 * ".jpg" to the CDN base URL from the build config provider.
 */
package com.melvivik.sdk.channels.main.helpers

import com.melvivik.sdk.channels.base.providers.config.ChannelsSdkBuildConfigProvider

class ImageRetrieverHelperImpl(private val buildConfigProvider: ChannelsSdkBuildConfigProvider) : ImageRetrieverHelper {
    override fun getGridImageUrl(channelId: String): String {
        return buildConfigProvider.baseUrlCdnProd + "components/grid/images/" + channelId + ".jpg"
    }

}
