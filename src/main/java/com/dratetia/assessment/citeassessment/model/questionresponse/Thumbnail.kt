/*
 * Holds an image's id, type, source, height and width as nullable strings and carries them through
 * an Android Parcel. A Parcel stores no field names, so writeToParcel and the nested Creator must
 * handle the five values in the same order. CREATOR exposes that Creator to the platform, which
 * uses it to rebuild instances.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class Thumbnail(
        var id: String? = null,
        var type: String? = null,
        var src: String? = null,
        var height: String? = null,
        var width: String? = null) : Parcelable {

    /**
     * Writes the fields in constructor order. Parcel.writeString accepts null, so a missing value
     * comes back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(type)
        out.writeString(src)
        out.writeString(height)
        out.writeString(width)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Thumbnail> {
        override fun createFromParcel(parcel: Parcel): Thumbnail {
            // Reads the values in write order: id, type, src, height, width. Reordering either
            // side would swap values without any error.
            return Thumbnail(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Thumbnail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Thumbnail> = Creator()
    }
}
