/*
 * A table element holding rows, an optional summary, and optional header and footer elements. It
 * parcels the base fields, then summary, rows, header and footer. The Parcel constructor reads
 * them in that same order, so the two lists of steps must stay aligned.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

class HtmlTableElement() : Element() {
    private val rows2 = ArrayList<Element>()
    private var summary: String? = null
    var headerElement: Element? = null
    var footerElement: Element? = null

    /**
     * Returns the live private list, so callers add and remove rows in place. That list is what
     * gets parceled.
     */
    val rows: ArrayList<Element>
        get() = rows2

    /** The label and title rows, as the table parser prepares them (the same list as rows). */
    val titles: ArrayList<Element>
        get() = rows2

    /**
     * Public access to the private summary field. Reads and writes go to the same value that
     * writeToParcel stores.
     */
    var summary2: String?
        get() = summary
        set(summary) {
            this.summary = summary
        }

    override fun getViewType(): Int
        = 1051

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(summary)
        parcel.writeList(rows2)
        parcel.writeParcelable(headerElement, flags)
        parcel.writeParcelable(footerElement, flags)
    }

    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        summary = parcel.readString()
        // rows2 is still empty here, since the no-arg constructor just ran, so readList leaves
        // exactly the parceled rows.
        parcel.readList(rows2, Element::class.java.classLoader)
        headerElement = parcel.readParcelable(Element::class.java.classLoader)
        footerElement = parcel.readParcelable(Element::class.java.classLoader)
    }

    companion object {
        @JvmField
        val CREATOR: HtmlTableElementCreator = HtmlTableElementCreator()
    }

    class HtmlTableElementCreator : Parcelable.Creator<HtmlTableElement> {
        override fun createFromParcel(parcel: Parcel): HtmlTableElement {
            return HtmlTableElement(parcel)
        }

        override fun newArray(size: Int): Array<HtmlTableElement?> {
            return arrayOfNulls(size)
        }
    }
}
