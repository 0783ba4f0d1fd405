/*
 * Wraps an optional list of SortingData so it can pass through an Android Parcel. The writer puts
 * down a presence flag, then a count, then each element through SortingData's own writer. CREATOR
 * reads these back in the same order, so the two sides must stay in step.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

data class SortingDataTitle(
    var inlineContents: List<SortingData>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = inlineContents
        // A leading flag marks whether the list is present at all
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count goes before the elements so the reader knows how many to read back.
            parcel.writeInt(list.size)
            for (data in list) {
                data.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SortingDataTitle> {
        override fun createFromParcel(parcel: Parcel): SortingDataTitle {
            val list: ArrayList<SortingData>?
            if (parcel.readInt() == 0) {
                list = null
            } else {
                val size = parcel.readInt()
                list = ArrayList(size)
                var i = 0
                // Reads exactly size elements, so a count of 3 calls createFromParcel three times.
                while (i != size) {
                    list.add(SortingData.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
            return SortingDataTitle(list)
        }

        override fun newArray(size: Int): Array<SortingDataTitle?> {
            return arrayOfNulls(size)
        }
    }

}
