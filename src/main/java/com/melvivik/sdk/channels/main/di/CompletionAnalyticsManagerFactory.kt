package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.completion.CompletionAnalyticsManager
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for CompletionAnalyticsManager. It builds a new manager on each call from the scope's
 * AnalyticsManager and ignores parameters.
 */
internal object CompletionAnalyticsManagerFactory : Function2<DependencyScope, DefinitionParameters, CompletionAnalyticsManager> {
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters
    ): CompletionAnalyticsManager {
        return CompletionAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
