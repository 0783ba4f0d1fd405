package com.dratetia.aquila.basics.graph.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A variable of the graph's data table; [constraints] hold its range and current value. */
@Parcelize
class Variable(
    @JvmField var id: String? = null,
    @JvmField var label: String? = null,
    @JvmField var decimals: Int = 0,
    @JvmField var constraints: Constraint? = null,
) : Parcelable {

    fun getConstraintValue(): Float = constraints?.value ?: 0f

    /** True when [value] lies in the constraint's range, or when the variable has no range. */
    fun isWithInRange(value: Float): Boolean {
        val c = constraints ?: return true
        return value >= c.min && value <= c.max
    }
}
