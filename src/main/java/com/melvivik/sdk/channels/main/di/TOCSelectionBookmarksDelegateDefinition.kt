/*
 * Supplies Koin with a TOCSelectionBookmarksDelegate, obtained through the factory's
 * getChannelHasVisitedDelegate method from the scope's TOC selection local data source and auth
 * provider.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.delegate.channelHasVisited.TOCSelectionBookmarksDelegate
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val TOCSelectionBookmarksDelegateDefinition: Scope.(ParametersHolder) ->
TOCSelectionBookmarksDelegate = {
    get<RepositoriesFactory>().getChannelHasVisitedDelegate(
        tocSelectionLocalDataSource = get(),
        authProvider = get(),
    )
}
