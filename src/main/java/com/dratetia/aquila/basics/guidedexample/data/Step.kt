/*
 * Wraps a step's substep groups for parceling, writing the group count and then each group through
 * SubstepGroup's own writeToParcel.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable

data class Step(
    val substepGroups: List<SubstepGroup>
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(substepGroups.size)
            substepGroups.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<Step> {
        override fun createFromParcel(parcel: Parcel): Step = parcel.run {
            val substepGroups = List(readInt()) {
                // Groups were written without class names, so each counted entry is rebuilt by
                // calling SubstepGroup.CREATOR directly.
                SubstepGroup.CREATOR.createFromParcel(this)
            }
            Step(substepGroups)
        }

        override fun newArray(size: Int): Array<Step?> {
            return arrayOfNulls(size)
        }
    }
}
