/*
 * Lets an annotation link, with an optional chain of nested sub-links, pass through Android
 * parcels. writeToParcel writes id, data, a 0/1 flag, then the sub-link recursively, and
 * createFromParcel reads them back in that same order.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

data class AnnotationLink(
    val id: String = "",
    val data: String? = null,
    val subLink: AnnotationLink? = null
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AnnotationLink> = Creator()
    }

    class Creator : Parcelable.Creator<AnnotationLink> {
        override fun createFromParcel(parcel: Parcel): AnnotationLink {
            return AnnotationLink(
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else AnnotationLink.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AnnotationLink?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(data)
        // The 0/1 flag must match the readInt check in createFromParcel. For a chain A→B, the
        // parcel holds A's id, A's data, 1, B's id, B's data, 0.
        if (subLink == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            subLink.writeToParcel(dest, flags)
        }
    }
}
