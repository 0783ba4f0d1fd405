/*
 * Carries an image's media type, URL, caption and optional video transcript list, and flattens
 * them into an Android Parcel and back. writeToParcel writes the three strings, then a 0/1 null
 * flag, then, if the list is present, its size and each transcript. Creator.createFromParcel reads
 * the values back in exactly that order, so the two methods must change together.
 */
package com.dratetia.assessment.citeassessment.model.matching

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript

import java.util.ArrayList

data class MatchingMagnifyImage (
        var MediaType:String? = null,
        var imageUrl:String? = null,
        var caption:String? = null,
        var videoTranscript: ArrayList<VideoTranscript>? = null
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.MediaType)
        dest.writeString(this.imageUrl)
        dest.writeString(this.caption)
        // A two-transcript list writes 1, then 2, then both transcripts; a null list writes only
        // 0, which the reader turns back into null.
        if (videoTranscript == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(videoTranscript!!.size)
            for (imageData in videoTranscript!!) {
                imageData.writeToParcel(dest, flags)
            }
        }
    }
    class Creator: Parcelable.Creator<MatchingMagnifyImage>{
        override fun createFromParcel(source: Parcel): MatchingMagnifyImage {
            return MatchingMagnifyImage(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) {
                        null
                    } else {
                        val listSize = source.readInt()
                        val list = ArrayList<VideoTranscript>(listSize)
                        for (i in 0 until listSize) {
                            list.add(VideoTranscript.CREATOR.createFromParcel(source))
                        }
                        list
                    }
            )
        }

        override fun newArray(size: Int): Array<MatchingMagnifyImage?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchingMagnifyImage> = Creator()
    }
}
