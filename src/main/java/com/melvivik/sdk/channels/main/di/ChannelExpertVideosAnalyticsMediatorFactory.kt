/*
 * Koin definition that assembles a ChannelExpertVideosAnalyticsMediator from three collaborators
 * resolved from the calling scope. Injected parameters are ignored.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.mediators.ChannelExpertVideosAnalyticsMediator

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object ChannelExpertVideosAnalyticsMediatorFactory : Function2<Scope, ParametersHolder, ChannelExpertVideosAnalyticsMediator> {
  /**
   * The three lookups run in argument order, left to right. The first missing definition stops
   * construction with a Koin exception.
   */
  override fun invoke(scope: Scope, params: ParametersHolder): ChannelExpertVideosAnalyticsMediator =
    ChannelExpertVideosAnalyticsMediator(
      studyChannelAnalyticsManager = scope.get(),
      expertVideosAnalyticsManager = scope.get(),
      brazeEventsManager = scope.get(),
    )
}
