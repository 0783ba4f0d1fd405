/*
 * Koin definition that constructs a SelectPracticeAssetAnalyticsManager from the AnalyticsManager
 * in the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object SelectPracticeAssetAnalyticsManagerFactory: Function2<Scope, ParametersHolder, SelectPracticeAssetAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): SelectPracticeAssetAnalyticsManager {
    // The requested type is inferred from the named argument, so scope.get() needs no explicit
    // type parameter.
    return SelectPracticeAssetAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }
}
