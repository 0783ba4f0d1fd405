package com.dratetia.aquila.basics.graph.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One axis of a [Chart]: its label and range. */
@Parcelize
class Axis(
    @JvmField var id: String? = null,
    @JvmField var label: String? = null,
    @JvmField var min: Float = 0f,
    @JvmField var max: Float = 0f,
) : Parcelable
