/*
 * Holds one part's attempt state (tries, input state, content and feedback) and moves a subset of
 * it through a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, with triesUsed last, so any new field must go into both at the same position.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class Part : Parcelable {
    var id: String? = null
    var contentItems: ArrayList<ContentItem>? = null
    var inputState: String? = null
    var triesRemaining: Int = -1
    var triesAvailable: IntArray? = null
    var triesUsed: Int = 0
    var maxTries: Int = 0
    var correctness: String? = null
    var content: List<Content>? = null
    var feedback: Feedback? = null

    constructor(parcel: Parcel) {
        id = parcel.readString()
        inputState = parcel.readString()
        triesRemaining = parcel.readInt()
        maxTries = parcel.readInt()
        // createTypedArrayList pairs with writeTypedList. It returns null when a null list was
        // written, and an empty list when an empty list was written.
        content = parcel.createTypedArrayList(Content.CREATOR)
        feedback = parcel.readParcelable(Feedback::class.java.classLoader)
        triesUsed = parcel.readInt()
    }

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(inputState)
        parcel.writeInt(triesRemaining)
        parcel.writeInt(maxTries)
        parcel.writeTypedList(content)
        // The feedback is written with its class name, so the constructor reads it back with
        // readParcelable. A null feedback round-trips as null.
        parcel.writeParcelable(feedback, flags)
        parcel.writeInt(triesUsed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Part> {
        override fun createFromParcel(parcel: Parcel): Part {
            return Part(parcel)
        }

        override fun newArray(size: Int): Array<Part?> {
            return arrayOfNulls(size)
        }
    }

}
