/*
 * Holds an ordered list of TermDef cards with an id, title, caption and thumbnail, and acts as its
 * own TransformableTermDefSet. Index access and removal return null instead of throwing when the
 * position is at or past the end. Adding null is ignored.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A list of terms and definitions.
 */
data class TermDefSet(
    val id: String = "",
    val title: String = "",
    val caption: String = "",
    val thumbnail: SimpleMediaItem? = null,
    val items: ArrayList<TermDef> = arrayListOf()
) : TransformableTermDefSet, Parcelable {

    fun size(): Int = items.size

    operator fun get(position: Int): TermDef? = if (size() > position) items[position] else null

    operator fun plusAssign(termDef: TermDef?) {
        add(termDef)
    }

    fun add(termDef: TermDef?) {
        termDef?.let { items.add(it) }
    }

    fun remove(position: Int): TermDef? = if (size() > position) items.removeAt(position) else null

    override fun transform(): TermDefSet = this

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(caption)
        parcel.writeParcelable(thumbnail, flags)
        // Items are written inline after their count, with no per-item marker. createFromParcel
        // therefore reads exactly that many through TermDef.CREATOR.
        parcel.writeInt(items.size)
        items.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        val EMPTY = TermDefSet()

        @JvmField
        val CREATOR = object : Parcelable.Creator<TermDefSet> {
            override fun createFromParcel(parcel: Parcel): TermDefSet {
                return TermDefSet(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable<SimpleMediaItem>(TermDefSet::class.java.classLoader),
                    ArrayList<TermDef>().apply {
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(TermDef.CREATOR.createFromParcel(parcel))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<TermDefSet?> {
                return arrayOfNulls(size)
            }
        }
    }
}
