/*
 * Supplies Koin with an UpdateTimeComparatorDelegate that RepositoriesFactory builds from an
 * update-time source and an update-time storage for channels and practice assets, both from the
 * scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.delegate.UpdateTimeComparatorDelegate
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val UpdateTimeComparatorDelegateDefinition:
    Scope.(ParametersHolder) -> UpdateTimeComparatorDelegate = {
    get<RepositoriesFactory>().getUpdateTimeComparatorDelegate(
        channelsAndPracticeAssetUpdateTimeSource = get(),
        channelsAndPracticeAssetUpdateTimeStorage = get(),
    )
}
