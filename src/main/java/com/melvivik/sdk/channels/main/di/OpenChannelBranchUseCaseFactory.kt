/*
 * Supplies a Koin definition function: because the object implements (Scope, ParametersHolder) ->
 * ChannelContentDeeplinkOpenChannelBranchUseCase, it can be passed wherever Koin expects a
 * definition lambda. It fetches seven branch use cases from the resolving scope and hands them to
 * the open-channel use case. Each of these types must already be defined in that scope, otherwise
 * resolution fails when this runs.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExamPrepBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExploreAssetBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExploreBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkFlashcardsBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkLastSavedBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkLearnBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkMyCourseBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkOpenChannelBranchUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Singleton definition that builds the open-channel deeplink use case from its branch use cases.
internal object OpenChannelBranchUseCaseFactory :
    (Scope, ParametersHolder) -> ChannelContentDeeplinkOpenChannelBranchUseCase {
    /**
     * parameters is never read, so values passed at injection time have no effect on the result.
     */
    override fun invoke(
        dependencyScope: Scope,
        parameters: ParametersHolder
    ): ChannelContentDeeplinkOpenChannelBranchUseCase {
        // Arguments are passed by position, so their order must follow the constructor's parameter
        // order; each get uses no qualifier and resolves the default definition of its type.
        return ChannelContentDeeplinkOpenChannelBranchUseCase(
            dependencyScope.get<ChannelContentDeeplinkMyCourseBranchUseCase>(),
            dependencyScope.get<ChannelContentDeeplinkLearnBranchUseCase>(),
            dependencyScope.get<ChannelContentDeeplinkFlashcardsBranchUseCase>(),
            dependencyScope.get<ChannelContentDeeplinkExploreBranchUseCase>(),
            dependencyScope.get<ChannelContentDeeplinkExploreAssetBranchUseCase>(),
            dependencyScope.get<ChannelContentDeeplinkExamPrepBranchUseCase>(),
            dependencyScope.get<ChannelContentDeeplinkLastSavedBranchUseCase>()
        )
    }

}
