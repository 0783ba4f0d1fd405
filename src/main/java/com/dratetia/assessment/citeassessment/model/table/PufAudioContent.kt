/*
 * Holds an audio item's title, optional thumbnail and source, and writes them to a Parcel as
 * title, then a thumbnail presence flag followed by the thumbnail's own fields, then src.
 * createFromParcel reads them back in the same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail

data class PufAudioContent(
    val title: String? = null,
    val thumbnail: Thumbnail? = null,
    val src: String? = null
) : PufCiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        if (this.thumbnail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The thumbnail's fields go inline rather than as a typed Parcelable, so the reader
            // must call Thumbnail.CREATOR directly after reading a flag of 1.
            this.thumbnail.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.src)
    }

    companion object CREATOR : Parcelable.Creator<PufAudioContent> {
        override fun createFromParcel(parcel: Parcel): PufAudioContent {
            return PufAudioContent(
                parcel.readString(),
                if (parcel.readInt() == 0) null else Thumbnail.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PufAudioContent?> {
            return arrayOfNulls(size)
        }
    }
}
