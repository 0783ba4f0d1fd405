/*
 * Holds one video's player UI state: autoplay flags, player state, the selected playback and
 * settings options, transcript search and picture-in-picture. The state is carried through an
 * Android Parcel. writeToParcel writes the fields in a fixed order and createFromParcel reads them
 * back positionally in that same order. Adding, removing or reordering a field means changing both
 * methods together, or every later value is read from the wrong place.
 */
package com.dratetia.aquila.media.video

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption

/**
 * The defaults give a fresh video autoplay on, replay off, captions and transcript "None" and
 * quality "Auto".
 */
data class VideoStat(
    val id: String = "",
    var autoPlay: Boolean = true,
    var autoReplay: Boolean = false,
    var videoPlayerState: Int = 0,
    var selectedPlaybackSpeed: PlaybackSpeedOption? = PlaybackSpeedOption(),
    var selectedAudioDescription: VideoSettingsOption? = VideoSettingsOption(
        "Audio Description",
        "English",
        "English"
    ),
    var selectedCaption: VideoSettingsOption? = VideoSettingsOption("Captions", "None", "None"),
    var selectedAudioLanguage: VideoSettingsOption? = VideoSettingsOption(
        "Audio Language",
        "English",
        "English"
    ),
    var selectedTranscript: VideoSettingsOption? = VideoSettingsOption(
        "Transcript",
        "None",
        "None"
    ),
    var selectedVideoQuality: VideoSettingsOption? = VideoSettingsOption(
        "Video Quality",
        "Auto",
        "None"
    ),
    var isTranscriptVisible: Boolean = false,
    var searchText: String = "",
    var highlightedCount: Int = 0,
    var isPipModeEnabled: Boolean = false
) : Parcelable {

    /**
     * Booleans are written as 1 or 0 and read back as true when nonzero.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(if (autoPlay) 1 else 0)
        parcel.writeInt(if (autoReplay) 1 else 0)
        parcel.writeInt(videoPlayerState)
        // Each nullable option is written as a presence int: 0 for null, or 1 followed by the
        // option's own parcel data.
        if (selectedPlaybackSpeed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The ?. stays because Kotlin does not smart-cast a mutable var property after the
            // null check.
            selectedPlaybackSpeed?.writeToParcel(parcel, flags)
        }
        if (selectedAudioDescription == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            selectedAudioDescription?.writeToParcel(parcel, flags)
        }
        if (selectedCaption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            selectedCaption?.writeToParcel(parcel, flags)
        }
        if (selectedAudioLanguage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            selectedAudioLanguage?.writeToParcel(parcel, flags)
        }
        if (selectedTranscript == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            selectedTranscript?.writeToParcel(parcel, flags)
        }
        if (selectedVideoQuality == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            selectedVideoQuality?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isTranscriptVisible) 1 else 0)
        parcel.writeString(searchText)
        parcel.writeInt(highlightedCount)
        parcel.writeInt(if (isPipModeEnabled) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoStat> {
        /**
         * The arguments are read positionally in writeToParcel's order, each option reading its
         * presence int before its data. A null string from readString makes !! throw
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): VideoStat = VideoStat(
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt(),
            if (parcel.readInt() == 0) null else PlaybackSpeedOption.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else VideoSettingsOption.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else VideoSettingsOption.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else VideoSettingsOption.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else VideoSettingsOption.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else VideoSettingsOption.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt() != 0
        )

        /**
         * Returns an array of the requested size with every slot null, which the Parcelable
         * contract uses for typed arrays.
         */
        override fun newArray(size: Int): Array<VideoStat?> = arrayOfNulls(size)
    }
}
