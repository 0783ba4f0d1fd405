/*
 * Carries a reading position as eight nullable strings that can pass between Android components
 * through a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order. CREATOR is what the platform calls to rebuild instances.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class Location() : Parcelable {

    var activity: String? = null
    var type: String? = null
    var id: String? = null
    var displayTitle: String? = null
    var offset: String? = null
    var updatedTime: String? = null
    var audioIndex: String? = null
    var duration: String? = null


    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering either side
     * shifts every value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        activity = parcel.readString()
        type = parcel.readString()
        id = parcel.readString()
        displayTitle = parcel.readString()
        offset = parcel.readString()
        updatedTime = parcel.readString()
        audioIndex = parcel.readString()
        duration = parcel.readString()

    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activity)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(displayTitle)
        parcel.writeString(offset)
        parcel.writeString(updatedTime)
        parcel.writeString(audioIndex)
        parcel.writeString(duration)
    }

   companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(parcel)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }

}
