/*
 * Describes a video item of cite content, with a title, thumbnail, source and transcript list, and
 * flattens it into a Parcel. writeToParcel and the Parcel constructor must match field by field:
 * each nullable nested object comes after a 0/1 presence int, and the list also comes after its
 * length.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript

import java.util.ArrayList

data class VideoContent(val title: String? = null,
                        val thumbnail: Thumbnail? = null,
                        val src: String? = null,
                        val transcript: ArrayList<VideoTranscript>? = null) : CiteContent(), Parcelable {

    /**
     * Follows writeToParcel step by step, because reading any field out of order would shift every
     * field after it.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else Thumbnail.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else {
                // For a transcript of 2 entries, the parcel holds 1, then 2, then two records, and
                // VideoTranscript.CREATOR reads each record here.
                val transcriptNotNullSize = parcel.readInt()
                val transcriptNotNull = ArrayList<VideoTranscript>(transcriptNotNullSize)
                for (i in 0 until transcriptNotNullSize) {
                    transcriptNotNull.add(VideoTranscript.CREATOR.createFromParcel(parcel))
                }
                transcriptNotNull
            })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        if (thumbnail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            thumbnail.writeToParcel(parcel, flags)
        }
        parcel.writeString(src)
        // A null list writes only 0, while an empty list writes 1 and then 0, so reading keeps the
        // two cases apart.
        if (transcript == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(transcript.size)
            transcript.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoContent> {

        override fun createFromParcel(parcel: Parcel): VideoContent {
            return VideoContent(parcel)
        }

        override fun newArray(size: Int): Array<VideoContent?> {
            return arrayOfNulls(size)
        }

    }

}
