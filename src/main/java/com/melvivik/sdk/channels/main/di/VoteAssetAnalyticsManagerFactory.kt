/*
 * Koin definition that builds a VoteAssetAnalyticsManager around the AnalyticsManager available in
 * the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.voting.VoteAssetAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VoteAssetAnalyticsManagerFactory : Function2<Scope, ParametersHolder, VoteAssetAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): VoteAssetAnalyticsManager {
        // The lookup carries no qualifier or parameters, so an unqualified AnalyticsManager must
        // be resolvable here. The incoming parameters holder goes unused.
        return VoteAssetAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
