/*
 * Builds a ChannelVideoAssetScreenAnalyticsMediator for Koin, the widest of these mediators, by
 * resolving ten collaborators from the calling scope. They are a one-time video-playing analytics
 * use case, the practice and video asset selection managers, the popup and subscription wall
 * managers, voting, comments and Braze events. The invoke method reads nothing from the
 * ParametersHolder.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectVideoAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.UserSeesRegistrationPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import com.melvivik.sdk.channels.main.analytics.comments.CommentsAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.ClickSubscriptionWallAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.UserSeesSubscriptionPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelVideoAssetScreenAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.nonauth.NonAuthPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.voting.VoteAssetAnalyticsManager
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChannelVideoAssetScreenAnalyticsMediatorDefinition : Function2<Scope, ParametersHolder, ChannelVideoAssetScreenAnalyticsMediator> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ChannelVideoAssetScreenAnalyticsMediator {
        // The ten get calls run in argument order before the constructor is entered. If any one
        // type lacks a default, unqualified definition, a Koin error stops construction and no
        // mediator is returned.
        return ChannelVideoAssetScreenAnalyticsMediator(
            scope.get(SendVideoPlayingAnalyticsOneTimeUseCase::class, null, null),
            scope.get(SelectPracticeAssetAnalyticsManager::class, null, null),
            scope.get(SelectVideoAssetAnalyticsManager::class, null, null),
            scope.get(UserSeesSubscriptionPopupAnalyticsManager::class, null, null),
            scope.get(UserSeesRegistrationPopupAnalyticsManager::class, null, null),
            scope.get(NonAuthPopupAnalyticsManager::class, null, null),
            scope.get(ClickSubscriptionWallAnalyticsManager::class, null, null),
            scope.get(VoteAssetAnalyticsManager::class, null, null),
            scope.get(CommentsAnalyticsManager::class, null, null),
            scope.get(BrazeEventsManager::class, null, null)
        )
    }
}
