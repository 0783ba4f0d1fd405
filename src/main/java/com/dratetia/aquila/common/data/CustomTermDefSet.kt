/*
 * Holds an editable list of custom cards plus set metadata, converts it into a TermDefSet on
 * demand, and carries it between Android components as a Parcelable. Index-based get and remove
 * return null instead of failing when the position is at or past the end, and add drops null
 * items. The Parcel constructor must read fields in exactly the order writeToParcel writes them:
 * id, title, caption, thumbnail, item count, then each item.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Mutable set of custom cards.
 * Implements TransformableTermDefSet to produce a TermDefSet.
 */
public data class CustomTermDefSet(
        val id: String = "",
        val title: String = "",
        val caption: String = "",
        val thumbnail: SimpleMediaItem? = null,
        val items: ArrayList<CustomTermDef> = ArrayList()

) : Parcelable, TransformableTermDefSet {
    /**
     * Maps each CustomTermDef to a TermDef field by field into a new ArrayList, so later add or
     * remove calls on this set leave the returned list alone; the !! throws if Content.from yields
     * null for a term.
     */
    override fun transform(): TermDefSet {
        return TermDefSet(
                id = id,
                title = title,
                caption = caption,
                thumbnail = thumbnail,
                items = ArrayList(items.map { mutableTermDef ->
                    TermDef(
                            id = mutableTermDef.id,
                            term = Content.from(mutableTermDef.term)!!,
                            definition = mutableTermDef.definition,
                            isStarred = mutableTermDef.isStarred,
                            media = mutableTermDef.media,
                            cardType = mutableTermDef.cardType,
                            choices = mutableTermDef.choices)
                })
        )
    }

    public fun get(position: Int): CustomTermDef? {
        // With 3 items, position 2 returns the third item and position 3 returns null.
        return if (size() > position) {
            items[position]
        } else {
            null
        }
    }

    public fun remove(position: Int): CustomTermDef? {
        return if (size() > position) {
            items.removeAt(position)
        } else {
            null
        }
    }

    public operator fun plusAssign(item: CustomTermDef?) {
        add(item)
    }

    public fun add(item: CustomTermDef?) {
        if (item != null) {
            items.add(item)
        }
    }

    public fun size(): Int {
        return items.size
    }

    /**
     * Reads the count first and then exactly that many CustomTermDef records, mirroring
     * writeToParcel; the !! calls throw if a string slot holds null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readParcelable(CustomTermDefSet::class.java.classLoader),
            ArrayList<CustomTermDef>().apply {
                (0 until parcel.readInt()).forEach {
                    add(CustomTermDef.CREATOR.createFromParcel(parcel))
                }
            }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(caption)
        parcel.writeParcelable(thumbnail, flags)
        parcel.writeInt(items.size)
        items.forEach { with(it) { writeToParcel(parcel, flags) } }
    }

    override fun describeContents(): Int {
        return 0
    }

    public companion object CREATOR : Parcelable.Creator<CustomTermDefSet> {
        public override fun createFromParcel(parcel: Parcel): CustomTermDefSet {
            return CustomTermDefSet(parcel)
        }

        public override fun newArray(size: Int): Array<CustomTermDefSet?> {
            return arrayOfNulls(size)
        }
    }
}
