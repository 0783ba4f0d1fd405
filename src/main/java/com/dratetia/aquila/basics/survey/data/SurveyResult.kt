/*
 * Pairs an id with a frequency count and parcels them as a string followed by an int, which the
 * Parcel constructor reads back in that order.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable

open class SurveyResult(val id: String, val frequency: Int) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Asserts a non-null id; a null string throws.
	 */
	constructor(parVal: Parcel) : this(parVal.readString()!!, parVal.readInt())

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeInt(frequency)
	}

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<SurveyResult> = object : Parcelable.Creator<SurveyResult> {

			override fun createFromParcel(source: Parcel): SurveyResult {
				return SurveyResult(source)
			}

			override fun newArray(size: Int): Array<SurveyResult?> {
				return arrayOfNulls(size)
			}
		}
	}
}
