/*
 * Holds the colors, resource IDs and text sizes for a settings panel as one immutable value, and
 * carries it between Android components as a Parcelable. writeToParcel writes every field in a
 * fixed order. The nested dropdown configuration is preceded by a 0/1 presence flag.
 * SettingsUIConfigurationCreator, reached through the static CREATOR, reads the fields back in
 * exactly that order. equals and hashCode cover the same fields in the same order, so two
 * instances built from identical values compare equal and hash alike.
 */
package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class DLEAudioSettingsUIConfiguration(
        @ColorInt val headerTextColor: Int = -1,
        @ColorInt val itemLabelTextColor: Int = -1,
        @ColorInt val itemValueTextColor: Int = -1,
        val closeIcon: Int = -1,
        @ColorInt val closeIconTint: Int = -1,
        @ColorInt val backgroundColor: Int = -1,
        @ColorInt val dividerColor: Int = -1,
        @ColorInt val infoPopupBackgroundColor: Int = -1,
        @ColorInt val infoPopupTextColor: Int = -1,
        val playBackSpeedIncreaseIcon: Int = -1,
        val playBackSpeedDecreaseIcon: Int = -1,
        @ColorInt val increaseDecreaseIconTintColor: Int = -1,
        val toolTipInfoIcon: Int = -1,
        @ColorInt val toolTipInfoIconTintColor: Int = -1,
        val itemsTextSize: Float = 0f,
        val headerTextSize: Float = 0f,
        val playbackSpeedTextSize: Float = 0f,
        val toolTipInfoMessageTextSize: Float = 0f,
        @ColorInt val newBadgeBackgroundColor: Int = -1,
        @StringRes val newBadgeLabelText: Int = -1,
        val dropDownIconDownArrow: Int = -1,
        @DrawableRes val dropDownBackgroundDrawable: Int = -1,
        val dropdownUiConfiguration: DLEAudioDropdownUIConfiguration? = null,
        val dropDownIconUpArrow: Int = -1
): Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag
     * Parcelable defines for this method.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares field by field and returns false at the first difference. The nested dropdown
     * configuration is compared through its own equals, and two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DLEAudioSettingsUIConfiguration) return false

        if (headerTextColor != other.headerTextColor) return false
        if (itemLabelTextColor != other.itemLabelTextColor) return false
        if (itemValueTextColor != other.itemValueTextColor) return false
        if (closeIcon != other.closeIcon) return false
        if (closeIconTint != other.closeIconTint) return false
        if (backgroundColor != other.backgroundColor) return false
        if (dividerColor != other.dividerColor) return false
        if (infoPopupBackgroundColor != other.infoPopupBackgroundColor) return false
        if (infoPopupTextColor != other.infoPopupTextColor) return false
        if (playBackSpeedIncreaseIcon != other.playBackSpeedIncreaseIcon) return false
        if (playBackSpeedDecreaseIcon != other.playBackSpeedDecreaseIcon) return false
        if (increaseDecreaseIconTintColor != other.increaseDecreaseIconTintColor) return false
        if (toolTipInfoIcon != other.toolTipInfoIcon) return false
        if (toolTipInfoIconTintColor != other.toolTipInfoIconTintColor) return false
        // Floats are compared with compareTo rather than ==, so NaN equals NaN and 0f differs from
        // -0f. This matches Float.hashCode below, so equal objects always get equal hashes.
        if (itemsTextSize.compareTo(other.itemsTextSize) != 0) return false
        if (headerTextSize.compareTo(other.headerTextSize) != 0) return false
        if (playbackSpeedTextSize.compareTo(other.playbackSpeedTextSize) != 0) return false
        if (toolTipInfoMessageTextSize.compareTo(other.toolTipInfoMessageTextSize) != 0) return false
        if (newBadgeBackgroundColor != other.newBadgeBackgroundColor) return false
        if (newBadgeLabelText != other.newBadgeLabelText) return false
        if (dropDownIconDownArrow != other.dropDownIconDownArrow) return false
        if (dropDownBackgroundDrawable != other.dropDownBackgroundDrawable) return false
        if (dropdownUiConfiguration != other.dropdownUiConfiguration) return false
        if (dropDownIconUpArrow != other.dropDownIconUpArrow) return false

        return true
    }

    /**
     * Combines the fields in the same order as equals, multiplying by 31 at each step and letting
     * Int overflow wrap. For example, with headerTextColor 1 and itemLabelTextColor 2, the running
     * value after the second step is 1 * 31 + 2 = 33.
     */
    override fun hashCode(): Int {
        var result = headerTextColor
        result = 31 * result + itemLabelTextColor
        result = 31 * result + itemValueTextColor
        result = 31 * result + closeIcon
        result = 31 * result + closeIconTint
        result = 31 * result + backgroundColor
        result = 31 * result + dividerColor
        result = 31 * result + infoPopupBackgroundColor
        result = 31 * result + infoPopupTextColor
        result = 31 * result + playBackSpeedIncreaseIcon
        result = 31 * result + playBackSpeedDecreaseIcon
        result = 31 * result + increaseDecreaseIconTintColor
        result = 31 * result + toolTipInfoIcon
        result = 31 * result + toolTipInfoIconTintColor
        result = 31 * result + itemsTextSize.hashCode()
        result = 31 * result + headerTextSize.hashCode()
        result = 31 * result + playbackSpeedTextSize.hashCode()
        result = 31 * result + toolTipInfoMessageTextSize.hashCode()
        result = 31 * result + newBadgeBackgroundColor
        result = 31 * result + newBadgeLabelText
        result = 31 * result + dropDownIconDownArrow
        result = 31 * result + dropDownBackgroundDrawable
        // A null dropdown configuration adds 0, which is consistent with equals treating two nulls
        // as equal.
        result = 31 * result + (dropdownUiConfiguration?.hashCode() ?: 0)
        result = 31 * result + dropDownIconUpArrow
        return result
    }

    /**
     * Lists every field in declaration order; the nested dropdown configuration appears through
     * its own toString, or as null.
     */
    override fun toString(): String {
        return "DLEAudioSettingsUIConfiguration(headerTextColor=$headerTextColor, itemLabelTextColor=$itemLabelTextColor, itemValueTextColor=$itemValueTextColor, closeIcon=$closeIcon, closeIconTint=$closeIconTint, backgroundColor=$backgroundColor, dividerColor=$dividerColor, infoPopupBackgroundColor=$infoPopupBackgroundColor, infoPopupTextColor=$infoPopupTextColor, playBackSpeedIncreaseIcon=$playBackSpeedIncreaseIcon, playBackSpeedDecreaseIcon=$playBackSpeedDecreaseIcon, increaseDecreaseIconTintColor=$increaseDecreaseIconTintColor, toolTipInfoIcon=$toolTipInfoIcon, toolTipInfoIconTintColor=$toolTipInfoIconTintColor, itemsTextSize=$itemsTextSize, headerTextSize=$headerTextSize, playbackSpeedTextSize=$playbackSpeedTextSize, toolTipInfoMessageTextSize=$toolTipInfoMessageTextSize, newBadgeBackgroundColor=$newBadgeBackgroundColor, newBadgeLabelText=$newBadgeLabelText, dropDownIconDownArrow=$dropDownIconDownArrow, dropDownBackgroundDrawable=$dropDownBackgroundDrawable, dropdownUiConfiguration=$dropdownUiConfiguration, dropDownIconUpArrow=$dropDownIconUpArrow)"
    }

    /**
     * A Parcel stores no field names, so this order is a contract with createFromParcel. Adding,
     * removing or reordering a field here without the same change there shifts every later read
     * and produces wrong values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(headerTextColor)
        out.writeInt(itemLabelTextColor)
        out.writeInt(itemValueTextColor)
        out.writeInt(closeIcon)
        out.writeInt(closeIconTint)
        out.writeInt(backgroundColor)
        out.writeInt(dividerColor)
        out.writeInt(infoPopupBackgroundColor)
        out.writeInt(infoPopupTextColor)
        out.writeInt(playBackSpeedIncreaseIcon)
        out.writeInt(playBackSpeedDecreaseIcon)
        out.writeInt(increaseDecreaseIconTintColor)
        out.writeInt(toolTipInfoIcon)
        out.writeInt(toolTipInfoIconTintColor)
        out.writeFloat(itemsTextSize)
        out.writeFloat(headerTextSize)
        out.writeFloat(playbackSpeedTextSize)
        out.writeFloat(toolTipInfoMessageTextSize)
        out.writeInt(newBadgeBackgroundColor)
        out.writeInt(newBadgeLabelText)
        out.writeInt(dropDownIconDownArrow)
        out.writeInt(dropDownBackgroundDrawable)
        // Writes a presence flag, 0 for null and 1 otherwise, ahead of the nested configuration's
        // own data. The reader uses this flag to decide whether to call the nested CREATOR.
        if (dropdownUiConfiguration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            dropdownUiConfiguration.writeToParcel(out, flags)
        }
        // This value is written after the nested block, so it reads back correctly only if the
        // nested creator consumes exactly what the nested writeToParcel wrote.
        out.writeInt(dropDownIconUpArrow)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DLEAudioSettingsUIConfiguration> = SettingsUIConfigurationCreator()
    }

    class SettingsUIConfigurationCreator: Parcelable.Creator<DLEAudioSettingsUIConfiguration> {
        /**
         * Kotlin evaluates named arguments in the order they are written. Each readInt and
         * readFloat therefore consumes the next value in the sequence writeToParcel produced, not
         * the constructor's parameter order.
         */
        override fun createFromParcel(parcel: Parcel): DLEAudioSettingsUIConfiguration {
            return DLEAudioSettingsUIConfiguration(
                    headerTextColor = parcel.readInt(),
                    itemLabelTextColor = parcel.readInt(),
                    itemValueTextColor = parcel.readInt(),
                    closeIcon = parcel.readInt(),
                    closeIconTint = parcel.readInt(),
                    backgroundColor = parcel.readInt(),
                    dividerColor = parcel.readInt(),
                    infoPopupBackgroundColor = parcel.readInt(),
                    infoPopupTextColor = parcel.readInt(),
                    playBackSpeedIncreaseIcon = parcel.readInt(),
                    playBackSpeedDecreaseIcon = parcel.readInt(),
                    increaseDecreaseIconTintColor = parcel.readInt(),
                    toolTipInfoIcon = parcel.readInt(),
                    toolTipInfoIconTintColor = parcel.readInt(),
                    itemsTextSize = parcel.readFloat(),
                    headerTextSize = parcel.readFloat(),
                    playbackSpeedTextSize = parcel.readFloat(),
                    toolTipInfoMessageTextSize = parcel.readFloat(),
                    newBadgeBackgroundColor = parcel.readInt(),
                    newBadgeLabelText = parcel.readInt(),
                    dropDownIconDownArrow = parcel.readInt(),
                    dropDownBackgroundDrawable = parcel.readInt(),
                    dropdownUiConfiguration = if (parcel.readInt() == 0)
                        null else
                        DLEAudioDropdownUIConfiguration.CREATOR.createFromParcel(parcel),
                    dropDownIconUpArrow = parcel.readInt()
            )
        }

        /**
         * Returns an array of the requested size filled with nulls; a size of 0 gives an empty
         * array.
         */
        override fun newArray(size: Int): Array<DLEAudioSettingsUIConfiguration?> {
            return Array(size) {
                null
            }
        }
    }

}
