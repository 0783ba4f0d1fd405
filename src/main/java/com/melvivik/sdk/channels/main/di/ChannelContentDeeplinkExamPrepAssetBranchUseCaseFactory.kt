package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExamPrepAssetBranchUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory object for creating instances of [ChannelContentDeeplinkExamPrepAssetBranchUseCase].
 * This is used by the Dependency Injection framework.
 */
internal object ChannelContentDeeplinkExamPrepAssetBranchUseCaseFactory :
    Function2<Scope, ParametersHolder, ChannelContentDeeplinkExamPrepAssetBranchUseCase> {

    /**
     * Creates an instance of [ChannelContentDeeplinkExamPrepAssetBranchUseCase].
     *
     * @param scope The DI scope.
     * @param parameters The DI parameters.
     * @return A new instance of [ChannelContentDeeplinkExamPrepAssetBranchUseCase].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ChannelContentDeeplinkExamPrepAssetBranchUseCase =
        ChannelContentDeeplinkExamPrepAssetBranchUseCase()
}
