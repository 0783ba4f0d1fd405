/*
 * Registers the concrete McqSolutionRepositoryImpl that RepositoriesFactory builds from a network
 * config provider and the local channels source.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.network.services.channels.McqSolutionRepositoryImpl
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The factory result is cast down, so if the factory returns any other implementation this throws
 * ClassCastException.
 */
internal val McqSolutionRepositoryImplDefinition: Scope.(ParametersHolder) ->
McqSolutionRepositoryImpl = {
    get<RepositoriesFactory>().getMcqSolutionRepository(
        networkConfigProvider = get(),
        channelsLocalDataSource = get(),
    ) as McqSolutionRepositoryImpl
}
