package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The area of a concept-check answer over a video frame (xvalue, yvalue, width, height and the
 * xoffset radius of the chaptering markup), in the frame's pixels.
 */
data class Rectangle(val x: Int, val y: Int, val width: Int, val height: Int, val radius: Int) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(x)
		parcel.writeInt(y)
		parcel.writeInt(width)
		parcel.writeInt(height)
		parcel.writeInt(radius)
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<Rectangle> {
		override fun createFromParcel(parcel: Parcel): Rectangle =
			Rectangle(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

		override fun newArray(size: Int): Array<Rectangle?> = arrayOfNulls(size)
	}
}
