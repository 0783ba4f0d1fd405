/*
 * Holds a playlist together with its playback and display settings, and makes them Parcelable by
 * hand. writeToParcel and createFromParcel must keep the same field order: playlist, channel id,
 * start position, total duration, expand flag, cover URL, auto-play flag. Each nullable Long is
 * written as a presence int, followed by the long only when it is present.
 */
package com.dratetia.altair.sdk.reader.cite.model

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.aquila.media.audio.data.NewAudioPlaylist

data class NewAudioPlaylistDetails(
    val newAudioPlaylist: NewAudioPlaylist? = null,
    val notificationChannelId: String? = null,
    val startPositionInMillis: Long? = 0,
    val totalDurationInMillis: Long? = 0,
    val isExpand: Boolean = false,
    val bookCoverImageUrl: String? = null,
    val isAutoPlay: Boolean = false
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewAudioPlaylistDetails> =
            NewAudioPlaylistDetailsCreator()
    }

    override fun describeContents(): Int =
        0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(newAudioPlaylist, flags)
        parcel.writeString(notificationChannelId)

        // A start of 5000 writes 1 and then 5000, while null writes only 0. The reader checks this
        // marker before calling readLong.
        if (startPositionInMillis == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startPositionInMillis)
        }

        if (totalDurationInMillis == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(totalDurationInMillis)
        }

        // Booleans travel as ints, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isExpand) 1 else 0)
        parcel.writeString(bookCoverImageUrl)
        parcel.writeInt(if (isAutoPlay) 1 else 0)
    }

    /**
     * Covers the readParcelable(ClassLoader) overload, which is deprecated on newer API levels.
     */
    @Suppress("DEPRECATION")
    class NewAudioPlaylistDetailsCreator : Parcelable.Creator<NewAudioPlaylistDetails> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them, loading the playlist with
         * this class's class loader.
         */
        override fun createFromParcel(parcel: Parcel): NewAudioPlaylistDetails =
            NewAudioPlaylistDetails(
                parcel.readParcelable(NewAudioPlaylistDetails::class.java.classLoader),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<NewAudioPlaylistDetails?> =
            arrayOfNulls(size)
    }
}
