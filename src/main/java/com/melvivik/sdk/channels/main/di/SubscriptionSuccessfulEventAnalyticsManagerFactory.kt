/*
 * Koin definition that creates a SubscriptionSuccessfulEventAnalyticsManager wired to the
 * AnalyticsManager found in the scope that calls it.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.SubscriptionSuccessfulEventAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscriptionSuccessfulEventAnalyticsManagerFactory : Function2<Scope, ParametersHolder, SubscriptionSuccessfulEventAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SubscriptionSuccessfulEventAnalyticsManager {
        // Resolution uses only the class, passing null for qualifier and parameters. The scope's
        // unqualified AnalyticsManager definition is what gets injected, and invoke's parameters
        // are ignored.
        return SubscriptionSuccessfulEventAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
