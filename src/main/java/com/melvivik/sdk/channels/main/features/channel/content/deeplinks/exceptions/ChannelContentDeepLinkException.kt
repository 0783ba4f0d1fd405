package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.exceptions

/**
 * Indicates that an exception appeared during the parsing of the deeplink.
 * @param msg exception message.
 */
abstract class ChannelContentDeepLinkException(msg: String) : IllegalArgumentException(msg)
