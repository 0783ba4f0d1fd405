/*
 * Bundles the per-state search screen entries with optional label texts and three int settings so
 * the whole set can pass between components as a Parcel. The list is written as a count followed
 * by each entry, then the four strings, then the three ints. The Parcel constructor reads them
 * back in exactly that order, so adding a field means changing both sides at the same position.
 */
package com.dratetia.ada.search2.model

import android.os.Parcel
import android.os.Parcelable

data class SearchScreenInfoList(
    val searchScreenItemInfoList: List<SearchScreenItemInfo>, val clearText: String? = null, val clearSearchText: String? = null,
    val clearSearchHistoryText: String? = null, val seeAllText: String? = null, val closeButton: Int = -1, val searchIcon: Int = -1,
    val deleteIcon: Int = -1
) : Parcelable {
    constructor(parcel: Parcel) : this(
        arrayListOf<SearchScreenItemInfo>().apply {
            // The count is read once. A count of 0 gives an empty list, and for 3 the next three
            // records are decoded by SearchScreenItemInfo's creator.
            for (i in 0 until parcel.readInt()) {
                add(SearchScreenItemInfo.createFromParcel(parcel))
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(searchScreenItemInfoList.size)
        searchScreenItemInfoList.forEach{ it.writeToParcel(parcel, flags) }
        parcel.writeString(clearText)
        parcel.writeString(clearSearchText)
        parcel.writeString(clearSearchHistoryText)
        parcel.writeString(seeAllText)
        // These ints default to -1 when not given, and that value survives the round trip
        // unchanged.
        parcel.writeInt(closeButton)
        parcel.writeInt(searchIcon)
        parcel.writeInt(deleteIcon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchScreenInfoList> {
        override fun createFromParcel(source: Parcel): SearchScreenInfoList = SearchScreenInfoList(source)
        override fun newArray(size: Int): Array<SearchScreenInfoList?> = arrayOfNulls(size)
    }
}
