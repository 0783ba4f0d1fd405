package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.UserSeesSubscriptionPopupAnalyticsManager
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for UserSeesSubscriptionPopupAnalyticsManager. It ignores parameters and builds a new
 * manager on each call from the scope's AnalyticsManager.
 */
internal object UserSeesSubscriptionPopupAnalyticsManagerFactory : Function2<DependencyScope, DefinitionParameters, UserSeesSubscriptionPopupAnalyticsManager> {
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters
    ): UserSeesSubscriptionPopupAnalyticsManager {
        return UserSeesSubscriptionPopupAnalyticsManager(
            scope.get(AnalyticsManager::class, null, null),
        )
    }

}
