/*
 * Describes one substep (alignment, content list, optional entry and keep flag) and parcels those
 * fields in that order, with contents nested as ContentType records. Gson fills entry from the key
 * "in", which is a reserved word in Kotlin.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Substep(
    val alignment: String,
    val contentList: List<ContentType>,
    @SerializedName("in")
    val entry: String?,
    val keep: Boolean,
) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(this@Substep.alignment)
            writeInt(this@Substep.contentList.size)
            this@Substep.contentList.forEach { it.writeToParcel(this, flags) }
            writeString(this@Substep.entry)
            writeInt(if (this@Substep.keep) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Substep> {
        override fun createFromParcel(source: Parcel): Substep = source.run {
            val alignment = readString()!!
            // Each ContentType is read straight from its CREATOR because writeToParcel wrote it
            // without a class name; source is the same parcel as the receiver.
            val contents = List(readInt()) { ContentType.CREATOR.createFromParcel(source) }
            val entry = readString()
            val keep = readInt() != 0
            Substep(alignment, contents, entry, keep)
        }

        override fun newArray(size: Int): Array<Substep?> {
            return arrayOfNulls(size)
        }
    }
}
