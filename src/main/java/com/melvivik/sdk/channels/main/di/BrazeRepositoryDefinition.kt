/*
 * Supplies Koin with a BrazeRepository built by RepositoriesFactory, whose remote data source is
 * resolved from the same scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.BrazeRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val BrazeRepositoryDefinition: Scope.(ParametersHolder) -> BrazeRepository = {
    get<RepositoriesFactory>().getBrazeRepository(
        brazeRemoteDataSource = get(),
    )
}
