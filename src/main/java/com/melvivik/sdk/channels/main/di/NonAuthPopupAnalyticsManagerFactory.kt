package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.nonauth.NonAuthPopupAnalyticsManager
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for NonAuthPopupAnalyticsManager. Its only input is the scope's AnalyticsManager, and
 * parameters is never read.
 */
internal object NonAuthPopupAnalyticsManagerFactory : Function2<DependencyScope, DefinitionParameters, NonAuthPopupAnalyticsManager> {
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters
    ): NonAuthPopupAnalyticsManager {
        return NonAuthPopupAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
