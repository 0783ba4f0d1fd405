/*
 * Describes one option in the resource filter list: its display name, item count, an optional
 * search result section and whether it is selected. The record writes itself to a parcel and reads
 * itself back through its CREATOR. A leading int flag records whether a section is present, and a
 * present section travels by its enum constant name.
 */
package com.dratetia.resource.model

import android.os.Parcel
import android.os.Parcelable
import resource.search.SearchResultSection

/**
 * As a data class, isSelected takes part in equals and hashCode, so toggling it changes both.
 */
data class ResourceFilterModel(
    val itemName: String,
    val itemCount: Int,
    val type: SearchResultSection?,
    var isSelected: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemName)
        out.writeInt(itemCount)
        // The 0 or 1 flag comes before the name, so the reader knows whether a string follows.
        if (type == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeString(type.name)
        }
        out.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceFilterModel> =
            object : Parcelable.Creator<ResourceFilterModel> {
                override fun createFromParcel(parcel: Parcel): ResourceFilterModel {
                    // valueOf throws if the parcelled name matches no SearchResultSection
                    // constant, and the !! throws if the name string is null.
                    return ResourceFilterModel(
                        itemName = parcel.readString()!!,
                        itemCount = parcel.readInt(),
                        type = if (parcel.readInt() == 0) null else SearchResultSection.valueOf(
                            parcel.readString()!!
                        ),
                        isSelected = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<ResourceFilterModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
