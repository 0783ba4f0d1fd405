/*
 * Holds a recommendation's Metadata and its list of TermDef items, and makes both Parcelable by
 * hand. Recommendation.writeToParcel writes the Metadata fields first, then the item count, then
 * each item. The Creator reads them back in that same order, so the writes and reads must stay in
 * step: adding or reordering a field on one side only would shift every later value. EMPTY is a
 * ready instance with blank ids and no items.
 */
package com.dratetia.aquila.belvivio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.TermDef

@SuppressLint("ParcelCreator")
data class Recommendation(val metadata: Metadata, val items: ArrayList<TermDef>) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Recommendation> = Creator()

        @JvmStatic
        val EMPTY =  Recommendation(metadata = Metadata(deckId = "", sessionId = ""), items = arrayListOf())
    }

    data class Metadata(
            val deckId: String,
            val sessionId: String,
            val context: String? = null,
            val contextType: String? = null,
            val mastery: Float = 0f,
            val changeInMastery: Float = 0f
    ) : Parcelable {
        /**
         * The write order here must match the read order in Creator.createFromParcel below. The
         * nullable context and contextType strings are written as they are.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeString(deckId)
                writeString(sessionId)
                writeString(context)
                writeString(contextType)
                writeFloat(mastery)
                writeFloat(changeInMastery)
            }
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Metadata> = Creator()
        }

        class Creator : Parcelable.Creator<Metadata> {
            /**
             * deckId and sessionId are unwrapped with !!, so a parcel holding null in either slot
             * throws a NullPointerException here. context and contextType may come back null.
             */
            override fun createFromParcel(parcel: Parcel) = Metadata(
                    deckId = parcel.readString()!!,
                    sessionId = parcel.readString()!!,
                    context = parcel.readString(),
                    contextType = parcel.readString(),
                    mastery = parcel.readFloat(),
                    changeInMastery = parcel.readFloat()
            )

            /**
             * Android calls newArray when it needs a typed array of this Parcelable, and every
             * slot starts out null.
             */
            override fun newArray(size: Int): Array<Metadata?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        metadata.writeToParcel(out, flags)
        // The count is written before the items so the reader knows how many to read. For example,
        // two items are written as the int 2 followed by two parcelables.
        out.writeInt(items.size)
        for (item in items) {
            out.writeParcelable(item, flags)
        }

    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Recommendation> {
        // Items are added as read from the parcel, without a null check
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) = Recommendation(
                metadata = Metadata.CREATOR.createFromParcel(parcel),
                items = parcel.readInt().let { size ->
                    ArrayList<TermDef?>(size).apply {
                        for (i in 0 until size) {
                            // Recommendation's class loader is passed so the parceled TermDef
                            // class can be resolved when the items are read back.
                            add(parcel.readParcelable<TermDef>(Recommendation::class.java.classLoader))
                        }
                    }
                } as ArrayList<TermDef>
        )

        override fun newArray(size: Int): Array<Recommendation?> {
            return arrayOfNulls(size)
        }

    }
}
