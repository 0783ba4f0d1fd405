package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExamPrepAssetBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExamPrepBranchUseCase
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory object for creating instances of [ChannelContentDeeplinkExamPrepBranchUseCase].
 * This is used by the Dependency Injection framework.
 */
internal object ChannelContentDeeplinkExamPrepBranchUseCaseFactory : Function2<DependencyScope, DefinitionParameters, ChannelContentDeeplinkExamPrepBranchUseCase> {

    /**
     * Creates an instance of [ChannelContentDeeplinkExamPrepBranchUseCase].
     * @param scope The DI scope.
     * @param parameters The DI parameters.
     * @return A new instance of [ChannelContentDeeplinkExamPrepBranchUseCase].
     */
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters,
    ): ChannelContentDeeplinkExamPrepBranchUseCase = ChannelContentDeeplinkExamPrepBranchUseCase(
        examPrepAssetBranchUseCase = scope.get(ChannelContentDeeplinkExamPrepAssetBranchUseCase::class, null, null) // Injects ChannelContentDeeplinkExamPrepAssetBranchUseCase
    )
}
