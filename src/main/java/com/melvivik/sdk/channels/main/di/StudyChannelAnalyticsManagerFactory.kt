/*
 * Koin definition that constructs a StudyChannelAnalyticsManager from the calling scope's
 * AnalyticsManager.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object StudyChannelAnalyticsManagerFactory: Function2<Scope, ParametersHolder, StudyChannelAnalyticsManager> {
  override fun invoke(scope: Scope, params: ParametersHolder): StudyChannelAnalyticsManager {
    // Each invoke yields a new instance. Whether it is shared is decided by how the factory is
    // declared to Koin.
    return StudyChannelAnalyticsManager(
      analyticsManager = scope.get(),
    )
  }

}
