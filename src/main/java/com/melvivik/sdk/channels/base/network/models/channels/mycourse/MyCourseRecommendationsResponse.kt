/*
 * Holds two asset lists from one response, jumpBackIn and recommendedNext, each made of
 * AssetResponse items.
 */
package com.melvivik.sdk.channels.base.network.models.channels.mycourse

import com.google.gson.annotations.SerializedName

data class MyCourseRecommendationsResponse(
    @SerializedName("jumpBackIn")
    val jumpBackIn: List<AssetResponse>,
    @SerializedName("recommendedNext")
    val recommendedNext: List<AssetResponse>
)
