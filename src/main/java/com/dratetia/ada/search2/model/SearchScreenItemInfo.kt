/*
 * Carries a title, description, screen state and illustration setting for one search screen entry
 * through a Parcel, written and read in the same order.
 */
package com.dratetia.ada.search2.model

import android.os.Parcel
import android.os.Parcelable

data class SearchScreenItemInfo(val title: String? = null, val description: String? = null, val searchScreenState: SearchScreenState,
                                val illustration: Int = -1, val isIllustrationEnabled: Boolean = false): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!.let { label -> SearchScreenState.valueOf(label) },
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(searchScreenState.name)
        parcel.writeInt(illustration)
        // The flag is stored as 1 or 0 and read back with any non-zero value meaning true.
        parcel.writeInt(if (isIllustrationEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchScreenItemInfo> {
        override fun createFromParcel(source: Parcel): SearchScreenItemInfo = SearchScreenItemInfo(source)
        override fun newArray(size: Int): Array<SearchScreenItemInfo?> = arrayOfNulls(size)
    }
}
