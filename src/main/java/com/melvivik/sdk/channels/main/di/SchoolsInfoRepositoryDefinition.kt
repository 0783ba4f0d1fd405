/*
 * Supplies Koin with a SchoolsInfoRepository that RepositoriesFactory builds around a single
 * remote data source resolved from the scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.SchoolsInfoRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SchoolsInfoRepositoryDefinition: Scope.(ParametersHolder) ->
SchoolsInfoRepository = {
    get<RepositoriesFactory>().getSchoolsInfoRepository(
        remoteDataSource = get(),
    )
}
