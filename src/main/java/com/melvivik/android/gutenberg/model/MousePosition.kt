/*
 * Holds a nullable X and Y coordinate pair as floats, read by Gson.
 */
package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName

data class MousePosition(
    @SerializedName("positionX")
    var positionX: Float? = null,
    @SerializedName("positionY")
    var positionY: Float? = null,
)
