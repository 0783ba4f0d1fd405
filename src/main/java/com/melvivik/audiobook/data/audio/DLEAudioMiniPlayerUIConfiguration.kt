/*
 * Holds the mini player's styling values and moves them through a Parcel. These are the colour for
 * the network-state text, the header's text size and colour, the border and circular progress bar,
 * and the icons and tints for play, pause, minimize, rewind and network error, each with disabled
 * variants. Every Int defaults to -1 and the header text size defaults to 0f. writeToParcel writes
 * all 20 values in declaration order. CREATOR rebuilds the object by passing the reads to the
 * constructor in that same order, so adding, removing or reordering a field means editing all
 * three places alike.
 */
package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable

data class DLEAudioMiniPlayerUIConfiguration(
    //Error Configuration
    val networkStateTextColor: Int = -1,

    //Page Configuration
    val headerTextSize: Float = 0f,
    val headerTextColor: Int = -1,
    val backgroundBorder: Int = -1,
    val progressBarCircular: Int = -1,
    val progressBarCircularBackground: Int = -1,

    //Action Bar Configuration
    val playIcon: Int = -1,
    private val playTintcolor: Int = -1,
    val disabledPlayIcon: Int = -1,
    val pauseIcon: Int = -1,
    private val pauseTintcolor: Int = -1,
    val disabledPauseIcon: Int = -1,
    val minimizeIcon: Int = -1,
    val minimizeIconTintColor: Int = -1,
    val rewindIcon: Int = -1,
    val rewindTintcolor: Int = -1,
    val disabledRewindIcon: Int = -1,
    val disabledRewindTintColor: Int = -1,
    val networkErrorStateWarningIcon: Int = -1,
    val disabledProgressBarCircularBackground: Int = -1
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(networkStateTextColor)

        // The header text size is the only Float, in the second slot, and it must be read with
        // readFloat at that same position.
        parcel.writeFloat(headerTextSize)
        parcel.writeInt(headerTextColor)
        parcel.writeInt(backgroundBorder)
        parcel.writeInt(progressBarCircular)
        parcel.writeInt(progressBarCircularBackground)

        parcel.writeInt(playIcon)
        // playTintcolor and pauseTintcolor are private, but they are still written here, so a copy
        // made through a Parcel keeps them.
        parcel.writeInt(playTintcolor)
        parcel.writeInt(disabledPlayIcon)
        parcel.writeInt(pauseIcon)
        parcel.writeInt(pauseTintcolor)
        parcel.writeInt(disabledPauseIcon)
        parcel.writeInt(minimizeIcon)
        parcel.writeInt(minimizeIconTintColor)
        parcel.writeInt(rewindIcon)
        parcel.writeInt(rewindTintcolor)
        parcel.writeInt(disabledRewindIcon)
        parcel.writeInt(disabledRewindTintColor)
        parcel.writeInt(networkErrorStateWarningIcon)
        parcel.writeInt(disabledProgressBarCircularBackground)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DLEAudioMiniPlayerUIConfiguration> {
            // The reads are grouped 1, 5, 6 and 8 to mirror the write blocks, 20 values in all.
            // The constructor is positional, so a missing or extra read shifts every later field.
            override fun createFromParcel(parcel: Parcel) = DLEAudioMiniPlayerUIConfiguration(
                parcel.readInt(),

                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),

                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),

                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt())

            // Returns an empty array of the requested size, with every slot null.
            override fun newArray(size: Int) = arrayOfNulls<DLEAudioMiniPlayerUIConfiguration>(size)
        }
    }
}
