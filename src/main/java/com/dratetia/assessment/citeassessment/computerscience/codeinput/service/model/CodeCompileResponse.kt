/*
 * Carries a compile result (type, id, status and output lines) as a Parcelable: writeToParcel
 * stores the fields in a fixed order, and CREATOR rebuilds the object through the Parcel
 * constructor.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model

import android.os.Parcel
import android.os.Parcelable

internal data class CodeCompileResponse(
    var type: String? = null,
    var id: String? = null,
    val status: String? = null,
    var output: List<String>? = null,

) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: type, id, status, then output. Changing one
     * side without the other shifts every field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(status)
        parcel.writeStringList(output)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CodeCompileResponse> {
        override fun createFromParcel(parcel: Parcel): CodeCompileResponse {
            return CodeCompileResponse(parcel)
        }

        override fun newArray(size: Int): Array<CodeCompileResponse?> {
            return arrayOfNulls(size)
        }
    }
}
