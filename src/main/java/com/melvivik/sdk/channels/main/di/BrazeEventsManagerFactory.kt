package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.braze.AppBrazeEventsTracker
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for BrazeEventsManager. Unlike its sibling factories, it depends on
 * AppBrazeEventsTracker rather than AnalyticsManager.
 */
internal object BrazeEventsManagerFactory : Function2<DependencyScope, DefinitionParameters, BrazeEventsManager> {
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters
    ): BrazeEventsManager {
        return BrazeEventsManager(
            scope.get(AppBrazeEventsTracker::class, null, null),
        )
    }

}
