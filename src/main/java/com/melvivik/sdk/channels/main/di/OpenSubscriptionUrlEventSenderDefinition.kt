/*
 * Builds the sender for the open-subscription-URL event from the app config provider, the auth
 * provider, the SDK event dispatcher and the last-location repository. domainModule registers it
 * as a single under the OpenSubscriptionUrlEventSender interface.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.config.AppConfigProvider
import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenSubscriptionUrlEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenSubscriptionUrlEventSenderImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OpenSubscriptionUrlEventSenderDefinition : Function2<Scope, ParametersHolder, OpenSubscriptionUrlEventSender> {
  /**
   * Arguments are passed in constructor order: config, auth, dispatcher, then repository. Changing
   * the order of the Impl's parameters means changing these gets to match.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) = OpenSubscriptionUrlEventSenderImpl(scope.get<AppConfigProvider>(null, null), scope.get<AuthProvider>(null, null), scope.get<ChannelsSdkEventDispatcher>(null, null), scope.get<SubscriptionLastLocationRepository>(null, null))
}
