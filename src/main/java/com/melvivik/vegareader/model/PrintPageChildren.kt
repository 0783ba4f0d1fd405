/*
 * Describes one print page entry as eight optional string fields and parcels them as eight
 * consecutive strings. The secondary constructor reads the fields in the same order that
 * writeToParcel writes them, and CREATOR.createFromParcel only calls that constructor. Adding or
 * moving a field therefore needs matching edits in both places.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class PrintPageChildren(
        var csgReferenceId:String? = null,
        var pageId:String? = null,
        var pageNo:String? = null,
        var pageNumberUrn:String? = null,
        var pageTitle:String? = null,
        var pageUri:String? = null,
        var playOrder:String? = null,
        var type:String? = null
): Parcelable {
    /**
     * Each read fills the primary constructor argument at the same position, from csgReferenceId
     * first to type last.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * writeString accepts null and readString returns it as null, so absent fields survive a round
     * trip unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(csgReferenceId)
        parcel.writeString(pageId)
        parcel.writeString(pageNo)
        parcel.writeString(pageNumberUrn)
        parcel.writeString(pageTitle)
        parcel.writeString(pageUri)
        parcel.writeString(playOrder)
        parcel.writeString(type)
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintPageChildren> {
        override fun createFromParcel(parcel: Parcel): PrintPageChildren {
            return PrintPageChildren(parcel)
        }

        override fun newArray(size: Int): Array<PrintPageChildren?> {
            return arrayOfNulls(size)
        }
    }

}
