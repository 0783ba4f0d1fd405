/*
 * Koin definition that creates a CompletionAnalyticsManager on top of the AnalyticsManager found
 * in the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.completion.CompletionAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompletionAnalyticsManagerFactory : Function2<Scope, ParametersHolder, CompletionAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CompletionAnalyticsManager {
        // No qualifier or parameters are passed to the lookup, and invoke ignores its own
        // parameters. Every call simply injects whatever unqualified AnalyticsManager the scope
        // supplies.
        return CompletionAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
