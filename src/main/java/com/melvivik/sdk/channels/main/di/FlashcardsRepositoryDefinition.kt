/*
 * Supplies Koin with a FlashcardsRepository from RepositoriesFactory, wiring in a remote
 * flashcards source, the local channels source and an error handler, each resolved from the
 * calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val FlashcardsRepositoryDefinition: Scope.(ParametersHolder) ->
FlashcardsRepository = {
    get<RepositoriesFactory>().getFlashcardsRepository(
        flashcardsRemoteDataSource = get(),
        channelsLocalDataSource = get(),
        errorHandler = get(),
    )
}
