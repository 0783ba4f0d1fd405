/*
 * Koin definition that creates a SelectPracticeFlowAnalyticsManager wired to the scope's
 * AnalyticsManager. The params argument is ignored.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.SelectPracticeFlowAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

/**
 * Implements Function2 so the object fits wherever Koin expects a definition taking a scope and
 * parameters.
 */
internal object SelectPracticeFlowAnalyticsManagerFactory: Function2<Scope, ParametersHolder, SelectPracticeFlowAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): SelectPracticeFlowAnalyticsManager {
    return SelectPracticeFlowAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }
}
