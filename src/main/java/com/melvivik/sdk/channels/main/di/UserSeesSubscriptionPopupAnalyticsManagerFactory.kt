/*
 * Koin definition that constructs a UserSeesSubscriptionPopupAnalyticsManager on top of the
 * AnalyticsManager resolved from the current scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.UserSeesSubscriptionPopupAnalyticsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserSeesSubscriptionPopupAnalyticsManagerFactory : Function2<Scope, ParametersHolder, UserSeesSubscriptionPopupAnalyticsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): UserSeesSubscriptionPopupAnalyticsManager {
        // The dependency is requested by class alone, with null qualifier and null parameters.
        // None of the parameters passed into invoke influence the created manager.
        return UserSeesSubscriptionPopupAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
