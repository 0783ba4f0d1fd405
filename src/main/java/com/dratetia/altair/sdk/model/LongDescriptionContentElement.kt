/*
 * An element carrying one long description string. It is parceled after the base Element fields
 * and read back in the same order by the Parcel constructor.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

class LongDescriptionContentElement() : Element() {
    /**
     * May be null; writeString and readString carry null through the parcel unchanged.
     */
    var longDescription: String? = null
    override fun getViewType(): Int
        = 1052

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(longDescription)
    }

    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        longDescription = parcel.readString()
    }

    companion object {
        @JvmField val CREATOR = LongDescriptionContentElementCreator()
    }
    class LongDescriptionContentElementCreator : Parcelable.Creator<LongDescriptionContentElement> {
        override fun createFromParcel(parcel: Parcel): LongDescriptionContentElement {
            return LongDescriptionContentElement(parcel)
        }

        override fun newArray(size: Int): Array<LongDescriptionContentElement?> {
            return arrayOfNulls(size)
        }
    }
}
