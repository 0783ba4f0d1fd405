package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExploreAssetBranchUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory object to create instances of [ChannelContentDeeplinkExploreAssetBranchUseCase].
 * This is used by the DI framework to provide the use case.
 */
internal object ChannelContentDeeplinkExploreAssetBranchUseCaseFactory :
    Function2<Scope, ParametersHolder, ChannelContentDeeplinkExploreAssetBranchUseCase> {

    /**
     * Creates an instance of [ChannelContentDeeplinkExploreAssetBranchUseCase] with its default arguments.
     *
     * @param scope The DI scope (not used here).
     * @param parameters The DI parameters passed to this factory.
     * @return An initialized [ChannelContentDeeplinkExploreAssetBranchUseCase].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ChannelContentDeeplinkExploreAssetBranchUseCase =
        ChannelContentDeeplinkExploreAssetBranchUseCase()
}
