/*
 * Parcels an optional index id and an optional list of GlossaryItem, decoding each item inline
 * through GlossaryItem.CREATOR.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class GlossaryList(
	val indexId: String? = null,
	val glossaryItems: List<GlossaryItem>? = null) : Parcelable {

	/**
	 * Reads in the order writeToParcel writes: id, presence flag, size, then each item's block.
	 */
	constructor(source: Parcel) : this(
		source.readString(),
		if (source.readInt() == 0) null else List(source.readInt()) { GlossaryItem.CREATOR.createFromParcel(source) }
	)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(indexId)
		// A presence flag precedes the list size and its items
		if (glossaryItems == null) {
			writeInt(0)
		} else {
			// Two items write 1, 2 and then both item blocks; an empty list writes 1, 0, and null
			// writes only 0.
			writeInt(1)
			writeInt(glossaryItems.size)
			glossaryItems.forEach { it.writeToParcel(this, flags) }
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<GlossaryList> = object : Parcelable.Creator<GlossaryList> {
			override fun createFromParcel(source: Parcel): GlossaryList = GlossaryList(source)
			override fun newArray(size: Int): Array<GlossaryList?> = arrayOfNulls(size)
		}
	}
}
