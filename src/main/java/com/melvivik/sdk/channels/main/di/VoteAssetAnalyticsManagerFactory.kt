package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.voting.VoteAssetAnalyticsManager
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for VoteAssetAnalyticsManager. It wraps the scope's AnalyticsManager and ignores the
 * parameters argument.
 */
internal object VoteAssetAnalyticsManagerFactory : Function2<DependencyScope, DefinitionParameters, VoteAssetAnalyticsManager> {
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters
    ): VoteAssetAnalyticsManager {
        return VoteAssetAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
