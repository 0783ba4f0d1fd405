/*
 * Builds an EnrollmentRepository by resolving RepositoriesFactory and three collaborators from the
 * Koin scope: the local channels data source, the Pearson remote data source and an ErrorHandler.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EnrollmentRepositoryDefinition: Function2<Scope, ParametersHolder, EnrollmentRepository> {
    /**
     * Dependencies go in the factory method's order: local, then remote, then the error handler.
     * Each one is the unqualified default binding, and an unbound type makes Koin throw.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): EnrollmentRepository =
        (scope.get(RepositoriesFactory::class, null, null) as RepositoriesFactory).getEnrollmentRepository(
            scope.get(ChannelsLocalDataSource::class, null, null) as ChannelsLocalDataSource,
            scope.get(PearsonChannelsRemoteDataSource::class, null, null) as PearsonChannelsRemoteDataSource,
            scope.get(ErrorHandler::class, null, null) as ErrorHandler
        )
}
