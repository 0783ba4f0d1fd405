/*
 * Holds styling values for an audio dropdown and carries them through a Parcel. The values cover
 * the background, the action button's font, size and enabled or disabled colours, and the dropdown
 * item's checkable drawable and text colour. Unset values default to -1, and the font size
 * defaults to 0f. writeToParcel writes the fields in declaration order, and CREATOR reads them
 * back in that same order, so both must change together.
 */
package com.melvivik.audiobook.data.audio

import android.os.Parcel
import android.os.Parcelable

data class DLEAudioDropdownUIConfiguration(
    private val backgroundColor: Int = -1,

    //Action button Setting
    private val actionButtonFont: Int = -1,
    private val actionButtonFontSize: Float = 0f,
    private val actionButtonTextColor: Int = -1,
    private val disableActionButtonTextColor: Int = -1,
    private val actionButtonBackgroundColor: Int = -1,
    private val disableActionTextBackgroundColor: Int = -1,

    //Settings drop down item
    private val settingsDropdownItemCheckableImageDrawable: Int = -1,
    private val settingsDropdownItemTextColor: Int = -1
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(backgroundColor)

        parcel.writeInt(actionButtonFont)
        // Font size is the only Float. It sits in the third slot and is read back with readFloat
        // at the same position.
        parcel.writeFloat(actionButtonFontSize)
        parcel.writeInt(actionButtonTextColor)
        parcel.writeInt(disableActionButtonTextColor)
        parcel.writeInt(actionButtonBackgroundColor)
        parcel.writeInt(disableActionTextBackgroundColor)

        parcel.writeInt(settingsDropdownItemCheckableImageDrawable)
        parcel.writeInt(settingsDropdownItemTextColor)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DLEAudioDropdownUIConfiguration> {
            // Arguments are positional and must follow the write order exactly. Because almost
            // every slot is an Int, a swapped pair would not throw; it would silently give fields
            // each other's values.
            override fun createFromParcel(parcel: Parcel) = DLEAudioDropdownUIConfiguration(
                parcel.readInt(),

                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),

                parcel.readInt(),
                parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<DLEAudioDropdownUIConfiguration>(size)
        }
    }
}
