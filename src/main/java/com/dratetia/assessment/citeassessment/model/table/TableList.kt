/*
 * Carries an optional list of item strings and an optional name through an Android Parcel, writing
 * the items and then the name, and reading them back in that order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TableList(
        val listItems: List<String>? = null,
        val listName: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(listItems)
        parcel.writeString(listName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<TableList> {
        override fun createFromParcel(parcel: Parcel): TableList {
            return TableList(
                    parcel.createStringArrayList(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TableList?> {
            return arrayOfNulls(size)
        }
    }
}
