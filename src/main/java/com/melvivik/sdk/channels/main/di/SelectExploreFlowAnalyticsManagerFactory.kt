/*
 * Koin definition that produces a SelectExploreFlowAnalyticsManager, handing it whatever
 * AnalyticsManager the scope resolves.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.SelectExploreFlowAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object SelectExploreFlowAnalyticsManagerFactory: Function2<Scope, ParametersHolder, SelectExploreFlowAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): SelectExploreFlowAnalyticsManager {
    // A new instance is created on each invoke. Whether Koin reuses it depends on how this factory
    // is registered.
    return SelectExploreFlowAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }
}
