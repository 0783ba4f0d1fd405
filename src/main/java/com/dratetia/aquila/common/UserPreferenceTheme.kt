/*
 * Holds a reader's display preferences with defaults, where backgroundColor and textColor are
 * color resource ids. The helpers turn the stored step values into sp sizes for font and line
 * spacing. The theme is sent through a Parcel by writing each field in declaration order. Creator2
 * reads the fields back in that same order, so the two must change together.
 */
package com.dratetia.aquila.common

import android.os.Parcel
import android.os.Parcelable

data class UserPreferenceTheme(
        var iconColor: IconColor = IconColor.BLACK,
        var backgroundColor: Int = android.R.color.white,
        var textColor: Int = R.color.aquila_text_color,
        var isAllCaps: Boolean = false,
        // 0-2
        var lineSpacing: Int = 0,
        var fontFamily: Int = 0,
        // 0.0-2.0
        var fontSize: Float = 1f ): Parcelable {

    enum class IconColor { WHITE, BLACK, BROWN }

    /**
     * Uses the argument, not the property. Only the eleven exact literals from 0 to 2 in 0.2 steps
     * match by float equality. Any other value, such as 0.5f, falls back to 16sp, the same result
     * as 1f.
     */
    fun toFontSizeSp(fontSize: Float): Float {
        return when(fontSize) {
            0f -> 10f
            0.2f -> 11f
            0.4f -> 12f
            0.6f -> 13f
            0.8f -> 14f
            1f -> 16f
            1.2f -> 18f
            1.4f -> 20f
            1.6f -> 22f
            1.8f -> 24f
            2f -> 26f
            else -> 16f
        }
    }

    /**
     * Steps 0, 1 and 2 map to 3, 6 and 9 sp. Any out-of-range value, such as 5 or -1, falls back
     * to 3sp.
     */
    fun toLineSpacingSp(lineSpacing: Int): Float {
        return when(lineSpacing) {
            0 -> 3f
            1 -> 6f
            2 -> 9f
            else -> 3f
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The enum is written by name and the Boolean as 1 or 0, because createFromParcel rebuilds
     * them from those forms.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iconColor.name)
        parcel.writeInt(backgroundColor)
        parcel.writeInt(textColor)
        parcel.writeInt(if (isAllCaps) 1 else 0)
        parcel.writeInt(lineSpacing)
        parcel.writeInt(fontFamily)
        parcel.writeFloat(fontSize)
    }

    class Creator2 : Parcelable.Creator<UserPreferenceTheme> {
        /**
         * valueOf throws on an unknown name and the !! throws on a null string, so a parcel not
         * written by writeToParcel fails here.
         */
        override fun createFromParcel(parcel: Parcel): UserPreferenceTheme {
            return UserPreferenceTheme(
                    IconColor.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<UserPreferenceTheme?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserPreferenceTheme> = Creator2()
    }
}
