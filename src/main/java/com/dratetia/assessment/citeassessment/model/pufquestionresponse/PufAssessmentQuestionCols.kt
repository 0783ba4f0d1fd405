/*
 * Moves one cell's binIdRef, cellType and optional content list through an Android Parcel.
 * writeToParcel emits the two strings and then the list block, and CREATOR reads them back in
 * exactly that order, because parcel values are positional and carry no names. Each list entry is
 * encoded by PufAssessmentQuestionContentList's own Parcelable code, inline in this same parcel.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionCols(
    val binIdRef: String?=null,
    val cellType: String?=null,
    var contentList: List<PufAssessmentQuestionContentList>?=null
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(binIdRef)
        parcel.writeString(cellType)
        // Copied to a local so the null check can smart-cast it; the property is a var and cannot
        // be smart-cast directly.
        val contentList = this.contentList
        // 0 marks a null list, otherwise 1 is followed by the size and the items
        if (contentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentList.size)
            for (content in contentList) {
                content.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionCols> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionCols {
            val binIdRef = parcel.readString()
            val cellType = parcel.readString()
            // Trace: a two-entry list arrives as 1, 2, entry, entry; an empty list arrives as 1, 0
            // and comes back as an empty list, not null.
            val contentList: ArrayList<PufAssessmentQuestionContentList>?
            if (parcel.readInt() == 0) {
                contentList = null
            } else {
                val size = parcel.readInt()
                contentList = ArrayList(size)
                repeat(size) {
                    contentList.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                }
            }
            return PufAssessmentQuestionCols(binIdRef, cellType, contentList)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionCols?> {
            return arrayOfNulls(size)
        }
    }
}
