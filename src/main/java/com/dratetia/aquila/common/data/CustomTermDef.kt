/*
 * Pairs a list of term Content with a definition Content, plus a starred flag, optional media, a
 * card type and choices, and moves them through an Android Parcel. equals and hashCode rest only
 * on the term list and the definition, so id, isStarred, media, cardType and choices never affect
 * identity.
 */
package com.dratetia.aquila.common.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

@SuppressLint("ParcelCreator")
data class CustomTermDef constructor(
        val id: String = "",
        val term: List<Content>,
        val definition: Content,
        var isStarred: Boolean = false,
        val media: SimpleMediaItem? = null,
        val cardType: String? = "",
        var choices: List<String>? = null
) : Parcelable {

    override fun toString(): String {
        return "TermDef { " + term + ", " + isStarred + " }"
    }

    override fun equals(other: Any?): Boolean {
        // The definitions are compared by their toString text rather than equals, so two
        // definitions with the same text form count as equal.
        return this === other || other != null && other is CustomTermDef && term == other.term
                && definition.toString() == other.definition.toString()
    }

    override fun hashCode(): Int {
        return if (TextUtils.isEmpty(term.toString())) 0 else term.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(term.size)
        for(parcelableItem in term){
            parcel.writeParcelable(parcelableItem, flags)
        }
        parcel.writeParcelable(definition, flags)
        parcel.writeInt(if (isStarred) 1 else 0)
        parcel.writeParcelable(media, flags)
        parcel.writeString(cardType)
        // A null choices list is written so that createStringArrayList reads it back as null.
        parcel.writeStringList(choices)
    }

    companion object CREATOR : Parcelable.Creator<CustomTermDef> {
        override fun createFromParcel(parcel: Parcel): CustomTermDef {
            return CustomTermDef(
                    parcel.readString() ?: "",
                    mutableListOf<Content>().apply {
                        // Each term item is read with this class's loader, and the !! throws if a
                        // written item came back null.
                        for(i in 0 until parcel.readInt()){add(parcel.readParcelable<Content>(CustomTermDef::class.java.classLoader)!!)}},
                    parcel.readParcelable<Content>(CustomTermDef::class.java.classLoader)!!,
                    parcel.readInt() != 0,
                    parcel.readParcelable(CustomTermDef::class.java.classLoader),
                    parcel.readString(),
                    parcel.createStringArrayList())
        }
        override fun newArray(size: Int): Array<CustomTermDef?> {
            return arrayOfNulls(size)
        }
    }


}
