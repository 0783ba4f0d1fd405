/*
 * Builds the my-course intent for a deeplink that names only a channel. Request data comes from
 * the channel-init intent, and the channel id and tracker label come from the builder.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

internal class ChannelContentDeepLinkMyCourseUseCase : ChannelContentDeepLinkUseCase {


    /**
     * Although the result type names a chapter and topic, no chapter or topic ids are passed, so
     * only channel-level fields are set on it.
     */
    override operator fun invoke(
        intent: ChannelContentIntent.InitChannelIntent,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelMyCourseSpecificChapterTopicIntent {
        val params = intent.params
        val deepLinkParams = intent.deepLinkParams
        // A null channelId throws a parse exception with this class and the builder.
        val channelId = builder.channelId ?: throw ChannelContentDeeplinkParseException(ChannelContentDeepLinkMyCourseUseCase::class, builder)
        val openingLocation = intent.openingLocation

        val locationInAppValueTracker = builder.locationInAppValueTracker ?: "Braze Push"

        return ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelMyCourseSpecificChapterTopicIntent(
            params = params,
            deepLinkParams = deepLinkParams,
            channelId = channelId,
            openingLocation = openingLocation,
            locationInAppTrackerValue = locationInAppValueTracker
        )
    }

}
