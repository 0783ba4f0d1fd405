/*
 * Supplies GetChannelAssetCompletionInfoUseCase with the completion assets repository taken from
 * the given Koin scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.completion.CompletionAssetsRepository
import com.melvivik.sdk.channels.main.features.completion.GetChannelAssetCompletionInfoUseCase

internal object DomainModuleDefinition23 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, GetChannelAssetCompletionInfoUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): GetChannelAssetCompletionInfoUseCase {
        // The repository is the only dependency, and Koin throws rather than passing null if no
        // unqualified binding for it exists.
        return GetChannelAssetCompletionInfoUseCase(
            scope.get(CompletionAssetsRepository::class, null, null)
        )
    }
}
