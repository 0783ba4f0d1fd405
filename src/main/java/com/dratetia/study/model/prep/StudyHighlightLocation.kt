/*
 * Wraps an optional location reference and makes it Parcelable. A presence flag is written ahead
 * of the reference so that createFromParcel can rebuild either a null or a filled reference from
 * the same stream.
 */
package com.dratetia.study.model.prep

import android.os.Parcel
import android.os.Parcelable

data class StudyHighlightLocation(
    var locationReference: LocationReference? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The int flag must come before the reference's own data, since CREATOR reads the flag
        // first and only then hands the parcel to LocationReference.CREATOR.
        if (locationReference == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            locationReference?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyHighlightLocation> = object : Parcelable.Creator<StudyHighlightLocation> {
            override fun createFromParcel(parcel: Parcel): StudyHighlightLocation {
                // A leading 0 marks an absent location reference
                return StudyHighlightLocation(
                    if (parcel.readInt() == 0) null else LocationReference.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<StudyHighlightLocation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
