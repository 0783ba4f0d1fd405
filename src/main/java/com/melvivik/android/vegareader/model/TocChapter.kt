/*
 * A table-of-contents entry that Gson can fill from JSON and that passes between Android
 * components as a Parcelable. Fields with @SerializedName map to those JSON keys, and the others
 * use their own names. copy() duplicates the entry field by field. The Parcel constructor and
 * writeToParcel must list all seventeen fields in the same order. Any new field has to be added to
 * copy(), to writeToParcel and to the constructor.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TocChapter : Parcelable {
    @SerializedName("ChapterName")
    var chapterName: String? = null
    @SerializedName("ChapterPath")
    var chapterPath: String? = null
    @SerializedName("ChapterPathWithHash")
    var chapterPathWithHash: String? = null
    var isMainHeading: Boolean = false
    @SerializedName("MainChapterName")
    var mainChapterName: String? = null
    @SerializedName("ChapterId")
    var chapterId: String? = null
    var isBookmarked: Boolean = false
    var mainChapterId: String? = null
    var childChapterName: String? = null
    var type: String? = null
    var isDuplicateChapter: Boolean = false
    var isChapterHidden: Boolean = false
    var originalOrder: Int = 0
    var sortOrder: Int = 0
    var playOrder: Int = 0
    var isOptional: Boolean = false
    var moduleId: String? = null

    /**
     * The no-argument constructor is used by copy() to start from defaults before assigning each
     * field.
     */
    constructor() {}

    /**
     * Follows writeToParcel's order exactly, and any nonzero byte reads back as true. A mismatch
     * in order or type (byte versus int versus string) corrupts every field after it.
     */
    constructor(parcel: Parcel) {
        chapterName = parcel.readString()
        chapterPath = parcel.readString()
        chapterPathWithHash = parcel.readString()
        isMainHeading = parcel.readByte().toInt() != 0
        mainChapterName = parcel.readString()
        chapterId = parcel.readString()
        isBookmarked = parcel.readByte().toInt() != 0
        mainChapterId = parcel.readString()
        childChapterName = parcel.readString()
        type = parcel.readString()
        isDuplicateChapter = parcel.readByte().toInt() != 0
        isChapterHidden = parcel.readByte().toInt() != 0
        originalOrder = parcel.readInt()
        sortOrder = parcel.readInt()
        playOrder = parcel.readInt()
        isOptional = parcel.readByte().toInt() != 0
        moduleId = parcel.readString()
    }

    /**
     * Produces a new instance whose seventeen fields match this one. The String references are
     * shared rather than duplicated.
     */
    fun copy(): TocChapter {
        val chapter = TocChapter()
        chapter.chapterName = chapterName
        chapter.chapterPath = chapterPath
        chapter.chapterPathWithHash = chapterPathWithHash
        chapter.isMainHeading = isMainHeading
        chapter.mainChapterName = mainChapterName
        chapter.chapterId = chapterId
        chapter.isBookmarked = isBookmarked
        chapter.mainChapterId = mainChapterId
        chapter.childChapterName = childChapterName
        chapter.type = type
        chapter.isDuplicateChapter = isDuplicateChapter
        chapter.isChapterHidden = isChapterHidden
        chapter.originalOrder = originalOrder
        chapter.sortOrder = sortOrder
        chapter.playOrder = playOrder
        chapter.isOptional = isOptional
        chapter.moduleId = moduleId

        return chapter
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each Boolean is written as one byte, 1 or 0, which the Parcel constructor reads back with a
     * != 0 test.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chapterName)
        parcel.writeString(chapterPath)
        parcel.writeString(chapterPathWithHash)
        parcel.writeByte((if (isMainHeading) 1 else 0).toByte())
        parcel.writeString(mainChapterName)
        parcel.writeString(chapterId)
        parcel.writeByte((if (isBookmarked) 1 else 0).toByte())
        parcel.writeString(mainChapterId)
        parcel.writeString(childChapterName)
        parcel.writeString(type)
        parcel.writeByte((if (isDuplicateChapter) 1 else 0).toByte())
        parcel.writeByte((if (isChapterHidden) 1 else 0).toByte())
        parcel.writeInt(originalOrder)
        parcel.writeInt(sortOrder)
        parcel.writeInt(playOrder)
        parcel.writeByte((if (isOptional) 1 else 0).toByte())
        parcel.writeString(moduleId)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild TocChapter from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TocChapter> {
        override fun createFromParcel(parcel: Parcel): TocChapter {
            return TocChapter(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<TocChapter?> {
            return arrayOfNulls(size)
        }
    }
}
