/*
 * Koin definition that constructs a ChannelEntryPointAnalyticsManager around the AnalyticsManager
 * resolved from the scope it runs in.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.ChannelEntryPointAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChannelEntryPointAnalyticsManagerFactory : Function2<Scope, ParametersHolder, ChannelEntryPointAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ChannelEntryPointAnalyticsManager {
        // The AnalyticsManager lookup passes no qualifier and no parameters, so the scope's
        // unqualified definition is injected. The parameters given to invoke are never read.
        return ChannelEntryPointAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
