package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.ExpertVideosAnalyticsManager
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for ExpertVideosAnalyticsManager. Its only input is the scope's AnalyticsManager, and
 * parameters is never read.
 */
internal object ExpertVideosAnalyticsManagerFactory : Function2<DependencyScope, DefinitionParameters, ExpertVideosAnalyticsManager> {
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters
    ): ExpertVideosAnalyticsManager {
        return ExpertVideosAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
