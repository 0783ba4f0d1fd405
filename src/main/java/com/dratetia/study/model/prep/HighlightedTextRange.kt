/*
 * Moves a highlighted text selection across Android parcels, including its anchors, offsets,
 * math-markup counters, selected resource ids and two flags. writeToParcel writes the twelve
 * fields in declaration order, and Creator.createFromParcel reads them back in that same order, so
 * the two must always change together.
 */
package com.dratetia.study.model.prep

import android.os.Parcel
import android.os.Parcelable

data class HighlightedTextRange(
    val title: String? = null,
    val start: String? = null,
    val end: String? = null,
    val startOffset: String? = null,
    val endOffset: String? = null,
    val mathmlCount: Int = 0,
    val mathmlLength: Int = 0,
    val mathmlStartCount: Int = 0,
    val mathmlStartLength: Int = 0,
    val selectedResourceIds: ArrayList<String>? = null,
    val isFromWeb: Boolean = false,
    val isV2MathmlAnnotation: Boolean = false
) : Parcelable {

    /**
     * Each value sits at a fixed position in the parcel, so adding or reordering a write without
     * the matching read shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(start)
        parcel.writeString(end)
        parcel.writeString(startOffset)
        parcel.writeString(endOffset)
        parcel.writeInt(mathmlCount)
        parcel.writeInt(mathmlLength)
        parcel.writeInt(mathmlStartCount)
        parcel.writeInt(mathmlStartLength)
        // When the list is null, createStringArrayList on the reading side also returns null,
        // which keeps a null list separate from an empty one.
        parcel.writeStringList(selectedResourceIds)
        // Each flag is stored as 1 or 0, and the reader counts any nonzero int as true.
        parcel.writeInt(if (isFromWeb) 1 else 0)
        parcel.writeInt(if (isV2MathmlAnnotation) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HighlightedTextRange> {
        override fun createFromParcel(parcel: Parcel): HighlightedTextRange {
            return HighlightedTextRange(
                title = parcel.readString(),
                start = parcel.readString(),
                end = parcel.readString(),
                startOffset = parcel.readString(),
                endOffset = parcel.readString(),
                mathmlCount = parcel.readInt(),
                mathmlLength = parcel.readInt(),
                mathmlStartCount = parcel.readInt(),
                mathmlStartLength = parcel.readInt(),
                selectedResourceIds = parcel.createStringArrayList(),
                isFromWeb = parcel.readInt() != 0,
                isV2MathmlAnnotation = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<HighlightedTextRange?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks when it
         * unparcels this type.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HighlightedTextRange> = Creator()
    }
}
