package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

class PopoverContentElement : Element{
    var items: ArrayList<Element> = ArrayList()
    var visible3 : Boolean = false

    /**
     * Mirrors writeToParcel: base fields, then items, then visible3.
     */
    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        // readList appends, so items must still be the empty initial list here.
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
        // Stored as a single byte; the reader treats any nonzero byte as true.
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
