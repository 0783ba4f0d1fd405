/*
 * Koin definition that constructs a NonAuthPopupAnalyticsManager, injecting the AnalyticsManager
 * the calling scope resolves.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.nonauth.NonAuthPopupAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NonAuthPopupAnalyticsManagerFactory : Function2<Scope, ParametersHolder, NonAuthPopupAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): NonAuthPopupAnalyticsManager {
        // The single dependency is looked up without qualifier or parameters. If no unqualified
        // AnalyticsManager is reachable from this scope, Koin throws instead of returning.
        return NonAuthPopupAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
