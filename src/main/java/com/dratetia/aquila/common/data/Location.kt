package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A point in a video frame, in the frame's pixels: where a hotspot pin stands.
 */
data class Location(val x: Int, val y: Int) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(x)
		parcel.writeInt(y)
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<Location> {
		override fun createFromParcel(parcel: Parcel): Location = Location(parcel.readInt(), parcel.readInt())

		override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
	}
}
