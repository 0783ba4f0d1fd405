/*
 * Carries one chapter's id, name and product list between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must use the same field order, with the product count
 * written before the products.
 */
package com.dratetia.ada.search2.model

import android.os.Parcel
import android.os.Parcelable

data class SearchGroupResponse(val chapterId: String?, val chapterName: String, val productList: ArrayList<SearchGroupProduct>): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        arrayListOf<SearchGroupProduct>().apply {
            // readInt is evaluated once as the loop bound. A count of 0 yields an empty list, and
            // a count of 2 decodes the next two product records.
            for (i in 0 until parcel.readInt()) {
                add(kotlinx.parcelize.parcelableCreator<SearchGroupProduct>().createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chapterId)
        parcel.writeString(chapterName)
        parcel.writeInt(productList.size)
        productList.forEach{ it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchGroupResponse> {
        override fun createFromParcel(source: Parcel): SearchGroupResponse = SearchGroupResponse(source)
        override fun newArray(size: Int): Array<SearchGroupResponse?> = arrayOfNulls(size)
    }
}
