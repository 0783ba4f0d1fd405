/*
 * Builds SearchByBookUseCase from the StartStudiesRepository resolved in the calling scope.
 * domainModule registers it as a single, so one instance is created and then shared.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.StartStudiesRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.SearchByBookUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SearchByBookUseCaseDefinition : Function2<Scope, ParametersHolder, SearchByBookUseCase> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = SearchByBookUseCase(scope.get<StartStudiesRepository>(null, null))
}
