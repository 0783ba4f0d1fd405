/*
 * Koin definition that creates a SelectTocItemAnalyticsManager around the AnalyticsManager
 * provided by the scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.SelectTocItemAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object SelectTocItemAnalyticsManagerFactory: Function2<Scope, ParametersHolder, SelectTocItemAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): SelectTocItemAnalyticsManager {
    // Nothing from params is used. The only input comes from the single scope lookup.
    return SelectTocItemAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }
}
