/*
 * Holds an optional rectangle and parcels it as a presence int followed, when present, by the
 * rectangle's own data, which createFromParcel reads back in the same order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class Overlay(
	val rectangle: Rectangle?
) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (rectangle == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			rectangle.writeToParcel(parcel, flags)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Overlay> {
		override fun createFromParcel(parcel: Parcel): Overlay {
			// A 0 flag means null, and no rectangle data follows it.
			val rectangle = if (parcel.readInt() == 0) {
				null
			} else {
				Rectangle.createFromParcel(parcel)
			}
			return Overlay(rectangle)
		}

		override fun newArray(size: Int): Array<Overlay?> {
			return arrayOfNulls(size)
		}
	}
}
