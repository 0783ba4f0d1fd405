/*
 * Holds an answer's type, id and code lines as a Parcelable, so the Parcel constructor and
 * writeToParcel form one round trip through CREATOR.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model

import android.os.Parcel
import android.os.Parcelable

data class ShowAnswer(
    var type: String? = null,
    var id: String? = null,
    var code: List<String>? = null
) : Parcelable {
    /**
     * Field order must match writeToParcel: type, id, then code. A null code list is written and
     * read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeStringList(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowAnswer> {
        override fun createFromParcel(parcel: Parcel): ShowAnswer {
            return ShowAnswer(parcel)
        }

        override fun newArray(size: Int): Array<ShowAnswer?> {
            return arrayOfNulls(size)
        }
    }
}
