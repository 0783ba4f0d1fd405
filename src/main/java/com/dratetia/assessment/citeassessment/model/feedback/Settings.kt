/*
 * Holds scoring and delivery settings and copies them through a Parcel as a float, an int and
 * three strings.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

data class Settings(
    var maxScore: Float = 0f,
    var maxAttempts: Int = 0,
    var playMode: String? = null,
    var grading: String? = null,
    var deliveryMode: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(maxScore)
        parcel.writeInt(maxAttempts)
        parcel.writeString(playMode)
        parcel.writeString(grading)
        parcel.writeString(deliveryMode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            // Constructor arguments are evaluated in order, so these reads follow the write order:
            // maxScore, maxAttempts, playMode, grading, deliveryMode. Swapping two reads would mix
            // up the three strings.
            return Settings(
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }

}
