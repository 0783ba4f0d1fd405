/*
 * Builds a ChannelContentScreenCommonEventsAnalyticsMediator for Koin by resolving five analytics
 * collaborators from the scope it is invoked with. The object has the shape of a Koin definition,
 * with a Scope and a ParametersHolder in and an instance out, so each time the mediator is
 * resolved, invoke runs once.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.ChannelEntryPointAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.LaunchChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.UserSeesRegistrationPopupAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenCommonEventsAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.nonauth.NonAuthPopupAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChannelContentScreenCommonEventsAnalyticsMediatorDefinition : Function2<Scope, ParametersHolder, ChannelContentScreenCommonEventsAnalyticsMediator> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ChannelContentScreenCommonEventsAnalyticsMediator {
        // Each get passes no qualifier and no parameters, so the scope's default definition of
        // that type is used; if any type has no definition, the call fails with a Koin resolution
        // error and no mediator is built.
        return ChannelContentScreenCommonEventsAnalyticsMediator(
            scope.get(LaunchChannelAnalyticsManager::class, null, null),
            scope.get(UserSeesRegistrationPopupAnalyticsManager::class, null, null),
            scope.get(NonAuthPopupAnalyticsManager::class, null, null),
            scope.get(ChannelEntryPointAnalyticsManager::class, null, null),
            scope.get(BrazeEventsManager::class, null, null)
        )
    }
}
