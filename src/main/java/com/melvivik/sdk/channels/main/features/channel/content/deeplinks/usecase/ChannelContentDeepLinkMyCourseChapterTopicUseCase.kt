/*
 * Converts a channel-init intent and the builder state into the exam-prep chapter/topic intent. It
 * mirrors the explore chapter/topic use case field for field but yields a different intent type.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

internal class ChannelContentDeepLinkMyCourseChapterTopicUseCase : ChannelContentDeepLinkUseCase {
    override operator fun invoke(
        intent: ChannelContentIntent.InitChannelIntent,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepSpecificChapterTopicIntent {
        val params = intent.params
        val deepLinkParams = intent.deepLinkParams
        // Only channelId is enforced. If it is null, a parse exception naming this class is
        // thrown.
        val channelId = builder.channelId
            ?: throw ChannelContentDeeplinkParseException(ChannelContentDeepLinkMyCourseChapterTopicUseCase::class, builder)
        val openingLocation = intent.openingLocation
        // chapterId and topicId are the same builder fields the explore flow reads, and they are
        // passed on without checks.
        val chapter = builder.chapterId
        val topic = builder.topicId

        // The default tracker label applies when the link set none.
        val locationInAppValueTracker = builder.locationInAppValueTracker ?: "Braze Push"

        return ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepSpecificChapterTopicIntent(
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
