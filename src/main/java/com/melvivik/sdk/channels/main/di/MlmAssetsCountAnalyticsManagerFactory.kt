/*
 * Koin definition that builds an MlmAssetsCountAnalyticsManager around the AnalyticsManager
 * available in the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.MlmAssetsCountAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MlmAssetsCountAnalyticsManagerFactory : Function2<Scope, ParametersHolder, MlmAssetsCountAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): MlmAssetsCountAnalyticsManager {
        // The lookup is unqualified and parameterless, and invoke's parameters are ignored. The
        // scope must therefore expose a plain AnalyticsManager definition, or Koin throws.
        return MlmAssetsCountAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
