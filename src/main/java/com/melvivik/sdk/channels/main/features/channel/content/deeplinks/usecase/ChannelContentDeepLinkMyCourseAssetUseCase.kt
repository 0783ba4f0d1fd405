/*
 * Creates the exam-prep asset intent from a channel-init intent and the builder state. Request
 * data is copied from the intent, and the channel, asset and tracker values come from the builder.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

internal class ChannelContentDeepLinkMyCourseAssetUseCase : ChannelContentDeepLinkUseCase {

    override operator fun invoke(
        intent: ChannelContentIntent.InitChannelIntent,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepAssetIntent {
        val params = intent.params
        val deepLinkParams = intent.deepLinkParams
        // A missing channelId ends the conversion with a parse exception that carries this class
        // and the builder.
        val channelId = builder.channelId ?: throw ChannelContentDeeplinkParseException(ChannelContentDeepLinkMyCourseAssetUseCase::class, builder)
        val openingLocation = intent.openingLocation
        // The asset id comes from examPrepAssetId, not the builder's assetId used by the explore
        // use case, so the two asset paths stay separate.
        val assetId = builder.examPrepAssetId

        val locationInAppValueTracker = builder.locationInAppValueTracker ?: "Braze Push"

        return ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepAssetIntent(
            params = params,
            deepLinkParams = deepLinkParams,
            channelId = channelId,
            openingLocation = openingLocation,
            assetId = assetId,
            locationInAppTrackerValue = locationInAppValueTracker
        )
    }
}
