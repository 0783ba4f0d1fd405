/*
 * Builds a MyCourseRepository by resolving RepositoriesFactory plus an AuthProvider,
 * MyCourseRemoteDataSource, ChannelsLocalDataSource and ChannelProgressRepository from the Koin
 * scope and passing them to getMyCourseRepository.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.MyCourseRemoteDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.MyCourseRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MyCourseRepositoryDefinition: Function2<Scope, ParametersHolder, MyCourseRepository> {
    /**
     * ChannelProgressRepository is itself a repository looked up in the same scope, so its
     * definition must be resolvable wherever this one runs. Arguments follow the factory method's
     * order, and any unbound type makes Koin throw.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MyCourseRepository =
        (scope.get(RepositoriesFactory::class, null, null) as RepositoriesFactory).getMyCourseRepository(
            scope.get(AuthProvider::class, null, null) as AuthProvider,
            scope.get(MyCourseRemoteDataSource::class, null, null) as MyCourseRemoteDataSource,
            scope.get(ChannelsLocalDataSource::class, null, null) as ChannelsLocalDataSource,
            scope.get(ChannelProgressRepository::class, null, null) as ChannelProgressRepository
        )
}
