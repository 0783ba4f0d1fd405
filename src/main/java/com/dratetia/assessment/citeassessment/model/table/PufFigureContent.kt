/*
 * Holds a figure's type string with an optional video part and an optional audio part, and moves
 * them through an Android Parcel. writeToParcel emits the type string, then for each part an int
 * flag (0 absent, 1 present) followed by that part's own fields only when present, and the Parcel
 * constructor reads back in exactly this order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureContent(val figureType: String? = null, val video: PufFigureVideoContent? = null, val audio: PufFigureAudioContent? = null) : PufCiteContent(), Parcelable{

    /**
     * Arguments run in order, so the video flag and fields are consumed before the audio flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else PufFigureVideoContent.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PufFigureAudioContent.CREATOR.createFromParcel(parcel) ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(figureType)
        // A lone 0 lets the reader return null without reading any video fields.
        if (video == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            video.writeToParcel(parcel, flags)
        }
        if (audio  == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            audio.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufFigureContent> {
        override fun createFromParcel(parcel: Parcel): PufFigureContent {
            return PufFigureContent(parcel)
        }

        override fun newArray(size: Int): Array<PufFigureContent?> {
            return arrayOfNulls(size)
        }
    }
}
