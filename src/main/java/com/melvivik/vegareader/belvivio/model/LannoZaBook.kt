/*
 * Holds three nullable strings for a book and lets them travel between Android components as a
 * Parcelable. CREATOR hands each parcel to the secondary constructor, which reads the fields back
 * in the same order that writeToParcel wrote them.
 */
package com.melvivik.vegareader.belvivio.model

import android.os.Parcel
import android.os.Parcelable

class LannoZaBook() : Parcelable {

    var indexId: String? = null
    var lannoZaPath: String? = null
    var lannoZaMediaPath: String? = null

    constructor(parcel: Parcel) : this() {
        indexId = parcel.readString()
        lannoZaPath = parcel.readString()
        lannoZaMediaPath = parcel.readString()
    }

    /**
     * Keep this write order in step with the constructor's reads, or values would land in the
     * wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(indexId)
        parcel.writeString(lannoZaPath)
        parcel.writeString(lannoZaMediaPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LannoZaBook> {
        override fun createFromParcel(parcel: Parcel): LannoZaBook {
            return LannoZaBook(parcel)
        }

        override fun newArray(size: Int): Array<LannoZaBook?> {
            return arrayOfNulls(size)
        }
    }
}
