/*
 * Holds everything needed to set up one video playback and lets Android pass it between components
 * as a Parcelable. writeToParcel writes the fields in a fixed order, and the parcel constructor,
 * reached through CREATOR, reads them back in that same order. A nullable list is stored as a
 * presence flag, then its size, then its items. Booleans are stored as ints. Any change to the
 * field order must be made on both sides.
 */
package com.dratetia.aquila.media.video

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Caption
import com.dratetia.aquila.media.gallery.data.Transcript

data class VideoData(
        val source: VideoSource,
        val videoClipId: String?,
        val videoChapter: VideoChapter?,
        val thumbnailUrl: String?,
        val audioDescriptions: List<AudioDescription>?,
        val transcriptList: List<Transcript>?,
        val canAcceptAllCookies: Boolean,
        val isEmbedded: Boolean,
        val isEmbeddedFullScreen: Boolean,
        val enableTranscriptSearch: Boolean,
        var transcriptSearchText: String?,
        val showPreviewThumbnail: Boolean,
        val enablePipVideo: Boolean,
        val viewHolderPosition: Int,
        val captionList: List<Caption>?) : Parcelable {
    /**
     * Reads must follow the write order exactly. The !! on source means a parcel holding a null
     * source fails here with a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable<VideoSource>(VideoData::class.java.classLoader)!!,
            parcel.readString(),
            parcel.readParcelable<VideoChapter>(VideoData::class.java.classLoader),
            parcel.readString(),
            if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<AudioDescription>(size).apply {
                    for (i in 0 until size) {
                        // Items are read through CREATOR with no class-name header, which matches
                        // the direct writeToParcel call used when writing.
                        AudioDescription.CREATOR.createFromParcel(parcel).apply { add(this) }
                    }
                }
            },
            if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Transcript>(size).apply {
                    for (i in 0 until size) {
                        // readParcelable expects the class name that writeParcelable puts before
                        // each transcript. Here a null item would throw.
                        parcel.readParcelable<Transcript>(VideoData::class.java.classLoader)!!.apply { add(this) }
                    }
                }
            },
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt(),
            if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Caption>(size).apply {
                    for (i in 0 until size) add(Caption.CREATOR.createFromParcel(parcel))
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(source, flags)
        parcel.writeString(videoClipId)
        parcel.writeParcelable(videoChapter, flags)
        parcel.writeString(thumbnailUrl)
        // An empty list writes 1 and then 0, so it comes back as an empty list, not as null.
        if (audioDescriptions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(audioDescriptions.size)
            for (i in 0 until audioDescriptions.size) {
                audioDescriptions[i].apply { writeToParcel(parcel, flags) }
            }
        }
        if (transcriptList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(transcriptList.size)
            for (i in 0 until transcriptList.size) {
                // writeParcelable adds a class-name header to each transcript, unlike the audio
                // descriptions and captions.
                transcriptList[i].apply { parcel.writeParcelable(transcriptList[i], flags) }
            }
        }
        // Booleans are stored as 1 or 0 so the reading side can restore them with readInt() != 0.
        parcel.writeInt(if (canAcceptAllCookies) {
            1
        } else {
            0
        })
        parcel.writeInt(if (isEmbedded) {
            1
        } else {
            0
        })
        parcel.writeInt(if (isEmbeddedFullScreen) {
            1
        } else {
            0
        })
        parcel.writeInt(if (this.enableTranscriptSearch) {
            1
        } else {
            0
        })
        parcel.writeString(transcriptSearchText)
        parcel.writeInt(if (showPreviewThumbnail) {
            1
        } else {
            0
        })
        parcel.writeInt(if (this.enablePipVideo) {
            1
        } else {
            0
        })
        parcel.writeInt(viewHolderPosition)
        if (captionList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(captionList.size)
            // Captions are written directly, without headers, to pair with Caption.CREATOR on the
            // read side.
            for (i in 0 until captionList.size) captionList[i].writeToParcel(parcel, flags)
        }
    }

    /**
     * Returning 0 flags no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the CREATOR field by name when it rebuilds a VideoData from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<VideoData> {
        override fun createFromParcel(parcel: Parcel): VideoData {
            return VideoData(parcel)
        }

        override fun newArray(size: Int): Array<VideoData?> {
            return arrayOfNulls(size)
        }
    }
}
