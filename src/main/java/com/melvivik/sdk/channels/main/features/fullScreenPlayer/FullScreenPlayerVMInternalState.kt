/*
 * Holds the full-screen player view model's internal state as one immutable data class whose
 * defaults describe a fresh session: an empty asset, the AI_TUTOR entry point and no location,
 * search term, tab or practice.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.VideoAssetData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenVideoEntryPoint

/**
 * copy() is shallow, so each copied state shares the same lastPlaybackPositions map, and writing
 * to it changes every state.
 */
data class FullScreenPlayerVMInternalState(
    val entryPoint: FullScreenVideoEntryPoint = FullScreenVideoEntryPoint.AI_TUTOR,
    val asset: VideoAssetData = VideoAssetData.ofEmpty(),
    val locationData: VideoAssetData.LocationData? = null,
    val lastPlaybackPositions: MutableMap<String, Float> = mutableMapOf(),
    val channelProgressUpdated: Boolean = false,
    val lastMeaningfulAssetId: String? = null,
    val searchTerm: String? = null,
    val activeTab: ChannelType? = null,
    val practiceId: String? = null
)
