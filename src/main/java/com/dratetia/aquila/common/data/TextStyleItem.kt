/*
 * Carries one text styling span (character offsets, an HtmlTag, markup text and a fallback image)
 * through Android Parcels. createFromParcel reads the fields in exactly the order writeToParcel
 * writes them, so both must change together.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import app.content.HtmlTag

data class TextStyleItem (
    val charStart: Int?,
    val charEnd: Int?,
    val type: HtmlTag?,
    val xml: String?,
    val charAt: Int?,
    val fallbackimage: FallbackImage?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable fields get a presence flag: 0 alone means null, and 1 comes before the value,
        // so charStart 5 writes 1 then 5.
        if (charStart == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(charStart)
        }

        if (charEnd == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(charEnd)
        }

        if (type == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The tag is stored by its constant name and rebuilt with HtmlTag.valueOf on read.
            parcel.writeString(type.name)
        }

        // No flag is needed here, because writeString encodes a null string itself.
        parcel.writeString(xml)

        if (charAt == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(charAt)
        }

        if (fallbackimage == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // Written inline without a class name, which matches FallbackImage.createFromParcel on
            // read.
            fallbackimage.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextStyleItem> {
        override fun createFromParcel(parcel: Parcel): TextStyleItem {
            return TextStyleItem(
                if (parcel.readInt() == 0) null else parcel.readInt() as Int,
                if (parcel.readInt() == 0) null else parcel.readInt() as Int,
                if (parcel.readInt() == 0) null else HtmlTag.valueOf(parcel.readString()!!),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() as Int,
                if (parcel.readInt() == 0) null else FallbackImage.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TextStyleItem?> {
            return arrayOfNulls(size)
        }
    }
}
