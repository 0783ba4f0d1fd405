package com.dratetia.aquila.belvivio

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.TermDef

/**
 * The terms a prep or matching session works through (all terms, the favourites or the
 * recommended ones), kept across recreation of the session's fragment.
 */
class Bucket(terms: List<TermDef>?) : Parcelable {

    val items: ArrayList<TermDef> = if (terms != null) ArrayList(terms) else ArrayList()

    val count: Int
        get() = items.size

    /** The term at [position], or null when there is none. */
    fun getTermDef(position: Int): TermDef? = items.getOrNull(position)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(items)
    }

    companion object {
        /** The first [max] of [items] (all of them when there are fewer), in their order. */
        @JvmStatic
        fun pick(items: List<TermDef>, max: Int): ArrayList<TermDef> =
            ArrayList(items.take(max.coerceAtLeast(0)))

        /** [max] of [items] picked at random (all of them, shuffled, when there are fewer). */
        @JvmStatic
        fun pickRandom(items: List<TermDef>, max: Int): ArrayList<TermDef> =
            ArrayList(items.shuffled().take(max.coerceAtLeast(0)))

        @JvmField
        val CREATOR = object : Parcelable.Creator<Bucket> {
            override fun createFromParcel(source: Parcel): Bucket =
                Bucket(source.createTypedArrayList(TermDef.CREATOR))

            override fun newArray(size: Int): Array<Bucket?> = arrayOfNulls(size)
        }
    }
}
