/*
 * Parcels an intro block as its inline contents followed by its type string, the same layout
 * ContentType uses.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.GuidedExampleContent

data class Intro(
    val inlineContents: List<GuidedExampleContent>,
    val type: String,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(inlineContents.size)
            inlineContents.forEach { writeParcelable(it, flags) }
            writeString(type)
        }
    }

    companion object CREATOR : Parcelable.Creator<Intro> {
        override fun createFromParcel(source: Parcel): Intro = source.run {
            // Reads the count, then each content with this class's loader; type comes after the
            // list because it was written last, and a null type makes the !! throw.
            val contents = List(readInt()) { readParcelable<GuidedExampleContent>(Intro::class.java.classLoader) }
            val type = readString()!!
            Intro(contents, type)
        }

        override fun newArray(size: Int): Array<Intro?> {
            return arrayOfNulls(size)
        }
    }
}
