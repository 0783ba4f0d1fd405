/*
 * Request body naming a viewed asset by chapter, topic and asset id, plus one of three view types.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed

import com.google.gson.annotations.SerializedName

data class AssetViewedRequestDto(
    @SerializedName("chapterId")
    val chapterId: String,
    @SerializedName("topicId")
    val topicId: String,
    @SerializedName("assetId")
    val assetId: String,
    @SerializedName("type")
    val type: TYPE
) {
    enum class TYPE {
        GUIDED, EXPLORE, EXAM_PREP
    }
}
