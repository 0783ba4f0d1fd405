/*
 * Koin definition that builds a ClickSubscriptionWallAnalyticsManager, handing it the
 * AnalyticsManager that the calling scope resolves.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.ClickSubscriptionWallAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClickSubscriptionWallAnalyticsManagerFactory : Function2<Scope, ParametersHolder, ClickSubscriptionWallAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ClickSubscriptionWallAnalyticsManager {
        // Resolution is by class only, so an unqualified AnalyticsManager definition must be
        // reachable from this scope, or Koin throws here. The parameters holder goes unused.
        return ClickSubscriptionWallAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
