/*
 * Builds FreemiumSubscriptionManagerImpl from the subscription repository and the shared data
 * holder. domainModule registers it as a single, so the one instance is shared by every
 * FreemiumInteractor.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionRepository
import com.melvivik.sdk.channels.base.storage.shared.SharedDataHolder
import com.melvivik.sdk.channels.main.managers.subscription.FreemiumSubscriptionManagerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The declared type binds the Impl under the FreemiumSubscriptionManager interface, which is the
 * type FreemiumInteractorDefinition requests.
 */
internal object FreemiumSubscriptionManagerDefinition : Function2<Scope, ParametersHolder, FreemiumSubscriptionManager> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = FreemiumSubscriptionManagerImpl(scope.get<SubscriptionRepository>(null, null), scope.get<SharedDataHolder>(null, null))
}
