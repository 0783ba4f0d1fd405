/*
 * Groups an index id, a content model and a list of MediaItem so they can pass through a Parcel.
 * The list is nested by calling MediaItem.writeToParcel and MediaItem.createFromParcel for each
 * item, so this stream's layout depends on MediaItem's field order.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class MediaList(

        val indexId:String? = null,
        val contentModel:String? = null,
        val mediaRef:List<MediaItem>? = null

): Parcelable {

    companion object CREATOR : Parcelable.Creator<MediaList> {
        override fun createFromParcel(parcel: Parcel): MediaList {
            return MediaList(
                    parcel.readString(),
                    parcel.readString(),
                    // Presence flag, then item count and the items
                    if (parcel.readInt() == 0) null else {
                        // Two items are read as flag 1, count 2, then each item's fields back to
                        // back; an empty list (1, 0) comes back empty, not null.
                        val n:Int = parcel.readInt()
                        val arr:ArrayList<MediaItem> = ArrayList<MediaItem>(n)
                        // When n is 0, the range 0..-1 is empty and no items are read.
                        for (i in 0..n-1){
                            arr.add(MediaItem.createFromParcel(parcel))
                        }
                        arr
                    }
            )
        }

        override fun newArray(size: Int): Array<MediaList?> {
            return arrayOfNulls(size)
        }
    }



    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(indexId)

        parcel.writeString(contentModel)

        if (mediaRef == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            parcel.writeInt(mediaRef!!.size)
            // Each item writes straight into the same parcel with the caller's flags, with no
            // separator between items.
            mediaRef!!.forEach {
                it.writeToParcel(parcel, flags )
            }

        }
    }


}
