/*
 * Holds a parcelable element made of an optional header, an optional list of child elements and an
 * optional footer. writeToParcel sends the base fields, then header, items and footer in that
 * order. The parcel constructor, reached through CREATOR, must read them back in exactly that
 * order.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

class PoetryElement : Element {
    var header: Element? = null
    var items: ArrayList<Element>? = null
    var footer: Element? = null

    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        header = parcel.readParcelable(Element::class.java.classLoader)
        // readList fills the list it is given, so a fresh list is made first. An instance from the
        // no-argument constructor keeps items null until it is set.
        items = (ArrayList())
        parcel.readList(items!!, Element::class.java.classLoader)
        footer = parcel.readParcelable(Element::class.java.classLoader)
    }

    constructor()


    override fun getViewType(): Int {
        return 1054
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)

        parcel.writeParcelable(header, flags)
        parcel.writeList(items)
        parcel.writeParcelable(footer, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PoetryElement> = PoetryElementCreator()
    }

    class PoetryElementCreator : Parcelable.Creator<PoetryElement> {
        override fun createFromParcel(parcel: Parcel): PoetryElement {
            return PoetryElement(parcel)
        }

        override fun newArray(size: Int): Array<PoetryElement?> {
            return arrayOfNulls(size)
        }
    }
}
