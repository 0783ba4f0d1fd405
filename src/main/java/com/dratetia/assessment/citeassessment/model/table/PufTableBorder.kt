/*
 * Carries a table border's width, colour and frame through an Android Parcel. It writes the width
 * as an int and then the two nullable strings, and createFromParcel reads them back in that same
 * order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * This class will hold the Table border details
 */
data class PufTableBorder(val borderwidth: Int = 0, val bordercolor: String?= null, val frame: String ?= null): PufCiteContent(){

    companion object CREATOR : Parcelable.Creator<PufTableBorder> {
        override fun createFromParcel(parcel: Parcel): PufTableBorder {
            return PufTableBorder(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PufTableBorder?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // borderwidth is non-null, so unlike the nullable fields elsewhere it needs no presence
        // flag.
        parcel.writeInt(borderwidth)
        parcel.writeString(bordercolor)
        parcel.writeString(frame)
    }
}
