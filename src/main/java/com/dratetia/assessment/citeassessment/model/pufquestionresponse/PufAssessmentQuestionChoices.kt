/*
 * Parcels a choice that holds an optional list of content entries, a fixed-position value and an
 * id. The list goes first, behind a 0/1 null flag and its length, followed by the two strings.
 * createFromParcel reads in the same order, because a Parcel has no field names and any shift in
 * order would misread every later value.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionChoices(
    var contentList: List<PufAssessmentQuestionContentList>? = null,
    var fixedPosition: String? = null,
    var id: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (contentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentList!!.size)
            for (item in contentList!!) {
                item.writeToParcel(parcel, flags)
            }
        }
        // These strings follow the list entries, so they are read correctly only after every list
        // item has consumed its own fields.
        parcel.writeString(fixedPosition)
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionChoices> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionChoices {
            val contentListParcelable = if (parcel.readInt() == 0) null else {
                val parcelableSize = parcel.readInt()
                val parcelableList = mutableListOf<PufAssessmentQuestionContentList>()
                for (i in 0 until parcelableSize) {
                    parcelableList.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                }
                // This list is the value of the else branch. A size of 0 yields an empty list,
                // which is distinct from the null produced by a 0 flag.
                parcelableList
            }
            val fixedPositionStr = parcel.readString()
            val idStr = parcel.readString()
            return PufAssessmentQuestionChoices(contentListParcelable, fixedPositionStr, idStr)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionChoices?> {
            return arrayOfNulls(size)
        }
    }
}
