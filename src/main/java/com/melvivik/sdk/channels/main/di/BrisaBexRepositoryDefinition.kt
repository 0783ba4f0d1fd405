package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.network.services.channels.BrisaBexRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.BrisaBexRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BrisaBexRepository from the scope's BrisaBexRemoteDataSource, so this definition changes
 * only when that factory method's parameters change.
 */
internal object BrisaBexRepositoryDefinition : Function2<Scope, ParametersHolder, BrisaBexRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BrisaBexRepository =
        (scope.get(RepositoriesFactory::class, null, null) as RepositoriesFactory)
            .getBrisaBexRepository(scope.get(BrisaBexRemoteDataSource::class, null, null) as BrisaBexRemoteDataSource)
}
