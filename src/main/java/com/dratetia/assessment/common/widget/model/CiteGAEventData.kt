/*
 * Carries four optional event strings and lets them travel through a Parcel. The Parcel
 * constructor reads the values in the same order that writeToParcel writes them, so changing one
 * order without the other would put values in the wrong fields.
 */
package com.dratetia.assessment.common.widget.model

import android.os.Parcel
import android.os.Parcelable

data class CiteGAEventData(
    var screenTitle: String? = null,
    var playMode: String? = null,
    var deliveryMode: String? = null,
    var assessmentItemId: String? = null,
) : Parcelable {

    /**
     * readString may return null, which matches the nullable fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(screenTitle)
        parcel.writeString(playMode)
        parcel.writeString(deliveryMode)
        parcel.writeString(assessmentItemId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform looks up a Parcelable's Creator under the name CREATOR. newArray returns an
     * all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CiteGAEventData> {
        override fun createFromParcel(parcel: Parcel): CiteGAEventData {
            return CiteGAEventData(parcel)
        }

        override fun newArray(size: Int): Array<CiteGAEventData?> {
            return arrayOfNulls(size)
        }
    }
}
