/*
 * Holds book and product strings plus a list of PrintPageChildren, and moves them through a Parcel
 * by hand. writeToParcel writes the eight fields, and the secondary constructor reads them back in
 * the same order.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class VrPrintPageNumber(
    var assetType: String? = null,
    var bookId: String? = null,
    var children: MutableList<PrintPageChildren>? = null,
    var lastUpdatedDateTime: String? = null,
    var productId: String ?= null,
    var productModel: String ?= null,
    var productPlatformCode: String ?= null,
    var serverUpdatedDateTime: String ?= null
) : Parcelable {
    /**
     * A Parcel stores no field names, so these reads must follow writeToParcel's order exactly;
     * swapping two lines would shift every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(PrintPageChildren.CREATOR),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(assetType)
        parcel.writeString(bookId)
        // createTypedArrayList with PrintPageChildren.CREATOR in the constructor rebuilds this
        // list, and a null list comes back as null.
        parcel.writeTypedList(children)
        parcel.writeString(lastUpdatedDateTime)
        parcel.writeString(productId)
        parcel.writeString(productModel)
        parcel.writeString(productPlatformCode)
        parcel.writeString(serverUpdatedDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VrPrintPageNumber> {
        override fun createFromParcel(parcel: Parcel): VrPrintPageNumber {
            return VrPrintPageNumber(parcel)
        }

        override fun newArray(size: Int): Array<VrPrintPageNumber?> {
            return arrayOfNulls(size)
        }
    }
}
