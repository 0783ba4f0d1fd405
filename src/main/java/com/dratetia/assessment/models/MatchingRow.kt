/*
 * Holds one row of matching columns and parcels it as a null flag, the column count and each
 * column written inline by MatchingColumn. MatchingLayout reads and writes these rows in place, so
 * any change to this layout shifts every field read after it.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

class MatchingRow(
        var cols:List<MatchingColumn>? = null):Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchingRow> {
            override fun createFromParcel(source: Parcel): MatchingRow {
                var cols: MutableList<MatchingColumn>? = null
                // Flag 0 means cols was null. For example, a row with two columns is written as 1,
                // 2, then both columns.
                if (source.readInt() != 0) {
                    val colSize = source.readInt()
                    cols = ArrayList(colSize)
                    for (index in 0 until colSize) {
                        cols.add(MatchingColumn.CREATOR.createFromParcel(source))
                    }
                }

                return MatchingRow(cols)
            }

            override fun newArray(size: Int): Array<MatchingRow?> =
                    arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {

        when (cols) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(cols!!.size)
                for (element in cols!!) {
                    element.writeToParcel(dest, flags)
                }
            }
        }
    }
}
