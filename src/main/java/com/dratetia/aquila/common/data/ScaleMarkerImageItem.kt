/*
 * Describes an image by reference, optional alt text, resource path and optional size, and carries
 * it across an Android Parcel. resourcePath() returns the stored path passed through
 * UrlNormalizer.normalize, or null when none is set; the raw path is what gets parcelled.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import app.log.UrlNormalizer

data class ScaleMarkerImageItem(
	val imageRef: String,
	val altText: String? = null,
	val resourcePath: String?,
	val height: Int? = 0,
	val width: Int? = 0
) : Parcelable {
	fun resourcePath(): String? {
		return resourcePath?.let { UrlNormalizer.normalize(it) }
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(imageRef)
		parcel.writeString(altText)
		parcel.writeString(resourcePath)

		// A null height writes just 0, while a height of 300 writes 1 then 300.
		if (height == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(height)
		}

		if (width == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(width)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ScaleMarkerImageItem> {
		override fun createFromParcel(parcel: Parcel): ScaleMarkerImageItem {
			// Arguments are read left to right, matching the write order; the !! throws if a null
			// string sits where imageRef is expected.
			return ScaleMarkerImageItem(
				parcel.readString()!!,
				parcel.readString(),
				parcel.readString(),
				if (parcel.readInt() == 0) {
					null
				} else {
					parcel.readInt()
				},
				if (parcel.readInt() == 0) {
					null
				} else {
					parcel.readInt()
				}
			)
		}

		override fun newArray(size: Int): Array<ScaleMarkerImageItem?> {
			return arrayOfNulls(size)
		}
	}
}
