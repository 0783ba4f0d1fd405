/*
 * An element holding a list of column elements. The list is exposed as a read-only property but is
 * mutable in place. It is parceled after the base fields and read back by appending into the fresh
 * empty list.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

class MultiColumnElement() : Element() {
    private val columns2 = ArrayList<Element>()

    override fun getViewType(): Int
        = 1055

    /**
     * Returns the same list that writeToParcel stores, so changes made through it are what get
     * parceled.
     */
    val columns: ArrayList<Element>
        get() = columns2

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeList(columns2)
    }

    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        // columns2 is empty here because the no-arg constructor just ran, so readList leaves
        // exactly the parceled columns.
        parcel.readList(columns2, Element::class.java.classLoader)
    }

    companion object {
        @JvmField
        val CREATOR: MultiColumnElementCreator = MultiColumnElementCreator()
    }

    class MultiColumnElementCreator : Parcelable.Creator<MultiColumnElement> {
        override fun createFromParcel(parcel: Parcel): MultiColumnElement {
            return MultiColumnElement(parcel)
        }

        override fun newArray(size: Int): Array<MultiColumnElement?> {
            return arrayOfNulls(size)
        }
    }
}
