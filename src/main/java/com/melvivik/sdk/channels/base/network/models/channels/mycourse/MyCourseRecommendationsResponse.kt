package com.melvivik.sdk.channels.base.network.models.channels.mycourse

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Both lists are non-null and share the same AssetResponse shape.
 */
data class MyCourseRecommendationsResponse(
    @JsonName("jumpBackIn")
    val jumpBackIn: List<AssetResponse>,
    @JsonName("recommendedNext")
    val recommendedNext: List<AssetResponse>
)
