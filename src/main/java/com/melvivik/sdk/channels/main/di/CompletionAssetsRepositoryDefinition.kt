/*
 * Supplies Koin with a CompletionAssetsRepository by resolving RepositoriesFactory and passing it
 * four scope-resolved collaborators: the completion assets API, auth provider, error handler and
 * local channels data source.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.completion.CompletionAssetsRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CompletionAssetsRepositoryDefinition: Scope.(ParametersHolder) ->
CompletionAssetsRepository = {
    get<RepositoriesFactory>().getCompletionAssetsInfoRepository(
        completionAssetsApi = get(),
        authProvider = get(),
        errorHandler = get(),
        channelsLocalDataSource = get(),
    )
}
