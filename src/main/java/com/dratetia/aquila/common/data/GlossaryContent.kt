/*
 * Holds a text string with two optional lists of TextStyleItem, and writes them to and reads them
 * from an Android Parcel. Each optional list is encoded as a presence flag, then, only when
 * present, an item count and the items. This keeps a null list and an empty list distinct after a
 * round trip.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class GlossaryContent(
        val schema: String,
        val text: String,
        val textsemantics: List<TextStyleItem>? = null,
        val mathml: List<TextStyleItem>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.run {
                // A 0 flag yields null without reading further; any other value is followed by the
                // count of items to read.
                when (readInt()) {
                    0 -> null
                    else -> ArrayList<TextStyleItem>().apply {
                        (0 until parcel.readInt()).forEach {
                            add(TextStyleItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            },
            parcel.run {
                when (readInt()) {
                    0 -> null
                    else -> ArrayList<TextStyleItem>().apply {
                        (0 until readInt()).forEach {
                            add(TextStyleItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(schema)
        parcel.writeString(text)

        // Example: a null textsemantics and a mathml with two items write schema, text, 0, 1, 2,
        // then the two items, which the constructor reads back in the same order.
        textsemantics.let {
            val exists = it != null
            parcel.writeInt(if (exists) 1 else 0)
            if (exists) {
                val nonNull = it!!
                parcel.writeInt(nonNull.size)
                nonNull.forEach { with(it) { writeToParcel(parcel, flags) } }
            }
        }
        mathml.let {
            val exists = it != null
            parcel.writeInt(if (exists) 1 else 0)
            if (exists) {
                val nonNull = it!!
                parcel.writeInt(nonNull.size)
                nonNull.forEach { with(it) { writeToParcel(parcel, flags) } }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GlossaryContent> {
        override fun createFromParcel(parcel: Parcel): GlossaryContent {
            return GlossaryContent(parcel)
        }

        override fun newArray(size: Int): Array<GlossaryContent?> {
            return arrayOfNulls(size)
        }
    }
}
