/*
 * Groups substeps under a separator flag and parcels the flag as 1 or 0, then the substep count,
 * then each substep through Substep's own writeToParcel.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable

data class SubstepGroup(
    val showSeparator: Boolean,
    val substeps: List<Substep>
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(if (showSeparator) 1 else 0)
            writeInt(substeps.size)
            substeps.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<SubstepGroup> {
        override fun createFromParcel(parcel: Parcel): SubstepGroup = parcel.run {
            // Reads in write order: flag, then count, then that many substeps from
            // Substep.CREATOR; a count of zero gives an empty list.
            val showSeparator = readInt() != 0
            val substeps = List(readInt()) {
                Substep.CREATOR.createFromParcel(this)
            }
            SubstepGroup(showSeparator, substeps)
        }

        override fun newArray(size: Int): Array<SubstepGroup?> {
            return arrayOfNulls(size)
        }
    }
}
