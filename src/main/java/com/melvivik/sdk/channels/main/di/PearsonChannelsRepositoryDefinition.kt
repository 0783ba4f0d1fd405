/*
 * Supplies Koin with a PearsonChannelsRepository that RepositoriesFactory builds from ten
 * scope-resolved collaborators, among them remote and local channel sources, update-time
 * comparison and storage, Gson, a shared data holder, two course mapper sets and an analytics
 * helper.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val PearsonChannelsRepositoryDefinition: Scope.(ParametersHolder) ->
PearsonChannelsRepository = {
    get<RepositoriesFactory>().getPearsonChannelsRepository(
        pearsonChannelsRemoteDataSource = get(),
        channelsLocalDataSource = get(),
        authProvider = get(),
        updateTimeComparatorDelegate = get(),
        channelsAndPracticeAssetUpdateTimeStorage = get(),
        gson = get(),
        sharedDataHolder = get(),
        channelsResponseToCoursePojoMappers = get(),
        channelsResponseToProCoursePojoMappers = get(),
        channelAiGenAnalyticsHelper = get(),
    )
}
