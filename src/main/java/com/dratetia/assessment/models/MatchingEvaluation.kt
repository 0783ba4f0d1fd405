/*
 * Carries the correct and wrong feedback lists of a matched answer across a Parcel. Each list is
 * written as a presence flag (0 for null, 1 otherwise), then its size, then each element through
 * its own writeToParcel. createFromParcel reads the same fields in the same order, so the two
 * methods must change together.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

data class MatchingEvaluation(
        var correct: List<MatchingEvaluationFeedback>? = null,
        var wrong: List<MatchingEvaluationFeedback>? = null
   ): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchingEvaluation> {
            override fun createFromParcel(source: Parcel): MatchingEvaluation {
                var correct: MutableList<MatchingEvaluationFeedback>? = null
                // A zero flag leaves the list null, so a null list and an empty list come back as
                // different values. For example, an empty list writes 1 then 0 and is read back as
                // an empty list.
                if (source.readInt() != 0) {
                    val changedcorrect = source.readInt()
                    correct = ArrayList(changedcorrect)
                    for (index in 0 until changedcorrect) {
                        correct.add(MatchingEvaluationFeedback.CREATOR.createFromParcel(source))
                    }
                }

                var wrong: MutableList<MatchingEvaluationFeedback>? = null
                if (source.readInt() != 0) {
                    val changedwrong = source.readInt()
                    wrong = ArrayList(changedwrong)
                    for (index in 0 until changedwrong) {
                        wrong.add(MatchingEvaluationFeedback.CREATOR.createFromParcel(source))
                    }
                }

                return MatchingEvaluation(correct, wrong)
            }

            override fun newArray(size: Int): Array<MatchingEvaluation?> =
                    arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {

        when (correct) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(correct!!.size)
                for (element in correct!!) {
                    // Elements are written without a class name, so the reader rebuilds them
                    // directly through MatchingEvaluationFeedback.CREATOR rather than
                    // readParcelable.
                    element.writeToParcel(dest, flags)
                }
            }
        }
        when (wrong) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(wrong!!.size)
                for (element in wrong!!) {
                    element.writeToParcel(dest, flags)
                }
            }
        }
    }
}
