/*
 * Koin definition that builds a LaunchChannelAnalyticsManager on top of the AnalyticsManager found
 * in the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.LaunchChannelAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object LaunchChannelAnalyticsManagerFactory: Function2<Scope, ParametersHolder, LaunchChannelAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): LaunchChannelAnalyticsManager {
    // ParametersHolder is unused, so values passed through parametersOf have no effect here.
    return LaunchChannelAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }

}
