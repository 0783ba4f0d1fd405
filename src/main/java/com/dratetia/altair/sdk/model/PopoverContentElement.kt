/*
 * Holds the child elements shown in a popover, plus flags and identifiers that its parser fills
 * in. Only the base fields, items and visible3 go through the parcel, written and read in the same
 * order. topLevel, contentUrn, uri and containerUrn are not parceled, so an instance rebuilt from
 * a parcel has them at their defaults.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

class PopoverContentElement : Element{
    var items: ArrayList<Element> = ArrayList()
    var visible3 : Boolean = false
    private var topLevel: Boolean = false
    private var contentUrn: String? = null
    private var uri: String? = null
    private var containerUrn: String? = null

    /** What the popover parser records from the popover's children (the last child's wins). */
    fun setTopLevel(topLevel: Boolean) {
        this.topLevel = topLevel
    }

    fun isTopLevel(): Boolean = topLevel

    fun setContentUrn(contentUrn: String?) {
        this.contentUrn = contentUrn
    }

    fun getContentUrn(): String? = contentUrn

    fun setUri(uri: String?) {
        this.uri = uri
    }

    fun getUri(): String? = uri

    fun setContainerUrn(containerUrn: String?) {
        this.containerUrn = containerUrn
    }

    fun getContainerUrn(): String? = containerUrn

    /** The items under the names the popover parser and the reader use. */
    val itemList: ArrayList<Element>
        get() = items

    /**
     * itemList and this getter both hand out the items list itself, so changes made through them
     * change this element.
     */
    fun getChildren(): ArrayList<Element> = items

    /**
     * True only for two or more items; zero or one item gives false.
     */
    fun hasMultipleItems(): Boolean = items.size > 1

    /** Set when the popover's items were replaced by the content of an aside (kept as visible3). */
    fun setHasAside(hasAside: Boolean) {
        visible3 = hasAside
    }

    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        // items already starts as an empty list, so readList fills it directly.
        parcel.readList(items, Element::class.java.classLoader)
        visible3 = parcel.readByte().toInt() != 0
    }

    constructor()


    override fun getViewType(): Int {
        return 1050
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeList(items)
        // The flag travels as a single byte, 1 for true and 0 for false, matching the != 0 test
        // when reading.
        parcel.writeByte((if (visible3) 1 else 0).toByte())
    }

    /** Parcelable.Creator that instantiates PopoverContentElement objects  */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PopoverContentElement> = PopoverContentElementCreator()
    }

    class PopoverContentElementCreator : Parcelable.Creator<PopoverContentElement> {
        override fun createFromParcel(parcel: Parcel): PopoverContentElement {
            return PopoverContentElement(
                parcel
            )
        }

        override fun newArray(size: Int): Array<PopoverContentElement?> {
            return arrayOfNulls(size)
        }

    }


}
