/*
 * Holds one chapter entry (count, identifier, title and index) and moves it through an Android
 * Parcel. writeToParcel and createFromParcel must agree on the field order: mediaCount,
 * chapterUrn, chapterTitle, chapterIndex. If one side is reordered, every later read shifts out of
 * place.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class MediaItem(
        val mediaCount:Int? = null,
        val chapterUrn:String? = null,
        val chapterTitle:String? = null,
        val chapterIndex:Int? = null

): Parcelable {

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        /**
         * Reads must follow writeToParcel's order exactly: a flag of 0 consumes one int, and a
         * flag of 1 consumes two.
         */
        override fun createFromParcel(parcel: Parcel): MediaItem {
            // Nullable ints are stored as a presence flag followed by the value
            return MediaItem(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, null writes only 0, while 5 writes 1 and then 5.
        if (mediaCount == null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            parcel.writeInt(mediaCount!!)
        }

        parcel.writeString(chapterUrn)

        parcel.writeString(chapterTitle)

        if (chapterIndex == null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            parcel.writeInt(chapterIndex!!)
        }
    }


}
