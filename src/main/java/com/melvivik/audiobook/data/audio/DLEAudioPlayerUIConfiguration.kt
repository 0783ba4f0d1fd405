/*
 * Holds the look of the full audio player as resource ids, colours, sizes and a scale, and carries
 * them between components as a Parcelable. Every field has a default that means "not set", so a
 * caller passes only the values it wants to change. writeToParcel and CREATOR follow the
 * constructor's parameter order position by position. Adding, removing or reordering a field means
 * changing all three together.
 */
package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable

/**
 * How the full audio player (DLEMojoAudioPlayerView) looks: colours, text sizes, button icons and
 * tints, and the seek bar's drawables and scale. -1 (0 for sizes) means "not set": the player's theme
 * value is used.
 */
data class DLEAudioPlayerUIConfiguration(
    val backgroundColor: Int = -1,
    val trackTitleTextSize: Float = 0f,
    val trackTitleTextColor: Int = -1,
    val timeTextSize: Float = 0f,
    val headSpaceTimeTextSize: Float = 0f,
    val timeTextColor: Int = -1,
    val playButtonIcon: Int = -1,
    val pauseButtonIcon: Int = -1,
    val disabledPlayButtonIcon: Int = -1,
    val disabledPauseButtonIcon: Int = -1,
    val playButtonSize: Int = -1,
    val rewindButtonIcon: Int = -1,
    val rewindButtonTint: Int = -1,
    val disabledRewindButtonIcon: Int = -1,
    val forwardButtonIcon: Int = -1,
    val forwardButtonTint: Int = -1,
    val disabledForwardButtonIcon: Int = -1,
    val settingsButtonIcon: Int = -1,
    val settingsButtonTint: Int = -1,
    val disabledSettingsButtonIcon: Int = -1,
    val disabledButtonTint: Int = -1,
    val carModeButtonTint: Int = -1,
    val progressDrawable: Int = -1,
    val disabledProgressDrawable: Int = -1,
    val progressBarBackground: Int = -1,
    val disabledProgressBarBackground: Int = -1,
    val thumbDrawable: Int = -1,
    val disabledThumbDrawable: Int = -1,
    val networkAlertIcon: Int = -1,
    val seekBarScaleY: Float = 0f
) : Parcelable {

    /**
     * Write order must match CREATOR's positional reads exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel stores no names or types, only values in order. Each position also has to use
        // the same call on both sides, readInt for writeInt and readFloat for writeFloat;
        // otherwise every later value comes out shifted or wrong.
        parcel.writeInt(backgroundColor)
        // Four fields are floats: the three text sizes here and at positions four and five, and
        // seekBarScaleY last. The other 26 are ints.
        parcel.writeFloat(trackTitleTextSize)
        parcel.writeInt(trackTitleTextColor)
        parcel.writeFloat(timeTextSize)
        parcel.writeFloat(headSpaceTimeTextSize)
        parcel.writeInt(timeTextColor)
        parcel.writeInt(playButtonIcon)
        parcel.writeInt(pauseButtonIcon)
        parcel.writeInt(disabledPlayButtonIcon)
        parcel.writeInt(disabledPauseButtonIcon)
        parcel.writeInt(playButtonSize)
        parcel.writeInt(rewindButtonIcon)
        parcel.writeInt(rewindButtonTint)
        parcel.writeInt(disabledRewindButtonIcon)
        parcel.writeInt(forwardButtonIcon)
        parcel.writeInt(forwardButtonTint)
        parcel.writeInt(disabledForwardButtonIcon)
        parcel.writeInt(settingsButtonIcon)
        parcel.writeInt(settingsButtonTint)
        parcel.writeInt(disabledSettingsButtonIcon)
        parcel.writeInt(disabledButtonTint)
        parcel.writeInt(carModeButtonTint)
        parcel.writeInt(progressDrawable)
        parcel.writeInt(disabledProgressDrawable)
        parcel.writeInt(progressBarBackground)
        parcel.writeInt(disabledProgressBarBackground)
        parcel.writeInt(thumbDrawable)
        parcel.writeInt(disabledThumbDrawable)
        parcel.writeInt(networkAlertIcon)
        // seekBarScaleY is the 30th and last value, and its read in CREATOR is the final
        // readFloat.
        parcel.writeFloat(seekBarScaleY)
    }

    /**
     * 0: the object holds no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DLEAudioPlayerUIConfiguration> {
            // The reads are positional arguments to the constructor, so their order must match
            // both the parameter list and writeToParcel.
            override fun createFromParcel(parcel: Parcel) = DLEAudioPlayerUIConfiguration(
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readFloat(),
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
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat())

            // The array is filled with nulls, as Parcelable.Creator.newArray expects.
            override fun newArray(size: Int) = arrayOfNulls<DLEAudioPlayerUIConfiguration>(size)
        }
    }
}
