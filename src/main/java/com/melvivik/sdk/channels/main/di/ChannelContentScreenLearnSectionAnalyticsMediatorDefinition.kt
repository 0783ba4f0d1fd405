/*
 * Builds a ChannelContentScreenLearnSectionAnalyticsMediator for Koin from five collaborators
 * resolved from the calling scope: the subscription popup and subscription wall managers, the
 * asset voting manager, the comments manager and the Braze events manager. Nothing is taken from
 * the ParametersHolder, so the mediator depends only on what the scope can already resolve.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import com.melvivik.sdk.channels.main.analytics.comments.CommentsAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.ClickSubscriptionWallAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.UserSeesSubscriptionPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenLearnSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.voting.VoteAssetAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChannelContentScreenLearnSectionAnalyticsMediatorDefinition : Function2<Scope, ParametersHolder, ChannelContentScreenLearnSectionAnalyticsMediator> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ChannelContentScreenLearnSectionAnalyticsMediator {
        // The arguments are positional and must follow the constructor's parameter order. Because
        // each get is typed by the class it is given, putting an argument in the wrong position
        // fails at compile time rather than at runtime.
        return ChannelContentScreenLearnSectionAnalyticsMediator(
            scope.get(UserSeesSubscriptionPopupAnalyticsManager::class, null, null),
            scope.get(ClickSubscriptionWallAnalyticsManager::class, null, null),
            scope.get(VoteAssetAnalyticsManager::class, null, null),
            scope.get(CommentsAnalyticsManager::class, null, null),
            scope.get(BrazeEventsManager::class, null, null)
        )
    }
}
