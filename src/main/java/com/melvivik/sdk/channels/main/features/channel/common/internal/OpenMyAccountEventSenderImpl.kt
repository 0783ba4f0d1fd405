/*
 * Builds a deep link back to a place in a channel (the channel itself, an explore asset or a learn
 * topic), saves it as the last subscription deep link, then emits a request to open My Account.
 * Each of the three methods follows the same two steps in the same order, so the link is already
 * stored by the time the event goes out. All links share one fixed prefix and join the ids exactly
 * as they are passed.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

internal class OpenMyAccountEventSenderImpl(
    private val channelsSdkEventDispatcher: ChannelsSdkEventDispatcher,
    private val lastLocationRepository: SubscriptionLastLocationRepository,
) : OpenMyAccountEventSender {

    override suspend fun sendOpenMyAccountEmptySuccessLinkEvent(channelId: String) {
        val successDeeplink = SUCCESS_LINK_PREFIX + channelId

        lastLocationRepository.saveLastSubscriptionDeeplink(successDeeplink)
        channelsSdkEventDispatcher.emit(ChannelsSdkEvent.RequestToOpenMyAccountEvent)
    }

    override suspend fun sendOpenMyAccountEventAtExplore(
        channelId: String,
        assetId: String,
    ) {
        val successDeeplink = SUCCESS_LINK_PREFIX + channelId + "/asset/" + assetId

        lastLocationRepository.saveLastSubscriptionDeeplink(successDeeplink)
        channelsSdkEventDispatcher.emit(ChannelsSdkEvent.RequestToOpenMyAccountEvent)
    }

    override suspend fun sendOpenMyAccountEventAtLearn(
        channelId: String,
        tutorId: String,
        chapterId: String,
        topicId: String,
    ) {
        val successDeeplink = SUCCESS_LINK_PREFIX + channelId + "/learn/" + tutorId + "/" + chapterId + "/" + topicId

        lastLocationRepository.saveLastSubscriptionDeeplink(successDeeplink)
        channelsSdkEventDispatcher.emit(ChannelsSdkEvent.RequestToOpenMyAccountEvent)
    }

    companion object {
        /**
         * This is the shared start of every link these methods save.
         */
        private const val SUCCESS_LINK_PREFIX = "exampleapp://channels/"
    }

}
