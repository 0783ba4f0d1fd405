/*
 * Returns a new ChannelContentDeeplinkExploreBranchUseCase on each invocation; its constructor
 * takes no arguments, so nothing is resolved from the scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExploreBranchUseCase

internal object DomainModuleDefinition3 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ChannelContentDeeplinkExploreBranchUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ChannelContentDeeplinkExploreBranchUseCase {
        return ChannelContentDeeplinkExploreBranchUseCase()
    }
}
