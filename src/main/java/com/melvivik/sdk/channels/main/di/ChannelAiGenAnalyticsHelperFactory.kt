/*
 * Koin definition that creates a ChannelAiGenAnalyticsHelper with its no-argument constructor.
 * Neither the scope nor the parameters are read, so it resolves nothing.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.analytics.ChannelAiGenAnalyticsHelper

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object ChannelAiGenAnalyticsHelperFactory : Function2<Scope, ParametersHolder, ChannelAiGenAnalyticsHelper> {
  override fun invoke(scope: Scope, params: ParametersHolder): ChannelAiGenAnalyticsHelper = ChannelAiGenAnalyticsHelper()
}
