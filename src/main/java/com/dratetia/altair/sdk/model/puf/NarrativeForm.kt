/*
 * Pairs a type with a text, read from JSON under the keys type and text, and parcels them as two
 * strings, type first.
 */
package com.dratetia.altair.sdk.model.puf

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NarrativeForm : Parcelable {

    @field:SerializedName("type")
    private var type: String? = null

    @field:SerializedName("text")
    private var text: String? = null

    constructor(type: String? = null, text: String? = null) {
        this.type = type
        this.text = text
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NarrativeForm> = NarrativeFormCreator()
    }

    class NarrativeFormCreator : Parcelable.Creator<NarrativeForm> {
        override fun createFromParcel(parcel: Parcel): NarrativeForm {
            // Arguments are evaluated left to right, so type is read before text, matching
            // writeToParcel.
            return NarrativeForm(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<NarrativeForm?> {
            val result = arrayOfNulls<NarrativeForm>(size)
            return result
        }
    }
}
