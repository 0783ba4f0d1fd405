package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExamPrepAssetBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExamPrepBranchUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory object for creating instances of [ChannelContentDeeplinkExamPrepBranchUseCase].
 * This is used by the Dependency Injection framework.
 */
internal object ChannelContentDeeplinkExamPrepBranchUseCaseFactory : Function2<Scope, ParametersHolder, ChannelContentDeeplinkExamPrepBranchUseCase> {

    /**
     * Creates an instance of [ChannelContentDeeplinkExamPrepBranchUseCase].
     * @param scope The DI scope.
     * @param parameters The DI parameters.
     * @return A new instance of [ChannelContentDeeplinkExamPrepBranchUseCase].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ChannelContentDeeplinkExamPrepBranchUseCase = ChannelContentDeeplinkExamPrepBranchUseCase(
        examPrepAssetBranchUseCase = scope.get(ChannelContentDeeplinkExamPrepAssetBranchUseCase::class, null, null) // Injects ChannelContentDeeplinkExamPrepAssetBranchUseCase
    )
}
