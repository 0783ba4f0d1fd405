/*
 * Koin definition that produces a UserSeesRegistrationPopupAnalyticsManager, handing it the
 * AnalyticsManager resolved from the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.UserSeesRegistrationPopupAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserSeesRegistrationPopupAnalyticsManagerFactory : Function2<Scope, ParametersHolder, UserSeesRegistrationPopupAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): UserSeesRegistrationPopupAnalyticsManager {
        // AnalyticsManager is fetched unqualified and without parameters. Koin throws here if the
        // scope cannot reach such a definition, and the parameters holder is never consulted.
        return UserSeesRegistrationPopupAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
