/*
 * Text content with optional semantic annotations and MathML entries, parcelled by hand. schema
 * and text are written first. Then come the two list blocks, each as a presence flag, a count and
 * the items. createFromParcel reads them back in the same order.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Content(
    var schema:String? = null,
    var text:String? = null,
    var textsemantics:List<TextSemantic>? = null,
    var mathml:List<MathMl>? = null
): Parcelable {
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(
                schema = parcel.readString(),
                text = parcel.readString(),
                textsemantics = if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    ArrayList<TextSemantic>(count).apply {
                        // Each element is rebuilt through the creator that kotlinx.parcelize looks
                        // up for TextSemantic. It must read exactly what its writeToParcel wrote,
                        // or the mathml block will be read at the wrong position.
                        for (i in 0 until count) add(parcelableCreator<TextSemantic>().createFromParcel(parcel))
                    }
                } else null,
                mathml = if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    ArrayList<MathMl>(count).apply {
                        for (i in 0 until count) add(parcelableCreator<MathMl>().createFromParcel(parcel))
                    }
                } else null,
            )
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(schema)
        parcel.writeString(text)
        // Each list: presence flag, then the item count, then each item
        textsemantics?.let { items ->
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.forEach { it.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        // For example, two textsemantics items and a null mathml write 1, 2, both items, and then
        // 0.
        mathml?.let { items ->
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.forEach { it.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
    }
}
