package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.MlmAssetsCountAnalyticsManager
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for MlmAssetsCountAnalyticsManager. Its only input is the scope's AnalyticsManager, and
 * parameters is never read.
 */
internal object MlmAssetsCountAnalyticsManagerFactory : Function2<DependencyScope, DefinitionParameters, MlmAssetsCountAnalyticsManager> {
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters
    ): MlmAssetsCountAnalyticsManager {
        return MlmAssetsCountAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
