/*
 * Describes one column of a matching question: its content blocks plus cell type and bin reference
 * strings, with Parcel support. The list is written as a presence flag, a count and inline
 * MatchingChoiceContent records, followed by the two strings. Reads must follow the same order.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

/**
 * As a plain class rather than a data class, it compares by identity and has no generated copy or
 * toString.
 */
class MatchingColumn(
    var contentList: List<MatchingChoiceContent>? = null,
    val cellType: String? = null,
    val binIdRef: String? = null
): Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (contentList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(contentList!!.size)
            // Written inline with no class header, so each element must be read back with
            // MatchingChoiceContent.CREATOR.createFromParcel.
            contentList?.forEach { it.writeToParcel(out, flags) }
        }
        out.writeString(cellType)
        out.writeString(binIdRef)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchingColumn> = object : Parcelable.Creator<MatchingColumn>
        {
            override fun createFromParcel(parcel: Parcel): MatchingColumn
            {
                val contentSize = parcel.readInt()
                val contentList = if (contentSize == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<MatchingChoiceContent>(size).also {
                        repeat(size) { _ ->
                            it.add(MatchingChoiceContent.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                // These strings come after the whole list, so the list must be fully read first or
                // they pick up list bytes.
                val cellType = parcel.readString()
                val binIdRef = parcel.readString()
                return MatchingColumn(
                    contentList = contentList,
                    cellType = cellType,
                    binIdRef = binIdRef
                )
            }
            override fun newArray(size: Int): Array<MatchingColumn?> = arrayOfNulls(size)
        }
    }
}
