/*
 * A marker element with no fields of its own; it parcels and restores only the base Element state
 * and is told apart by its view type.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

class PageNumberElement() : Element() {
	override fun getViewType(): Int
		= 1057

	override fun describeContents() = 0
	/**
	 * Only delegates. Any field added to this class must be written here and read in the Parcel
	 * constructor in the same order.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		super.writeToParcel(dest, flags)
	}

	constructor(`in`: Parcel) : this() {
		super.readFromParcel(`in`)
	}

	companion object {
		@JvmField val CREATOR : Parcelable.Creator<PageNumberElement> = PageNumberElementCreator()
	}
	internal class PageNumberElementCreator : Parcelable.Creator<PageNumberElement> {
		override fun createFromParcel(`in`: Parcel): PageNumberElement {
			return PageNumberElement(`in`)
		}

		override fun newArray(size: Int): Array<PageNumberElement?> {
			return arrayOfNulls(size)
		}
	}
}
