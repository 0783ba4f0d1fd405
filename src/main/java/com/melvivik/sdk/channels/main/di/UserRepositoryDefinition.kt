package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.network.services.channels.UserRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.UserRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Builds UserRepository through RepositoriesFactory, needing only the UserRemoteDataSource binding
 * besides the factory itself.
 */
internal object UserRepositoryDefinition: Function2<DependencyScope, DefinitionParameters, UserRepository> {
    override fun invoke(scope: DependencyScope, parameters: DefinitionParameters): UserRepository =
        (scope.get(RepositoriesFactory::class, null, null) as RepositoriesFactory)
            .getUserRepository(scope.get(UserRemoteDataSource::class, null, null) as UserRemoteDataSource)
}
