package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.exceptions

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder

/**
 * Indicates that an exception appeared during the param setting phase of the deeplink handling process.
 * @param reason a human-readable description of error.
 * @param builder current [ChannelContentDeepLinkHandlingBuilder] state.
 */
class ChannelContentDeepLinkHandlingBuilderException(
    reason: String? = null,
    builder: ChannelContentDeepLinkHandlingBuilder
) : ChannelContentDeepLinkException(
    "Unable to set deeplink parameter${reason?.let { " for a reason: $it" } ?: "!"}\r\nBuilder is: $builder"
)
