/*
 * Parcels one glossary chapter entry whose fields are all optional. Strings and the key list carry
 * their own null encoding, while each nullable Int is preceded by a 0/1 presence flag.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class GlossaryItem(val chapterIndex: Int? = null,
						val chapterImage: String? = null,
						val chapterTitle: String? = null,
						val lastReviewedDate: String? = null,
						val keys: List<String>? = null,
						val mediaCount: Int? = null,
						val chapterUrn: String? = null) : Parcelable {


	/**
	 * Reads fields in write order, and the `if` skips the value read when the flag is 0. A null
	 * chapterIndex consumes one int (0), while 5 consumes two (1, 5).
	 */
	constructor(source: Parcel) : this(
		if (source.readInt() == 0) null else source.readInt(),
		source.readString(),
		source.readString(),
		source.readString(),
		source.createStringArrayList(),
		if (source.readInt() == 0) null else source.readInt(),
		source.readString()
	)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		// Nullable ints are written as a presence flag followed by the value
		if (chapterIndex == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(chapterIndex)
		}
		writeString(chapterImage)
		writeString(chapterTitle)
		writeString(lastReviewedDate)
		// Paired with createStringArrayList on read, which keeps a null list distinct from an
		// empty one.
		writeStringList(keys)
		if (mediaCount == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(mediaCount)
		}
		writeString(chapterUrn)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<GlossaryItem> = object : Parcelable.Creator<GlossaryItem> {
			override fun createFromParcel(source: Parcel): GlossaryItem = GlossaryItem(source)
			override fun newArray(size: Int): Array<GlossaryItem?> = arrayOfNulls(size)
		}
	}
}
