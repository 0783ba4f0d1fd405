/*
 * Koin definition that wraps the scope's AnalyticsManager in a new AudioPlayingAnalyticsManager on
 * every invoke. The passed parameters are unused.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.AudioPlayingAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object AudioPlayingAnalyticsManagerFactory: Function2<Scope, ParametersHolder, AudioPlayingAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): AudioPlayingAnalyticsManager {
    return AudioPlayingAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }
}
