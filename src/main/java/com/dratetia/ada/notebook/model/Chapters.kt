/*
 * Holds a chapter's id, title and child items, which Gson fills from the "children" key, and
 * carries them through a Parcel by hand. The write and read sides must keep one field order: id,
 * title, presence flag, item count, then each item's own fields.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Chapters(
    val id: String? = null,
    val title: String? = null,
    @SerializedName("children") val items: List<ChapterItem>? = emptyList()
) : Parcelable {

    /**
     * Example: two items are written as 1, 2, then both items' fields in list order; a null list
     * is written as a single 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        // A leading 0/1 flag marks whether the item list is present
        if (items == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (it in items) it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Chapters> {
        override fun createFromParcel(parcel: Parcel) = Chapters(
            parcel.readString(),
            parcel.readString(),
            parcel.let {
                // A 0 flag gives back null, not an empty list, so null and empty lists stay
                // distinct after a round trip.
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<ChapterItem>(size)
                    for (i in 0 until size) list.add(
                        ChapterItem.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                    list
                }
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<Chapters>(size)
    }
}
