package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both update times default to null when they are not supplied.
 */
data class UpdateTimeResponse(
    @field:c_2("courseUpdateTime") val courseUpdateTime: Long? = null,
    @field:c_2("problemAssetsUpdateTime") val problemAssetsUpdateTime: Long? = null
)
