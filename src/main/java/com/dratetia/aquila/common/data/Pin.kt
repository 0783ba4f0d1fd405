/*
 * A titled point at a location, with an optional accessible description, that can be parcelled. x
 * and y read straight through to the location, while rX and rY are mutable floats starting at 0.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class Pin(
	val title: String? = "",
	val location: Location,
	val accessibleDescription: String? = null
) : Parcelable {

	/**
	 * Declared in the body, so these are left out of equals, hashCode and copy.
	 */
	@Suppress("PropertyName")
	internal var rX: Float = 0.toFloat()
	@Suppress("PropertyName")
	internal var rY: Float = 0.toFloat()

	internal val x: Int
		get() = location.x

	internal val y: Int
		get() = location.y

	/**
	 * rX and rY are not written, so a pin recreated from a parcel has both back at 0.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(title)
		location.writeToParcel(parcel, flags)
		parcel.writeString(accessibleDescription)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Pin> {
		override fun createFromParcel(parcel: Parcel): Pin {
			return Pin(parcel.readString(), Location.createFromParcel(parcel), parcel.readString())
		}

		override fun newArray(size: Int): Array<Pin?> {
			return arrayOfNulls(size)
		}
	}

	override fun toString(): String = "Pin: $title (${location.x} x ${location.y})"
}
