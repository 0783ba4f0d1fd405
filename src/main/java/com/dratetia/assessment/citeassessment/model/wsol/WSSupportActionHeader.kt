/*
 * Pairs an optional header option with a flag that marks an ended group, and makes the pair
 * parcelable; both fields are mutable, so a header can change after it is built.
 */
package com.dratetia.assessment.citeassessment.model.wsol

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.wsol.lib.core.model.external.WSSupportOption

data class WSSupportActionHeader(var headerText: WSSupportOption? = null,
                                var isGroupEnded: Boolean = false) : Parcelable {

    /**
     * Reads the header option with this class's class loader, which must be able to load the
     * option's type, and then reads the flag int, where nonzero means true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(WSSupportActionHeader::class.java.classLoader),
            parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(headerText, flags)
        parcel.writeInt(if (isGroupEnded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WSSupportActionHeader> {
        override fun createFromParcel(parcel: Parcel): WSSupportActionHeader {
            return WSSupportActionHeader(parcel)
        }

        override fun newArray(size: Int): Array<WSSupportActionHeader?> {
            return arrayOfNulls(size)
        }
    }

}
