/*
 * Maps a channel-init intent and the builder state to the flashcards chapter/topic deeplink
 * intent. Request data is copied from the intent and the link values come from the builder.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

internal class ChannelContentDeepLinkFlashcardsChapterTopicUseCase : ChannelContentDeepLinkUseCase {

    override operator fun invoke(
        intent: ChannelContentIntent.InitChannelIntent,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelFlashcardsSpecificChapterTopicIntent {
        val params = intent.params
        val deepLinkParams = intent.deepLinkParams
        val topic = builder.topicId
        // Despite the local name chapter, this holds the builder's flashcardSetId and is passed on
        // as setId, so the target is a flashcard set rather than a chapter.
        val chapter = builder.flashcardSetId
        // A null channelId throws a parse exception. Topic and set are read before this check but
        // go unused if it fails.
        val channelId = builder.channelId
            ?: throw ChannelContentDeeplinkParseException(ChannelContentDeepLinkFlashcardsChapterTopicUseCase::class, builder)
        val openingLocation = intent.openingLocation

        val locationInAppValueTracker = builder.locationInAppValueTracker ?: "Braze Push"

        return ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelFlashcardsSpecificChapterTopicIntent(
            params = params,
            deepLinkParams = deepLinkParams,
            channelId = channelId,
            openingLocation = openingLocation,
            locationInAppTrackerValue = locationInAppValueTracker,
            topicId = topic,
            setId = chapter
        )
    }
}
