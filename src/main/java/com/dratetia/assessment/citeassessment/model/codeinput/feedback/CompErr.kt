/*
 * Wraps one optional text value so it can travel through an Android Parcel; createFromParcel reads
 * back the single string that writeToParcel writes, so a null content stays null.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable

data class CompErr(
    val content: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CompErr> {
        override fun createFromParcel(parcel: Parcel): CompErr {
            return CompErr(parcel.readString())
        }

        override fun newArray(size: Int): Array<CompErr?> {
            return arrayOfNulls(size)
        }
    }

}
