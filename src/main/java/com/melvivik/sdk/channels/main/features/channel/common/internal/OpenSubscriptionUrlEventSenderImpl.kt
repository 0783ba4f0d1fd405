/*
 * Builds an in-app deep link for the screen where the user asked to upgrade, stores it through the
 * last-location repository, then asks the host to open a subscription web page. Every public
 * method follows the same order: it saves the link first, then calls sendOpenUpgradeUrl. That
 * method reads the current user id, picks the page URL for the configured environment, wraps it in
 * a RequestToOpenUrlEvent and emits it on the SDK event dispatcher.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import android.util.Log
import com.melvivik.sdk.channels.base.network.config.EnvironmentType
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.config.AppConfigProvider
import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent

class OpenSubscriptionUrlEventSenderImpl internal constructor(
    private val appConfigProvider: AppConfigProvider,
    private val authProvider: AuthProvider,
    private val channelsSdkEventDispatcher: ChannelsSdkEventDispatcher,
    private val lastLocationRepository: SubscriptionLastLocationRepository) : OpenSubscriptionUrlEventSender {

    override suspend fun sendOpenUpgradeUrlInLearnEvent(channelId: String, tutorId: String, chapterId: String, topicId: String) {
        val link = "studyapp://channels/$channelId/learn/$tutorId/$chapterId/$topicId"

        lastLocationRepository.saveLastSubscriptionDeeplink(link)
        sendOpenUpgradeUrl()
    }

    override suspend fun sendOpenUpgradeUrlInExamPrepEvent(channelId: String, assetId: String) {
        val link = "studyapp://channels/$channelId/exam-prep/asset/$assetId"

        lastLocationRepository.saveLastSubscriptionDeeplink(link)
        sendOpenUpgradeUrl()
    }

    override suspend fun sendOpenUpgradeUrlInExploreEvent(channelId: String, assetId: String) {
        val link = "studyapp://channels/$channelId/asset/$assetId"

        lastLocationRepository.saveLastSubscriptionDeeplink(link)
        sendOpenUpgradeUrl()
    }

    override suspend fun sendOpenUpgradeUrlEmptySuccessLinkEvent(channelId: String) {
        Log.e(TAG, "Sending empty success link")

        lastLocationRepository.saveLastSubscriptionDeeplink("$SUCCESS_LINK_PREFIX$channelId")
        sendOpenUpgradeUrl()
    }

    private suspend fun sendOpenUpgradeUrl() {
        val userId = authProvider.getUserId()
        // The user id goes into the query string unencoded, and the same URL is built again on
        // every call.
        val subscriptionUrl = getUrl(userId)
        val event = ChannelsSdkEvent.RequestToOpenUrlEvent(subscriptionUrl)

        channelsSdkEventDispatcher.emit(event)
    }

    private fun getUrl(userId: String): String {
        // Only the host changes between environments; the path and the userId query are the same
        // in all three branches.
        return when (appConfigProvider.environment.type) {
            EnvironmentType.DEV -> "https://dev.learning.example/channels/msubscription?userId=$userId"
            EnvironmentType.PPE -> "https://perf.learning.example/channels/msubscription?userId=$userId"
            EnvironmentType.PROD -> "https://www.learning.example/channels/msubscription?userId=$userId"
        }
    }

    companion object {
        private const val TAG = "SubscriptionUrlEvent"
        private const val SUCCESS_LINK_PREFIX = "studyapp://channels/"
    }
}
