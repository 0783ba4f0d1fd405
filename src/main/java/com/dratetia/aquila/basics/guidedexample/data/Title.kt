/*
 * Moves a guided example title, made of its inline content items and two type strings, through an
 * Android Parcel. writeToParcel and createFromParcel must write and read the fields in the same
 * order.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.GuidedExampleContent

data class Title(val inlineContents: List<GuidedExampleContent>, val titleType: String, val type: String) :
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many parcelables to read back before
        // the two strings.
        dest.writeInt(inlineContents.size)
        for (item in inlineContents) {
            dest.writeParcelable(item, flags)
        }

        dest.writeString(titleType)
        dest.writeString(type)
    }

    class TitleCreator : Parcelable.Creator<Title> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): Title {
            val inlineContentsSize = source.readInt()
            val inlineContents = ArrayList<GuidedExampleContent?>(inlineContentsSize)
            for (i in 0 until inlineContentsSize) {
                // Items are read back in the order they were written, using this class's class
                // loader.
                inlineContents.add(source.readParcelable(Title::class.java.classLoader))
            }

            // The !! relies on both strings having been written non-null, which writeToParcel does
            // for these non-null properties.
            val titleType = source.readString()!!
            val type = source.readString()!!
            return Title(inlineContents as List<GuidedExampleContent>, titleType, type)
        }

        override fun newArray(size: Int) = arrayOfNulls<Title>(size)

    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<Title> = TitleCreator()
    }
}
