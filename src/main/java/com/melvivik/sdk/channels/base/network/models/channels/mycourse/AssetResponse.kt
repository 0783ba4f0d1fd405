/*
 * Describes one course asset as Gson parses it from JSON, joining the asset's own data with its
 * topic and chapter context; lists of these make up the sections of
 * MyCourseRecommendationsResponse.
 */
package com.melvivik.sdk.channels.base.network.models.channels.mycourse

import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetTypeResponse
import com.melvivik.sdk.channels.base.network.models.channels.ChannelContentTypeResponse

import com.google.gson.annotations.SerializedName

data class AssetResponse(
    @SerializedName("assetId")
    val assetId: String,
    @SerializedName("type")
    val type: MyCourseAssetTypeResponse,
    @SerializedName("assetType")
    val assetType: ChannelAssetTypeResponse?,
    @SerializedName("assetDuration")
    val assetDuration: String?,
    @SerializedName("thumbUrl")
    val thumbUrl: String?,
    @SerializedName("assetTitle")
    val assetTitle: String?,
    @SerializedName("assetContentType")
    val assetContentType: ChannelContentTypeResponse?,
    @SerializedName("topicId")
    val topicId: String,
    @SerializedName("topicTitle")
    val topicTitle: String,
    @SerializedName("chapterTitle")
    val chapterTitle: String,
    @SerializedName("assetCompleted")
    val assetCompleted: Boolean?,
    @SerializedName("assetUrl")
    val assetUrl: String?,
    @SerializedName("assetSeoUrl")
    val assetSeoUrl: String?,
    @SerializedName("topicDuration")
    val topicDuration: String?,
    @SerializedName("numOfAssets")
    val numOfAssets: Int?,
    @SerializedName("progress")
    val progress: Int?
)
