/*
 * Koin definition that builds a VideoPlayingAnalyticsManager around the AnalyticsManager obtained
 * from the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.VideoPlayingAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object VideoPlayingAnalyticsManagerFactory: Function2<Scope, ParametersHolder, VideoPlayingAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): VideoPlayingAnalyticsManager {
    // Only the scope is read. The ParametersHolder argument is ignored, so runtime parameters
    // cannot change the result.
    return VideoPlayingAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }
}
