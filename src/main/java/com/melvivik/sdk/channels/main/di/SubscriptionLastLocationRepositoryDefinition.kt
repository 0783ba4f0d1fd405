/*
 * Supplies Koin with a SubscriptionLastLocationRepository that RepositoriesFactory builds over the
 * scope's subscription last-location storage; no network source is passed in.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SubscriptionLastLocationRepositoryDefinition: Scope.(ParametersHolder) ->
SubscriptionLastLocationRepository = {
    get<RepositoriesFactory>().getSubscriptionLastLocationRepository(
        subscriptionLastLocationStorage = get(),
    )
}
