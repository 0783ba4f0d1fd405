/*
 * Holds, as one immutable value, the chosen asset with its channel, chapter, topic, search and
 * entry point context for a full screen playback.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelFlowAnalyticLabel
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenVideoEntryPoint

/**
 * Only activeTab has a default, so every other field, including the nullable section, label,
 * searchTerm and practiceId, must be passed explicitly, null where absent.
 */
data class FullScreenPlayerAnalyticsParams(
    val chosenAsset: ChannelAsset,
    val channelId: String,
    val channelTitle: String,
    val channelSection: ChannelContentSource?,
    val channelFlowAnalyticLabel: ChannelFlowAnalyticLabel?,
    val activeTab: ChannelType? = null,
    val chapterTitle: String,
    val topicTitle: String,
    val entryPoint: FullScreenVideoEntryPoint,
    val searchTerm: String?,
    val practiceId: String?
)
