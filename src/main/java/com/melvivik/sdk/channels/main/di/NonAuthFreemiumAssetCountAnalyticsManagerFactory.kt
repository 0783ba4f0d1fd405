/*
 * Koin definition that creates a NonAuthFreemiumAssetCountAnalyticsManager from the
 * AnalyticsManager resolved out of the scope running this factory.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.NonAuthFreemiumAssetCountAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NonAuthFreemiumAssetCountAnalyticsManagerFactory : Function2<Scope, ParametersHolder, NonAuthFreemiumAssetCountAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): NonAuthFreemiumAssetCountAnalyticsManager {
        // AnalyticsManager is requested by class with null qualifier and null parameters. Nothing
        // from the incoming parameters holder reaches the constructor.
        return NonAuthFreemiumAssetCountAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
