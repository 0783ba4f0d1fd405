/*
 * Carries a single nullable button-type string across an Android Parcel, written and read back as
 * one string.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class NavButton(val buttonType: String?) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(buttonType)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<NavButton> {
		override fun createFromParcel(parcel: Parcel): NavButton {
			return NavButton(parcel.readString())
		}

		override fun newArray(size: Int): Array<NavButton?> {
			return arrayOfNulls(size)
		}
	}
}
