/*
 * Moves a question body's list of parts through a Parcel and back. Writing emits a presence flag,
 * a count, then each part's fields with no class tag, so reading must consume them in the same
 * order through the parts' CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class AssessmentQuestionBody(
    var parts: List<AssessmentQuestionParts>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AssessmentQuestionBody> {
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionBody {
            return AssessmentQuestionBody(
                if (parcel.readInt() == 0) null else ArrayList<AssessmentQuestionParts>().apply {
                    parcel.readInt().also { count ->
                        repeat(count) {
                            add(AssessmentQuestionParts.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
        }
        override fun newArray(size: Int): Array<AssessmentQuestionBody?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (parts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(parts!!.size) // Write the size of the list
            for (part in parts!!) {
                part.writeToParcel(parcel, flags)
            }
        }
    }
}
