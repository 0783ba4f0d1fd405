/*
 * Sends the open-my-account event from explore with an asset id, from learn with tutor, chapter
 * and topic ids, or as an empty success link; every call suspends and takes a channel id.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

internal interface OpenMyAccountEventSender {
    suspend fun sendOpenMyAccountEventAtExplore(
        channelId: String,
        assetId: String,
    )

    suspend fun sendOpenMyAccountEventAtLearn(
        channelId: String,
        tutorId: String,
        chapterId: String,
        topicId: String,
    )

    suspend fun sendOpenMyAccountEmptySuccessLinkEvent(channelId: String)
}
