/*
 * Carries a flashcard set's identifiers, titles and terms as a Parcelable so it can travel between
 * Android components. writeToParcel writes the fields in a fixed order: the terms go as a count
 * followed by each Term, and the type enum goes as its name. createFromParcel in the CREATOR
 * companion reads the values back in exactly that order. Any field added or moved must change in
 * both methods together, or every later read gets the wrong value.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.container

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term

data class CardsDeckParams(
    val channelId: String,
    val chapterId: String?,
    val chapterName: String?,
    val tocId: String,
    val terms: List<Term>,
    val setTitle: String,
    val setId: String,
    val topicName: String?,
    val type: FlashcardType,
    val setSeoUrl: String?
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(chapterId)
        parcel.writeString(chapterName)
        parcel.writeString(tocId)
        // The count comes first so the reader knows how many Term entries follow; for example,
        // three terms write the int 3 and then three parcelables.
        parcel.writeInt(terms.size)
        terms.forEach { term -> parcel.writeParcelable(term, flags) }
        parcel.writeString(setTitle)
        parcel.writeString(setId)
        parcel.writeString(topicName)
        // The enum is stored by its name and rebuilt with valueOf, so a name the reading side does
        // not know throws IllegalArgumentException.
        parcel.writeString(type.name)
        parcel.writeString(setSeoUrl)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CardsDeckParams> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): CardsDeckParams {
            // Fields typed non-null are unwrapped with !!, so a null read here throws
            // NullPointerException instead of building the object.
            val channelId = parcel.readString()!!
            val chapterId = parcel.readString()
            val chapterName = parcel.readString()
            val tocId = parcel.readString()!!
            val termsSize = parcel.readInt()
            // Entries are kept exactly as read, including nulls
            val terms = ArrayList<Term?>(termsSize)
            repeat(termsSize) {
                // The class loader of CardsDeckParams is passed so the Term class can be resolved
                // while reading.
                terms.add(parcel.readParcelable<Term>(CardsDeckParams::class.java.classLoader))
            }
            val setTitle = parcel.readString()!!
            val setId = parcel.readString()!!
            val topicName = parcel.readString()
            val type = parcel.readString()!!
            val setSeoUrl = parcel.readString()
            return CardsDeckParams(
                channelId = channelId,
                chapterId = chapterId,
                chapterName = chapterName,
                tocId = tocId,
                terms = terms as List<Term>,
                setTitle = setTitle,
                setId = setId,
                topicName = topicName,
                type = FlashcardType.valueOf(type),
                setSeoUrl = setSeoUrl
            )
        }

        /**
         * Parcelable.Creator needs this to build typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<CardsDeckParams>(size)
    }
}
