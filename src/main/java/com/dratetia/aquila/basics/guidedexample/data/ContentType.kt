/*
 * Carries a typed list of inline contents across a Parcel: the content count, then each content
 * with its class name recorded by writeParcelable, then the type string. createFromParcel reads
 * these in the same order, so the two methods must change together.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.GuidedExampleContent

/**
 * ContentType in the Guided Example
 */
data class ContentType(
    val inlineContents: List<GuidedExampleContent>,
    val type: String,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(this@ContentType.inlineContents.size)
        this@ContentType.inlineContents.forEach { writeParcelable(it, flags) }
        writeString(this@ContentType.type)
    }

    companion object CREATOR : Parcelable.Creator<ContentType> {
        override fun createFromParcel(source: Parcel): ContentType {
            // Reads the count, then that many contents, resolving their classes with this class's
            // loader; a count of 0 yields an empty list.
            val contents = List(source.readInt()) { source.readParcelable<GuidedExampleContent>(ContentType::class.java.classLoader) }
            val type = source.readString()!!
            return ContentType(contents, type)
        }

        override fun newArray(size: Int): Array<ContentType?> {
            return arrayOfNulls(size)
        }
    }
}
