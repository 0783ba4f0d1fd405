/*
 * Koin definition that creates a BrazeEventsManager wrapping the events tracker resolved from the
 * calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.braze.AppBrazeEventsTracker
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BrazeEventsManagerFactory : Function2<Scope, ParametersHolder, BrazeEventsManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): BrazeEventsManager {
        // The tracker is fetched by class alone, with no qualifier or parameters. The incoming
        // parameters holder is unused, and a missing definition makes Koin throw.
        return BrazeEventsManager(
            scope.get(AppBrazeEventsTracker::class, null, null),
        )
    }

}
