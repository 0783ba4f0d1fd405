/*
 * An element pairing an audio id and URL with a list of child elements. It parcels the base
 * fields, then id, URL and children. Its Parcel constructor reads them back in that order.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

class ParagraphAudioElement() : Element() {
    var audioId: String? = null
    var audioUrl: String? = null
    /**
     * Declared as a read-only List, but the Parcel constructor fills it as an ArrayList.
     */
    var elements: List<Element>? = null

    override fun getViewType(): Int
        = 1046

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(audioId)
        parcel.writeString(audioUrl)
        parcel.writeList(elements)
    }

    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        audioId = parcel.readString()
        audioUrl = parcel.readString()
        // readList fills an existing list in place, and elements may still be null here, so a
        // fresh ArrayList is assigned first. After this constructor, elements is never null.
        elements = ArrayList()
        parcel.readList(elements as ArrayList<Element>, Element::class.java.classLoader)
    }

    companion object {
        @JvmField val CREATOR = ParagraphAudioElementCreator()
    }
    class ParagraphAudioElementCreator : Parcelable.Creator<ParagraphAudioElement> {
        override fun createFromParcel(parcel: Parcel): ParagraphAudioElement {
            return ParagraphAudioElement(parcel)
        }

        override fun newArray(size: Int): Array<ParagraphAudioElement?> {
            return arrayOfNulls(size)
        }
    }
}
