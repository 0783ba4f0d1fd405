/*
 * Holds one layout flag for a tab and round-trips it through a Parcel as a single int.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TabConfig(
    val keepOnSameLine: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // true is stored as 1 and false as 0, and the constructor treats any nonzero int as true.
        parcel.writeInt(if (keepOnSameLine) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabConfig> {
        override fun createFromParcel(parcel: Parcel): TabConfig {
            return TabConfig(parcel)
        }

        override fun newArray(size: Int): Array<TabConfig?> {
            return arrayOfNulls(size)
        }
    }
}
