/*
 * Pairs an id with a list of MatchingBins and parcels them: the id as a string, then a null flag,
 * a size and each bin. Unlike the lists in MatchingEvaluation, the bins go through
 * writeParcelable, which stores a class name, so readParcelable with this class's loader restores
 * them.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

data class MatchingEvaluationFeedback(var id: String? = null, var binValues: List<MatchingBins>? = null):Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchingEvaluationFeedback> {
            override fun createFromParcel(source: Parcel): MatchingEvaluationFeedback {
                val id = source.readString()

                var binValues: MutableList<MatchingBins>? = null
                // Reads must follow the writeToParcel order exactly: the id first, then the flag,
                // the size and the bins. A zero flag leaves binValues null.
                if (source.readInt() != 0) {
                    val changedbinValues = source.readInt()
                    binValues = ArrayList(changedbinValues)
                    for (index in 0 until changedbinValues) {
                        binValues.add(source.readParcelable(MatchingEvaluationFeedback::class.java.classLoader))
                    }
                }

                return MatchingEvaluationFeedback(id, binValues)
            }

            override fun newArray(size: Int): Array<MatchingEvaluationFeedback?> =
                    arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(id)

        when (binValues) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(binValues!!.size)
                for (element in binValues!!) {
                    dest.writeParcelable(element, flags)
                }
            }
        }
    }
}
