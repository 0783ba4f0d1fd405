package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

/**
 * The main use case for deeplink handling.
 */
interface ChannelContentDeepLinkUseCase :
    (ChannelContentIntent.InitChannelIntent, ChannelContentDeepLinkHandlingBuilder) -> ChannelContentIntent.ChannelContentDeeplinkIntent
