/*
 * Holds a term, its definition and optional media, card type and answer choices. It writes them to
 * Android Parcels in a fixed order that createFromParcel reads back one for one, and id and
 * starred state play no part in equality.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class TextTermDef(
    val id: String = "",
    val term: String,
    val definition: String,
    var isStarred: Boolean = false,
    val media: SimpleMediaItem? = null,
    val cardType: String? = "",
    var choices: MutableList<String>? = null
) : Parcelable {
    // Identity is based on term and definition only
    override fun equals(other: Any?): Boolean =
        this === other || other is TextTermDef && term == other.term && definition == other.definition
    /**
     * Hashing only term still gives equal objects the same hash, because equality requires the
     * same term.
     */
    override fun hashCode() = term.hashCode()
    override fun toString() = "TextTermDef { $term, $isStarred }"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(term)
        parcel.writeString(definition)
        // The boolean is stored as int 1 or 0 and read back as a nonzero test.
        parcel.writeInt(if (isStarred) 1 else 0)
        // writeParcelable records the class name, so readParcelable can use this class's loader,
        // and it also encodes null media.
        parcel.writeParcelable(media, flags)
        parcel.writeString(cardType)
        parcel.writeStringList(choices)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextTermDef> {
        override fun createFromParcel(parcel: Parcel): TextTermDef {
            return TextTermDef(
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readInt() != 0,
                parcel.readParcelable<SimpleMediaItem>(TextTermDef::class.java.classLoader),
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<TextTermDef?> {
            return arrayOfNulls(size)
        }
    }
}
