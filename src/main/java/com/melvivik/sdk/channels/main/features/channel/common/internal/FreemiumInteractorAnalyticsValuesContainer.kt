/*
 * Groups the analytics values that travel with each playback position change sent to the freemium
 * interactor.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp

/**
 * Only the flow label and concept title may be null.
 */
data class FreemiumInteractorAnalyticsValuesContainer(
  val channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
  val chapterTitle: String,
  val topicTitle: String,
  val conceptTitle: String?,
  val locationInApp: VideoEventLocationInApp
)
