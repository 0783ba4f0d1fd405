package com.dratetia.aquila.basics.graph.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** An input of a [Graph]: which [variable] the reader edits and with which widget. */
@Parcelize
class Input(
    @JvmField var variable: String? = null,
    @JvmField var type: Type? = null,
) : Parcelable {

    enum class Type {
        @SerializedName("slider") SLIDER,
        @SerializedName("numeric") NUMERIC,
    }
}
