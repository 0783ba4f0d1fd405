/*
 * Supplies Koin with a StartStudiesRepository from RepositoriesFactory, given the scope's
 * start-your-studies remote data source and its Gson instance.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.StartStudiesRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val StartStudiesRepositoryDefinition: Scope.(ParametersHolder) ->
StartStudiesRepository = {
    get<RepositoriesFactory>().getStartStudiesRepository(
        startYourStudiesRemoteDataSource = get(),
        gson = get(),
    )
}
