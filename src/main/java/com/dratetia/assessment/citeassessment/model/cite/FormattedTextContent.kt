/*
 * Holds one block of formatted text (a subtype, optional numbering with a start value, a language
 * name and its lines) and moves it through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order: a string, a nullable Boolean,
 * a nullable Int, a string and a string list.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcel
import android.os.Parcelable

 data class FormattedTextContent(var subType: String? = null,
                                 var numbered: Boolean? = null,
                                 var startValue: Int? = null,
                                 var programLanguage: String? = null,
                                 var lines: List<String>? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subType)

        // A nullable primitive is written as a presence flag, then its value only when present:
        // null writes just 0, and false writes 1 then 0.
        if (numbered == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (numbered!!) 1 else 0)
        }

        if (startValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(startValue!!)
        }

        dest.writeString(programLanguage)
        dest.writeStringList(lines)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormattedTextContent> = object : Parcelable.Creator<FormattedTextContent> {
            override fun createFromParcel(`in`: Parcel): FormattedTextContent {
                // Arguments are evaluated left to right, so reads follow the write order; each
                // value readInt runs only after a nonzero flag, so a null field consumes one int
                // and a present field consumes two.
                return FormattedTextContent(`in`.readString(),
                        if (`in`.readInt() == 0) null else `in`.readInt() != 0,
                        if (`in`.readInt() == 0) null else `in`.readInt(),
                        `in`.readString(),
                        `in`.createStringArrayList())
            }

            override fun newArray(size: Int): Array<FormattedTextContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
