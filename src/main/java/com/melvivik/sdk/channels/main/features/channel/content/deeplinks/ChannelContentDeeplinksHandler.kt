/*
 * Turns a deeplink path into a ChannelContentDeeplinkIntent. The path is cleaned, split on the
 * deeplink delimiters and parsed by the branch use case, and the typeOfDeepLink it picks then
 * builds the intent from basicIntent. A last-saved-location link is replaced by the path held in
 * the subscription last-location repository, which is read, cleared and parsed again through a
 * recursive call.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks

import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.main.analytics.freemium.SubscriptionSuccessfulEventAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeepLinkLastSavedLocationUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkOpenChannelBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.RemoveSchemaAndChannelsFromPathUseCase
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

internal class ChannelContentDeeplinksHandler(
    private val leavePathUseCase: RemoveSchemaAndChannelsFromPathUseCase,
    private val channelBranchUseCase: ChannelContentDeeplinkOpenChannelBranchUseCase,
    private val lastLocationRepository: SubscriptionLastLocationRepository,
    private val subscriptionSuccessfulEventAnalyticsManager: SubscriptionSuccessfulEventAnalyticsManager
) {

    suspend fun getDeeplinkIntent(
        basicIntent: ChannelContentIntent.InitChannelIntent,
        path: String
    ): ChannelContentIntent.ChannelContentDeeplinkIntent {
        val cleanPath = leavePathUseCase(path)
        val delimiters = DeeplinksDelimiters.delimiters.toCharArray()
        val params = cleanPath
            .split(*delimiters)
        // Keeps the separators, in order, next to the split segments. For example, "a/b?c" gives
        // params [a, b, c] and delim "/?".
        val delim = cleanPath.filter { delimiters.contains(it) }
        val lastSavedLocationReference = channelBranchUseCase(params, delim)
        return when (lastSavedLocationReference.typeOfDeepLink) {
            is ChannelContentDeepLinkLastSavedLocationUseCase -> {
                // The stored location is consumed once and resolved as a fresh deeplink
                val lastSavedLocation = lastLocationRepository.getLastSubscriptionDeeplink()
                lastLocationRepository.clearDeeplink()
                // A missing value, or one that is itself a last-saved link, yields null, which
                // stops endless recursion. In that case the last-saved use case builds the intent
                // itself through the fallback below.
                if (lastSavedLocation == null || lastSavedLocation.contains("lastSaved")) null
                else {
                    subscriptionSuccessfulEventAnalyticsManager.trackSubSuccess()
                    getDeeplinkIntent(basicIntent, lastSavedLocation)
                }
            }

            else -> null
        } ?: (lastSavedLocationReference.typeOfDeepLink?.invoke(basicIntent, lastSavedLocationReference)
            ?: throw IllegalArgumentException("Cannot parse deeplink by ${this.javaClass.name}"))
    }
}
