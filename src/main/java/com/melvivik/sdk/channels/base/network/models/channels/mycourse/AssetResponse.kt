package com.melvivik.sdk.channels.base.network.models.channels.mycourse

import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetTypeResponse
import com.melvivik.sdk.channels.base.network.models.channels.ChannelContentTypeResponse

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Only assetId, type, topicId, topicTitle and chapterTitle are non-null; every other field may be
 * null. Durations are kept as strings rather than numbers, and progress may be null.
 */
data class AssetResponse(
    @JsonName("assetId")
    val assetId: String,
    @JsonName("type")
    val type: MyCourseAssetTypeResponse,
    @JsonName("assetType")
    val assetType: ChannelAssetTypeResponse?,
    @JsonName("assetDuration")
    val assetDuration: String?,
    @JsonName("thumbUrl")
    val thumbUrl: String?,
    @JsonName("assetTitle")
    val assetTitle: String?,
    @JsonName("assetContentType")
    val assetContentType: ChannelContentTypeResponse?,
    @JsonName("topicId")
    val topicId: String,
    @JsonName("topicTitle")
    val topicTitle: String,
    @JsonName("chapterTitle")
    val chapterTitle: String,
    @JsonName("assetCompleted")
    val assetCompleted: Boolean?,
    @JsonName("assetUrl")
    val assetUrl: String?,
    @JsonName("assetSeoUrl")
    val assetSeoUrl: String?,
    @JsonName("topicDuration")
    val topicDuration: String?,
    @JsonName("numOfAssets")
    val numOfAssets: Int?,
    @JsonName("progress")
    val progress: Int?
)
