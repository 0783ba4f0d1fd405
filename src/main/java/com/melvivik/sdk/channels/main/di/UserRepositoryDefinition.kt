/*
 * Builds a UserRepository by passing a UserRemoteDataSource from the Koin scope to
 * RepositoriesFactory.getUserRepository.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.network.services.channels.UserRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.UserRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserRepositoryDefinition: Function2<Scope, ParametersHolder, UserRepository> {
    /**
     * If either lookup returns the wrong type, the cast fails with ClassCastException before the
     * factory method is called.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserRepository =
        (scope.get(RepositoriesFactory::class, null, null) as RepositoriesFactory)
            .getUserRepository(scope.get(UserRemoteDataSource::class, null, null) as UserRemoteDataSource)
}
