/*
 * Describes an audio item with a title, an optional Thumbnail and a source, and flattens it into a
 * Parcel. The thumbnail is nested by writing a presence flag followed by its own fields. The
 * Creator must therefore read the title, then the flag, then the thumbnail only when the flag is
 * non-zero, and finally the source.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail

data class AudioContent(val title: String? = null,
                        val thumbnail: Thumbnail? = null,
                        val src: String? = null) : CiteContent() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        // The int flag tells the reader whether thumbnail fields follow. A 1 is followed by
        // Thumbnail's five strings; a 0 is followed by nothing. Without the flag, the reader could
        // not tell where src starts.
        if (thumbnail != null) {
            out.writeInt(1)
            thumbnail.writeToParcel(out, flags)
        } else out.writeInt(0)
        out.writeString(src)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AudioContent> {
        override fun createFromParcel(parcel: Parcel): AudioContent {
            // A flag of 0 gives a null thumbnail. Any other value hands the same parcel to
            // Thumbnail.CREATOR, which consumes its five strings before src is read.
            return AudioContent(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Thumbnail.CREATOR.createFromParcel(parcel),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<AudioContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioContent> = Creator()
    }
}
