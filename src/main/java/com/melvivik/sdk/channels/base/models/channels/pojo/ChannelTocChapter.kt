/*
 * Carries one table-of-contents chapter between Android components through a Parcel, writing its
 * four fields and reading them back in the same fixed order.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class ChannelTocChapter(
    val id: String,
    val title: String,
    val topicLinks: List<String>,
    val isHidden: Boolean = false
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeStringList(topicLinks)
        dest.writeInt(if (isHidden) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ChannelTocChapter> {

        /**
         * Reads in write order; the hidden flag comes back true for any nonzero int, and a null
         * id, title or list throws at the !! checks.
         */
        override fun createFromParcel(source: Parcel): ChannelTocChapter = ChannelTocChapter(
            source.readString()!!,
            source.readString()!!,
            source.createStringArrayList()!!,
            source.readInt() != 0
        )

        override fun newArray(size: Int): Array<ChannelTocChapter?> = arrayOfNulls(size)
    }
}
