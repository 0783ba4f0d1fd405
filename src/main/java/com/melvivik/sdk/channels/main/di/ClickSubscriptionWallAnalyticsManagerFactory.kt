package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.ClickSubscriptionWallAnalyticsManager
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for ClickSubscriptionWallAnalyticsManager. It ignores parameters and builds a new
 * manager on each call from the scope's AnalyticsManager.
 */
internal object ClickSubscriptionWallAnalyticsManagerFactory : Function2<DependencyScope, DefinitionParameters, ClickSubscriptionWallAnalyticsManager> {
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters
    ): ClickSubscriptionWallAnalyticsManager {
        return ClickSubscriptionWallAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
