/*
 * Pairs a term with its definition, both as Content, along with a star flag, optional media, a
 * card type and answer choices, and carries them through a Parcel. Equality compares the text
 * forms of term and definition plus the star flag, while the hash uses only the term.
 * writeToParcel and CREATOR.createFromParcel must match field by field, including the
 * marker-and-count prefix used for expertChoices.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * Value object wrapper for term and definition concept.
 */
data class TermDef(
    val id: String = "",
    val term: Content,
    val definition: Content,
    var isStarred: Boolean = false,
    val media: SimpleMediaItem? = null,
    val cardType: String? = "",
    var choices: List<String>? = null,
    var expertChoices: List<Content>? = null
) : Parcelable {

    /**
     * Flattens the definition into a list. A "text" definition becomes a one-item list. If its
     * first child is a "paragraph", that paragraph's children are returned. Otherwise the direct
     * children are returned, which may be null.
     */
    val definitionContents: List<Content>?
        get() {
            if ("text" == definition.type) {
                return listOf(definition)
            }

            val type = definition.content?.firstOrNull()?.type
            return if ("paragraph" == type) {
                definition.content?.get(0)?.content
            } else {
                definition.content
            }
        }

    /**
     * id, media, cardType and both choice lists are ignored, so two cards with the same term text,
     * definition text and star state are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TermDef) return false

        val stringTerm = term.toString()
        val oTermDef = other.term.toString()
        return TextUtils.equals(stringTerm, oTermDef) &&
            TextUtils.equals(definition.toString(), other.definition.toString()) &&
            isStarred == other.isStarred
    }

    /**
     * A term whose string form is empty hashes to 0; otherwise the hash comes from the term
     * Content itself rather than its string form.
     */
    override fun hashCode(): Int {
        return if (TextUtils.isEmpty(term.toString())) 0 else term.hashCode()
    }

    override fun toString(): String {
        return "TermDef { $term, $isStarred }"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(term, flags)
        parcel.writeParcelable(definition, flags)
        parcel.writeInt(if (isStarred) 1 else 0)
        parcel.writeParcelable(media, flags)
        parcel.writeString(cardType)
        parcel.writeStringList(choices)
        // A 0 marks null; otherwise a 1 is followed by the count and then each Content. This keeps
        // an empty list, written as 1 then 0, distinct from null.
        if (expertChoices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(expertChoices!!.size)
            for (termDef in expertChoices!!) {
                parcel.writeParcelable(termDef, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TermDef> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): TermDef {
                return TermDef(
                    parcel.readString()!!,
                    parcel.readParcelable<Content>(TermDef::class.java.classLoader) as Content,
                    parcel.readParcelable<Content>(TermDef::class.java.classLoader) as Content,
                    parcel.readInt() != 0,
                    parcel.readParcelable<SimpleMediaItem>(TermDef::class.java.classLoader),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // Reads the count written after the 1 marker, then reads that many Content
                        // values in order.
                        val size = parcel.readInt()
                        val mItems = ArrayList<Content?>(size)
                        for (i in 0 until size) {
                            mItems.add(parcel.readParcelable<Content>(TermDef::class.java.classLoader))
                        }
                        // Elements are kept as read, including nulls
                        mItems as List<Content>
                    }
                )
            }

            override fun newArray(size: Int): Array<TermDef?> {
                return arrayOfNulls(size)
            }
        }
    }
}
