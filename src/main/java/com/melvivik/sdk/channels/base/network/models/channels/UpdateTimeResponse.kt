/*
 * Holds two optional Long update-time values, one for courses and one for problem assets, each
 * left null when its key is absent.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class UpdateTimeResponse(
    @field:SerializedName("courseUpdateTime") val courseUpdateTime: Long? = null,
    @field:SerializedName("problemAssetsUpdateTime") val problemAssetsUpdateTime: Long? = null
)
