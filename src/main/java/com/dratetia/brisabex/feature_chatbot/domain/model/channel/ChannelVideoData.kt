/*
 * Immutable holder for one channel video entry; every property is nullable and defaults to null,
 * so callers can pass any subset by name.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.channel

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.VideoOrQuestionAssetData

data class ChannelVideoData(
    val id: String? = null,
    val intentType: String? = null,
    val containerOrder: String? = null,
    val topic: String? = null,
    val assetData: VideoOrQuestionAssetData? = null,
    val chapter: String? = null,
    val searchTerm: String? = null
)
