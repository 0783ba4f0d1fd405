/*
 * Holds a video entry (title, thumbnail, source string and transcript list) as a PufCiteContent
 * subtype and flattens it to and from an Android Parcel. writeToParcel emits the fields in a fixed
 * order and puts an int presence flag before each nullable nested object or list.
 * CREATOR.createFromParcel reads them back in that same order, so the two methods must always
 * change together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript

data class PufVideoContent(val title: String? = null,
                           val thumbnail: Thumbnail? = null,
                           val src: String? = null,
                           val transcript: ArrayList<VideoTranscript>? = null) : PufCiteContent() {

    override fun describeContents(): Int = 0
    /**
     * Nested values are written inline through their own writeToParcel rather than
     * writeParcelable, so no class name goes into the parcel and the reader must call the matching
     * CREATOR directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        thumbnail.let{
            parcel.writeInt(if (it == null) 0 else 1)
            it?.writeToParcel(parcel, flags)
        }
        parcel.writeString(src)
        transcript.let{
            // A list of two transcripts is written as 1, then 2, then both entries; a null list
            // writes only 0 and no size.
            parcel.writeInt(if (it == null) 0 else 1)
            it?.let {
                parcel.writeInt(it.size)
                it.forEach { it.writeToParcel(parcel, flags) }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PufVideoContent> {
        override fun createFromParcel(parcel: Parcel): PufVideoContent {

            return PufVideoContent(
                title = parcel.readString(),
                thumbnail = if (parcel.readInt()==0) null else Thumbnail.CREATOR.createFromParcel(parcel),
                src = parcel.readString(),
                transcript = if (parcel.readInt()==0) null else parcel.readInt().let { size ->
                    ArrayList<VideoTranscript>(size).apply {
                        for (i in 0 until size)
                            add(VideoTranscript.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<PufVideoContent?> = arrayOfNulls(size)
    }
}
