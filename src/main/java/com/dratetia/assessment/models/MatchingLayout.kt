/*
 * Describes a matching layout as a type string plus a list of MatchingRow, and parcels it as the
 * string, a null flag, a row count and each row written inline. Each row in turn writes its own
 * columns, so the whole grid is flattened in row order and rebuilt by nested CREATOR calls.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

class MatchingLayout ( val layoutType:String? = null,  var rows: List<MatchingRow>? = null): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchingLayout> {
            override fun createFromParcel(source: Parcel): MatchingLayout {
                val layoutType = source.readString()

                var rows: MutableList<MatchingRow>? = null
                // A zero flag restores rows as null. Otherwise the count read next sizes the list
                // and drives the loop.
                if (source.readInt() != 0) {
                    val rowsSize = source.readInt()
                    rows = ArrayList(rowsSize)
                    for (index in 0 until rowsSize) {
                        rows.add(MatchingRow.CREATOR.createFromParcel(source))
                    }
                }

                return MatchingLayout(layoutType, rows)
            }

            override fun newArray(size: Int): Array<MatchingLayout?> =
                    arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(layoutType)

        when (rows) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(rows!!.size)
                for (element in rows!!) {
                    element.writeToParcel(dest, flags)
                }
            }
        }
    }
}
