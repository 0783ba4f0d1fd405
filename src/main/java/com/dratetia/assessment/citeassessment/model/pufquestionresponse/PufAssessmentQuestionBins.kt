/*
 * Flattens a bin (id, alt text and an optional title) into a Parcel and rebuilds it in the same
 * order: id, alt text, then a 0/1 null flag followed by the title's own fields only when the flag
 * is 1.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionBins(
    var id: String? = null,
    var altText: String? = null,
    var title: PufAssessmentQuestionTitle? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(altText)
        if (title == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            title!!.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionBins> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionBins {
            val idStr = parcel.readString()
            val altTextStr = parcel.readString()
            // A flag of 0 leaves the title null and reads nothing more, so the writer must put no
            // title data after a 0.
            val titleParcelable = if (parcel.readInt() == 0) null else PufAssessmentQuestionTitle.CREATOR.createFromParcel(parcel)
            return PufAssessmentQuestionBins(idStr, altTextStr, titleParcelable)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionBins?> {
            return arrayOfNulls(size)
        }
    }
}
