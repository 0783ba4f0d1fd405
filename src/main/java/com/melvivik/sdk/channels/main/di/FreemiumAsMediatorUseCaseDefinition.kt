/*
 * Wraps a FreemiumInteractor in a FreemiumAsMediatorUseCase. domainModule declares both as
 * factories, so each new use case gets its own new interactor instance.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FreemiumAsMediatorUseCaseDefinition : Function2<Scope, ParametersHolder, FreemiumAsMediatorUseCase> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = FreemiumAsMediatorUseCase(scope.get<FreemiumInteractor>(null, null))
}
