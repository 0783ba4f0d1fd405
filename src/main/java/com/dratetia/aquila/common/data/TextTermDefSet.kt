/*
 * Holds a titled, ordered list of TextTermDef items with index-based accessors. It sends the list
 * through Android Parcels as header strings, then a thumbnail, then an item count followed by each
 * item inline. transform builds a TermDefSet with the same header fields and turns each item's
 * term and definition strings into Content.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class TextTermDefSet(
    val id: String = "",
    val title: String = "",
    val caption: String = "",
    val thumbnail: SimpleMediaItem? = null,
    val items: ArrayList<TextTermDef> = arrayListOf()
) : Parcelable, TransformableTermDefSet {

    override fun transform(): TermDefSet {
        return TermDefSet(
            id = id,
            title = title,
            caption = caption,
            thumbnail = thumbnail,
            items = ArrayList(items.asSequence().map {
                TermDef(
                    id = it.id,
                    term = Content.from(it.term)!!,      // TODO Null-check
                    definition = Content.from(it.definition)!!,      // TODO Null-check
                    isStarred = it.isStarred,
                    media = it.media,
                    cardType = it.cardType,
                    choices = it.choices
                )
            }.toList())
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(caption)
        parcel.writeParcelable(thumbnail, flags)
        parcel.writeInt(items.size)

        // Items are written inline without class names, which createFromParcel matches by calling
        // TextTermDef.createFromParcel once per counted item.
        items.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    operator fun get(position: Int): TextTermDef? {
        // Positions at or beyond size give null instead of throwing, so with 3 items get(3) is
        // null.
        return if (size() > position) items[position] else null
    }

    fun remove(position: Int): TextTermDef? {
        // Uses the same bound as get, so remove(3) on 3 items returns null and leaves the list
        // unchanged.
        return if (size() > position) items.removeAt(position) else null
    }

    fun size(): Int {
        return items.size
    }

    fun add(item: TextTermDef?) {
        // Null items are dropped, so += null leaves the set unchanged.
        item?.let { items.add(it) }
    }

    operator fun plusAssign(item: TextTermDef?) {
        add(item)
    }

    companion object CREATOR : Parcelable.Creator<TextTermDefSet> {
        override fun createFromParcel(parcel: Parcel): TextTermDefSet {
            val termDefSet = TextTermDefSet(
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readParcelable(TextTermDefSet::class.java.classLoader),
                // Item count followed by each item
                ArrayList<TextTermDef>(0).apply {
                    // readInt gives the item count that writeToParcel wrote, and zero yields an
                    // empty list.
                    repeat(parcel.readInt()) {
                        add(TextTermDef.createFromParcel(parcel))
                    }
                }
            )

            return termDefSet
        }

        override fun newArray(size: Int): Array<TextTermDefSet?> {
            return arrayOfNulls(size)
        }
    }
}
