/*
 * Lists the asset kinds Gson accepts for AssetResponse.type, each mapped from the same JSON
 * string.
 */
package com.melvivik.sdk.channels.base.network.models.channels.mycourse

import com.google.gson.annotations.SerializedName

enum class MyCourseAssetTypeResponse {
    @SerializedName("GUIDED")
    GUIDED,

    @SerializedName("EXPLORE")
    EXPLORE,

    @SerializedName("EXAM_PREP")
    EXAM_PREP
}
