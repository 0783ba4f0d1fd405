/*
 * Supplies Koin with a GetClutchVideoCaptionUrlUseCase made by RepositoriesFactory from the
 * scope's network config provider.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.usecases.GetClutchVideoCaptionUrlUseCase
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each get() takes its type from the factory parameter, so a missing Koin definition throws when
 * this lambda runs.
 */
internal val GetClutchVideoCaptionUrlUseCaseDefinition:
    Scope.(ParametersHolder) -> GetClutchVideoCaptionUrlUseCase = {
    get<RepositoriesFactory>().getClutchVideoCaptionsUseCase(
        networkConfigProvider = get(),
    )
}
