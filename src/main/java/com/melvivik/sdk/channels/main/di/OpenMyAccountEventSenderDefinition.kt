/*
 * Builds the sender for the open-my-account event from the SDK event dispatcher and the
 * last-location repository. domainModule registers it as a single, bound under the
 * OpenMyAccountEventSender interface.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenMyAccountEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenMyAccountEventSenderImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OpenMyAccountEventSenderDefinition : Function2<Scope, ParametersHolder, OpenMyAccountEventSender> {
  /**
   * The last-location repository is also resolved by the deeplinks handler and the subscription
   * URL sender definitions.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) = OpenMyAccountEventSenderImpl(scope.get<ChannelsSdkEventDispatcher>(null, null), scope.get<SubscriptionLastLocationRepository>(null, null))
}
