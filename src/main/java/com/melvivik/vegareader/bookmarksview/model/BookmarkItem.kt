/*
 * Holds one row of the bookmarks view as a mutable item whose flags mark it as a header, footer,
 * past-version piece, undo entry or selected row, and lets it travel through a Parcel.
 * writeToParcel writes the five leading strings, then nine flags as ints, then printPageNo. The
 * private Parcel constructor reads them back in that same order, and Android reaches it through
 * CREATOR.
 */
package com.melvivik.vegareader.bookmarksview.model

import android.os.Parcel
import android.os.Parcelable

class BookmarkItem(
        var bookId: String? = null,
        var title: String? = null,
        var subTitle: String? = null,
        var footNote: String? = null,
        var id: String? = null,
        var isHeader: Boolean = false,
        var isFooter: Boolean = false,
        var isPastVersionHeader: Boolean = false,
        var isPastVersionFooter: Boolean = false,
        var isUndoItem: Boolean = false,
        var isSelected: Boolean = false,
        var isPastVersionTitleHeader: Boolean = false,
        var isPastVersionMinimized: Boolean = false,
        var isPastversionBM: Boolean = false,
        var printPageNo: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the format: the private constructor reads values by position, so adding
     * or reordering a field here without the same change there shifts every later value.
     */
    override fun writeToParcel(out: Parcel, idx: Int) {
        out.writeString(bookId)
        out.writeString(title)
        out.writeString(subTitle)
        out.writeString(footNote)
        out.writeString(id)
        // Each flag is written as 1 or 0, and the reader turns any nonzero int back into true.
        out.writeInt((if (isHeader) 1 else 0))
        out.writeInt((if (isFooter) 1 else 0))
        out.writeInt((if (isPastVersionHeader) 1 else 0))
        out.writeInt((if (isPastVersionFooter) 1 else 0))
        out.writeInt((if (isUndoItem) 1 else 0))
        out.writeInt((if (isSelected) 1 else 0))
        out.writeInt((if (isPastVersionTitleHeader) 1 else 0))
        out.writeInt((if (isPastVersionMinimized) 1 else 0))
        out.writeInt((if (isPastversionBM) 1 else 0))
        out.writeString(printPageNo)
    }

    // @formatter:off
    private constructor(`in`: Parcel) : this(
            bookId = `in`.readString(),
            title = `in`.readString(),
            subTitle = `in`.readString(),
            footNote = `in`.readString(),
            id = `in`.readString(),
            isHeader = `in`.readInt() !== 0,
            isFooter = `in`.readInt() !== 0,
            isPastVersionHeader = `in`.readInt() !== 0,
            isPastVersionFooter = `in`.readInt() !== 0,
            isUndoItem = `in`.readInt() !== 0,
            isSelected = `in`.readInt() !== 0 ,
            isPastVersionTitleHeader = `in`.readInt() !== 0 ,
            isPastVersionMinimized = `in`.readInt() !== 0 ,
            isPastversionBM = `in`.readInt() !== 0 ,
            printPageNo = `in`.readString()
    )

    class BookmarkItemCreator : Parcelable.Creator<BookmarkItem> {
        override fun createFromParcel(parcel: Parcel): BookmarkItem {
            return BookmarkItem(parcel)
        }

        // newArray only allocates the array, and its slots stay null until the caller fills them.
        override fun newArray(size: Int): Array<BookmarkItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BookmarkItem> = BookmarkItemCreator()
    }
}
