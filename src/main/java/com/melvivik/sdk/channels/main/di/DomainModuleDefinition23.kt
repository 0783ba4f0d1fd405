package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.completion.CompletionAssetsRepository
import com.melvivik.sdk.channels.main.features.completion.GetChannelAssetCompletionInfoUseCase

/**
 * Single-dependency factory: only CompletionAssetsRepository is resolved from scope, and params is
 * never read.
 */
internal object DomainModuleDefinition23 : Function2<y60.a_2, v60.a_2, GetChannelAssetCompletionInfoUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): GetChannelAssetCompletionInfoUseCase {
        return GetChannelAssetCompletionInfoUseCase(
            scope.f(CompletionAssetsRepository::class, null, null)
        )
    }
}
