/*
 * Holds a preformatted block of text lines with an optional subtype, numbering flag, start value
 * and language, and copies it through an Android Parcel. writeToParcel and createFromParcel must
 * handle the fields in the same order: subType, then a presence flag and value for numbered, then
 * the same for startValue, then programLanguage, and finally the lines list.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PreFormattedTextContent(
    var subType: String? = null,
    var numbered: Boolean? = null,
    var startValue: Int? = null,
    var programLanguage: String? = null,
    var lines: List<String>? = null
) : CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subType)
        // A 0 marks null, and otherwise a 1 comes before the value, so null, false and true stay
        // distinct; false is written as 1 then 0.
        if (numbered == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (numbered == true) 1 else 0)
        }
        if (startValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(startValue!!)
        }
        parcel.writeString(programLanguage)
        parcel.writeStringList(lines)
    }

    companion object CREATOR : Parcelable.Creator<PreFormattedTextContent> {
        override fun createFromParcel(parcel: Parcel): PreFormattedTextContent {
            // Each presence-flag readInt must run before its value readInt, and Kotlin evaluates
            // the arguments left to right, which keeps the order that writeToParcel used.
            return PreFormattedTextContent(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<PreFormattedTextContent?> {
            return arrayOfNulls(size)
        }
    }
}
