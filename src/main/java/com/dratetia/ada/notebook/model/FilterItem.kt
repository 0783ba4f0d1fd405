/*
 * Describes one filter option as a Parcelable, sent field by field. CREATOR reads the values in
 * exactly the order writeToParcel writes them. Equality and hashing use only the title, so sets
 * and maps treat items with the same title as one item, whatever their count or flags.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class FilterItem(
    val id: String? = null,
    val title: String,
    val count: Int,
    val type: FilterType = FilterType.ALL,
    val color: Int = Color.None.color,
    val isSelected: Boolean = false,
    val isEnable: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FilterItem> {
        override fun createFromParcel(parcel: Parcel): FilterItem {
            return FilterItem(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                FilterType.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FilterItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    // Items are considered equal when their titles match
    override fun equals(other: Any?): Boolean {
        if(other === this) return true
        // For anything that is not a FilterItem, as? yields null, so the title comparison fails
        // and this returns false.
        if((other as? FilterItem)?.title != this.title)  return false
        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.let { str ->

            str.writeString(id)
            str.writeString(title)
            str.writeInt(count)
            str.writeString(type.name)
            str.writeInt(color)
            str.writeInt(if (isSelected) 1 else 0)
            str.writeInt(if (isEnable) 1 else 0)
        }
    }
}
