/*
 * Maps integer keys to values through a list of half-open ranges [lower, upper). The list is
 * searched in insertion order, so when ranges overlap the earliest added wins. The map is
 * Parcelable: it writes its entries as a typed list, and each entry writes its two bounds and then
 * its value through writeValue. Values must therefore be types that Parcel.writeValue supports.
 */
package com.dratetia.altair.sdk.util

import android.os.Parcel
import android.os.Parcelable

class RangeMap() : Parcelable {
    private var entries: MutableList<RangeEntry> = ArrayList<RangeEntry>()

    /**
     * Linear scan that returns the first containing range's value, or null when no range holds the
     * key.
     */
    fun getValueFor(key: Int): Any? {
        for (entry in entries) {
            if (entry.contains(key)) {
                return entry.mappedValue
            }
        }
        return null
    }

    /**
     * Bounds are not checked, so a range with lowerBound >= upperBound never matches any key.
     */
    fun addRange(lowerBound: Int, upperBound: Int, mappedValue: Any) {
        entries.add(RangeEntry(lowerBound, upperBound, mappedValue))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Calls each entry's writeToParcel in list order, which preserves lookup precedence.
        parcel.writeTypedList(entries)
    }

    @Suppress("DEPRECATION")
    class RangeEntry : Parcelable {
        private val lowerBound: Int
        private val upperBound: Int
        val mappedValue: Any

        constructor(lowerBound: Int, upperBound: Int, value: Any) {
            this.lowerBound = lowerBound
            this.upperBound = upperBound
            this.mappedValue = value
        }

        /**
         * Reads the lower bound, the upper bound and then the value, the same order writeToParcel
         * uses.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readValue(Any::class.java.classLoader) as Any
        )

        fun contains(value: Int): Boolean {
            // For the range (10, 20), key 10 and key 19 match but key 20 does not.
            return value < this.upperBound && this.lowerBound <= value
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.lowerBound)
            parcel.writeInt(this.upperBound)
            parcel.writeValue(this.mappedValue)
        }

        class RangeEntryCreator : Parcelable.Creator<RangeEntry> {
            override fun createFromParcel(parcel: Parcel): RangeEntry {
                return RangeEntry(parcel)
            }

            override fun newArray(size: Int): Array<RangeEntry?> {
                return arrayOfNulls<RangeEntry>(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RangeEntry> = RangeEntryCreator()
        }
    }

    constructor(parcel: Parcel) : this() {
        // Rebuilds the entries through RangeEntry.CREATOR in their written order.
        val readEntries = parcel.createTypedArrayList(RangeEntry.CREATOR)
        entries = readEntries as MutableList<RangeEntry>
    }

    class RangeMapCreator : Parcelable.Creator<RangeMap> {
        override fun createFromParcel(parcel: Parcel): RangeMap {
            return RangeMap(parcel)
        }

        override fun newArray(size: Int): Array<RangeMap?> {
            return arrayOfNulls<RangeMap>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RangeMap> = RangeMapCreator()
    }
}
