/*
 * Holds one list row of four nullable strings and four flags, and lets it be passed through an
 * Android Parcel. writeToParcel and RecentItemCreator.createFromParcel must handle the fields in
 * the same order, or values land in the wrong fields.
 */
package com.melvivik.vegareader.recentview.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Every argument has a default, so RecentItem() is an empty row. header has no setter, so it is
 * fixed at construction, while footer, undoItem and selected can change later.
 */
class RecentItem(
    private var title: String? = null, private var subTitle: String? = null,
    private var visitedTime: String? = null, private var id: String? = null,
    private var header: Boolean = false, private var footer: Boolean = false,
    private var undoItem: Boolean = false, private var selected: Boolean = false
) : Parcelable {


    fun getSubTitle(): String? {
        return subTitle
    }

    fun getTitle(): String? {
        return title
    }

    fun getVisitedTime(): String? {
        return visitedTime
    }

    fun isFooter(): Boolean {
        return footer
    }

    override fun describeContents(): Int {
        return 0
    }

    fun isHeader(): Boolean {
        return header
    }

    fun isSelected(): Boolean {
        return selected
    }

    fun isUndoItem(): Boolean {
        return undoItem
    }

    fun getId(): String? {
        return id
    }

    fun setFooter(b: Boolean) {
        footer = b
    }

    fun setSelected(b: Boolean) {
        selected = b
    }

    fun setUndoItem(b: Boolean) {
        undoItem = b
    }

    /**
     * Writes the four strings, then the four flags as ints, 1 for true and 0 for false.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(visitedTime)
        dest.writeString(id)
        dest.writeInt(if (header) 1 else 0)
        dest.writeInt(if (footer) 1 else 0)
        dest.writeInt(if (undoItem) 1 else 0)
        dest.writeInt(if (selected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecentItem> = RecentItemCreator()
    }

    class RecentItemCreator : Parcelable.Creator<RecentItem> {
        override fun createFromParcel(source: Parcel): RecentItem {
            // Reads in the exact write order. Any nonzero int becomes true, so a written 1
            // restores true.
            return RecentItem(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RecentItem?> {
            return arrayOfNulls<RecentItem>(size)
        }

    }


}
