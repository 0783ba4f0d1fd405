/*
 * Converts a channel-init intent and the builder's parsed deeplink values into the intent that
 * opens a specific chapter and topic in the explore area. Intent data passes through unchanged,
 * and the channel, chapter, topic and tracker values are read from the builder.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

internal class ChannelContentDeepLinkExploreChapterTopicUseCase : ChannelContentDeepLinkUseCase {
    override operator fun invoke(
        intent: ChannelContentIntent.InitChannelIntent,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreSpecificChapterTopicIntent {
        val params = intent.params
        val deepLinkParams = intent.deepLinkParams
        // channelId is the only mandatory value. If it is null, a parse exception tagged with this
        // class is thrown.
        val channelId = builder.channelId
            ?: throw ChannelContentDeeplinkParseException(ChannelContentDeepLinkExploreChapterTopicUseCase::class, builder)
        val openingLocation = intent.openingLocation
        // chapterId and topicId are forwarded without any null check.
        val chapter = builder.chapterId
        val topic = builder.topicId

        val locationInAppValueTracker = builder.locationInAppValueTracker ?: "Braze Push"

        return ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreSpecificChapterTopicIntent(
            params = params,
            deepLinkParams = deepLinkParams,
            channelId = channelId,
            openingLocation = openingLocation,
            locationInAppTrackerValue = locationInAppValueTracker,
            chapterId = chapter,
            topicId = topic
        )
    }

}
