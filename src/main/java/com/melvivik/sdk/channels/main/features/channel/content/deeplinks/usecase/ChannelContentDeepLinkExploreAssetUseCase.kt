/*
 * Builds the explore-asset deeplink intent from a channel-init intent and the builder's parsed
 * values. Request data is copied from the intent, and channelId, assetId and the tracker label are
 * read from the builder.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

internal class ChannelContentDeepLinkExploreAssetUseCase : ChannelContentDeepLinkUseCase {

    override operator fun invoke(
        intent: ChannelContentIntent.InitChannelIntent,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreAssetTopicIntent {
        val params = intent.params
        val deepLinkParams = intent.deepLinkParams
        // channelId is required. Without it, a parse exception naming this class and the builder
        // is thrown before any intent is built.
        val channelId = builder.channelId ?: throw ChannelContentDeeplinkParseException(ChannelContentDeepLinkExploreAssetUseCase::class, builder)
        val openingLocation = intent.openingLocation
        // assetId is forwarded as-is, with no null check here.
        val assetId = builder.assetId

        val locationInAppValueTracker = builder.locationInAppValueTracker ?: "Braze Push"

        return ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreAssetTopicIntent(
            params = params,
            deepLinkParams = deepLinkParams,
            channelId = channelId,
            openingLocation = openingLocation,
            assetId = assetId,
            locationInAppTrackerValue = locationInAppValueTracker
        )
    }
}
