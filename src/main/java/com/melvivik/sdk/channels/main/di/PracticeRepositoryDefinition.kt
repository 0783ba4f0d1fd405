/*
 * Builds a PracticeRepository by passing a PracticeRemoteDataSource from the Koin scope to
 * RepositoriesFactory.getPracticeRepository.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.network.services.channels.PracticeRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.PracticeRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PracticeRepositoryDefinition: Function2<Scope, ParametersHolder, PracticeRepository> {
    /**
     * The factory is resolved before the data source. Both are unqualified default bindings, and
     * Koin throws if either one is missing.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PracticeRepository =
        (scope.get(RepositoriesFactory::class, null, null) as RepositoriesFactory)
            .getPracticeRepository(scope.get(PracticeRemoteDataSource::class, null, null) as PracticeRemoteDataSource)
}
