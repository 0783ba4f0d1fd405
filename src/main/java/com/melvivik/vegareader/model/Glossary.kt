/*
 * Moves a glossary's index id, content model and optional item list through an Android Parcel. The
 * Parcel constructor must read fields in the same order that writeToParcel writes them.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Glossary(
	val indexId: String,
	val contentModel: String,
	var items: List<Item>? = null) : Parcelable {

	/**
	 * A zero flag yields null items; otherwise the size is read, then that many items are decoded
	 * via Item's CREATOR.
	 */
	constructor(source: Parcel) : this(
		source.readString()!!,
		source.readString()!!,
		if (source.readInt() == 0) null else List(source.readInt()) { parcelableCreator<Item>().createFromParcel(source) }
	)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(indexId)
		writeString(contentModel)
		// A presence flag precedes the list size and its items
		val list = this@Glossary.items
		if (list == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(list.size)
			list.forEach { it.writeToParcel(this, flags) }
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Glossary> = object : Parcelable.Creator<Glossary> {
			override fun createFromParcel(source: Parcel): Glossary = Glossary(source)
			override fun newArray(size: Int): Array<Glossary?> = arrayOfNulls(size)
		}
	}
}
