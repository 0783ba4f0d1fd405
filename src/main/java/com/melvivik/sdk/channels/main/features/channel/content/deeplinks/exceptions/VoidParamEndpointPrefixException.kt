package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.exceptions

/**
 * Indicates that an exception appeared during the deeplink parsing.
 * Means that endpoint parameter is followed by the `params` chunk, but no value is provided.
 * @param params the `params` chunk of deeplink.
 */
class VoidParamEndpointPrefixException(params: String?) : ChannelContentDeepLinkException(
    "No value has provided before params: $params"
)
