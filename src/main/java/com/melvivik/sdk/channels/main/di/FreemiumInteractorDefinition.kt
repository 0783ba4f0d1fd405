/*
 * Builds the freemium interactor, which domainModule declares as a factory. It combines the user
 * assets repository, the subscription manager, three asset-count analytics managers and the
 * anonymous-user check. Every dependency is resolved from the calling scope each time an
 * interactor is created.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository
import com.melvivik.sdk.channels.main.analytics.freemium.FreemiumAssetsCountAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.MlmAssetsCountAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.freemium.NonAuthFreemiumAssetCountAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractor
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorImpl
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Typed as FreemiumInteractor, so the Impl is bound under the interface.
 * FreemiumAsMediatorUseCaseDefinition relies on that binding.
 */
internal object FreemiumInteractorDefinition : Function2<Scope, ParametersHolder, FreemiumInteractor> {
  /**
   * Each interactor is new, but the FreemiumSubscriptionManager it receives is the single that
   * domainModule declares, so every interactor shares that manager's state.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) = FreemiumInteractorImpl(scope.get<FreemiumUserAssetsRepository>(null, null), scope.get<FreemiumSubscriptionManager>(null, null), scope.get<FreemiumAssetsCountAnalyticsManager>(null, null), scope.get<MlmAssetsCountAnalyticsManager>(null, null), scope.get<NonAuthFreemiumAssetCountAnalyticsManager>(null, null), scope.get<IsUserAnonymousUseCase>(null, null))
}
