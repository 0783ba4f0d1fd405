/*
 * Mutable question record that can be passed between Android components as a Parcelable.
 * writeToParcel writes eight fields in a fixed order, and the Parcel constructor reads them back
 * in that same order. Any added or reordered field must therefore change both places together.
 * CREATOR rebuilds instances through that constructor.
 */
package com.dratetia.assessment.citeassessment.model

import android.os.Parcel
import android.os.Parcelable

class QuestionDetails() : Parcelable {

    var questionId: String? = null
    var questionTitle: String? = null
    var worthPoints: Float = 0.0f
    /**
     * Defaults to -1, which stays distinct from a real score of zero.
     */
    var earnedPoints: Float = -1.0f
    var questionStatus: QuestionStatus = QuestionStatus.DEFAULT
    var isLatePenalty: Boolean = false
    var hideEarnedPoints = false
    var videoDuration: String? = null


    constructor(parcel: Parcel) : this() {
        questionId = parcel.readString()
        questionTitle = parcel.readString()
        worthPoints = parcel.readFloat()
        earnedPoints = parcel.readFloat()
        // Status is read back by enum name, so a name matching no QuestionStatus constant makes
        // valueOf throw. This includes a null that orEmpty turns into an empty name.
        questionStatus = QuestionStatus.valueOf(parcel.readString().orEmpty())
        // Booleans travel as ints: 1 reads back as true, and any other value as false.
        isLatePenalty = parcel.readInt() == 1
        hideEarnedPoints = parcel.readInt() == 1
        videoDuration = parcel.readString()

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(questionId)
        dest.writeString(questionTitle)
        dest.writeFloat(worthPoints)
        dest.writeFloat(earnedPoints)
        dest.writeString(questionStatus.name)
        dest.writeInt(if (isLatePenalty) 1 else 0)
        dest.writeInt(if (hideEarnedPoints) 1 else 0)
        dest.writeString(videoDuration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuestionDetails> {
        override fun createFromParcel(source: Parcel): QuestionDetails {
            return QuestionDetails(source)
        }

        override fun newArray(size: Int): Array<QuestionDetails?> {
            return arrayOfNulls(size)
        }
    }


}
