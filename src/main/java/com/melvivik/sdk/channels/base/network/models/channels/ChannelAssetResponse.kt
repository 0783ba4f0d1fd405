package com.melvivik.sdk.channels.base.network.models.channels

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only id, assetType and refSimilarProblemId must be supplied; every other field defaults to null
 * when omitted.
 */
data class ChannelAssetResponse(
    @c_2("id")
    val id: String,
    @c_2("type")
    val assetType: ChannelAssetTypeResponse,
    @c_2("hidden")
    val hidden: Boolean? = null,
    @c_2("params")
    val params: Map<String, Any>? = null,
    @c_2("content_type")
    val contentType: ChannelContentTypeResponse? = null,
    @c_2("refSimilarProblemId")
    val refSimilarProblemId: String,
    @c_2("refTextbooks")
    val refTextbooks: List<RefTexbookResponse>? = null,
    @c_2("creator")
    val creator: ChannelCreator? = null
)
