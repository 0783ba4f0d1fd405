/*
 * Supplies Koin with a TOCSelectionRepository that RepositoriesFactory builds from local TOC
 * selection and channel bookmark sources plus the auth provider, all resolved from the scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import com.melvivik.sdk.channels.repositories.channels.coursestudy.tocselection.TOCSelectionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val TOCSelectionRepositoryDefinition: Scope.(ParametersHolder) ->
TOCSelectionRepository = {
    get<RepositoriesFactory>().getTOCSelectionRepository(
        tocSelectionLocalDataSource = get(),
        channelBookmarksLocalDataSource = get(),
        authProvider = get(),
    )
}
