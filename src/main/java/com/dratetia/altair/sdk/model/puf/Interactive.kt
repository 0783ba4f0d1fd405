/*
 * Holds an interactive item's type, id and resource path and parcels them as three strings, with
 * writeToParcel and InteractiveCreator both using the order type, interactiveId, resourcePath.
 */
package com.dratetia.altair.sdk.model.puf

import android.os.Parcel
import android.os.Parcelable

class Interactive : Parcelable {
    private var type: String? = null
    private var interactiveId: String? = null
    val resourcePath: String?

    constructor(type: String? = null, interactiveId: String? = null, resourcePath: String? = null) {
        this.type = type
        this.interactiveId = interactiveId
        this.resourcePath = resourcePath
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(interactiveId)
        parcel.writeString(resourcePath)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Interactive> = InteractiveCreator()
    }

    class InteractiveCreator : Parcelable.Creator<Interactive> {
        override fun createFromParcel(parcel: Parcel): Interactive {
            // Kotlin evaluates arguments left to right, so the three reads line up with the write
            // order.
            return Interactive(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Interactive?> {
            val result = arrayOfNulls<Interactive>(size)
            return result
        }

    }
}
