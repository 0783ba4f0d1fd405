/*
 * Holds the place of a selected text within course, section and page ids, along with an optional
 * HighlightedTextRange and a modification value, and moves it across Android parcels. The writer
 * and Creator go through the fields in the same order, and the nested range is embedded inline
 * behind a presence marker.
 */
package com.dratetia.study.model.prep

import android.os.Parcel
import android.os.Parcelable

data class LocationReference(
    val type: String? = null,
    val courseId: String? = null,
    val courseIdType: String? = null,
    val courseSectionId: String? = null,
    val courseSectionIdType: String? = null,
    val pageId: String? = null,
    val selectedText: String? = null,
    val hasMathml: Boolean = false,
    val highlightedTextRange: HighlightedTextRange? = null,
    val modificationDt: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(courseId)
        parcel.writeString(courseIdType)
        parcel.writeString(courseSectionId)
        parcel.writeString(courseSectionIdType)
        parcel.writeString(pageId)
        parcel.writeString(selectedText)
        parcel.writeInt(if (hasMathml) 1 else 0)
        // The 0 or 1 marker tells the reader whether range fields follow, because a null range
        // writes nothing of its own.
        if (highlightedTextRange == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The range's fields go straight into this parcel with no class name, so the reader
            // has to call HighlightedTextRange.CREATOR directly.
            highlightedTextRange.writeToParcel(parcel, flags)
        }
        // This value is read correctly only after the nested range has consumed exactly the values
        // it wrote.
        parcel.writeString(modificationDt)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<LocationReference> {
        override fun createFromParcel(parcel: Parcel): LocationReference {
            return LocationReference(
                type = parcel.readString(),
                courseId = parcel.readString(),
                courseIdType = parcel.readString(),
                courseSectionId = parcel.readString(),
                courseSectionIdType = parcel.readString(),
                pageId = parcel.readString(),
                selectedText = parcel.readString(),
                hasMathml = parcel.readInt() != 0,
                highlightedTextRange = parcel.readInt().let { flag ->
                    if (flag != 0) HighlightedTextRange.CREATOR.createFromParcel(parcel) else null
                },
                modificationDt = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LocationReference?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationReference> = Creator()
    }
}
