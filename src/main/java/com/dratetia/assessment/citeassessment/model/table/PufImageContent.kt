/*
 * Holds an image's size, alt text, source, credits, an optional list of caption content and a
 * plain-text caption, and moves them through a Parcel. The five strings go out first, then the
 * caption list behind a 0/1 flag and a count, then txtCaption last.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufImageContent(val height: String? = null, val width: String? = null,val alt: String? = null, val src: String? = null, val credits: String? = null, var captionList : List<PufCiteContent>? = null, var txtCaption: String? = null) : PufCiteContent() , Parcelable{
    /**
     * The caption block sits between credits and txtCaption, so both sides must keep it there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
            // Example: two captions were written as flag 1, count 2, then two parcelable entries,
            // so this loop reads two. An empty list writes 1 and 0 and reads back as an empty
            // list, not null.
            val size = parcel.readInt()
            // Elements are added unchecked, so a null written by writeParcelable is kept as null
            @Suppress("UNCHECKED_CAST")
            ArrayList<PufCiteContent?>(size).apply {
                for (i in 0 until size) {
                    // This class's loader resolves whichever class name writeParcelable stored for
                    // each entry.
                    add(parcel.readParcelable(PufImageContent::class.java.classLoader))
                }
            } as List<PufCiteContent>
        },
        parcel.readString() ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(src)
        parcel.writeString(credits)
        if(captionList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(captionList!!.size)
            for(item in captionList!!) {
                // writeParcelable records each item's class name before its data, so captions of
                // different types read back as their own types.
                parcel.writeParcelable(item, flags)
            }
        }
        parcel.writeString(txtCaption)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufImageContent> {
        override fun createFromParcel(parcel: Parcel): PufImageContent {
            return PufImageContent(parcel)
        }

        override fun newArray(size: Int): Array<PufImageContent?> {
            return arrayOfNulls(size)
        }
    }
}
