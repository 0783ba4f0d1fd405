/*
 * Koin definition that supplies a SelectVideoAssetAnalyticsManager, fetching its AnalyticsManager
 * from the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.SelectVideoAssetAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object SelectVideoAssetAnalyticsManagerFactory: Function2<Scope, ParametersHolder, SelectVideoAssetAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): SelectVideoAssetAnalyticsManager {
    // Koin throws during this call if the scope cannot resolve an AnalyticsManager, so no instance
    // is returned in that case.
    return SelectVideoAssetAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }
}
