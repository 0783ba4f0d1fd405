/*
 * Carries an assessment's identifiers, its course, assignment and attempt, with the question ids
 * and a policy URL, between Android components through a Parcel, writing the six fields in
 * constructor order and reading them back in that same order.
 */
package com.dratetia.assessment.analysis.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Details of the question/questions that are to be displayed
 */

public data class ChallengingQuestionDetails(
    private val courseId: String,
    private val assignmentId: String,
    public val assessmentId: String,
    public val questionIds: ArrayList<String>,
    public val policyUrl: String,
    public var attemptId: String,
) : Parcelable {

    override fun writeToParcel(out : Parcel, flags : Int) {
        out.writeString(courseId)
        out.writeString(assignmentId)
        out.writeString(assessmentId)
        out.writeStringList(questionIds)
        out.writeString(policyUrl)
        out.writeString(attemptId)
    }

    override fun describeContents() : Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChallengingQuestionDetails> {
        override fun createFromParcel(parcel : Parcel) : ChallengingQuestionDetails {
            // The read order must mirror writeToParcel; each !! throws if a null string was
            // written, which the non-null fields prevent.
            return ChallengingQuestionDetails(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size : Int) : Array<ChallengingQuestionDetails?> {
            return arrayOfNulls(size)
        }
    }
}
