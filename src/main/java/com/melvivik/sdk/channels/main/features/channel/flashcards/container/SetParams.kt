/*
 * Packs a flashcard set's identifiers, titles, type and terms into a Parcel and rebuilds them, so
 * writeToParcel and createFromParcel must keep the same field order. The type travels as its enum
 * name and is restored with valueOf. The terms travel as a count followed by each term as a
 * Parcelable.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.container

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term

internal data class SetParams(
    val channelId: String,
    val setId: String,
    val setTitle: String,
    val topicName: String?,
    val type: FlashcardType,
    val setSeoUrl: String?,
    val chapterName: String?,
    val tocId: String,
    val chapterId: String?,
    val terms: List<Term>,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(setId)
        parcel.writeString(setTitle)
        parcel.writeString(topicName)
        parcel.writeString(type.name)
        parcel.writeString(setSeoUrl)
        parcel.writeString(chapterName)
        parcel.writeString(tocId)
        parcel.writeString(chapterId)
        // The size prefix tells createFromParcel how many terms to read back.
        parcel.writeInt(terms.size)
        terms.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<SetParams> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): SetParams {
            // The !! asserts mean a parcel holding null for channelId, setId, setTitle, the type
            // name or tocId throws a NullPointerException here.
            val channelId = parcel.readString()!!
            val setId = parcel.readString()!!
            val setTitle = parcel.readString()!!
            val topicName = parcel.readString()
            // valueOf throws IllegalArgumentException if the stored name matches no FlashcardType
            // constant.
            val type = FlashcardType.valueOf(parcel.readString()!!)
            val setSeoUrl = parcel.readString()
            val chapterName = parcel.readString()
            val tocId = parcel.readString()!!
            val chapterId = parcel.readString()
            val count = parcel.readInt()
            // The elements are typed nullable because readParcelable may return null. The list is
            // later cast to List<Term> without checking each element.
            val terms = ArrayList<Term?>(count)
            repeat(count) {
                terms.add(parcel.readParcelable(SetParams::class.java.classLoader))
            }
            return SetParams(
                channelId = channelId,
                setId = setId,
                setTitle = setTitle,
                topicName = topicName,
                type = type,
                setSeoUrl = setSeoUrl,
                chapterName = chapterName,
                tocId = tocId,
                chapterId = chapterId,
                terms = terms as List<Term>,
            )
        }

        override fun newArray(size: Int): Array<SetParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetParams> = Creator()
    }
}
