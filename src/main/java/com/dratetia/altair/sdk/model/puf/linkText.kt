/*
 * linkText holds a type tag and a text string and makes them Parcelable, writing the two strings
 * in a fixed order that LinkTextCreator reads back.
 */
package com.dratetia.altair.sdk.model.puf

import android.os.Parcel
import android.os.Parcelable

class linkText(private var type: String? = null, text: String? = null) : Parcelable {
    var text: String? = text
        private set

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The type goes first and the text second, and LinkTextCreator depends on that order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(text)

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<linkText> = LinkTextCreator()
    }

    class LinkTextCreator : Parcelable.Creator<linkText> {
        override fun createFromParcel(parcel: Parcel): linkText {
            // Kotlin evaluates arguments left to right, so the first readString fills type and the
            // second fills text, matching the write order.
            return linkText(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<linkText?> {
            return arrayOfNulls(size)
        }
    }
}
