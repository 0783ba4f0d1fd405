package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExamPrepAssetBranchUseCase
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory object for creating instances of [ChannelContentDeeplinkExamPrepAssetBranchUseCase].
 * This is used by the Dependency Injection framework.
 */
internal object ChannelContentDeeplinkExamPrepAssetBranchUseCaseFactory :
    Function2<DependencyScope, DefinitionParameters, ChannelContentDeeplinkExamPrepAssetBranchUseCase> {

    /**
     * Creates an instance of [ChannelContentDeeplinkExamPrepAssetBranchUseCase].
     *
     * @param scope The DI scope.
     * @param parameters The DI parameters.
     * @return A new instance of [ChannelContentDeeplinkExamPrepAssetBranchUseCase].
     */
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters,
    ): ChannelContentDeeplinkExamPrepAssetBranchUseCase =
        ChannelContentDeeplinkExamPrepAssetBranchUseCase()
}
