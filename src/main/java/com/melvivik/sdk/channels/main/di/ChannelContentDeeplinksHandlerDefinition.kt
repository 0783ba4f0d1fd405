/*
 * Builds the ChannelContentDeeplinksHandler, a single in domainModule, from four dependencies
 * resolved in the calling scope: the path-stripping use case, the open-channel branch use case,
 * the last-location repository and a subscription analytics manager.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.main.analytics.freemium.SubscriptionSuccessfulEventAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeeplinksHandler
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkOpenChannelBranchUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.RemoveSchemaAndChannelsFromPathUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChannelContentDeeplinksHandlerDefinition : Function2<Scope, ParametersHolder, ChannelContentDeeplinksHandler> {
  /**
   * Each get passes no qualifier and no parameters, so it takes the default binding of its type. A
   * missing binding fails when the handler is first requested, not when the module loads.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) = ChannelContentDeeplinksHandler(scope.get<RemoveSchemaAndChannelsFromPathUseCase>(null, null), scope.get<ChannelContentDeeplinkOpenChannelBranchUseCase>(null, null), scope.get<SubscriptionLastLocationRepository>(null, null), scope.get<SubscriptionSuccessfulEventAnalyticsManager>(null, null))
}
