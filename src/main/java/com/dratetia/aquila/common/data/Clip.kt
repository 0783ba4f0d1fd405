/*
 * Holds a named clip with in and out times as strings. Gson reads the times from JSON keys "in"
 * and "out", which are Kotlin keywords and so cannot be property names. The clip is parcelled as
 * four nullable strings.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Clip(
        val id: String?,
        val name: String?,
        @SerializedName("in")
        val inTime: String?,
        @SerializedName("out")
        val outTime: String?

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The read order in Creator must match this sequence: id, name, in, out.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(inTime)
        parcel.writeString(outTime)
    }

    class Creator : Parcelable.Creator<Clip> {
        override fun createFromParcel(parcel: Parcel): Clip {
            return Clip(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Clip?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Exposed as a static field so the Parcelable framework can find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Clip> = Creator()
    }
}
