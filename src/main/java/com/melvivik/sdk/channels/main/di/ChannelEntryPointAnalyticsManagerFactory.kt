package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.ChannelEntryPointAnalyticsManager
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for ChannelEntryPointAnalyticsManager. It wraps the scope's AnalyticsManager and ignores
 * the parameters argument.
 */
internal object ChannelEntryPointAnalyticsManagerFactory : Function2<DependencyScope, DefinitionParameters, ChannelEntryPointAnalyticsManager> {
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters
    ): ChannelEntryPointAnalyticsManager {
        return ChannelEntryPointAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
