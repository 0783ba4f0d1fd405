package com.dratetia.aquila.basics.graph.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The chart of a [Graph]: its axes, looked up by id ("x", "y"). */
@Parcelize
class Chart(
    @JvmField var axes: MutableList<Axis>? = null,
) : Parcelable {

    fun getAxis(id: String): Axis? = axes?.firstOrNull { id.equals(it.id, ignoreCase = true) }
}
