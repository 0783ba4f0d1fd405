/*
 * Koin definition that produces an ExpertVideosAnalyticsManager wired to the AnalyticsManager
 * resolved from the current scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.ExpertVideosAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ExpertVideosAnalyticsManagerFactory : Function2<Scope, ParametersHolder, ExpertVideosAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ExpertVideosAnalyticsManager {
        // The dependency is fetched by class with a null qualifier and null parameters. A missing
        // unqualified AnalyticsManager definition makes Koin throw at this point.
        return ExpertVideosAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
