/*
 * Koin definition that builds a ChannelContentScreenFlashcardsAnalyticsMediator around the
 * flashcards analytics manager provided by the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenFlashcardsAnalyticsMediator

import org.koin.core.parameter.ParametersHolder


import org.koin.core.scope.Scope

internal object ChannelContentScreenFlashcardsAnalyticsMediatorFactory : Function2<Scope, ParametersHolder, ChannelContentScreenFlashcardsAnalyticsMediator> {
  /**
   * Each call constructs a fresh mediator, and anything passed in params is ignored.
   */
  override fun invoke(
    scope: Scope,
    params: ParametersHolder
  ): ChannelContentScreenFlashcardsAnalyticsMediator = ChannelContentScreenFlashcardsAnalyticsMediator(
    flashcardsAnalyticsManager = scope.get(),
  )
}
