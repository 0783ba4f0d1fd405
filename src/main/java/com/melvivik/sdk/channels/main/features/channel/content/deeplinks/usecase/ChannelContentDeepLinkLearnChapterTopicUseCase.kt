/*
 * Produces the learn-area chapter/topic intent from a channel-init intent and the deeplink
 * builder. Request data passes through from the intent, while the channel, tutor, chapter, topic,
 * asset and tracker values are read from the builder, which makes it the use case with the most
 * optional targets.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

internal class ChannelContentDeepLinkLearnChapterTopicUseCase : ChannelContentDeepLinkUseCase {

    override operator fun invoke(
        intent: ChannelContentIntent.InitChannelIntent,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelLearnSpecificChapterTopicIntent {
        val params = intent.params
        val deepLinkParams = intent.deepLinkParams
        // channelId must be set. Otherwise a parse exception naming this class is thrown.
        val channelId = builder.channelId
            ?: throw ChannelContentDeeplinkParseException(ChannelContentDeepLinkLearnChapterTopicUseCase::class, builder)
        val openingLocation = intent.openingLocation
        // The tutor, chapter, topic and asset ids are forwarded without null checks, so any
        // combination of them reaches the intent.
        val tutorial = builder.tutorId
        val chapterId = builder.chapterId
        val topicId = builder.topicId
        val assetId = builder.assetId

        val locationInAppValueTracker = builder.locationInAppValueTracker ?: "Braze Push"

        return ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelLearnSpecificChapterTopicIntent(
            params = params,
            deepLinkParams = deepLinkParams,
            channelId = channelId,
            openingLocation = openingLocation,
            tutorId = tutorial,
            assetId = assetId,
            topicId = topicId,
            chapterId = chapterId,
            locationInAppTrackerValue = locationInAppValueTracker
        )
    }


}
