/*
 * Bundles top-level colors, icons and a header text size with five optional nested configurations,
 * and passes the whole tree through a Parcel. writeToParcel writes the flat fields first. Then,
 * for each nested section in turn, it writes a 0/1 presence flag followed by that section's own
 * parcel data. UIConfigurationCreator mirrors this sequence and hands each present section to that
 * section's CREATOR. equals and hashCode cover the same fields in the same order and delegate
 * nested sections to their own implementations.
 */
package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Int fields default to -1, the header text size to 0f and each nested section to null. A null
 * section is written as a single 0 flag and restored as null.
 */
class DLEAudioUIConfiguration(
        @ColorInt val backgroundColor: Int = -1,
        @ColorInt val headerBackgroundColor: Int = -1,
        val headerTextSize: Float = 0f,
        @ColorInt val headerTextColor: Int = -1,
        @ColorInt val minimizeIconTint: Int = -1,
        @DrawableRes val minimizeIcon: Int = -1,
        @DrawableRes val closeIcon: Int = -1,
        @ColorInt val closeIconTint: Int = -1,
        val verticalSeekBarCollapseIcon: Int = -1,
        @ColorInt val verticalSeekBarCollapseIconTint: Int = -1,
        @ColorInt val betaLabelTextColor: Int = -1,
        val playerUIConfiguration: DLEAudioPlayerUIConfiguration? = null,
        val miniPlayerUIConfiguration: DLEAudioMiniPlayerUIConfiguration? = null,
        val verticalSeekBarUIConfiguration: DLEAudioVerticalSeekBarUIConfiguration? = null,
        val settingsUIConfiguration: DLEAudioSettingsUIConfiguration? = null,
        val playlistUIConfiguration: DLEAudioPlaylistUIConfiguration? = null
): Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel position for position. headerTextSize is the
     * only float and sits third, so moving it or any Int changes what the reader takes from each
     * slot.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(backgroundColor)
        out.writeInt(headerBackgroundColor)
        out.writeFloat(headerTextSize)
        out.writeInt(headerTextColor)
        out.writeInt(minimizeIconTint)
        out.writeInt(minimizeIcon)
        out.writeInt(closeIcon)
        out.writeInt(closeIconTint)
        out.writeInt(verticalSeekBarCollapseIcon)
        out.writeInt(verticalSeekBarCollapseIconTint)
        out.writeInt(betaLabelTextColor)

        // Each nested section is preceded by a flag, 0 for absent and 1 for present. For example,
        // with only settingsUIConfiguration set, the tail of the parcel is 0, 0, 0, 1, then the
        // settings fields, then 0.
        if (playerUIConfiguration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            playerUIConfiguration.writeToParcel(out, flags)
        }

        if (miniPlayerUIConfiguration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            miniPlayerUIConfiguration.writeToParcel(out, flags)
        }

        if (verticalSeekBarUIConfiguration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            verticalSeekBarUIConfiguration.writeToParcel(out, flags)
        }

        if (settingsUIConfiguration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            settingsUIConfiguration.writeToParcel(out, flags)
        }

        // This is the last nested section, so any field added later must be written after this
        // block and read after the playlist block in the creator.
        if (playlistUIConfiguration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            playlistUIConfiguration.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DLEAudioUIConfiguration> = UIConfigurationCreator()
    }

    /**
     * Checks structural equality across all sixteen fields, and each nested section uses its own
     * equals; two null sections count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DLEAudioUIConfiguration) return false

        if (backgroundColor != other.backgroundColor) return false
        if (headerBackgroundColor != other.headerBackgroundColor) return false
        // compareTo treats NaN as equal to itself and 0f as different from -0f, matching
        // Float.hashCode in hashCode.
        if (headerTextSize.compareTo(other.headerTextSize) != 0) return false
        if (headerTextColor != other.headerTextColor) return false
        if (minimizeIconTint != other.minimizeIconTint) return false
        if (minimizeIcon != other.minimizeIcon) return false
        if (closeIcon != other.closeIcon) return false
        if (closeIconTint != other.closeIconTint) return false
        if (verticalSeekBarCollapseIcon != other.verticalSeekBarCollapseIcon) return false
        if (verticalSeekBarCollapseIconTint != other.verticalSeekBarCollapseIconTint) return false
        if (betaLabelTextColor != other.betaLabelTextColor) return false
        if (playerUIConfiguration != other.playerUIConfiguration) return false
        if (miniPlayerUIConfiguration != other.miniPlayerUIConfiguration) return false
        if (verticalSeekBarUIConfiguration != other.verticalSeekBarUIConfiguration) return false
        if (settingsUIConfiguration != other.settingsUIConfiguration) return false
        if (playlistUIConfiguration != other.playlistUIConfiguration) return false

        return true
    }

    /**
     * Follows the field order of equals, multiplying by 31 at each step with wrapping overflow.
     * For example, backgroundColor 1 and headerBackgroundColor 0 give 1 * 31 + 0 = 31 after the
     * second step, and each absent nested section then adds 0.
     */
    override fun hashCode(): Int {
        var result = backgroundColor
        result = 31 * result + headerBackgroundColor
        result = 31 * result + headerTextSize.hashCode()
        result = 31 * result + headerTextColor
        result = 31 * result + minimizeIconTint
        result = 31 * result + minimizeIcon
        result = 31 * result + closeIcon
        result = 31 * result + closeIconTint
        result = 31 * result + verticalSeekBarCollapseIcon
        result = 31 * result + verticalSeekBarCollapseIconTint
        result = 31 * result + betaLabelTextColor
        result = 31 * result + (playerUIConfiguration?.hashCode() ?: 0)
        result = 31 * result + (miniPlayerUIConfiguration?.hashCode() ?: 0)
        result = 31 * result + (verticalSeekBarUIConfiguration?.hashCode() ?: 0)
        result = 31 * result + (settingsUIConfiguration?.hashCode() ?: 0)
        result = 31 * result + (playlistUIConfiguration?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field in declaration order, and nested sections appear through their own
     * toString or as null.
     */
    override fun toString(): String {
        return "DLEAudioUIConfiguration(backgroundColor=$backgroundColor, headerBackgroundColor=$headerBackgroundColor, headerTextSize=$headerTextSize, headerTextColor=$headerTextColor, minimizeIconTint=$minimizeIconTint, minimizeIcon=$minimizeIcon, closeIcon=$closeIcon, closeIconTint=$closeIconTint, verticalSeekBarCollapseIcon=$verticalSeekBarCollapseIcon, verticalSeekBarCollapseIconTint=$verticalSeekBarCollapseIconTint, betaLabelTextColor=$betaLabelTextColor, playerUIConfiguration=$playerUIConfiguration, miniPlayerUIConfiguration=$miniPlayerUIConfiguration, verticalSeekBarUIConfiguration=$verticalSeekBarUIConfiguration, settingsUIConfiguration=$settingsUIConfiguration, playlistUIConfiguration=$playlistUIConfiguration)"
    }


    class UIConfigurationCreator: Parcelable.Creator<DLEAudioUIConfiguration> {
        /**
         * Reads values in the order writeToParcel wrote them. Each nested section's flag is read
         * first, and a present section's creator must consume exactly that section's data, or
         * every following section and field is misread.
         */
        override fun createFromParcel(parcel: Parcel): DLEAudioUIConfiguration {
            return DLEAudioUIConfiguration(
                    backgroundColor = parcel.readInt(),
                    headerBackgroundColor = parcel.readInt(),
                    headerTextSize = parcel.readFloat(),
                    headerTextColor = parcel.readInt(),
                    minimizeIconTint = parcel.readInt(),
                    minimizeIcon = parcel.readInt(),
                    closeIcon = parcel.readInt(),
                    closeIconTint = parcel.readInt(),
                    verticalSeekBarCollapseIcon = parcel.readInt(),
                    verticalSeekBarCollapseIconTint = parcel.readInt(),
                    betaLabelTextColor = parcel.readInt(),
                    playerUIConfiguration = if (parcel.readInt() == 0)
                        null else
                        DLEAudioPlayerUIConfiguration.CREATOR.createFromParcel(parcel),
                    miniPlayerUIConfiguration = if (parcel.readInt() == 0)
                        null else
                        DLEAudioMiniPlayerUIConfiguration.CREATOR.createFromParcel(parcel),
                    verticalSeekBarUIConfiguration = if (parcel.readInt() == 0)
                        null else
                        DLEAudioVerticalSeekBarUIConfiguration.CREATOR.createFromParcel(parcel),
                    settingsUIConfiguration = if (parcel.readInt() == 0)
                        null else
                        DLEAudioSettingsUIConfiguration.CREATOR.createFromParcel(parcel),
                    playlistUIConfiguration = if (parcel.readInt() == 0)
                        null else
                        DLEAudioPlaylistUIConfiguration.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested size filled with nulls; a size of 0 gives an empty
         * array.
         */
        override fun newArray(size: Int): Array<DLEAudioUIConfiguration?> {
            return Array(size) {
                null
            }
        }
    }
}
