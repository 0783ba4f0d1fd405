package com.melvivik.android.gutenberg.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both coordinates are nullable Floats, and a no-argument instance holds neither.
 */
data class MousePosition(
    @c_2("positionX")
    var positionX: Float? = null,
    @c_2("positionY")
    var positionY: Float? = null,
)
