/*
 * Builds a CommentsRepository by resolving RepositoriesFactory and CommentsRemoteDataSource from
 * the Koin scope and handing the data source to the factory.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.network.services.channels.CommentsRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.CommentsRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommentsRepositoryDefinition: Function2<Scope, ParametersHolder, CommentsRepository> {
    /**
     * Both lookups pass no qualifier and no parameters, so each takes the default binding, and
     * Koin throws if that type is not registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CommentsRepository =
        (scope.get(RepositoriesFactory::class, null, null) as RepositoriesFactory)
            .getCommentsRepository(scope.get(CommentsRemoteDataSource::class, null, null) as CommentsRemoteDataSource)
}
