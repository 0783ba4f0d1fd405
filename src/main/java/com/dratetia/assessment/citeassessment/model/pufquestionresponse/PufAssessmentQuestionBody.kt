/*
 * Parcels a question body made of an optional introduction and an optional list of steps. Each
 * part is written behind a 0/1 null flag. The step list also writes its length before the steps so
 * the reader knows how many to rebuild, and reading follows the same order as writing.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionBody(
    var introduction: PufAssessmentQuestionIntroduction? = null,
    var steps: List<PufAssessmentQuestionStep>? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (introduction == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            introduction!!.writeToParcel(parcel, flags)
        }
        if (steps == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For two steps the parcel holds 1, 2, then each step's fields in list order. An empty
            // list writes 1, 0 and comes back as an empty list, not null.
            parcel.writeInt(steps!!.size)
            for (item in steps!!) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionBody> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionBody {
            val introParcelable = if (parcel.readInt() == 0) null else PufAssessmentQuestionIntroduction.CREATOR.createFromParcel(parcel)
            val stepsListParcelable = if (parcel.readInt() == 0) null else {
                val len = parcel.readInt()
                // The rebuilt list is a new mutable list filled by calling the step creator len
                // times, so each step must read back exactly what it wrote.
                mutableListOf<PufAssessmentQuestionStep>().apply {
                    for (i in 0 until len) {
                        add(PufAssessmentQuestionStep.CREATOR.createFromParcel(parcel))
                    }
                }
            }

            return PufAssessmentQuestionBody(introParcelable, stepsListParcelable)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionBody?> {
            return arrayOfNulls(size)
        }
    }
}
