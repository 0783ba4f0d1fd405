/*
 * Gives Koin a ChannelContentDeeplinkLearnBranchUseCase that needs no dependencies. domainModule
 * registers it as a single, so one instance is created and shared by all callers.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkLearnBranchUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChannelContentDeeplinkLearnBranchUseCaseDefinition : Function2<Scope, ParametersHolder, ChannelContentDeeplinkLearnBranchUseCase> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = ChannelContentDeeplinkLearnBranchUseCase()
}
