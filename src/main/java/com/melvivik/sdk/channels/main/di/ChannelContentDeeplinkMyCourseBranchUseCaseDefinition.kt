/*
 * Gives Koin a ChannelContentDeeplinkMyCourseBranchUseCase that needs no dependencies.
 * domainModule registers it as a single, so one instance is created and shared by all callers.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkMyCourseBranchUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChannelContentDeeplinkMyCourseBranchUseCaseDefinition : Function2<Scope, ParametersHolder, ChannelContentDeeplinkMyCourseBranchUseCase> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = ChannelContentDeeplinkMyCourseBranchUseCase()
}
