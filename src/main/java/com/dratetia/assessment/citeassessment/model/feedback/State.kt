/*
 * Tracks scoring progress across parts and parcels the scalar fields plus the showSimilar flag.
 * The Parcel constructor reads them in the same order that writeToParcel writes them.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class State : Parcelable {
    var pointsEarned: Float = 0f
    /**
     * It has no accessor outside the class, but it is still written and read so that it keeps its
     * slot in the parcel layout.
     */
    private var normalizedScore: Float = 0f
    var partsRemaining: Int = 0
    var partsTotal: Int = 0
    var status: String? = null
    var currentPart: String? = null
    var parts: ArrayList<Part>? = null
    var showSimilar: Boolean = false

    constructor(parcel: Parcel) {
        pointsEarned = parcel.readFloat()
        normalizedScore = parcel.readFloat()
        partsRemaining = parcel.readInt()
        partsTotal = parcel.readInt()
        status = parcel.readString()
        currentPart = parcel.readString()
        // The boolean travels as an int. A value of 1 means true, and any other value leaves the
        // default of false.
        if (parcel.readInt() == 1)
            showSimilar = true
    }

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(pointsEarned)
        parcel.writeFloat(normalizedScore)
        parcel.writeInt(partsRemaining)
        parcel.writeInt(partsTotal)
        parcel.writeString(status)
        parcel.writeString(currentPart)
        // Writes 1 for true and 0 for false, which matches the check in the parcel constructor.
        var showSimilarFlag = if (showSimilar) 1 else 0
        parcel.writeInt(showSimilarFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<State> {
        override fun createFromParcel(parcel: Parcel): State {
            return State(parcel)
        }

        override fun newArray(size: Int): Array<State?> {
            return arrayOfNulls(size)
        }
    }

}
