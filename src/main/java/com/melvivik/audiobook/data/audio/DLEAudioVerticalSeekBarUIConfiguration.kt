package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Data class that allows a user to set the values used for UIConfiguration.
 * @param expandIcon Sets a custom icon for the expand button. Pass an integer that is the Resource ID of a Drawable (a png resource, a vector drawable resource, etc.).
 * @param expandIconTint Optional accent color override.
 * @param trackTimerSize Sets the size of the DLEAudio chapter timer text.
 * @param playPauseIconSize Sets the size of the DLEAudio play/pause buttons.
 * @param timerTextColor Optional timer text color override.
 * @param progressBarCircular Optional audio is loading icon override.
 * @param progressBarCircularBackground Optional audio is loading icon background override.
 * @param playIcon Optional play button icon override.
 * @param playTintcolor Optional play button tint color override.
 * @param disabledPlayIcon Optional disabled play button icon override.
 * @param pauseIcon Optional pause button icon override.
 * @param pauseTintcolor Optional pause tint color override.
 * @param disabledPauseIcon Optional pause button disabled icon override.
 * @param seekbarProgressDrawable Optional seek bar progress drawable override.
 * @param disabledSeekBarProgressDrawable Optional disabled seek bar progress drawable override.
 * @param seekbarThumbDrawable Optional seek bar thumb drawable override.
 * @param disabledSeekBarThumbDrawable Optional disabled seek bar thumb drawable override.
 */
class DLEAudioVerticalSeekBarUIConfiguration (
        @DrawableRes val expandIcon: Int = -1,

        @ColorInt val expandIconTint: Int = -1,

        val trackTimerSize : Float = 0f,

        val playPauseIconSize: Int = -1,

        @ColorInt val timerTextColor: Int = -1,

        @ColorInt val progressBarCircular: Int = -1,

        @ColorInt val progressBarCircularBackground: Int = -1,

        @DrawableRes val playIcon: Int = -1,

        @ColorInt val playTintcolor: Int = -1,

        @DrawableRes val disabledPlayIcon: Int = -1,

        @DrawableRes val pauseIcon: Int = -1,

        @ColorInt val pauseTintcolor: Int = -1,

        @DrawableRes val disabledPauseIcon: Int = -1,

        @ColorInt val backgroundColor: Int = -1,

        @DrawableRes val seekbarProgressDrawable: Int? = null,

        @DrawableRes val disabledSeekBarProgressDrawable: Int = -1,

        @DrawableRes val seekbarThumbDrawable: Int? = null,

        @DrawableRes val disabledSeekBarThumbDrawable: Int = -1

) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DLEAudioVerticalSeekBarUIConfiguration) return false
        // Colour fields default to -1, which as a @ColorInt has the same bits as opaque white
        // (0xFFFFFFFF), so a configuration given an explicit white is equal to one left at the
        // default.
        if (expandIcon != other.expandIcon) return false
        if (expandIconTint != other.expandIconTint) return false
        // Float is compared with compareTo rather than ==, so NaN equals NaN and 0f differs from
        // -0f. This matches Float.hashCode, which keeps equal objects at equal hashes.
        if (trackTimerSize.compareTo(other.trackTimerSize) != 0) return false
        if (playPauseIconSize != other.playPauseIconSize) return false
        if (timerTextColor != other.timerTextColor) return false
        if (progressBarCircular != other.progressBarCircular) return false
        if (progressBarCircularBackground != other.progressBarCircularBackground) return false
        if (playIcon != other.playIcon) return false
        if (playTintcolor != other.playTintcolor) return false
        if (disabledPlayIcon != other.disabledPlayIcon) return false
        if (pauseIcon != other.pauseIcon) return false
        if (pauseTintcolor != other.pauseTintcolor) return false
        if (disabledPauseIcon != other.disabledPauseIcon) return false
        if (backgroundColor != other.backgroundColor) return false
        if (seekbarProgressDrawable != other.seekbarProgressDrawable) return false
        if (disabledSeekBarProgressDrawable != other.disabledSeekBarProgressDrawable) return false
        if (seekbarThumbDrawable != other.seekbarThumbDrawable) return false
        if (disabledSeekBarThumbDrawable != other.disabledSeekBarThumbDrawable) return false

        return true
    }

    /**
     * Every field used in equals is folded in here with the usual 31 multiplier, and a null
     * drawable contributes 0. A new field must be added to equals, hashCode, toString and both
     * parcel methods.
     */
    override fun hashCode(): Int {
        var result = expandIcon.hashCode()
        result = 31 * result + expandIconTint.hashCode()
        result = 31 * result + trackTimerSize.hashCode()
        result = 31 * result + playPauseIconSize.hashCode()
        result = 31 * result + timerTextColor.hashCode()
        result = 31 * result + progressBarCircular.hashCode()
        result = 31 * result + progressBarCircularBackground.hashCode()
        result = 31 * result + playIcon.hashCode()
        result = 31 * result + playTintcolor.hashCode()
        result = 31 * result + disabledPlayIcon.hashCode()
        result = 31 * result + pauseIcon.hashCode()
        result = 31 * result + pauseTintcolor.hashCode()
        result = 31 * result + disabledPauseIcon.hashCode()
        result = 31 * result + backgroundColor.hashCode()
        result = 31 * result + (seekbarProgressDrawable?.hashCode() ?: 0)
        result = 31 * result + disabledSeekBarProgressDrawable.hashCode()
        result = 31 * result + (seekbarThumbDrawable?.hashCode() ?: 0)
        result = 31 * result + disabledSeekBarThumbDrawable.hashCode()
        return result
    }

    override fun toString(): String {
        return "DLEAudioVerticalSeekBarUIConfiguration(expandIcon=$expandIcon, expandIconTint=$expandIconTint, trackTimerSize=$trackTimerSize, playPauseIconSize=$playPauseIconSize, timerTextColor=$timerTextColor, progressBarCircular=$progressBarCircular, progressBarCircularBackground=$progressBarCircularBackground, playIcon=$playIcon, playTintcolor=$playTintcolor, disabledPlayIcon=$disabledPlayIcon, pauseIcon=$pauseIcon, pauseTintcolor=$pauseTintcolor, disabledPauseIcon=$disabledPauseIcon, backgroundColor=$backgroundColor, seekbarProgressDrawable=$seekbarProgressDrawable, disabledSeekBarProgressDrawable=$disabledSeekBarProgressDrawable, seekbarThumbDrawable=$seekbarThumbDrawable, disabledSeekBarThumbDrawable=$disabledSeekBarThumbDrawable)"
    }

    /**
     * Fields are written in declaration order, and createFromParcel reads them back in exactly
     * this order. Adding, removing or reordering a field here without the same change there shifts
     * every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(expandIcon)
        dest.writeInt(expandIconTint)
        dest.writeFloat(trackTimerSize)
        dest.writeInt(playPauseIconSize)
        dest.writeInt(timerTextColor)
        dest.writeInt(progressBarCircular)
        dest.writeInt(progressBarCircularBackground)
        dest.writeInt(playIcon)
        dest.writeInt(playTintcolor)
        dest.writeInt(disabledPlayIcon)
        dest.writeInt(pauseIcon)
        dest.writeInt(pauseTintcolor)
        dest.writeInt(disabledPauseIcon)
        dest.writeInt(backgroundColor)

        // A Parcel int cannot hold null. A nullable drawable therefore goes out as a flag (0 =
        // null, 1 = present), followed by the value only when it is present. The reader checks the
        // flag before reading the value.
        if (seekbarProgressDrawable == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(seekbarProgressDrawable)
        }

        dest.writeInt(disabledSeekBarProgressDrawable)

        if (seekbarThumbDrawable == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(seekbarThumbDrawable)
        }

        dest.writeInt(disabledSeekBarThumbDrawable)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEAudioVerticalSeekBarUIConfiguration> = UIConfigurationCreator()
    }

    class UIConfigurationCreator : Parcelable.Creator<DLEAudioVerticalSeekBarUIConfiguration>{
        override fun newArray(size: Int): Array<DLEAudioVerticalSeekBarUIConfiguration?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): DLEAudioVerticalSeekBarUIConfiguration {
            // Kotlin evaluates named arguments in the order they are written at the call site, so
            // this list is the read order. It must match writeToParcel, not the constructor's
            // parameter order.
            return DLEAudioVerticalSeekBarUIConfiguration(
                    expandIcon = source.readInt(),
                    expandIconTint = source.readInt(),
                    trackTimerSize = source.readFloat(),
                    playPauseIconSize = source.readInt(),
                    timerTextColor = source.readInt(),
                    progressBarCircular = source.readInt(),
                    progressBarCircularBackground = source.readInt(),
                    playIcon = source.readInt(),
                    playTintcolor = source.readInt(),
                    disabledPlayIcon = source.readInt(),
                    pauseIcon = source.readInt(),
                    pauseTintcolor = source.readInt(),
                    disabledPauseIcon = source.readInt(),
                    backgroundColor = source.readInt(),
                    seekbarProgressDrawable = if (source.readInt() == 0) null else source.readInt(),
                    disabledSeekBarProgressDrawable = source.readInt(),
                    seekbarThumbDrawable = if (source.readInt() == 0) null else source.readInt(),
                    disabledSeekBarThumbDrawable = source.readInt()
            )

        }

    }
}
