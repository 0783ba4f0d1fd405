/*
 * Declares suspending calls that report a request to open an upgrade URL, with either just a
 * channel id or the ids of an explore, exam-prep or learn location.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

internal interface OpenSubscriptionUrlEventSender {

    suspend fun sendOpenUpgradeUrlEmptySuccessLinkEvent(channelId: String)

    suspend fun sendOpenUpgradeUrlInExploreEvent(channelId: String, assetId: String)

    suspend fun sendOpenUpgradeUrlInExamPrepEvent(channelId: String, assetId: String)

    suspend fun sendOpenUpgradeUrlInLearnEvent(
        channelId: String, tutorId: String, chapterId: String, topicId: String
    )
}
