/*
 * Term is one glossary entry: its text, definition, related terms, and audio and image URLs,
 * passed between Android components as a Parcelable. The parcel constructor reads the fields back
 * in the order writeToParcel wrote them, and CREATOR calls that constructor.
 */
package com.dratetia.altair.sdk.model.puf

import android.os.Parcel
import android.os.Parcelable

class Term() : Parcelable {
    private var text: String? = null
    var definition: String? = null
        private set
    var relatedTerms: List<String>? = null
        private set
    var audioUrl: String? = null
        private set
    private var imageUrl: String? = null

    /** The term itself (its text), as the glossary markup names it. */
    fun getName(): String? = text

    /**
     * Reads must follow writeToParcel's order exactly (text, definition, related terms, audio,
     * image), because a parcel has no field names and a mismatch shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        definition = parcel.readString()
        this.relatedTerms =  parcel.createStringArrayList()
        audioUrl = parcel.readString()
        imageUrl = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(definition)
        // Parcel writes -1 for a null list, and createStringArrayList turns that back into null,
        // so a missing list stays null rather than becoming empty.
        parcel.writeStringList(relatedTerms)
        parcel.writeString(audioUrl)
        parcel.writeString(imageUrl)
    }

    /**
     * A companion object named CREATOR becomes the static CREATOR field that Android looks up when
     * it unparcels a Term.
     */
    companion object CREATOR : Parcelable.Creator<Term> {
        override fun createFromParcel(parcel: Parcel): Term {
            return Term(parcel)
        }

        override fun newArray(size: Int): Array<Term?> {
            return arrayOfNulls(size)
        }
    }

}
