/*
 * Marks whether a reply screen creates or updates, and parcels itself by constant name.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

enum class ReplyScreenType: Parcelable{
    CREATE, UPDATE;

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the name so createFromParcel can restore it through valueOf.
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ReplyScreenType> {
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<ReplyScreenType>(size)
    }
}
