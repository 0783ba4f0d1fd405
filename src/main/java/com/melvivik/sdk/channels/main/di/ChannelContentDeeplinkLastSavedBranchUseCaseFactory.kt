package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkLastSavedBranchUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory object for creating instances of [ChannelContentDeeplinkLastSavedBranchUseCase].
 * This is used by the Dependency Injection framework.
 */
internal object ChannelContentDeeplinkLastSavedBranchUseCaseFactory :
    Function2<Scope, ParametersHolder, ChannelContentDeeplinkLastSavedBranchUseCase> {

    /**
     * Creates an instance of [ChannelContentDeeplinkLastSavedBranchUseCase].
     *
     * @param scope The DI scope (not used here).
     * @param parameters The DI parameters (not used here).
     * @return A new instance of [ChannelContentDeeplinkLastSavedBranchUseCase].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ChannelContentDeeplinkLastSavedBranchUseCase =
        ChannelContentDeeplinkLastSavedBranchUseCase()
}
