/*
 * Describes one channel asset as Gson reads it from JSON, with each property bound to its JSON key
 * by @SerializedName and its kind and content category taken from the enums of this package.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.google.gson.annotations.SerializedName

/**
 * Only id, assetType and refSimilarProblemId lack defaults; params keeps free-form values in
 * Gson's default types, so a JSON number arrives as a Double.
 */
data class ChannelAssetResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val assetType: ChannelAssetTypeResponse,
    @SerializedName("hidden")
    val hidden: Boolean? = null,
    @SerializedName("params")
    val params: Map<String, Any>? = null,
    @SerializedName("content_type")
    val contentType: ChannelContentTypeResponse? = null,
    @SerializedName("refSimilarProblemId")
    val refSimilarProblemId: String,
    @SerializedName("refTextbooks")
    val refTextbooks: List<RefTexbookResponse>? = null,
    @SerializedName("creator")
    val creator: ChannelCreator? = null
)
