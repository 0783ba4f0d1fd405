/*
 * Koin definition that constructs a FreemiumAssetsCountAnalyticsManager, supplying the
 * AnalyticsManager resolved from the scope that invokes it.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.FreemiumAssetsCountAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FreemiumAssetsCountAnalyticsManagerFactory : Function2<Scope, ParametersHolder, FreemiumAssetsCountAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): FreemiumAssetsCountAnalyticsManager {
        // Only the class is used as the lookup key, with no qualifier or parameters. The
        // parameters holder received by invoke plays no part in building the manager.
        return FreemiumAssetsCountAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
