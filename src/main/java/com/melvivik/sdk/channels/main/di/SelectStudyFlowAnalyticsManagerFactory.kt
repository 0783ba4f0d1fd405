/*
 * Koin definition that builds a SelectStudyFlowAnalyticsManager with the AnalyticsManager resolved
 * from whichever scope invokes it.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.SelectStudyFlowAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object SelectStudyFlowAnalyticsManagerFactory: Function2<Scope, ParametersHolder, SelectStudyFlowAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): SelectStudyFlowAnalyticsManager {
    // Resolution uses the caller's scope, so the AnalyticsManager definition must be visible from
    // that scope.
    return SelectStudyFlowAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }
}
