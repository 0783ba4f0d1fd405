/*
 * Pairs a PlaybackSpeed with a flag saying whether that option is selected, and parcels the pair:
 * the speed is written as its name string and restored with PlaybackSpeed.valueOf, and the flag
 * travels as 1 or 0.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable

import app.audio.player.PlaybackSpeed

data class PlaybackSpeedOption(
    var speed: PlaybackSpeed = PlaybackSpeed.NORMAL,
    var isSelected: Boolean = false
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(speed.name)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object {

        @field:JvmField
        val CREATOR: Parcelable.Creator<PlaybackSpeedOption> = PlaybackSpeedOptionCreator()

        class PlaybackSpeedOptionCreator : Parcelable.Creator<PlaybackSpeedOption>{
            // The !! requires a non-null name string, and that name must match a PlaybackSpeed
            // value on the reading side for valueOf to find it.
            override fun createFromParcel(parcel: Parcel): PlaybackSpeedOption {
                return PlaybackSpeedOption(
                    speed = PlaybackSpeed.valueOf(parcel.readString()!!),
                    isSelected = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PlaybackSpeedOption?> {
                return arrayOfNulls(size)
            }

        }
    }
}
