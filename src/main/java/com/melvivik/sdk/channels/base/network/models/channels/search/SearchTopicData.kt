/*
 * Holds one topic or chapter hit from a search, parsed by Gson and turned into a Parcelable field
 * by field. The chapter id and title can arrive either as flat chapterId and chapterTitle fields
 * or inside a nested chapter object, and the public getters prefer the flat value. writeToParcel
 * writes the raw backing fields, then a presence flag with the optional Chapter, then the Type,
 * and Creator reads them back in the same order.
 */
package com.melvivik.sdk.channels.base.network.models.channels.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SearchTopicData(
    @SerializedName("id") val id: String,
    @SerializedName("tocId") private val tocId: String,
    @SerializedName("topicTitle") val topicTitle: String,
    @SerializedName("topicId") val topicId: String?,
    @SerializedName("chapterId") private val _chapterId: String? = null,
    @SerializedName("chapterTitle") private val _chapterTitle: String? = null,
    @SerializedName("chapter") val chapter: Chapter?,
    @SerializedName("type") val type: Type
) : Parcelable {

    /**
     * With _chapterTitle null and chapter set to Chapter("c1", "Intro"), this returns "Intro". A
     * non-null _chapterTitle wins even when chapter is set, and if both are null the result is
     * null.
     */
    val chapterTitle: String?
        get() = _chapterTitle ?: chapter?.title

    val chapterId: String?
        get() = _chapterId ?: chapter?.id

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The backing fields are written instead of the getters, so the flat-versus-nested fallback is
     * rebuilt after reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.tocId)
        parcel.writeString(this.topicTitle)
        parcel.writeString(this.topicId)
        parcel.writeString(this._chapterId)
        parcel.writeString(this._chapterTitle)
        // A flag of 0 means no Chapter data follows. Creator checks this flag before calling
        // Chapter.CREATOR.
        if (this.chapter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            chapter.writeToParcel(parcel, flags)
        }
        this.type.writeToParcel(parcel, flags)
    }

    enum class Type : Parcelable {
        @SerializedName("topic") TOPIC,
        @SerializedName("chapter") CHAPTER;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.name)
        }

        class Creator : Parcelable.Creator<Type> {
            override fun createFromParcel(parcel: Parcel): Type {
                // valueOf throws IllegalArgumentException unless the string exactly matches a
                // constant name, so only names written by writeToParcel read back correctly.
                return Type.valueOf(parcel.readString())
            }

            override fun newArray(size: Int): Array<Type?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Type> = Type.Creator()
        }
    }

    data class Chapter(
        @SerializedName("id") val id: String,
        @SerializedName("title") val title: String
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Chapter> = Chapter.Creator()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.id)
            parcel.writeString(this.title)
        }

        class Creator : Parcelable.Creator<Chapter> {
            override fun createFromParcel(parcel: Parcel): Chapter {
                return Chapter(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Chapter?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchTopicData> = Creator()
    }

    class Creator : Parcelable.Creator<SearchTopicData> {

        override fun createFromParcel(parcel: Parcel): SearchTopicData {
            // Arguments are evaluated left to right, so the six strings are read as id, tocId,
            // topicTitle, topicId, _chapterId and _chapterTitle, matching writeToParcel.
            return SearchTopicData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else SearchTopicData.Chapter.CREATOR.createFromParcel(parcel),
                SearchTopicData.Type.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SearchTopicData?> {
            return arrayOfNulls(size)
        }
    }

}
