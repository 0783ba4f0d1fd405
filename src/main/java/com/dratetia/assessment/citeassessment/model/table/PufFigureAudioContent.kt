/*
 * Holds the display and source details of an audio figure and transfers them through a Parcel.
 * These are alternative text, width and height kept as strings, an audio reference, a resource
 * path, a source type and an optional poster image. The six strings are written and read in
 * declaration order. The poster image follows behind a 0/1 presence marker and is rebuilt by
 * PufFigureVideoThumbnail.CREATOR, which must consume exactly what its writeToParcel produced.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureAudioContent(

    val altText: String? = null,
    val width: String? = null,
    val height: String? = null,
    val audioRef: String? = null,
    val resourcePath: String? = null,
    val srcType: String? = null,
    val posterImage: PufFigureVideoThumbnail? = null

) : PufCiteContent(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            dest.writeString(altText)
            dest.writeString(width)
            dest.writeString(height)
            dest.writeString(audioRef)
            dest.writeString(resourcePath)
            dest.writeString(srcType)
            // The marker comes after all six strings, so the reader must reach it only after
            // reading them. A missing poster costs just this one int.
            if (posterImage == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                posterImage.writeToParcel(dest, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<PufFigureAudioContent> {
        override fun createFromParcel(parcel: Parcel): PufFigureAudioContent {
            return PufFigureAudioContent(
                altText = parcel.readString(),
                width = parcel.readString(),
                height = parcel.readString(),
                audioRef = parcel.readString(),
                resourcePath = parcel.readString(),
                srcType = parcel.readString(),
                posterImage = if (parcel.readInt() == 0) {
                    null
                } else {
                    PufFigureVideoThumbnail.CREATOR.createFromParcel(
                        parcel
                    )
                }
            )
        }

        override fun newArray(size: Int): Array<PufFigureAudioContent?> {
            return arrayOfNulls(size)
        }
    }
    }
