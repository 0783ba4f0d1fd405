/*
 * A dialogue element holding a list of Text items and an optional starting number. It parcels the
 * base Element fields first, then texts, then startNumber, and its Parcel constructor reads them
 * back in that same order.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

class DialogueElement() : Element() {
    var texts: ArrayList<Text>? = null
    override fun getViewType(): Int
        = 1056

    var startNumber: Int? = null
        private set


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeTypedList(texts)
        // writeValue records whether startNumber is null, so readValue in the Parcel constructor
        // gives back either null or the Int.
        parcel.writeValue(startNumber)
    }

    /**
     * Parses the string form. "3" sets 3, but a null or non-integer string such as "3a" leaves the
     * current startNumber unchanged.
     */
    fun setStartNumber(startNumber: String?) {
        if (startNumber != null) {
            try {
                this.startNumber = startNumber.toInt()
            } catch (ignored: NumberFormatException) {
            }
        }
    }

    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        texts = parcel.createTypedArrayList(Text.CREATOR)
        startNumber = parcel.readValue(Int::class.java.classLoader) as? Int?
    }

    companion object {
        @JvmField val CREATOR : DialogueElementCreator = DialogueElementCreator()
    }
    class DialogueElementCreator : Parcelable.Creator<DialogueElement> {
        override fun createFromParcel(parcel: Parcel): DialogueElement {
            return DialogueElement(parcel)
        }

        override fun newArray(size: Int): Array<DialogueElement?> {
            return arrayOfNulls(size)
        }
    }
}
