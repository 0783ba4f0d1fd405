/*
 * Builds an AnalyticsManagerImpl for Koin from six collaborators fetched out of the calling scope.
 * The ParametersHolder argument is never read.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.main.analytics.AnalyticsManagerImpl

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object AnalyticsManagerFactory : Function2<Scope, ParametersHolder, AnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): AnalyticsManager {
    // Each scope.get() infers its type from the named argument it fills. If any one of them cannot
    // be resolved, Koin throws before the constructor runs.
    return AnalyticsManagerImpl(
      appAnalyticsTracker = scope.get(),
      appActivityAreaInfoRepository = scope.get(),
      subscriptionManager = scope.get(),
      authProvider = scope.get(),
      appConfigProvider = scope.get(),
      channelAiGenAnalyticsHelper = scope.get(),
    )
  }
}
