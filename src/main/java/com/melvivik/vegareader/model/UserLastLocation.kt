/*
 * Holds a user's last location record as nullable ids, timestamps and a Location list, and makes
 * it Parcelable by hand. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR builds instances from a parcel or allocates arrays.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class UserLastLocation() : Parcelable {

    var id: String? = null
    var userId: String? = null
    var courseId: String? = null
    var bookId: String? = null
    var tenantId: String? = null
    var tenantKey: String? = null
    var lastActivity: String? = null
    var locations: List<Location>? = null
    var createdTime: String? = null
    var updatedTime: String? = null


    /**
     * Read order must mirror writeToParcel; changing the order on only one side shifts every later
     * field into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        userId = parcel.readString()
        courseId = parcel.readString()
        bookId = parcel.readString()
        tenantId = parcel.readString()
        tenantKey = parcel.readString()
        lastActivity = parcel.readString()
        // Returns null when the written list was null, so locations round-trips as null rather
        // than empty.
        locations = parcel.createTypedArrayList(Location.CREATOR)
        createdTime = parcel.readString()
        updatedTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userId)
        parcel.writeString(courseId)
        parcel.writeString(bookId)
        parcel.writeString(tenantId)
        parcel.writeString(tenantKey)
        parcel.writeString(lastActivity)
        parcel.writeTypedList(locations)
        parcel.writeString(createdTime)
        parcel.writeString(updatedTime)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<UserLastLocation> {
        override fun createFromParcel(parcel: Parcel): UserLastLocation {
            return UserLastLocation(parcel)
        }

        override fun newArray(size: Int): Array<UserLastLocation?> {
            return arrayOfNulls(size)
        }
    }
}
