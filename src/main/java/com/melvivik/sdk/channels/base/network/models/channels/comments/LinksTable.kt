/*
 * Describes a tree of tables, each with an id, a context string and child tables, and parcels it
 * recursively. writeToParcel writes id, context and the child count, then each child the same way,
 * depth first. CREATOR reads in the same order and calls itself for each child.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

data class LinksTable(
    val id: String = "",
    val context: String = "",
    val subTables: List<LinksTable> = listOf()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinksTable> = object : Parcelable.Creator<LinksTable> {
            override fun createFromParcel(source: Parcel): LinksTable {
                return LinksTable(
                    id = source.readString()!!,
                    context = source.readString()!!,
                    subTables = mutableListOf<LinksTable>().apply {
                        repeat(source.readInt()) {
                            add(CREATOR.createFromParcel(source))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<LinksTable?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(context)
        dest.writeInt(subTables.size)
        subTables.forEach {
            it.writeToParcel(dest, flags)
        }
    }
}
