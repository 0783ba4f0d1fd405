/*
 * Holds a transcript's id, title, language, type and source as nullable strings and passes them
 * through an Android Parcel. Because the Parcel keeps only the sequence of values, writeToParcel
 * and the Creator must both use the order id, title, lang, type, src.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class VideoTranscript(
        var id: String? = null,
        var title: String? = null,
        var lang: String? = null,
        var type: String? = null,
        var src: String? = null) : Parcelable {

    /**
     * Null values are written as null strings and read back as null, so optional fields survive
     * the round trip unchanged.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(lang)
        out.writeString(type)
        out.writeString(src)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VideoTranscript> {
        override fun createFromParcel(parcel: Parcel): VideoTranscript {
            // Each readString call takes the next value written, so a value's position alone
            // decides which constructor argument it fills.
            return VideoTranscript(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<VideoTranscript?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoTranscript> = Creator()
    }
}
