/*
 * Koin definition that gives a SelectFlashcardsFlowAnalyticsManager its single dependency, the
 * scope's AnalyticsManager. Injected parameters are left unread.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.SelectFlashcardsFlowAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object SelectFlashcardsFlowAnalyticsManagerFactory: Function2<Scope, ParametersHolder, SelectFlashcardsFlowAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): SelectFlashcardsFlowAnalyticsManager {
    // If no AnalyticsManager definition is reachable from this scope, Koin throws here.
    return SelectFlashcardsFlowAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }
}
