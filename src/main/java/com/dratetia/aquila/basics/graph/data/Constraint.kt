package com.dratetia.aquila.basics.graph.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The range of a [Variable] and its current value. */
@Parcelize
class Constraint(
    @JvmField var min: Float = 0f,
    @JvmField var max: Float = 0f,
    @JvmField var value: Float = 0f,
) : Parcelable
