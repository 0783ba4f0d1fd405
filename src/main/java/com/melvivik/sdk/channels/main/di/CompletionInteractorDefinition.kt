/*
 * Builds the completion interactor from the completion assets repository and two analytics
 * managers. domainModule declares it as a factory, so each lookup gets a fresh instance.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.completion.CompletionAssetsRepository
import com.melvivik.sdk.channels.main.analytics.completion.CompletionAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.completion.ResetAnswerAnalyticsManager
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Because the declared type is CompletionInteractor, Koin binds CompletionInteractorImpl under the
 * interface. Callers must request CompletionInteractor; a lookup by the Impl type finds no binding
 * here.
 */
internal object CompletionInteractorDefinition : Function2<Scope, ParametersHolder, CompletionInteractor> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = CompletionInteractorImpl(scope.get<CompletionAssetsRepository>(null, null), scope.get<CompletionAnalyticsManager>(null, null), scope.get<ResetAnswerAnalyticsManager>(null, null))
}
